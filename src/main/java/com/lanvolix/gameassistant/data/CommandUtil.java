/*
 * Turns a CommandArgs into a command line for the helper binary in /data/local/tmp and runs
 * command strings in a root shell. buildCommand always emits -f and -p, adds any other flag only
 * when its field differs from the default CommandArgs sets, and quotes string fields. runAsRoot
 * writes the resulting line to su. hasRoot only checks that an su file exists in one of two system
 * paths.
 */
package com.lanvolix.gameassistant.data;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class CommandUtil {
	
	/**
	 * Every flag is followed by a space, so the result ends with one. With operation 4, pid 1234
	 * and nothing else set, it is "/data/local/tmp/lanvolix -f 4 -p 1234 ".
	 */
	public static String buildCommand(CommandArgs params) {
		StringBuilder builder = new StringBuilder("/data/local/tmp/lanvolix ");
		builder.append("-f " + params.operation + " ");
		builder.append("-p " + params.pid + " ");
		if (params.valueType != -1) {
			builder.append("-vtype " + params.valueType + " ");
		}
		if (params.valueStatus != -1) {
			builder.append("-vstatus " + params.valueStatus + " ");
		}
		// Each bound is compared with its own default. A real minimum of exactly Long.MAX_VALUE,
		// or a maximum of exactly Long.MIN_VALUE, is therefore not emitted.
		if (params.minValue != Long.MAX_VALUE) {
			builder.append("-vmin " + params.minValue + " ");
		}
		if (params.maxValue != Long.MIN_VALUE) {
			builder.append("-vmax " + params.maxValue + " ");
		}
		if (params.value != null) {
			builder.append("-value " + shellQuote(params.value) + " ");
		}
		if (params.searchRange != null) {
			builder.append("-fr " + shellQuote(params.searchRange) + " ");
		}
		if (params.dataFile != null) {
			builder.append("-fd " + shellQuote(params.dataFile) + " ");
		}
		if (params.addressList != null) {
			builder.append("-al " + shellQuote(params.addressList) + " ");
		}
		if (params.valueList != null) {
			builder.append("-vl " + shellQuote(params.valueList) + " ");
		}
		return builder.toString();
	}
	
	/**
	 * Wraps the argument in single quotes and turns each inner quote into '\'' (close, escaped
	 * quote, reopen). For example, it's becomes 'it'\''s', which the shell passes on as one word.
	 */
	private static String shellQuote(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}
	
	/**
	 * Checks only that the file is present, not that su can run or grants root. Any exception
	 * counts as not rooted.
	 */
	public static boolean hasRoot() {
		boolean isRooted = false;
	    try {
	    	File su = new File("/system/bin/su");
	        if (!su.exists())
	            su = new File("/system/xbin/su");
	        isRooted = su.exists();
	    } catch (Exception e) { }
	    return isRooted;
	}
	
	/**
	 * Writes cmd and then "exit" to one su shell, so the shell ends after the command. Returns
	 * true once its output has been read and it exits, whatever the command's own status.
	 */
	public static boolean runAsRoot(String cmd) {
		Process process = null;
		DataOutputStream os = null;
		InputStream is = null;
		try {
			// Merging standard error into standard output leaves a single stream to drain below.
			process = new ProcessBuilder("su").redirectErrorStream(true).start();
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");
			os.writeBytes("exit\n");
			os.flush();
			is = process.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			// drain the shell's output (error output included) before waiting, so a full pipe
			// cannot block the shell
			while (reader.readLine() != null) {
			}
			process.waitFor();
			return true;
		} catch (Exception ex) {
			// Any failure to start su, write, read or wait ends here, and the method returns
			// false.
			Log.e("CommandUtil", "ROOT REE" + ex.getMessage());
		} finally {
			try {
				if (os != null)
					os.close();
				if (is != null)
					is.close();
				process.destroy();
			} catch (Exception e) {}
		}
		return false;
	}
}
