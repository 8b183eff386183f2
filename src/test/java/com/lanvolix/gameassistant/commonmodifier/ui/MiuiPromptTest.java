/*
 * Checks when a tap on the control button shows the float-window permission prompt, which depends
 * on ro.miui.ui.version.name in /system/build.prop and on a first-open preference flag. Each test
 * writes that file, taps btn_control and reads the manager's state. State 0 means the prompt
 * stopped the tap. State 1 means the tap went on to the root check, which awaitOn waits to reach
 * 4. setUp saves the file's bytes and restoreBuildProp writes them back, or deletes the file if
 * none existed, so the path is left as it was found.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.TestSupport;
import com.lanvolix.gameassistant.commonmodifier.CMModifierManager;
import com.lanvolix.gameassistant.dialog.CustomAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** On a MIUI build the first tap on the control shows the float-window prompt, once. */
@RunWith(RobolectricTestRunner.class)
public class MiuiPromptTest {

    /** The phone's build properties, which SystemUtils.getBuildProperty reads. */
    private static final File BUILD_PROP = new File("/system/build.prop");

    private Application app;
    /** BUILD_PROP as it was before the test (null: none), put back after it. */
    private byte[] old;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // null records that no file existed, so the restore deletes the file instead of writing
        // it.
        old = BUILD_PROP.exists() ? Files.readAllBytes(BUILD_PROP.toPath()) : null;
    }

    @After
    public void restoreBuildProp() throws Exception {
        if (old == null) {
            BUILD_PROP.delete();
        } else {
            Files.write(BUILD_PROP.toPath(), old);
        }
    }

    private int tap(CMMainActivity a) {
        a.findViewById(R.id.btn_control).performClick();
        return CMModifierManager.getInstance(app).getState();
    }

    /** Lets the root check the tap started end (on the rooted stand-in phone: on). */
    private void awaitOn() throws Exception {
        TestSupport.await(() -> CMModifierManager.getInstance(app).getState() == 4);
    }

    @Test
    public void miuiPromptShowsOnceThenTapTurnsOn() throws Exception {
        Files.write(BUILD_PROP.toPath(), "ro.build.id=KOT49H\nro.miui.ui.version.name=V5\n".getBytes());
        CMMainActivity a = Robolectric.setupActivity(CMMainActivity.class);
        for (int button : new int[] {R.id.positive_btn, R.id.negative_btn}) {
            // As the final tap shows, the flag no longer brings the prompt after one showing. So
            // it is set again before each round to give each button a fresh prompt.
            app.getSharedPreferences("lanvolix_gameassistant", 0).edit().putBoolean("pref_cm_first_open_fd", true).commit();
            // State 0: the tap stops at the prompt and the manager is not started.
            assertEquals(0, tap(a));
            CustomAlertDialog d = (CustomAlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals(a.getString(R.string.cm_mi_title), ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
            ImageView icon = (ImageView) d.findViewById(R.id.dialog_image);
            assertEquals(R.drawable.pic_xmx_miui, shadowOf(icon.getDrawable()).getCreatedFromResId());
            d.findViewById(button).performClick();
            assertFalse(d.isShowing());
            Intent next = shadowOf(app).getNextStartedActivity();
            // Positive opens the permission editor by intent action, naming this package in
            // extra_pkgname. Negative only closes the dialog and starts nothing.
            if (button == R.id.positive_btn) {
                assertEquals("miui.intent.action.APP_PERM_EDITOR", next.getAction());
                assertEquals(app.getPackageName(), next.getStringExtra("extra_pkgname"));
            } else {
                assertNull(next);
            }
        }
        // shown once: the next tap turns the modifier on (root check) with no prompt
        assertEquals(1, tap(a));
        awaitOn();
    }

    @Test
    public void elsewhereFirstTapTurnsOn() throws Exception {
        CMMainActivity a = Robolectric.setupActivity(CMMainActivity.class);
        // No build.prop is written here, so no version name is set and the first tap goes straight
        // to the root check.
        assertEquals(1, tap(a));
        awaitOn();
    }

    @Test
    public void emptyMiuiNameIsNoMiui() throws Exception {
        // An empty version name counts as not set, so the tap turns the modifier on with no
        // prompt.
        Files.write(BUILD_PROP.toPath(), "ro.miui.ui.version.name=\n".getBytes());
        assertEquals(1, tap(Robolectric.setupActivity(CMMainActivity.class)));
        awaitOn();
    }
}
