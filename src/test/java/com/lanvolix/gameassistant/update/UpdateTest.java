package com.lanvolix.gameassistant.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.TestSupport;
import com.lanvolix.gameassistant.commonmodifier.ui.CMMainActivity;
import com.lanvolix.gameassistant.dialog.CustomAlertDialog;
import com.lanvolix.gameassistant.utils.PrefsEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** Update: the main screen's start checks the stand-in server's update config. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Files written under DIR are what the app fetches. The handler path "/gameassistant/..."
     * below matches this folder.
     */
    private static final File WWW = new File("target/www-j9"), DIR = new File(WWW, "dl.example/gameassistant");
    private final Application app = RuntimeEnvironment.getApplication();
    private Intent started;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        DIR.mkdirs();
        // Clears the configs and apks left by earlier tests, so a test without config() has no
        // update config to fetch.
        for (File f : DIR.listFiles()) {
            f.delete();
        }
        StandInServer.start(WWW);
        // Channel c1 makes the app ask for GameAssistant_2_c1.apk, and GameAssistant_2_default.apk
        // is used when that file is absent.
        PrefsEditor.saveChannel(app, "c1");
        ShadowEnvironment.setExternalStorageState("mounted");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static void write(String name, String text) throws Exception {
        Files.write(new File(DIR, name).toPath(), text.getBytes("UTF-8"));
    }

    private static void config(int version, int force, int source) throws Exception {
        // A version code of 1 shows no dialog. force_update 1 makes cancel leave the app, and
        // update_source 1 sends the user to the market instead of downloading.
        write("update_config.json", "{\"version_code\":" + version + ",\"version_name\":\"2.0\",\"update_date\":\"2014-05-01\","
                + "\"auto_update\":1,\"force_update\":" + force + ",\"update_log\":\"Faster search\",\"update_source\":" + source + "}");
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Starts the main screen and waits for its update dialog. */
    private static CustomAlertDialog dialog() throws Exception {
        Robolectric.setupActivity(CMMainActivity.class);
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (CustomAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the update dialog and waits for the next started activity. */
    private void tap(int button) throws Exception {
        dialog().findViewById(button).performClick();
        // The lambda stores each polled intent in the started field, so installed() can read the
        // last one.
        TestSupport.await(() -> (started = shadowOf(app).getNextStartedActivity()) != null);
    }

    private String installed() throws Exception {
        // Returns the text of the downloaded file that the install intent points at, which tells
        // which apk was fetched.
        assertEquals("application/vnd.android.package-archive", started.getType());
        return new String(Files.readAllBytes(new File(started.getData().getPath()).toPath()), "UTF-8");
    }

    private static void awaitToast(int count) throws Exception {
        // Waits for an exact toast count, so each step's error toast is counted once, and checks
        // that the latest toast is the download error.
        TestSupport.await(() -> ShadowToast.shownToastCount() == count);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_download_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionShowsDialogAndOkDownloadsAndInstalls() throws Exception {
        config(2, 0, 0);
        // Both apks exist, and the channel one is the one expected to be installed.
        write("GameAssistant_2_c1.apk", "channel apk");
        write("GameAssistant_2_default.apk", "default apk");
        CustomAlertDialog d = dialog();
        assertEquals(app.getString(R.string.update_notify_dlg_title, "2014-05-01"), text(d, R.id.dialog_title));
        // The message is the version line, a newline, and update_log.
        assertEquals(app.getString(R.string.update_notify_version, 2) + "\nFaster search", text(d, R.id.dialog_message));
        tap(R.id.positive_btn);
        assertEquals("channel apk", installed());
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.await(() -> !progress.isShowing());
        assertEquals("100%", text(progress, R.id.downloadPercent));
    }

    @Test
    public void defaultApkOrErrorToasts() throws Exception {
        // With no config on the server, the check itself fails and shows the first error toast.
        Robolectric.setupActivity(CMMainActivity.class);   // no config
        awaitToast(1);

        config(2, 0, 0);
        write("GameAssistant_2_default.apk", "default apk");
        tap(R.id.positive_btn);
        assertEquals("default apk", installed());
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());   // the progress dialog

        new File(DIR, "GameAssistant_2_default.apk").delete();
        // With the apk deleted, the positive button gives a second error toast and starts no
        // install.
        dialog().findViewById(R.id.positive_btn).performClick();
        awaitToast(2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sameVersionNothingMarketSourceAndForcedCancel() throws Exception {
        config(1, 0, 0);
        Robolectric.setupActivity(CMMainActivity.class);
        // Waits until the config has been read. The sleep and the trivial await then let any
        // dialog post before asserting that none appeared.
        TestSupport.await(() -> UpdateManager.updateInfo.versionCode == 1);
        Thread.sleep(300);
        TestSupport.await(() -> true);
        assertNull(ShadowDialog.getLatestDialog());

        config(2, 0, 1);
        tap(R.id.positive_btn);
        assertEquals("market://details?id=" + app.getPackageName(), started.getDataString());

        config(2, 1, 0);
        // Turns System.exit into a SecurityException that carries the status. checkPermission is
        // left empty, so all other permission checks pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog().findViewById(R.id.negative_btn).performClick();
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so that later tests run without it, even when the assertion
            // fails.
            System.setSecurityManager(null);
        }
        // Before the exit, cancelling a forced update started a HOME-category intent.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(app).getNextStartedActivity().getCategories().iterator().next());
    }

    @Test
    public void failedLengthQueryRetriedDownloadsAndInstalls() throws Exception {
        config(2, 0, 0);
        // the second request (the first length query) fails; the retry gets the apk
        AtomicInteger n = new AtomicInteger();
        // Counts every request to the apk path. The second one gets a 503 with no body, and the
        // total of four shows the retries that followed.
        StandInServer.handle("/gameassistant/GameAssistant_2_c1.apk", ex -> {
            byte[] b = "channel apk".getBytes("UTF-8");
            boolean fail = n.incrementAndGet() == 2;
            ex.sendResponseHeaders(fail ? 503 : 200, fail ? -1 : b.length);
            if (!fail) ex.getResponseBody().write(b);
            ex.close();
        });
        tap(R.id.positive_btn);
        assertEquals("channel apk", installed());
        assertEquals(4, n.get());
    }

    @Test
    public void mountedStorageWithoutItsRootToastsError() throws Exception {
        config(2, 0, 0);
        write("GameAssistant_2_c1.apk", "channel apk");
        // Storage stays "mounted", but its root folder does not exist, so the download cannot be
        // stored and the error toast shows.
        ShadowEnvironment.setExternalStorageDirectory(new File(WWW, "no-sdcard").toPath());
        dialog().findViewById(R.id.positive_btn).performClick();
        awaitToast(1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
