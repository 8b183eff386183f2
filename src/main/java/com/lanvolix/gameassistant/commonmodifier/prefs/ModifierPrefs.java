/*
 * Static helpers that read and write the controller status, the search type and the first-open
 * flag in the private shared-preferences file "lanvolix_gameassistant". Each setter gets a fresh
 * editor through getEditor and commits it synchronously, so a later get in the same process sees
 * the new value.
 */
package com.lanvolix.gameassistant.commonmodifier.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * @ClassName: ModifierPrefs
 */
public final class ModifierPrefs {
	
	public static int getStatus(Context context)
	{
		SharedPreferences sps = context.getSharedPreferences("lanvolix_gameassistant", Context.MODE_PRIVATE);
		// Returns 0 when no status has been stored yet.
		return sps.getInt("pref_cm_curstatus", 0);
	}
	
	public static void setStatus(Context context, int status)
	{
		Editor edit = getEditor(context);
		edit.putInt("pref_cm_curstatus", status).commit();
	}
	   
	public static void clearFirstOpenFlag(Context context) {
        getEditor(context).putBoolean("pref_cm_first_open_fd", false).commit();
    }
	   
	public static void setSearchType(Context context, int searchType)
	{
		Editor edit = getEditor(context);
		edit.putInt("pref_cm_cur_searchtype", searchType).commit();
	}
	
	public static int getSearchType(Context context)
	{
		SharedPreferences sps = context.getSharedPreferences("lanvolix_gameassistant", Context.MODE_PRIVATE);
		// Defaults to search type 1 when nothing has been stored yet.
		return sps.getInt("pref_cm_cur_searchtype", 1);
	}
	
	/**
	 * Opens the same file the getters read, so setters and getters always share one store.
	 */
	private static Editor getEditor(Context context) {
        SharedPreferences sps = context.getSharedPreferences(
                "lanvolix_gameassistant", Context.MODE_PRIVATE);
        return sps.edit();
    }
}
