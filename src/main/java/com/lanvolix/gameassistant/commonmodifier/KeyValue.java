package com.lanvolix.gameassistant.commonmodifier;

/**
 * One result entry, copied from a key and value of the SearchManager results map.
 */
public final class KeyValue {

    public String key;

    public String value;

}
