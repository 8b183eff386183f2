package com.lanvolix.gameassistant.data;

import java.util.Comparator;

/**
 * Orders larger integers first when search sorts list values.
 */
final class IntegerDescComparator implements Comparator {
    final SearchTask owner;

    IntegerDescComparator(SearchTask bindsearch) {
        this.owner = bindsearch;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        int first = ((Integer) obj1).intValue(), second = ((Integer) obj2).intValue();
        return first >= second ? -1 : 1;
    }
}
