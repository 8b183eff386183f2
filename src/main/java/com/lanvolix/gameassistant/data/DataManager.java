/*
 * Counts and reads the line records in the "data" file under the app data directory, and asks the
 * helper to write a value through that file. countRecords is static and builds the path itself,
 * while readRecords uses the path fixed when the singleton was created. Both depend on the helper
 * having produced the file first. writeValue hands the same file to the helper as its target list.
 */
package com.lanvolix.gameassistant.data;

import android.content.Context;
import android.util.Log;

import com.lanvolix.gameassistant.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class DataManager {
	static DataManager instance = null;
	Context context;
	String dataPath;
	private DataManager(Context context) {
		this.context = context;
		this.dataPath = StorageUtils.getAppDataDir() + "data";
	}
	/**
	 * Synchronized so that concurrent first calls create only one instance. Later calls ignore
	 * their context argument.
	 */
	public synchronized static DataManager getInstance(Context context) {
		if (instance == null)
			instance = new DataManager(context);
		return instance;
	}
	/**
	 * Returns -1 when the file is absent, an estimate for files over 10 MiB, and the exact line
	 * count otherwise.
	 */
	public static int countRecords() {
		File file = new File(StorageUtils.getAppDataDir() + "data");
		if (!file.exists()) {
			Log.e("DataManager", "Error:data file not exist!");
			return -1;
		}
		long fileLen = 0;
		try (FileInputStream in = new FileInputStream(file)) {
			// available() is used as the file size here. If opening fails, fileLen stays 0 and the
			// exact line count is taken.
			fileLen = in.available();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// large files are estimated instead of counted line by line
		if (fileLen > 10485760) {
			// Assumes about 20 bytes per record, so a 20,971,520-byte file reports 1,048,576.
			return (int) (fileLen / 20);
		}
		int count = 0;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));
			while (reader.readLine() != null)
				count++;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return count;
	}
	/**
	 * Splits each line on ':' into a KeyValue key and value, ignoring any fields after the second.
	 * Returns null rather than an empty list when the file is missing. After an I/O error it keeps
	 * whatever was read before the error.
	 */
	public final ArrayList readRecords() {
		ArrayList records = new ArrayList();
		File file = new File(this.dataPath);
		if (!file.exists()) {
			Log.e("DataManager", "error:data file not exist");
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String record;
			while ((record = reader.readLine()) != null) {
				String[] tokens = record.split(":");
				KeyValue keyValue = new KeyValue();
				keyValue.key = tokens[0];
				keyValue.value = tokens[1];
				records.add(keyValue);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return records;
	}
	/**
	 * Sends operation 3 with value type 0 and the data file. The result says only whether the root
	 * shell ran, not whether the helper succeeded.
	 */
	public final boolean writeValue(int pid, String value) {
		CommandArgs params = new CommandArgs();
		params.operation = 3;
		params.pid = pid;
		params.value = value;
		params.dataFile = StorageUtils.getAppDataDir() + "data";
		params.valueType = 0;
		String command = CommandUtil.buildCommand(params);
		return CommandUtil.runAsRoot(command);
	}
}
