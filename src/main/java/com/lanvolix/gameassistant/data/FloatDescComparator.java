package com.lanvolix.gameassistant.data;

import java.util.Comparator;

/**
 * Orders larger floats first when search sorts list values.
 */
final class FloatDescComparator implements Comparator {
    final SearchTask owner;

    FloatDescComparator(SearchTask bindsearch) {
        this.owner = bindsearch;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        float first = ((Float) obj1).floatValue(), second = ((Float) obj2).floatValue();
        return Float.compare(second, first);
    }
}
