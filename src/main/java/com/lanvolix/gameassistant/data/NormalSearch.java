/*
 * Runs a multi-step value search over a process's memory through root commands and keeps one
 * snapshot of result lines per step, so the search can step back when an earlier value in the
 * sequence changes. search starts a fresh scan (operation 1) for a new pid or a single value;
 * otherwise it filters the current results (operation 2), first rolling back through
 * applyNewValues when the list did not grow. After each successful command, loadResults reads the
 * shared data file into a new snapshot. rollbackTo trims snapshots and rewrites that file from the
 * newest one kept, so the file and the last snapshot stay in step.
 */
package com.lanvolix.gameassistant.data;

import android.content.Context;
import android.util.Log;

import com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController;
import com.lanvolix.gameassistant.statistics.StatsReporter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

public final class NormalSearch extends MemorySearch {
	
	private static boolean logEnabled = false;
	
    /**每次搜索结果的快照列表，每项为一次搜索得到的结果行*/
	private ArrayList snapshots;
	
	/***
	 * values of the last search request
	 * */
	private ArrayList lastValues;

	public NormalSearch(Context context) {
		super(context);
	}
	
	/**
	 * Keeps snapshots 0 to index-1 and drops the rest. For example, with 3 snapshots and index 1,
	 * only snapshot 0 stays and its lines are written back to the data file. An index past the
	 * last snapshot changes nothing.
	 */
	private void rollbackTo(int index){
		if (index > snapshots.size() - 1){
			return;
		}
		Iterator itSnapshots = snapshots.iterator();
		
		for(int i = 0; itSnapshots.hasNext(); i++){
    		itSnapshots.next();
    		if(i >= index)
    			itSnapshots.remove();
    	}
    	
		BufferedWriter writer = null;
		// When no snapshot remains, as after index 0, the data file is left as it was.
		if(snapshots != null && snapshots.size() > 0){
			ArrayList items = (ArrayList) snapshots.get(snapshots.size() - 1);
			File dataFile = new File(dataDir + "data");
	    	if(!dataFile.exists()){
	    		Log.e("NormalSearch", "data file not exist");
	    		return;
	    	}
			try {
				// FileWriter truncates the file, so its content becomes exactly the kept snapshot,
				// one item per line.
				writer = new BufferedWriter(new FileWriter(
						dataDir + "data"));
				for(int i = 0; i < items.size(); i++){
					writer.write(((String)items.get(i)).toString());
					writer.newLine();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} finally {
				if(writer != null){
					try {
						writer.flush();
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * newValues must be no longer than lastValues. At the first value that differs, this rolls
	 * back to the snapshot before it. If all values match, only the last step is dropped. Either
	 * way it then filters again by the newest value.
	 */
	private void applyNewValues(int pid, ArrayList newValues){
		// The break leaves i below newValues.size(), so the second rollback runs only when every
		// value matched. Example: lastValues [5,7,9] and new [5,8] differ at i=1, so snapshot 0
		// (results for 5) stays and the list is filtered by 8. New [5,7] all match, giving
		// rollbackTo(1), and the list is filtered by 7 again.
		int i;
		for(i = 0; i < newValues.size(); i++){
			if(!((String) newValues.get(i)).equals(lastValues.get(i))){
				rollbackTo(i);
				break;
			}
		}
		if(i == newValues.size()){
			rollbackTo(i-1);
		}
		narrowSearch(pid, newValues);
	}
	
	/**
	 * The snapshot is added only after the whole file has been read. On any failure, including
	 * OutOfMemoryError, no snapshot is added and the step count does not advance.
	 */
	private void loadResults(){
		File dataFile = new File(dataDir + "data");
		if(!dataFile.exists()){
			Log.e("NormalSearch", "search result file not exist");
			return;
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
			String line;
			ArrayList items = new ArrayList();
			while ((line = br.readLine()) != null){
				items.add(line.trim());
			}
			snapshots.add(items);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Filters the existing data file by the last value in newValues only; the earlier values are
	 * already reflected in the file.
	 */
	private void narrowSearch(int pid, ArrayList newValues){
		boolean success;
		String valueToSearch = (String) newValues
				.get(newValues.size() - 1);
		CommandArgs searchArgs = new CommandArgs();
		searchArgs.operation = 2;
		searchArgs.pid = pid;
		searchArgs.value = valueToSearch;
		searchArgs.dataFile = dataDir + "data";
		String command = CommandUtil.buildCommand(searchArgs);
		if(logEnabled){
			Log.e("NormalSearch", command); 
		}
		success = CommandUtil.runAsRoot(command);
		if (success) {
			loadResults();
		}
		// lastValues is replaced even when the command fails, so the next applyNewValues compares
		// against this list.
		lastValues = newValues;
	}
	
	/***
	 * 重置所有用到的变量
	 */
	@Override
	public final void reset(){
		super.reset();
		// Dropping both lists means the next search must go through loadMaps, which builds fresh
		// ones.
		snapshots = null;
		lastValues = null;
	}

	public final void search(int pid, ArrayList items){
        String searchValue;
		if(items == null || items.size() <= 0){
			Log.e("NormalSearch", "search list is null");
			helper.dispatchEvent(1, 1);
			return;
		}
		Iterator it = items.iterator();
		String item;
		// Only leading zero values are removed; the loop stops at the first non-zero item, so
		// ["0","0.0","12","0"] becomes ["12","0"]. Each inspected item that is not the exact text
		// "0" must parse as a float, or parseFloat throws.
		while(it.hasNext()){
			item = (String) it.next();
			if(item.equals("0") || Float.parseFloat(item) == 0.0f){
				it.remove();
			} else {
				break;
			}
		}
		// When every value was zero, it waits a second and then reports a failed status with a
		// fixed count.
		if(items.size() == 0){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				helper.notifyStatus(false, 83456786);
			}
			return;
		}
		// A fresh scan happens when pid is -1, when pid differs from the last one, or when only
		// one value is given.
		if(!(pid != -1 && pid == this.pid) || items.size() == 1){
			if(!loadMaps(pid)){
				helper.dispatchEvent(1, 2);
				return;
			}
			lastValues = items;
			if(items != null){
				// state is 1 when a dot follows at least one character, so "3.5" gives 1, while
				// "35" and ".5" give 0.
				state = ((String)items.get(0)).indexOf(".") > 0 ? 1 : 0;
			}
			long startTime = System.currentTimeMillis();
			searchValue = (String) items.get(0);
			// INITIALIZE SEARCH SPACE
			CommandArgs searchArgs = new CommandArgs();
			// Operation 1 scans the ranges listed in search_range and writes the matches to the
			// data file.
			searchArgs.operation = 1;
			searchArgs.pid = pid;
			searchArgs.value = searchValue;
			searchArgs.searchRange = dataDir + "search_range";
			searchArgs.dataFile = dataDir + "data";
			String command = CommandUtil.buildCommand(searchArgs);
			if(logEnabled)
				Log.e("NormalSearch", command);
			boolean success = CommandUtil.runAsRoot(command);
			if(logEnabled)
				Log.e("NormalSearch", "search cost time="
						+ (System.currentTimeMillis() - startTime));
			if (success) {
				loadResults();
			}
		} else {
			// A list no longer than the last one means an earlier value was edited or removed. A
			// longer list, such as [5,7] followed by [5,7,9], is filtered directly by 9.
			if (items.size() <= lastValues.size()){
				applyNewValues(pid, items);
			} else { // filter results
				narrowSearch(pid, items);
			}
		}
		int itemCount;
		int lastItemCount;
		// The status is a hit when exactly one result remains, or when the count did not change
		// from the previous step and is at most 10. For example, 4 then 4 gives true, but 20 then
		// 20 gives false.
		if(snapshots != null && snapshots.size() > 0){
			itemCount = snapshots.size();
			lastItemCount = ((ArrayList) snapshots.get(itemCount - 1)).size();
			int lastCount = itemCount >= 2 ? ((ArrayList) snapshots
					.get(itemCount - 2)).size() : -1;
			if(lastItemCount > 0){
				if(lastItemCount == 1 || lastItemCount == lastCount && lastItemCount <= 10){
					helper.notifyStatus(true, lastItemCount);
				} else {
					helper.notifyStatus(false, lastItemCount);
				}
			} else {
				helper.notifyStatus(false, lastItemCount);
			}
		} else {
			helper.dispatchEvent(1, 0);
		}
	}
	
	/**
	 * Reports the search start, then gives each new scan empty snapshot and value lists before the
	 * memory maps are loaded.
	 */
	@Override
	public final boolean loadMaps(int pid){
		CMFloatDlgController cmFloatDlgController = CMFloatDlgController.getInstance(context);
		StatsReporter.reportSearchStart(context, 1, cmFloatDlgController.getAppLabel());
		snapshots = new ArrayList();
		lastValues = new ArrayList();
		return super.loadMaps(pid);
	}

}
