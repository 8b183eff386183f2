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

/**
 * Static helpers for package versions, the install channel and APK installation.
 */
public final class AppUtils {

    /**
     * Returns -1 when the package is not installed.
     */
    public static int getVersionCode(Context context, String paramString) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(paramString, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The channel is cached in shared preferences. The first call reads res/raw/channel, falls
     * back to R.string.default_channel, and saves the result so later calls skip the resource
     * read.
     */
    public static String getChannel(Context paramContext) {
        String channel = paramContext.getSharedPreferences("lanvolix_gameassistant", 0)
                .getString("app_channel", "");
        if (TextUtils.isEmpty(channel)) {
            String raw = readChannelFromRaw(paramContext);
            if (raw == null) {
                raw = paramContext.getString(R.string.default_channel);
            }
            // Removes every newline anywhere in the text, e.g. "abc\n" becomes "abc".
            channel = raw.replaceAll("\n+", "");
            PrefsEditor.saveChannel(paramContext, channel);
        }
        return channel;
    }

    public static void installApk(Context context, File paramFile) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(paramFile), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK
        intent.setFlags(268435456);
        context.startActivity(intent);
    }

    // Reads the channel name bundled in res/raw/channel, or null if it can't be read.
    private static String readChannelFromRaw(Context paramContext) {
        InputStream inputStream = null;
        String str = null;
        try {
            inputStream = paramContext.getResources()
                    .openRawResource(R.raw.channel);
            // A single read of at most 4096 bytes. An empty resource leaves str null, so the
            // caller falls back to the default channel.
            byte[] arrayOfByte = new byte[4096];
            int i = inputStream.read(arrayOfByte);
            if (i > 0) {
                str = new String(arrayOfByte, 0, i, "UTF-8");
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        } catch (Exception e5) {
            e5.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e8) {
                    e8.printStackTrace();
                }
        }
        return str;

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
