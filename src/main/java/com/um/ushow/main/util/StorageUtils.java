package com.um.ushow.main.util;

import android.os.Environment;

public final class StorageUtils {
	/**
	 * True when the external storage is mounted read-write.
	 */
	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
