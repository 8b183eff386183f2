/*
 * A min/max pair that FuzzySearch clamps into 0..2147483647 and passes to the helper as -vmin and
 * -vmax.
 */
package com.lanvolix.gameassistant.data;

public final class LongRange {
	public long max;
	public long min;
	public LongRange(long min, long max){
		this.min = min;
		this.max = max;
	}
}
