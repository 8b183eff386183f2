/*
 * Checks that the main screen shows the saved modifier status and floating window when it opens,
 * and that destroying it ends its worker thread. Singletons are reset before each test, so each
 * screen's state comes only from what that test saves or shows.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.TestSupport;
import com.lanvolix.gameassistant.commonmodifier.FloatWindowManager;
import com.lanvolix.gameassistant.commonmodifier.prefs.ModifierPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen shows the saved modifier state. */
@RunWith(RobolectricTestRunner.class)
public class CMMainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    private static String text(CMMainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOffState() {
        // With no status saved in this test, the screen shows the off tip and button text, and
        // retry stays hidden.
        CMMainActivity a = Robolectric.setupActivity(CMMainActivity.class);
        assertEquals(a.getString(R.string.cm_tip_close), text(a, R.id.tv_tip));
        Button control = (Button) a.findViewById(R.id.btn_control);
        assertEquals(View.VISIBLE, control.getVisibility());
        assertEquals(a.getString(R.string.cm_btn_close), control.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btn_retry).getVisibility());
    }

    @Test
    public void showsSavedOnStateWhileWindowShows() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // The saved status 4 and a shown window are both set before the screen is created, so it
        // opens straight into the on texts.
        ModifierPrefs.setStatus(ctx, 4);
        FloatWindowManager.getInstance(ctx).show();
        CMMainActivity a = Robolectric.setupActivity(CMMainActivity.class);
        assertEquals(a.getString(R.string.cm_tip_open), text(a, R.id.tv_tip));
        assertEquals(a.getString(R.string.cm_tip2_open), text(a, R.id.tv_tip2));
        assertEquals(a.getString(R.string.cm_btn_open),
                ((Button) a.findViewById(R.id.btn_control)).getText().toString());
    }

    @Test
    public void destroyEndsWorkerThread() throws Exception {
        org.robolectric.android.controller.ActivityController<CMMainActivity> c = Robolectric.buildActivity(CMMainActivity.class).setup();
        // The thread is taken before destroy, because destroy is what must end it.
        Thread worker = c.get().workerLooper.getThread();
        c.pause().stop().destroy();
        // The join is bounded, so a looper that never quits fails the assertion instead of hanging
        // the run.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }
}
