/*
 * Holds one line of the data file: its first two colon-separated fields, as read by
 * DataManager.readRecords.
 */
package com.lanvolix.gameassistant.data;

public final class KeyValue {
	String key, value;
}
