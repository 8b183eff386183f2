/*
 * Drives the float dialog's settings popup through each of its entries and checks what every pick
 * changes: the search-type preference, the controller's state and current panel, the activities
 * started, and the float window and service. setUp resets the singletons and pauses the
 * Choreographer shadow before each test, so no controller, manager or window state carries over
 * between tests. openDialog is shared with other tests. It asks the controller to show the dialog,
 * then builds the activity from the intent that call started. pick opens the popup, taps one
 * entry, checks the popup closed and idles the main looper so the posted work is done before the
 * asserts.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.StandInPhone;
import com.lanvolix.gameassistant.TestSupport;
import com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController;
import com.lanvolix.gameassistant.commonmodifier.CMModifierManager;
import com.lanvolix.gameassistant.commonmodifier.CMService;
import com.lanvolix.gameassistant.commonmodifier.FloatWindowManager;
import com.lanvolix.gameassistant.commonmodifier.prefs.ModifierPrefs;
import com.lanvolix.gameassistant.singlegame.ui.OneKeyActivity;
import com.lanvolix.gameassistant.ui.HelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The float dialog's setting icon switches the search type, opens one-key and help, closes the modifier. */
@RunWith(RobolectricTestRunner.class)
public class FloatSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        ShadowChoreographer.setPaused(true);
    }

    /** Opens the float dialog on the game as a tap on the floating window does. */
    static FloatDialogActivity openDialog(Application app) {
        // showFloatDialog only starts the activity by intent. The intent recorded on the
        // application is taken (getNextStartedActivity consumes it) and the activity is built and
        // taken through setup by hand.
        CMFloatDlgController.getInstance(app).showFloatDialog();
        FloatDialogActivity a = Robolectric.buildActivity(FloatDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs what the dialog posted to the main looper during setup, before the caller reads its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void pick(FloatDialogActivity a, int id) {
        // iv_setting opens the settings popup as a Dialog, which ShadowDialog records as the
        // latest one for the next line.
        a.findViewById(R.id.iv_setting).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        // The entry must dismiss the popup on the tap itself, before the looper has run anything.
        assertFalse(d.isShowing());
        // Lets the work the entry posted, such as the panel swap, an activity start or the close,
        // finish before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesTypeOpensScreensAndCloses() throws Exception {
        StandInPhone.startGame("com.example.game", "Game", false);
        // The status is stored before the manager singleton is first fetched on the next line; the
        // close pick later must bring that manager's state to 0.
        ModifierPrefs.setStatus(app, 4);
        CMModifierManager manager = CMModifierManager.getInstance(app);
        FloatWindowManager.getInstance(app).show();
        FloatDialogActivity a = openDialog(app);
        CMFloatDlgController c = CMFloatDlgController.getInstance(app);
        // Before any pick the keyboard panel shows. The picks below swap it per type: fuzzy stores
        // 2 and shows SearchModifierView, bind stores 3 and shows BindSearchPanel, normal stores 1
        // and shows SearchKeyboardView.
        assertTrue(c.getFloatView() instanceof SearchKeyboardView);

        // Moves the controller into state 8 first, so the fuzzy pick is seen to bring it back to
        // state 1.
        c.transition(8);
        pick(a, R.id.bt_type_fuzzy);
        assertEquals(2, ModifierPrefs.getSearchType(app));
        assertEquals(1, c.getState());
        assertTrue(c.getFloatView() instanceof SearchModifierView);
        // isShown checks the whole parent chain, so this proves the new panel's start button is
        // really on screen.
        assertTrue(a.findViewById(R.id.btn_start_search).isShown());

        pick(a, R.id.bt_type_bind);
        assertEquals(3, ModifierPrefs.getSearchType(app));
        assertTrue(c.getFloatView() instanceof BindSearchPanel);
        assertTrue(a.findViewById(R.id.et_search).isShown());

        pick(a, R.id.bt_type_normal);
        assertEquals(1, ModifierPrefs.getSearchType(app));
        assertTrue(c.getFloatView() instanceof SearchKeyboardView);

        // The one-key and help entries start their activities from the dialog activity, so the
        // intents are read from its shadow, not from the application's.
        pick(a, R.id.tv_onekey);
        assertEquals(OneKeyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        pick(a, R.id.tv_setting_help);
        assertEquals(HelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Close must do four things, each checked below: reset the manager to 0, hide the float
        // window, finish the dialog activity and stop CMService.
        pick(a, R.id.tv_close_float_dlg);
        assertEquals(0, manager.getState());
        assertFalse(FloatWindowManager.getInstance(app).isShowing());
        assertTrue(a.isFinishing());
        assertEquals(CMService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
