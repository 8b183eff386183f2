/*
 * An address window that SearchTask builds around a found address; both start and end count as
 * inside it.
 */
package com.lanvolix.gameassistant.data;

final class Range {
    final SearchTask owner;
    long start;
    long end;

    public Range(SearchTask owner, long start, long end) {
        this.owner = owner;
        this.start = start;
        this.end = end;
    }
}
