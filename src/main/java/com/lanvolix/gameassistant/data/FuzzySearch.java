/*
 * Drives an unknown-value search as a three-step state machine over repeated runSearch calls. The
 * first call loads and filters the target's memory map and has the helper snapshot those regions
 * into the data file. The second call filters the snapshot by value status and/or range, and each
 * later call refines it with the criteria it is given. After every call a count is pushed to
 * SearchManager, and reset returns the search to the first step.
 */
package com.lanvolix.gameassistant.data;

import android.content.Context;
import android.util.Log;

import com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController;
import com.lanvolix.gameassistant.statistics.StatsReporter;

public final class FuzzySearch extends MemorySearch {
	private static boolean debug = false;
	private int phase = -1;
	
	public FuzzySearch(Context context) {
		super(context);
	}
	
	@Override
	public final void reset() {
		phase = -1;
		super.reset();
	}
	
	/**
	 * A valueStatus of -1 and a null range mean "no criterion". In phase 1, having no criterion
	 * skips the filter but still advances to phase 2. In phase 2, it makes the call do nothing
	 * except report the count.
	 */
	public final void runSearch(int pid, int valueStatus, LongRange range) {
		switch (this.phase) {
		case -1:
		case 0:
			if (!loadMaps(pid)) {
				// When the map cannot be loaded, event (1, 2) is dispatched, yet the phase still
				// moves to 1.
				helper.dispatchEvent(1, 2);
			} else {
				CommandArgs params = new CommandArgs();
				params.operation = 4;
				params.pid = pid;
				params.searchRange = dataDir + "search_range";
				params.dataFile = dataDir + "data";
				String command = CommandUtil.buildCommand(params);
				if (debug) Log.e("FuzzySearch", command);
				CommandUtil.runAsRoot(command);
			}
			phase = 1;
			break;
		case 1:
			if (valueStatus != -1 || range != null) {
				CommandArgs filterParams = new CommandArgs();
				filterParams.operation = 5;
				filterParams.pid = pid;
				filterParams.dataFile = dataDir + "data";
				if (valueStatus != -1)
					filterParams.valueStatus = valueStatus;
				if (range != null) {
					// Bounds are clamped into 0..2147483647. For example, a range of
					// -5..3000000000 is sent as -vmin 0 -vmax 2147483647.
					if (range.min < 0L)
						filterParams.minValue = 0L;
					else
						filterParams.minValue = range.min;
					if (range.max > 2147483647L)
						filterParams.maxValue = 2147483647L;
					else
						filterParams.maxValue = range.max;
				}
				String command = CommandUtil.buildCommand(filterParams);
				if (debug) Log.e("FuzzySearch", command);
				CommandUtil.runAsRoot(command);
			}
			phase = 2;
			break;
		case 2:
			if (valueStatus == -1 && range == null)
				break;
			CommandArgs refineParams = new CommandArgs();
			refineParams.operation = 6;
			refineParams.pid = pid;
			refineParams.dataFile = dataDir + "data";
			if (valueStatus != -1)
				refineParams.valueStatus = valueStatus;
			if (range != null) {
				if (range.min < 0L)
					refineParams.minValue = 0L;
				else
					refineParams.minValue = range.min;
				if (range.max > 2147483647L)
					refineParams.maxValue = 2147483647L;
				else
					refineParams.maxValue = range.max;
			}
			String command = CommandUtil.buildCommand(refineParams);
			if (debug) Log.e("FuzzySearch", command);
			CommandUtil.runAsRoot(command);
			break;
		}
		int result;
		if (phase == 1) {
			// fixed count reported after the initial region scan
			result = 83456786;
		} else {
			// A missing data file gives -1 here, which is reported as 0.
			result = DataManager.countRecords();
			if (result < 0) {
				result = 0;
			}
		}
		this.helper.notifyStatus(false, result);
	}
	
	@Override
	public final boolean loadMaps(int pid) {
		// Records a search start with code 2 and the current app label, then defers to
		// MemorySearch.loadMaps.
		StatsReporter.reportSearchStart(context, 2, 
				CMFloatDlgController
				.getInstance(context).getAppLabel());
		return super.loadMaps(pid);
	}
}
