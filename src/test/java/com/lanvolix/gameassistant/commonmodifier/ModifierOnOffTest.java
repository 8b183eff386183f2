package com.lanvolix.gameassistant.commonmodifier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.StandInPhone;
import com.lanvolix.gameassistant.TestSupport;
import com.lanvolix.gameassistant.commonmodifier.prefs.ModifierPrefs;
import com.lanvolix.gameassistant.commonmodifier.ui.CMMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Turn on, turn off, retry root: the main screen's buttons on the stand-in phone. */
@RunWith(RobolectricTestRunner.class)
public class ModifierOnOffTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CMModifierManager manager;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Taken after the reset, so it is the same instance the activity gets from getInstance,
        // unless a test resets again.
        manager = CMModifierManager.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when an assertion fails, so an su-refuse file made by one test never reaches
        // the next.
        StandInPhone.setRooted(true);
    }

    /** Floating windows (the float_window TextView) added to the WindowManager. */
    private long windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Counts only TextViews, since the floating window is float_window's TextView; with no
        // window shown the count is 0.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream().filter(v -> v instanceof android.widget.TextView).count();
    }

    private void awaitState(int state) throws Exception {
        TestSupport.await(() -> manager.getState() == state);
    }

    @Test
    public void controlButtonTurnsOnAndOff() throws Exception {
        CMMainActivity a = Robolectric.setupActivity(CMMainActivity.class);
        a.findViewById(R.id.btn_control).performClick();
        // State 1 and the hidden button hold straight after the click, before the looper runs, so
        // both change synchronously on the click.
        assertEquals(1, manager.getState());
        assertEquals(View.GONE, a.findViewById(R.id.btn_control).getVisibility());
        // With su allowed, the state moves from 1 to 4 once the check ends; awaitState advances
        // the looper until then, at most 15 s.
        awaitState(4);
        assertEquals(1L, windows());
        // getNextStartedService takes the intent off Robolectric's queue, so each started service
        // is checked once.
        assertEquals(CMService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(4, ModifierPrefs.getStatus(app));

        // A second click on the same button turns the modifier off, which also removes the window
        // and stops the service.
        a.findViewById(R.id.btn_control).performClick();
        assertEquals(0, manager.getState());
        assertEquals(0L, windows());
        assertEquals(CMService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, ModifierPrefs.getStatus(app));
    }

    @Test
    public void refusedSuGivesDownloadAndRetry() throws Exception {
        StandInPhone.setRooted(false);
        CMMainActivity a = Robolectric.setupActivity(CMMainActivity.class);
        a.findViewById(R.id.btn_control).performClick();
        // A refused su ends in state 2: no window, and both the root download button and the retry
        // button are shown.
        awaitState(2);
        assertEquals(0L, windows());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_dl_root).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_retry).getVisibility());

        StandInPhone.setRooted(true);
        // Retry starts over from state 1 without a new click on btn_control, and now reaches 4
        // because su runs again.
        a.findViewById(R.id.btn_retry).performClick();
        assertEquals(1, manager.getState());
        awaitState(4);
        assertEquals(1L, windows());
    }

    @Test
    public void aNewStartAfterAnUnsavedCheckShowsTurnOn() throws Exception {
        StandInPhone.setRooted(false);
        Robolectric.setupActivity(CMMainActivity.class).findViewById(R.id.btn_control).performClick();
        // A second main screen created while the check is still running must not change where that
        // check ends.
        Robolectric.setupActivity(CMMainActivity.class);   // the main screen opened again during the check
        awaitState(2);
        // The refusal in state 2 is never saved: the stored status stays 0.
        assertEquals(0, ModifierPrefs.getStatus(app));

        // Dropping every singleton stands for a new process; prefs survive, so the new screen's
        // state is derived only from the saved status.
        TestSupport.resetSingletons();   // the app starts again
        CMMainActivity a = Robolectric.setupActivity(CMMainActivity.class);
        assertEquals(0, CMModifierManager.getInstance(app).getState());
        assertEquals(app.getString(R.string.cm_btn_close), ((android.widget.TextView) a.findViewById(R.id.btn_control)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_control).getVisibility());
    }

    @Test
    public void refusedEventsTurnTheModifierOff() throws Exception {
        // Each pair is {saved status, event}; all four cases must end with state 0, status 0 and
        // no window.
        for (int[] c : new int[][] {{4, 0}, {4, 1}, {2, 1}, {0, 3}}) {   // {saved state, event}
            TestSupport.resetSingletons();
            ModifierPrefs.setStatus(app, c[0]);
            CMModifierManager m = CMModifierManager.getInstance(app);
            // The window is shown first, so that the assertion on windows() proves handleEvent
            // removed it.
            FloatWindowManager.getInstance(app).show();
            m.handleEvent(c[1]);
            assertEquals(0, m.getState());
            assertEquals(0, ModifierPrefs.getStatus(app));
            assertEquals(0L, windows());
        }
    }
}
