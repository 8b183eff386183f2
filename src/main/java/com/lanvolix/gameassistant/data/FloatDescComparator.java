/*
 * Orders boxed Float values from largest to smallest; SearchTask uses it to sort the float part of
 * a multi-value search.
 */
package com.lanvolix.gameassistant.data;

import java.util.Comparator;

final class FloatDescComparator implements Comparator {
    final SearchTask owner;

    FloatDescComparator(SearchTask owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object left, Object right) {
        float first = ((Float) left).floatValue(), second = ((Float) right).floatValue();
        // Swapping the arguments reverses Float.compare's ascending order.
        return Float.compare(second, first);
    }
}
