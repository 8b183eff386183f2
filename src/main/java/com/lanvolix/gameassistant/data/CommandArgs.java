/*
 * Holds the options for one run of the helper binary. A value of -1 or an inverted Long extreme
 * marks a field as unset, and buildCommand then leaves it out.
 */
package com.lanvolix.gameassistant.data;

public final class CommandArgs {
	int operation, pid, valueType, valueStatus;
	long minValue;
	long maxValue;
	String value, searchRange, dataFile, addressList, valueList;
	public CommandArgs() {
		valueType = -1;
		valueStatus = -1;
		minValue = Long.MAX_VALUE;
		maxValue = Long.MIN_VALUE;
	}
}
