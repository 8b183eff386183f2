/*
 * Writes an update config with version code 1 under target/standin/www and serves it through
 * StandInServer before the launch activity is built through its full lifecycle. Threads that
 * appear during start-up share one 15-second deadline to finish, and then the main looper is
 * drained so their posted results reach the screen. The output goes to standard output: captured
 * logs, the manager's state, the visible texts, the latest toast and any showing dialog's title.
 * The decor view is then rendered to a PNG.
 */
package com.lanvolix.gameassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvolix.gameassistant.commonmodifier.CMModifierManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/**
 * Starts the app as its launcher does, under Robolectric: the application class from the manifest,
 * then the launch activity; lets its start-up run, prints the main screen and writes
 * target/app-start.png. A start, not a test (see README): it clicks nothing and checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Only the visible ones among these five views are printed. Each must exist in the launch
     * activity's layout and be a TextView, since the found view is cast and dereferenced.
     */
    private static final int[] SHOWN = {R.id.tv_tip, R.id.tv_tip2, R.id.btn_control, R.id.btn_dl_root, R.id.btn_retry};

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Logs written while the application was created are printed first. Setting stream
        // afterwards sends later log lines straight to standard output.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        // the stand-in servers, whose update config names the version installed here: no update
        File www = new File("target/standin/www");
        File config = new File(www, "dl.example/gameassistant/update_config.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "{\"version_code\":1,\"version_name\":\"1.0\"}".getBytes());
        // A failed start is only reported, so the launch still goes on.
        try {
            StandInServer.start(www);
        } catch (IOException e) {
            System.out.println("stand-in servers not started here: " + e);
        }
        // Snapshot of the live threads, so only the threads the launch creates are waited for
        // below.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is read from the launch intent, so the start follows whichever
        // activity the manifest marks as the launcher.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // start-up work on threads of its own (the update check): wait for them, at most 15 s
        long end = System.currentTimeMillis() + 15000;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // HandlerThreads are skipped because their loopers run until quit, so joining one
            // would always use up the deadline. Each join gets the time left, but at least 1 ms,
            // because join(0) would wait forever.
            if (!before.contains(t) && !(t instanceof HandlerThread) && t.isAlive()) {
                t.join(Math.max(1, end - System.currentTimeMillis()));
            }
        }
        // Runs the work the joined threads posted to the main thread, so their results show before
        // anything is printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("state: " + CMModifierManager.getInstance(app).getState());
        for (int id : SHOWN) {
            TextView v = (TextView) activity.findViewById(id);
            if (v.getVisibility() == View.VISIBLE) {
                System.out.println(activity.getResources().getResourceEntryName(id) + ": " + v.getText());
            }
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog whose layout lacks dialog_title is printed by its toString instead.
        if (dialog != null && dialog.isShowing()) {
            TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
            System.out.println("dialog: " + (title == null ? dialog : title.getText()));
        }

        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view, and createBitmap throws if either side is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/app-start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: target/app-start.png (" + root.getWidth() + "x" + root.getHeight() + ")");
        // Reached only when nothing above threw, so an earlier exception leaves the servers
        // running.
        StandInServer.stop();
    }
}
