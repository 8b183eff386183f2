package com.lanvolix.gameassistant.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Uses the same preference file and keys that AppUtils.getChannel reads. Renaming either breaks
 * that lookup. commit() writes synchronously.
 */
public final class PrefsEditor {

	public static void setFirstLaunchDone(Context context) {
		SharedPreferences.Editor editor = getPrefsEditor(context);
		// The key stores false once the first launch is over.
		editor.putBoolean("is_first_launched", false).commit();
	}

	public static void saveChannel(Context paramContext, String paramString) {
		SharedPreferences.Editor localEditor = getPrefsEditor(paramContext);
		localEditor.putString("app_channel", paramString).commit();
	}

	public static void setRootDownloadEnabled(Context paramContext, boolean paramBoolean) {
		SharedPreferences.Editor localEditor = getPrefsEditor(paramContext);
		localEditor.putBoolean("download_root_app", paramBoolean).commit();
	}

	private static SharedPreferences.Editor getPrefsEditor(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"lanvolix_gameassistant", 0);
		return preferences.edit();
	}
}
