package com.lanvolix.gameassistant.singlegame.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.StandInPhone;
import com.lanvolix.gameassistant.TestSupport;
import com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController;
import com.lanvolix.gameassistant.commonmodifier.ui.FloatDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** One-key from the float settings: the game list, the details page and its modify. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each started activity
     * can be followed once. The intent's target class is asserted before that activity is built
     * and set up with it.
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Taps modify and waits (bounded) for the dialog to show a new result and the task to end. */
    private String modify(OneKeyDetailsActivity details) throws Exception {
        // The text is read before the click so that the loop can tell a new result from the
        // previous one.
        TextView tips = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips);
        String before = tips.getText().toString();
        details.findViewById(R.id.btn_modify).performClick();
        String running = app.getString(R.string.onek_modifying);
        // The loop runs at most 100 rounds of 100 ms, about ten seconds. It stops once the text is
        // neither the old result nor the "modifying" string. Idling the main looper lets UI
        // updates posted by the background task run.
        for (int i = 0; i < 100 && (tips.getText().toString().equals(before) || tips.getText().toString().equals(running)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the new text appears, the extra sleep and idle let the task finish, so a following
        // modify or assertion does not overlap it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return tips.getText().toString();
    }

    /** Opens one-key from the float settings over a running game. */
    private ListView openOneKey(String pkg, String label) throws Exception {
        StandInPhone.startGame(pkg, label, false, "0x10010=100");
        CMFloatDlgController.getInstance(app).showFloatDialog();
        // The settings icon of the float dialog opens a dialog whose one-key entry starts
        // OneKeyActivity.
        next(FloatDialogActivity.class).findViewById(R.id.iv_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_onekey).performClick();
        return (ListView) next(OneKeyActivity.class).findViewById(R.id.lv_game);
    }

    @Test
    public void supportedCurrentGameIsNotListedApart() throws Exception {
        // When the running game is itself a supported one, the list holds only the two supported
        // games, and row 0 is the first of them with modify enabled.
        ListView lv = openOneKey("com.imangi.templerun2", "Temple Run 2");
        assertEquals(2, lv.getAdapter().getCount());
        android.view.View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(app.getString(R.string.onek_game1_label), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(row.findViewById(R.id.iv_modify).isEnabled());
    }

    @Test
    public void oneKeyListsGamesAndModifies() throws Exception {
        ListView lv = openOneKey("com.example.game", "Some Game");
        // An unsupported running game adds a first row of its own, so the list has three rows.
        assertEquals(3, lv.getAdapter().getCount());
        String[] labels = {"Some Game", app.getString(R.string.onek_game1_label), app.getString(R.string.onek_game2_label)};
        for (int pos = 0; pos < 3; pos++) {
            android.view.View row = lv.getAdapter().getView(pos, null, lv);
            assertEquals(labels[pos], ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            // Only row 0, the unsupported current game, has its modify button disabled.
            assertEquals(pos != 0, ((Button) row.findViewById(R.id.iv_modify)).isEnabled());
            // Row 0's tap shows the not-supported toast and row 1's tap starts the details page.
            // Row 2 is not tapped, so the next started activity is the details page for game 1.
            if (pos != 2) {
                row.findViewById(R.id.vg_content).performClick();
            }
        }
        assertEquals(app.getString(R.string.onek_gamenotsupport, "Some Game"), ShadowToast.getTextOfLatestToast());
        OneKeyDetailsActivity details = next(OneKeyDetailsActivity.class);
        assertEquals(labels[1], ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(app.getString(R.string.onek_game1_des), ((TextView) details.findViewById(R.id.tv_description)).getText().toString());
        ImageView icon = (ImageView) details.findViewById(R.id.iv_game);
        assertEquals(R.drawable.ic_tpr, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // no package of the game installed: toast, dialog closed
        details.findViewById(R.id.btn_modify).performClick();
        assertEquals(app.getString(R.string.onek_uninstall_app), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With a package named com.imangi.templerun present in the shadow package manager, modify
        // no longer stops at the uninstalled toast.
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.imangi.templerun";
        shadowOf(app.getPackageManager()).installPackage(pi);
        assertEquals(app.getString(R.string.onek_modify_s), modify(details));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.awaitEvent("onekey_modify_succeed", "TempRun1");
        // Success is checked by comparing both record files in the game's external files folder,
        // byte for byte, with the same-named assets.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.imangi.templerun/files");
        for (String name : new String[] {"recordmanager.dat", "ALT_recordmanager.dat"}) {
            InputStream asset = app.getAssets().open(name);
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(dir, name).toPath()));
        }

        // a copy that fails (a folder in the file's place) turns the dialog to failure
        new File(dir, "recordmanager.dat").delete();
        new File(dir, "recordmanager.dat").mkdir();
        assertEquals(app.getString(R.string.onek_modify_f), modify(details));
        TestSupport.awaitEvent("onekey_modify_failed", "TempRun1");
    }

    @Test
    public void listExportEndsOverDetailsAndModifyAgainStartsOver() throws Exception {
        // Installs the game first, then starts an export from the list row's own modify button and
        // opens the details page while that export may still run.
        ListView lv = openOneKey("com.example.game", "Some Game");
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.imangi.templerun";
        shadowOf(app.getPackageManager()).installPackage(pi);
        android.view.View row = lv.getAdapter().getView(1, null, lv);
        row.findViewById(R.id.iv_modify).performClick();
        TextView listTips = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips);
        row.findViewById(R.id.vg_content).performClick();
        OneKeyDetailsActivity details = next(OneKeyDetailsActivity.class);
        String done = app.getString(R.string.onek_modify_s);
        // The list's dialog still reaches the success text after the details activity has started
        // above it.
        TestSupport.await(() -> listTips.getText().toString().equals(done));

        details.findViewById(R.id.btn_modify).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView tips = (TextView) d.findViewById(R.id.tv_tips);
        TestSupport.await(() -> tips.getText().toString().equals(done));
        // A second tap on a dialog that already shows success starts over. The tips go back to
        // "modifying" and the OK button stays disabled until the task ends.
        details.findViewById(R.id.btn_modify).performClick();
        assertEquals(app.getString(R.string.onek_modifying), tips.getText().toString());
        assertFalse(d.findViewById(R.id.bt_ok).isEnabled());
        TestSupport.await(() -> tips.getText().toString().equals(done));
    }
}
