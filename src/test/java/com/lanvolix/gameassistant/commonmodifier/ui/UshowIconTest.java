/*
 * Checks that tapping the ushow icon on the main screen logs exactly one launch under the
 * "youshow" tag, with channel sdk_bdroot, and then emits the cm_click_ushow statistics event with
 * an empty label.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import static org.junit.Assert.assertEquals;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The ushow icon hands a launch to the promotion SDK for channel sdk_bdroot and reports the click. */
@RunWith(RobolectricTestRunner.class)
public class UshowIconTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void ushowIconLaunchesPromotionAndReports() throws Exception {
        CMMainActivity a = Robolectric.setupActivity(CMMainActivity.class);
        a.findViewById(R.id.iv_ushow).performClick();
        List<ShadowLog.LogItem> launches = ShadowLog.getLogsForTag("youshow");
        assertEquals(1, launches.size());
        // The expected text is how an Intent with no action, data or component prints, so it is
        // compared verbatim.
        assertEquals("launch Intent {  } channel=sdk_bdroot", launches.get(0).msg);
        TestSupport.awaitEvent("cm_click_ushow", "");
    }
}
