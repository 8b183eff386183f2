package com.lanvolix.gameassistant.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * Checks for root by starting su, sending it a command and then "exit", and counting a zero exit
 * status as success.
 */
public final class RootChecker {
	
	private static String cachedValue = null;

	public static boolean isRooted() {
		// The empty command sends only a blank line before "exit", so the result depends on su
		// being runnable and exiting with 0.
		return execSuCommand("");
	}	
	
	// Runs the command through su; true only if su exits with status 0.
	private static boolean execSuCommand(String command) {
		boolean success = true;
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
		    os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			// waitFor blocks until su ends; a nonzero status makes the result false.
			if (process.waitFor() != 0) {
				success = false;
				StringBuffer errorOutput = new StringBuffer();
				BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
				while(true) {
					String line = errorReader.readLine();
					if (line == null) break;
					errorOutput.append(line);
				}
			}
		} catch (Exception e) {
			// Covers exec failing, for example when there is no su binary.
			success = false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}
		return success;
	}
}
