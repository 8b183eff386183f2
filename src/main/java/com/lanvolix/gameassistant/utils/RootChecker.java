package com.lanvolix.gameassistant.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

public final class RootChecker {
	
	private static String cachedValue = null;

	/**
	 * The command is empty, so this only checks that su can be started and exits 0.
	 */
	public static boolean isRooted() {
		return execSuCommand("");
	}	
	
	// Runs the command through su; true only if su exits with status 0.
	private static boolean execSuCommand(String paramString) {
		boolean bool = true;
		Process localProcess = null;
		DataOutputStream localDataOutputStream = null;
		try {
			localProcess = Runtime.getRuntime().exec("su");
		    localDataOutputStream = new DataOutputStream(localProcess.getOutputStream());
			localDataOutputStream.writeBytes(paramString + "\n");
			localDataOutputStream.writeBytes("exit\n");
			localDataOutputStream.flush();
			// The error output is drained into the buffer but not returned. Only the exit status
			// decides the result.
			if (localProcess.waitFor() != 0) {
				bool = false;
				StringBuffer localStringBuffer = new StringBuffer();
				BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localProcess.getErrorStream()));
				while(true) {
					paramString = localBufferedReader.readLine();
					if (paramString == null) break;
					localStringBuffer.append(paramString);
				}
			}
		} catch (Exception localException) {
			bool = false;
		} finally {
			try {
				if (localDataOutputStream != null) {
					localDataOutputStream.close();
				}
				localProcess.destroy();
			} catch (Exception localException1) {
			}
		}
		return bool;
	}
}
