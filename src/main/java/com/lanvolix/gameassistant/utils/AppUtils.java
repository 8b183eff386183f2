/*
 * Reads version info for installed packages, resolves the distribution channel string and opens
 * the system installer for an APK file. getChannel first looks for the "app_channel" value in the
 * private "lanvolix_gameassistant" preferences. When that is empty it reads the raw channel
 * resource, falls back to the default_channel string, strips newlines, and saves the result
 * through PrefsEditor.saveChannel so later calls return the stored value.
 */
package com.lanvolix.gameassistant.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvolix.gameassistant.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class AppUtils {

    /**
     * Returns -1 when the package is not installed, otherwise the versionCode from its package
     * info.
     */
    public static int getVersionCode(Context context, String packageName) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getChannel(Context context) {
        String channel = context.getSharedPreferences("lanvolix_gameassistant", Context.MODE_PRIVATE)
                .getString("app_channel", "");
        // An empty saved value sends every call down this path again, so a channel that strips to
        // "" is re-read each time.
        if (TextUtils.isEmpty(channel)) {
            String raw = readChannelFromRaw(context);
            if (raw == null) {
                raw = context.getString(R.string.default_channel);
            }
            // Removes every run of newlines anywhere in the text: "abc\n\n" gives "abc" and "a\nb"
            // gives "ab"; a "\r" is kept.
            channel = raw.replaceAll("\n+", "");
            PrefsEditor.saveChannel(context, channel);
        }
        return channel;
    }

    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // A non-Activity context can only start an activity with FLAG_ACTIVITY_NEW_TASK set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Reads the channel name bundled in res/raw/channel, or null if it can't be read.
    private static String readChannelFromRaw(Context context) {
        InputStream inputStream = null;
        String channel = null;
        try {
            inputStream = context.getResources()
                    .openRawResource(R.raw.channel);
            // A single read of at most 4096 bytes. An empty resource leaves channel null, so the
            // caller falls back to the default channel.
            byte[] buffer = new byte[4096];
            int readCount = inputStream.read(buffer);
            if (readCount > 0) {
                channel = new String(buffer, 0, readCount, "UTF-8");
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return channel;

    }

    /**
     * Returns null when the package is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        try {
            versionName = pm.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
