package com.lanvolix.gameassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Drives the stand-in rooted phone of stubs/phone: a game installed in Robolectric's package
 * manager, on top of the task list, whose process is this JVM (a live pid here) and whose memory
 * image lives in $PHONE_ROOT/proc/&lt;pid&gt;/mem.
 */
public final class StandInPhone {

    public static final File ROOT = new File(System.getenv("PHONE_ROOT"));
    public static final int PID = (int) ProcessHandle.current().pid();

    /** Installs the game as a running, foreground app and gives it a fresh memory image. */
    public static void startGame(String pkg, String label, boolean system, String... values) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.uid = 10077;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(ctx.getPackageManager()).installPackage(pi);
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(pkg, PID, new String[] {pkg});
        proc.uid = 10077;
        shadowOf(am).setProcesses(Collections.singletonList(proc));
        setMemory(false, values);
    }

    /** Writes ADDR=VALUE pairs into the game's memory (update: keep the rest of the image). */
    public static void setMemory(boolean update, String... values) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList("python3", "stubs/phone/mkgame"));
        if (update) {
            cmd.add("-u");
        }
        cmd.add(String.valueOf(PID));
        cmd.addAll(Arrays.asList(values));
        ProcessBuilder pb = new ProcessBuilder(cmd).inheritIO();
        if (pb.start().waitFor() != 0) {
            throw new IllegalStateException("mkgame failed");
        }
    }

    /** Reads the 4-byte little-endian int at an address of the game's memory. */
    public static int readInt(int address) throws Exception {
        byte[] mem = java.nio.file.Files.readAllBytes(new File(ROOT, "proc/" + PID + "/mem").toPath());
        return java.nio.ByteBuffer.wrap(mem, address, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** Makes su refuse (a phone without root) or run again. */
    public static void setRooted(boolean rooted) throws Exception {
        File refuse = new File(ROOT, "su-refuse");
        ROOT.mkdirs();
        if (rooted) {
            refuse.delete();
        } else {
            refuse.createNewFile();
        }
    }

    private StandInPhone() {
    }
}
