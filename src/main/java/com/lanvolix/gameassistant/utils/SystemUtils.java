/*
 * Gathers system facts: a property from /system/build.prop, whether a network is usable, and the
 * foreground app. getTopAppInfo walks the running task list past FloatDialogActivity to find the
 * foreground package. It then finds that package's uid among the running processes to build an
 * AppInfo with its pid, label and system flag, or returns null when no process matches.
 */
package com.lanvolix.gameassistant.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lanvolix.gameassistant.commonmodifier.AppInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public final class SystemUtils {

    /**
     * Matches by prefix, so the first line starting with the key wins: for "ro.product.model" the
     * line "ro.product.model=ABC" gives "ABC". Returns "" when the file is missing or unreadable,
     * or when no line matches.
     */
    public static String getBuildProperty(String property) {
        FileReader fileReader;
        BufferedReader bufferedReader = null;
        File BUILD_PROP_FILE = new File("/system/build.prop");

        try {
            if (BUILD_PROP_FILE.exists()) {
                fileReader = new FileReader(BUILD_PROP_FILE);
                bufferedReader = new BufferedReader(fileReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.startsWith(property)) {
                        // Returns only the text between the first and second '=', "" when that is
                        // empty (the limit keeps empty parts).
                        return line.split("=", -1)[1];
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // Ignore
        } catch (IOException e) {
        	// Ignore
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        
        return "";
    }


    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
       // False when the service is missing or there is no active network; otherwise the active
       // network's availability.
       if (connectivityManager != null) {
              final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
              if (networkInfo != null) {
                     return networkInfo.isAvailable();
              }
       }
       return false;
    }

    // Returns the app in the foreground, skipping our own floating dialog activity.
    public static AppInfo getTopAppInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Task 0 is the topmost one. While it is FloatDialogActivity, each pass asks for one more
        // task and steps one level down; when the list has no more, the dialog's own app is taken.
        ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
        String packageName = null;
        int i = 1;
        while(cn.getClassName().contains("FloatDialogActivity")) {
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(i + 1);
            if (runningTasks.size() <= i) {
                break;
            }
            cn = runningTasks.get(i).topActivity;
            i++;
        }
        // The package comes from whichever activity the loop stopped on.
        packageName = cn.getPackageName();
        
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (applicationInfo != null) {
            int uid = applicationInfo.uid;
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo pkgProcess : runningAppProcesses) {
                // The first running process with the app's uid supplies the pid; other processes
                // sharing that uid are not looked at.
                if (pkgProcess.uid == uid) {
                	int pid = pkgProcess.pid;
                    // Reads the label from its resource and uses loadLabel when that gives null or
                    // empty text.
                    CharSequence label = pm.getText(packageName, applicationInfo.labelRes, applicationInfo);
                    if (TextUtils.isEmpty(label)) {
                        label = applicationInfo.loadLabel(pm);
                    }
                    AppInfo appInfo = new AppInfo(pid, packageName, label);
                    // FLAG_SYSTEM has the bit value 1, so the comparison is true exactly when the
                    // app is a system app.
                    appInfo.isExcluded = ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1);
                    return appInfo;
                }
            }
        }
        // Reached when the package has no running process with its uid.
        return null;
    }
}
