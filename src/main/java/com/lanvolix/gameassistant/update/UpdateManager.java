/*
 * Owns the update flow's shared static state and its entry points. getInstance must run first: it
 * stores the application context and creates the UpdateInfo and the main-thread UpdateHandler that
 * every other static method uses. notifyCallback fetches and parses the remote config into
 * updateInfo and passes it to the registered callback. checkUpdate asks the handler to show the
 * prompt. Result codes from the listener and the download thread are mapped to handler messages
 * here.
 */
package com.lanvolix.gameassistant.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvolix.gameassistant.dialog.CustomAlertDialog;
import com.lanvolix.gameassistant.net.NetUtils;
import com.lanvolix.gameassistant.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
    /**
     * Holds the application context from getInstance; Activities are passed per call instead.
     */
    static Context appContext = null;
    private static UpdateManager instance = null;
    static CustomAlertDialog updateDialog = null;

    static UpdateHandler handler;
    static UpdateCallback callback;
    static Dialog progressDialog;
    static TextView percentText;
    static ProgressBar progressBar;
    static String downloadPath;
    static volatile boolean useExternalStorage;
    static UpdateInfo updateInfo;
    static TextView titleText;

    static {
        instance = null;
        updateInfo = null;
    }

	/**
	 * appContext must be assigned before the handler is created, because UpdateHandler's
	 * constructor reads its main looper.
	 */
	private UpdateManager(Context context) {
        appContext = context;
        updateInfo = new UpdateInfo();
        handler = new UpdateHandler();
    }

    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * setCallback must have been called first. Nothing is delivered when the fetch or the parse
     * fails.
     */
    public static void notifyCallback() {
        if (fetchUpdateConfig()) {
            callback.onUpdateInfo(updateInfo);
        }
    }

    /**
     * Shows the prompt from whatever updateInfo currently holds; without a network it reports
     * error code 0 instead.
     */
    public static void checkUpdate(Activity activity) {
        if (updateInfo != null && SystemUtils.isNetworkAvailable(appContext)) {
            sendActivityMessage(activity, 0);
            return;
        } else {
            sendResultMessage(0);
            return;
        }
    }

    static void sendActivityMessage(Activity activity, int messageCode) {
        Message msg = handler.obtainMessage(messageCode);
        msg.obj = activity;
        handler.sendMessage(msg);
    }

    public static void setCallback(UpdateCallback cb) {
        callback = cb;
    }

    /**
     * Codes 0–2 all become handler message 2, which shows the error toast and closes the progress
     * dialog. Code 3 becomes message 4, the no-app-store toast. Other codes are ignored.
     */
    static void sendResultMessage(int resultCode) {
        switch (resultCode) {
            case 0: case 1: case 2:
                handler.sendMessage(handler.obtainMessage(2));
                break;
            case 3:
                handler.sendMessage(handler.obtainMessage(4));
                break;
        }
    }

    private static boolean fetchUpdateConfig() {
        JSONObject jsonObject = null;
        try {
            String content = null;
            if (TextUtils.isEmpty(null)) {
                content = NetUtils.fetchText("http://dl.example/gameassistant/update_config.json");
            }
            // A failed fetch is reported as message 2. An empty or unparsable body just returns
            // false and leaves updateInfo unchanged.
            if (content == null) {
                handler.sendMessage(handler.obtainMessage(2));
                return false;
            }
            // strip a leading byte order mark
            if (content != null && content.startsWith("\ufeff")) {
                content = content.substring(1);
            }
            if (content != null && content.length() > 0) {
                jsonObject = new JSONObject(content);
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        }
        // Missing keys fall back to defaults. The flags are true only for the exact value 1, so
        // "force_update": 2 leaves forceUpdate false.
        if (jsonObject != null) {
            updateInfo.versionCode = jsonObject.optInt("version_code", 0);
            updateInfo.versionName = jsonObject.optString("version_name");
            updateInfo.updateDate = jsonObject.optString("update_date");
            boolean autoUpdate = false;
            if (jsonObject.optInt("auto_update", 0) == 1) {
                autoUpdate = true;
            }
            updateInfo.autoUpdate = autoUpdate;

            boolean forceUpdate = false;
            if (jsonObject.optInt("force_update", 0) == 1) {
                forceUpdate = true;
            }
            updateInfo.forceUpdate = forceUpdate;
            
            updateInfo.updateLog = jsonObject.optString("update_log", "");
            updateInfo.updateSource = jsonObject.optInt("update_source", 0);
        }
        return jsonObject != null;
    }
}
