/*
 * Writes single values into the same private "lanvolix_gameassistant" preferences that
 * AppUtils.getChannel reads. Each setter takes a fresh editor and applies its change with a
 * synchronous commit().
 */
package com.lanvolix.gameassistant.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsEditor {

	public static void setFirstLaunchDone(Context context) {
		SharedPreferences.Editor editor = getPrefsEditor(context);
		// The key is stored as false once the first launch is over.
		editor.putBoolean("is_first_launched", false).commit();
	}

	public static void saveChannel(Context context, String channel) {
		SharedPreferences.Editor editor = getPrefsEditor(context);
		editor.putString("app_channel", channel).commit();
	}

	public static void setRootDownloadEnabled(Context context, boolean enabled) {
		SharedPreferences.Editor editor = getPrefsEditor(context);
		editor.putBoolean("download_root_app", enabled).commit();
	}

	private static SharedPreferences.Editor getPrefsEditor(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"lanvolix_gameassistant", Context.MODE_PRIVATE);
		return preferences.edit();
	}
}
