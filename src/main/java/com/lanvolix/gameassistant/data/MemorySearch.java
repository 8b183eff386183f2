/*
 * Prepares the list of memory regions that the helper scans for a target process, as the base
 * class for searches. loadMaps checks that the helper binary is present (installing it otherwise)
 * and copies /proc/<pid>/smaps into the app data directory through a root shell. filterRegions
 * then reduces that copy to a search_range file of address ranges, which subclasses pass to the
 * helper. The class shares the SearchManager singleton, the data directory and the last pid with
 * its subclasses.
 */
package com.lanvolix.gameassistant.data;

import android.content.Context;
import android.util.Log;

import com.lanvolix.gameassistant.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public abstract class MemorySearch {
	protected SearchManager helper;
	protected Context context;
	protected String dataDir;
	protected int pid;
	protected int state;
	
	public MemorySearch(Context context) {
		this.pid = -1;
		this.context = context;
		this.helper = SearchManager.getInstance(this.context);
		this.dataDir = StorageUtils.getAppDataDir();
	}
	
	// Writes the address ranges of writable, non-library regions that have
	// a non-zero value on the 12th detail line of their smaps entry.
	private boolean filterRegions(File mapFile) {
		// The file is deleted and recreated because the writer below appends, and ranges from an
		// earlier run must not remain.
		File file = new File(dataDir + "search_range");
		if (file.exists()) file.delete();
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		BufferedReader input = null;
		BufferedWriter output = null;
		try {
			input = new BufferedReader(new InputStreamReader
					(new FileInputStream(mapFile), "UTF-8"));
			output = new BufferedWriter(new OutputStreamWriter(new
					FileOutputStream(file, true), "UTF-8"));
			String line;
			String rangeLine = null;
			// skip counts lines to drop, and remain counts down the detail lines of the current
			// candidate region. The parser assumes every region header is followed by exactly 14
			// detail lines.
			int skip = 0;
			int remain = 0;
			while ((line = input.readLine()) != null) {
				if (skip > 0) {
					skip--;
					continue;
				}
				if (remain > 0) {
					// remain is 14 at the first detail line and drops by one per line, so this
					// test runs on the third line after the header. A line such as "X: 8 kB"
					// splits into three tokens with a non-zero middle one, so its region is kept.
					if (remain == 12) {
						String[] tokens = line.split(" +");
						if (tokens.length == 3 && !tokens[1].equals("0")) {
							String[] splits = rangeLine.split(" +");
							String range = splits[0];
							String[] addresses = range.trim().split("-");
							long startAddress = Long.parseLong(addresses[0].trim(), 16);
							long endAddress = Long.parseLong(addresses[1].trim(), 16);
							long[] addr = new long[] {startAddress, endAddress};
							// Writes the header's start-end text, for example "12c00000-12e00000",
							// one range per line.
							output.write(splits[0] + "\n");
						}
						// Sets skip to 11, dropping the rest of the 14 detail lines so that the
						// next line read is the next header.
						remain--;
						skip = remain;
						remain = 0;
						continue;
					}
					remain--;
				} else {
					// A header splits into range, permissions, offset, device, inode and an
					// optional path. Lines with fewer than 5 fields are ignored.
					String[] splits = line.split(" +");
					if (splits.length < 5)
						continue;
					if (splits[1].trim().startsWith("rw-")) {
						if (splits.length == 6) {
							// Writable mappings whose path ends in "so" or "pvrsrvkm" are dropped
							// along with their 14 detail lines, as are all non-writable mappings.
							if (splits[5].endsWith("so") || splits[5].endsWith("pvrsrvkm")) {
								skip = 14;
								continue;
							}
						}
						rangeLine = String.copyValueOf(line.toCharArray());
						remain = 14;
					} else {
						skip = 14;
					}
				}
			}
			// Any parse or I/O failure returns false and may leave a partly written search_range
			// file.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (input != null) input.close();
				if (output != null) {
					output.flush();
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void reset() {
		pid = -1;
		state = 0;
	}
	
	/**
	 * Returns true only when the helper is present or installs, the pid's smaps exists, an su file
	 * is found, and filtering succeeds. The pid is stored even if a later step fails.
	 */
	public boolean loadMaps(int pid) {
		File mapFile = null;
		if (new File("/data/local/tmp/lanvolix").exists() || 
				SearchManager.getInstance(context).installHelper()) {
			this.pid = pid;
			if (new File("/proc/" + pid + "/smaps").exists()) {
				if (CommandUtil.hasRoot()) {
					String mapFilePath = dataDir + "smaps";
					// The copy is made through the root shell and given mode 777, so that this app
					// can open the copy of another process's smaps.
					String command = "cat /proc/" + pid + "/smaps > " + mapFilePath + "\n";
					command += "chmod 777 " + mapFilePath;
					CommandUtil.runAsRoot(command);
					mapFile = new File(mapFilePath);
				}
			} else {
				Log.e("MemorySearch", "maps file not exist!");
			}
			if (mapFile == null) {
				Log.e("MemorySearch", "get maps file failed!");
				return false;
			}
			return filterRegions(mapFile);
		}
		return false;
	}
	/**
	 * reset sets state to 0, and no code shown here assigns it any other value.
	 */
	public final int getState() {
		return this.state;
	}
}
