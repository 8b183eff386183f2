/*
 * Drives the root-download button shown in manager state 2, against StandInServer serving files
 * from target/www-j4. setUp clears the local and served apk, fills 64 KiB from a seeded Random,
 * starts the server, mounts external storage with free space and opens CMMainActivity. tearDown
 * stops the server and restores root. downloadButtonInState2 makes su refuse, waits for state 2
 * and taps the button. Tests then expect state 3 while downloading and state 0 with an install
 * intent on success, or a toast and state 2 on each failure. A partial file is resumed, and a
 * finished one is installed without fetching again.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.StandInPhone;
import com.lanvolix.gameassistant.TestSupport;
import com.lanvolix.gameassistant.commonmodifier.CMModifierManager;
import com.lanvolix.gameassistant.utils.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import standin.StandInServer;

/** Get root app: the download button in state 2, against the stand-in download server. */
@RunWith(RobolectricTestRunner.class)
public class RootAppTest {

    /**
     * SERVED is what the server returns for /approot/; tests write or delete it to choose between
     * success and a 404.
     */
    private static final File WWW = new File("target/www-j4"), SERVED = new File(WWW, "downloads.example/approot/root_installer.apk");
    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] apk = new byte[64 * 1024];
    private File file;
    private CMModifierManager manager;
    private CMMainActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        file = new File(StorageUtils.getAppDataDir(), "DingDongRoot.apk");
        file.delete();
        SERVED.delete();
        SERVED.getParentFile().mkdirs();
        // Seed 4 gives the same bytes every run, so full and resumed files compare byte for byte
        // with apk.
        new java.util.Random(4).nextBytes(apk);
        StandInServer.start(WWW);
        ShadowEnvironment.setExternalStorageState("mounted");
        // Registers 100000 free and available blocks so the space check passes; one test later
        // sets both to 0 to fail it.
        ShadowStatFs.registerStats(file.getParentFile(), 100000, 100000, 100000);
        manager = CMModifierManager.getInstance(app);
        a = Robolectric.setupActivity(CMMainActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.stop();
        // Restores root so later tests find su granting again.
        StandInPhone.setRooted(true);
    }

    /** Control button with su refusing: state 2, then the download button. */
    private void downloadButtonInState2() throws Exception {
        StandInPhone.setRooted(false);
        a.findViewById(R.id.btn_control).performClick();
        // With su refused, the root check ends in state 2, where the download button shows.
        TestSupport.await(() -> manager.getState() == 2);
        a.findViewById(R.id.btn_dl_root).performClick();
    }

    private void assertInstalls() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.fromFile(file), i.getData());
        // The install is an ACTION_VIEW on the downloaded file's URI with the package-archive MIME
        // type.
        assertEquals("application/vnd.android.package-archive", i.getType());
    }

    private void assertToast(int text, int state) throws Exception {
        // The toast is read only once the manager has reached the expected state, when the
        // download's outcome is settled.
        TestSupport.await(() -> manager.getState() == state);
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsWithProgressAndInstalls() throws Exception {
        // served in four parts 150 ms apart, so the download reports its progress on the way
        StandInServer.handle("/approot/", ex -> {
            // The full length is announced up front, then four parts of 16384 bytes (65536 / 4)
            // are sent 150 ms apart, so progress is reported before the end.
            ex.sendResponseHeaders(200, apk.length);
            for (int i = 0; i < 4; i++) {
                ex.getResponseBody().write(apk, i * apk.length / 4, apk.length / 4);
                ex.getResponseBody().flush();
                LockSupport.parkNanos(150000000L);
            }
            ex.close();
        });
        downloadButtonInState2();
        // Right after the tap the state is 3, with the downloading tip, before any part has
        // arrived.
        assertEquals(3, manager.getState());
        assertEquals(app.getString(R.string.cm_tip_dling_root), ((TextView) a.findViewById(R.id.tv_tip)).getText().toString());
        assertToast(R.string.download_succeed, 0);
        String percent = ((TextView) a.findViewById(R.id.tv_dl_root_progress)).getText().toString();
        // The pattern accepts "1%" and up with no leading zero, so some progress must have been
        // shown.
        assertTrue(percent, percent.matches("[1-9]\\d*%"));
        assertNotNull(((android.widget.ImageView) a.findViewById(R.id.iv_dlroot_progressbar)).getDrawable());   // the ring
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertInstalls();
    }

    @Test
    public void offlineNoStorageAndFailedDownloadsToastBackToState2() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        // A null active network means offline: net_error toast and back to state 2, then the
        // network is restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        downloadButtonInState2();
        assertToast(R.string.net_error, 2);
        shadowOf(cm).setActiveNetworkInfo(net);

        // A "removed" storage state must be refused with sdcard_error before any request.
        ShadowEnvironment.setExternalStorageState("removed");
        a.findViewById(R.id.btn_dl_root).performClick();
        assertToast(R.string.sdcard_error, 2);
        ShadowEnvironment.setExternalStorageState("mounted");

        a.findViewById(R.id.btn_dl_root).performClick();   // nothing served: 404
        assertToast(R.string.download_failed, 2);

        Files.write(SERVED.toPath(), apk);
        // With 0 free and 0 available blocks the served file still cannot be stored: sdcard_error,
        // and no install is started.
        ShadowStatFs.registerStats(file.getParentFile(), 100000, 0, 0);
        a.findViewById(R.id.btn_dl_root).performClick();
        assertToast(R.string.sdcard_error, 2);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resumesPartFileThenInstallsItThenLaunchesInstalledApp() throws Exception {
        Files.write(SERVED.toPath(), apk);
        // The first 1000 bytes are already saved locally, so the rest must come by a Range request
        // and be appended.
        Files.write(file.toPath(), Arrays.copyOf(apk, 1000));
        downloadButtonInState2();
        assertToast(R.string.download_succeed, 0);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));   // the rest came by Range
        assertInstalls();

        SERVED.delete();   // downloaded and flagged: installed without a download
        downloadButtonInState2();
        assertEquals(0, manager.getState());
        assertInstalls();

        // With a launcher activity registered for the root tool's package, the button starts that
        // activity and goes to state 0 without a download or an install.
        String pkg = "com.baiyi_mobile.easyroot";
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
        downloadButtonInState2();
        assertEquals(0, manager.getState());
        assertEquals(ri.activityInfo.name, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullReplyToRangeRewritesPartFile() throws Exception {
        // a server that ignores Range: 200 with the whole file
        StandInServer.handle("/approot/", ex -> {
            // The whole file comes with a 200 although a part file exists. The 1000 saved bytes
            // must be overwritten, or the file would be 1000 bytes longer than apk.
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        Files.write(file.toPath(), Arrays.copyOf(apk, 1000));
        downloadButtonInState2();
        assertToast(R.string.download_succeed, 0);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertInstalls();
    }
}
