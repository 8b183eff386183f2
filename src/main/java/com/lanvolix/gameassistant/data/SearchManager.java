/*
 * Acts as one shared entry point for search and write operations. It creates one search object per
 * mode on first use, records the mode that ran last, and relays results, state changes, errors and
 * resets to registered SearchListener objects. Value writes go through DataManager or a root
 * command and then tell the listeners whether they succeeded. removeRecords filters the
 * DataManager data file by offset, and installHelper puts the bundled binary in place.
 */
package com.lanvolix.gameassistant.data;

import android.content.Context;
import android.util.Log;

import com.lanvolix.gameassistant.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class SearchManager {
	
    /**Mode 0:普通搜索;Mode 1:文本搜索;Mode 2:范围搜索*/
	private int mode = 0;
	
	/**
	 * Each search object is created on the first start call for its mode and then reused; reset
	 * clears their state without discarding them.
	 */
	private FuzzySearch rangeSearch;
	private SearchTask textSearch;
	private NormalSearch normalSearch;
	
	/**
	 * Holds the Context from the first getInstance call; later calls ignore their argument.
	 */
	private static SearchManager instance;
	private Context context;
	
	/**存储数据管理器根目录*/
	private String dataDir;
	
	/**
	 * Stays null until the first addListener, and every notify path returns early while it is null
	 * or empty.
	 */
	private ArrayList listeners;//监听器列表

	private int lastSearchId = -1;
	private int lastSearchType = -1;
	
	private int searchStatus = 0;
	
	private SearchManager(Context context){
		this.context = context;
		this.dataDir = StorageUtils.getAppDataDir();
	}
	
	public synchronized static SearchManager getInstance(Context context){
		if(instance == null){
			instance = new SearchManager(context);
		}
		return instance;
	}
	
	/**
	 * Command 2 calls onReset on each listener; no other command calls a listener method.
	 */
	private void notifyListeners(int cmd){
		if(listeners == null || listeners.size() <= 0){
			return;
		}
		switch (cmd) {
		case 2:
			for(Iterator it = listeners.iterator(); it.hasNext(); ((SearchListener)it.next()).onReset());
			break;

		case 4:
			for(Iterator it = listeners.iterator(); it.hasNext(); it.next());
		default:
			break;
		}
	}
	
	/**
	 * Only searches that have been created are reset.
	 */
	public final void reset(){
		if(normalSearch != null)
    		normalSearch.reset();
    	if (rangeSearch != null)
    		rangeSearch.reset();
    	if (textSearch != null)
    		textSearch.reset();
    	notifyListeners(4);
	}
	
	/**
	 * Action 3 calls onError(param) and action 1 calls onStateChange(param) on each listener;
	 * other actions call no listener method.
	 */
	public final void dispatchEvent(int action, int param){
		if(listeners == null || listeners.size() <= 0){
			return;
		}
		switch (action) {
		case 3:
			for(Iterator it = listeners.iterator(); it.hasNext(); ((SearchListener)it.next()).onError(param));
			break;
		case 1:
			for(Iterator it = listeners.iterator(); it.hasNext(); ((SearchListener)it.next()).onStateChange(param));
			break;
		case 5:
			for(Iterator it = listeners.iterator(); it.hasNext(); it.next());
		default:
			break;
		}
	}
	
	public final void startRangeSearch(int pid, int valueStatus, LongRange valueRange){
		// mode is set before the search runs so that writeValue can find the search for this mode.
		mode = 2;
		if(rangeSearch == null){
			rangeSearch = new FuzzySearch(context);
		}
		rangeSearch.runSearch(pid, valueStatus, valueRange);
	}
	
	public final void startTextSearch(int pid, String value){
		mode = 1;
		if(textSearch == null){
			textSearch = new SearchTask(context);
		}
		textSearch.search(pid, value);
	}
	
	/**
	 * With offsets, this runs a root command with operation 3 and the offsets joined by commas as
	 * the address list; for example ["10","24"] gives "10,24". With null offsets it uses
	 * DataManager.writeValue instead. Success sends onReset to listeners; failure sends
	 * onError(0).
	 */
	public final void writeValueToAddresses(int pid, String value, ArrayList offsets ){
	    DataManager dataManager = DataManager.getInstance(context);
		boolean success;
		if(offsets != null){
			CommandArgs argsInsert = new CommandArgs();
            argsInsert.operation = 3; 
            argsInsert.pid = pid;
            argsInsert.value = value;
            String appDataDir = StorageUtils.getAppDataDir();
            argsInsert.dataFile = appDataDir + "data";
            argsInsert.valueType = 0;
            StringBuilder builder = new StringBuilder();

            int i;
            // The last offset is appended outside the loop, so a non-null offsets list must hold
            // at least one entry; an empty list makes get(0) throw.
            for(i = 0; i < offsets.size() - 1; ++i) {
               builder.append((String)offsets.get(i)).append(",");
            }
            builder.append((String)offsets.get(i));
            argsInsert.addressList = builder.toString();
            success = CommandUtil.runAsRoot(CommandUtil.buildCommand(argsInsert));
		} else {
			success = dataManager.writeValue(pid, value);
		}
		if(success){
			notifyListeners(2);
		} else {
			dispatchEvent(3, 0);
		}
	}
	
	public final void startNormalSearch(int pid, ArrayList items){
		mode = 0;
		if(normalSearch == null){
			normalSearch = new NormalSearch(context);
		}
		normalSearch.search(pid, items);
	}
	
	/**
	 * Duplicates, judged by equals, are ignored, so a listener added twice is called once per
	 * event.
	 */
	public final void addListener(SearchListener l){
		if (listeners == null){
			listeners = new ArrayList();
		}
		if(!listeners.contains(l)){
			listeners.add(l);
		}
	}
	
	/**
	 * Drops every line whose text before the first ':' is in offsets, so "a1:5" goes when offsets
	 * holds "a1". A line without ':' is compared as a whole. Reader and writer use the platform
	 * default charset.
	 */
	public final void removeRecords(ArrayList offsets){
		BufferedReader bufferedReader = null;
		BufferedWriter bufferedWriter = null;
		DataManager dataManager = DataManager.getInstance(context);
		if(offsets == null || offsets.size() == 0){
			return;
		}
		File dataFile = new File(dataManager.dataPath);
		if (!dataFile.exists()){
			Log.e("DataManager", "error:data file not exist");
			return;
		}
		// The filtered lines go to a sibling temp file first, so the data file is never half
		// rewritten in place.
		File tempFile = new File(dataManager.dataPath + "_temp");
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile)));
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile)));
			String line = null;
			try {
				while ((line = bufferedReader.readLine()) != null) {
					if(!offsets.contains(line.split(":")[0])){
						bufferedWriter.write(line);
						bufferedWriter.newLine();
					}
				}
				bufferedWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
				// Returning here skips the replacement below, but the finally block still closes
				// both streams.
				return;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The temp file replaces the original only after a complete copy and after both streams
		// are closed; on an error the original stays and the temp file is left behind.
		dataFile.delete();
		tempFile.renameTo(dataFile);
	}
	
	public final void notifyStatus(boolean success, int resultCount){
		if(listeners != null && listeners.size() > 0){
			// Sends the same found flag and count to every listener, in the order they were added.
			for(Iterator it = listeners.iterator(); it.hasNext(); ((SearchListener) it.next()).onResult(success, resultCount));
		}
	}
	
	/**
	 * Returns an empty map when there are no records. When keys repeat, the last value wins.
	 */
	public final HashMap getResults(){
		ArrayList items = DataManager.getInstance(context).readRecords();
		HashMap records = new HashMap();
		if(items == null){
			return records;
		}
		for(Iterator i = items.iterator(); i.hasNext(); ){
			KeyValue keyValue = (KeyValue)i.next();
			// Keys and values are stored as KeyValue holds them, without conversion.
			records.put(keyValue.key, keyValue.value);
		}
		return records;
	}
	
	public final void writeValue(int pid, String value){
		// For a value with a dot, getState is called on the search of the current mode and its
		// result is not used here. That search must already exist, so its start method must have
		// run first.
		if(value.indexOf(".") >= 0){
			switch (mode) {
			case 1:
				textSearch.getState();
				break;
			case 2:
				rangeSearch.getState();
				break;

			case 0:
				normalSearch.getState();
			default:
				break;
			}
		}
		// As in writeValueToAddresses, success sends onReset to listeners and failure sends
		// onError(0).
		if(DataManager.getInstance(context).writeValue(pid, value)){
			notifyListeners(2);
		} else {
			dispatchEvent(3, 0);
		}
	}
	
	/**
	 * Copies the bundled "lanvolix" asset into the app's private files folder (not dataDir, which
	 * other apps can write). As root it then copies the file to /data/local/tmp, sets mode 755 and
	 * deletes the private copy. Only the root command's result is returned; errors while copying
	 * the asset are only logged.
	 */
	public final boolean installHelper(){
		FileOutputStream fos = null;
    	InputStream is = null;
    	File tempExe = new File(context.getFilesDir(), "lanvolix");
    	byte[] buffer = new byte[1024];
    	try {
			is = context.getResources().getAssets().open("lanvolix");
			fos = new FileOutputStream(tempExe);
			int rd = 0;
			// The copy stops at end of stream (-1) and also at any zero-length read.
			while ((rd = is.read(buffer)) > 0) {
				fos.write(buffer, 0, rd);
			}
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
        	if (is != null) {
        		try {
        			is.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        	if (fos != null) {
        		try {
        			fos.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
		// The commands are separated by newlines and run as one root script, so rm still runs when
		// cat or chmod fails.
		String command = "cat " + tempExe + "> /data/local/tmp/lanvolix\n"
				+ "chmod 755 /data/local/tmp/lanvolix\n";
		// delete source
		command = command + "rm " + tempExe;
		return CommandUtil.runAsRoot(command);
	}
	
}
