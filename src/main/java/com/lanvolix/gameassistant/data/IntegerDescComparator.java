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
        long first = ((Long) obj1).longValue(), second = ((Long) obj2).longValue();
        return Long.compare(second, first);
    }
}
