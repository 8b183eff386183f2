/*
 * Orders boxed Long values from largest to smallest; SearchTask uses it to sort the integer part
 * of a multi-value search.
 */
package com.lanvolix.gameassistant.data;

import java.util.Comparator;

final class IntegerDescComparator implements Comparator {
    final SearchTask owner;

    IntegerDescComparator(SearchTask owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object left, Object right) {
        long first = ((Long) left).longValue(), second = ((Long) right).longValue();
        // Swapping the arguments reverses Long.compare's ascending order.
        return Long.compare(second, first);
    }
}
