/*
 * Covers opening FloatDialogActivity by tapping the floating window, and what the dialog's frame
 * shows for the app on top of the task list. setUp saves status 4 and shows the window. touch
 * sends one gesture to the window and runs the main looper; open taps, takes the intent that the
 * tap started, and builds that activity from it. The tests then close the dialog by minimize, back
 * key and screen off, and check system apps and this app.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.StandInPhone;
import com.lanvolix.gameassistant.TestSupport;
import com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController;
import com.lanvolix.gameassistant.commonmodifier.FloatWindowManager;
import com.lanvolix.gameassistant.commonmodifier.prefs.ModifierPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

/** Opening the float dialog from the floating window, and the dialog's frame. */
@RunWith(RobolectricTestRunner.class)
public class FloatDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        ModifierPrefs.setStatus(app, 4);
        FloatWindowManager.getInstance(app).show();
    }

    /** The floating window (float_window's TextView) while it is added, else null. */
    static View floatWindow(Context c) {
        // The first TextView added counts as the floating window; null means the window has been
        // removed.
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof TextView) {
                return v;
            }
        }
        return null;
    }

    /** Touches the floating window: down, {@code moves} moves of 30 px each, up. */
    static void touch(Application app, int moves) {
        View w = floatWindow(app);
        // Arguments are downTime, eventTime, action, x, y, metaState; all points share y 10.
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= moves; i++) {
            // The i-th move is 30 px right of the start: x = 10 + 30 × i.
            w.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 10 + 30 * i, 10, 0));
        }
        w.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 10 + 30 * moves, 10, 0));
        // Work posted by the gesture, such as starting the dialog, runs only when the looper is
        // idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the floating window and starts the activity it asks for. */
    static FloatDialogActivity open(Application app) {
        // Zero moves make a tap, which asks for the dialog.
        touch(app, 0);
        // Taking the intent clears it, so the next open sees only its own tap.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(FloatDialogActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(FloatDialogActivity.class, i).setup().get();
    }

    private static String text(FloatDialogActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void tapOpensDialogOnTheGame() throws Exception {
        StandInPhone.startGame("com.imangi.templerun", "Temple Run", false, "0x10010=100");
        // Six moves total 6 × 30 = 180 px, which the window's layout x must equal.
        touch(app, 6);   // a drag moves the window and opens nothing
        assertEquals(180, ((WindowManager.LayoutParams) floatWindow(app).getLayoutParams()).x);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        FloatDialogActivity d = open(app);
        // While the dialog is open the floating window is removed.
        assertEquals(null, floatWindow(app));
        assertEquals("Temple Run", text(d, R.id.tv_process_name));
        // A game that is not a system app gets the keypad, the red dot and the tip naming its
        // label.
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_keyboard).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.redpot).getVisibility());
        assertEquals(app.getString(R.string.onek_game_tip, "Temple Run"), text(d, R.id.redtext));

        d.findViewById(R.id.btn_1).performClick();
        assertEquals("1", text(d, R.id.et_search));
        // Reset empties the search field; by now the red hints are gone and the controller is in
        // state 1.
        d.findViewById(R.id.iv_reset).performClick();
        assertEquals("", text(d, R.id.et_search));
        assertEquals(1, CMFloatDlgController.getInstance(app).getState());
        assertEquals(View.GONE, d.findViewById(R.id.redpot).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.redtext).getVisibility());

        d.findViewById(R.id.iv_minimize).performClick();
        assertTrue(d.isFinishing());
        // Reopened after minimize, the red dot stays hidden.
        FloatDialogActivity d2 = open(app);
        assertEquals(View.GONE, d2.findViewById(R.id.redpot).getVisibility());
        // The back key closes the dialog too.
        d2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(d2.isFinishing());
        FloatDialogActivity d3 = open(app);
        // The screen-off broadcast closes the dialog once the looper runs, and the floating window
        // comes back.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(d3.isFinishing());
        assertTrue(floatWindow(app) != null);
    }

    @Test
    public void systemAppAndThisAppCannotBeOpened() throws Exception {
        StandInPhone.startGame("com.android.settings", "Settings", true);
        FloatDialogActivity d = open(app);
        // For a system app the keypad is hidden and OK only toasts the error with its label.
        assertEquals(View.GONE, d.findViewById(R.id.ll_keyboard).getVisibility());
        d.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.cm_fw_system_open_error, "Settings"), ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.iv_minimize).performClick();

        // With this app itself on top, OK toasts the self error and the dialog stays open.
        StandInPhone.startGame(app.getPackageName(), "Assistant", false);
        d = open(app);
        d.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.cm_fw_self_open_error), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
    }

    @Test
    public void dialogAloneInTheTaskListIsThisApp() throws Exception {
        StandInPhone.startGame(app.getPackageName(), "Assistant", false);
        // Only the dialog is on top of the task list, and that is treated as this app too.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, FloatDialogActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        open(app).findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.cm_fw_self_open_error), ShadowToast.getTextOfLatestToast());
    }
}
