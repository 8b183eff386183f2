/*
 * Checks what reaches the Baidu statistics SDK by reading its own debug log through ShadowLog. The
 * checks cover the channel stored at startup, page start and end lines from pausing and resuming
 * the float dialog, and the event ids and labels sent by StatsReporter. Because the SDK logs from
 * its own thread, each test waits with TestSupport.await before comparing the list that stats()
 * builds. withRawChannel gives AppUtils.getChannel a context whose raw resource holds chosen text,
 * to test how the channel is read and kept.
 */
package com.lanvolix.gameassistant.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.baidu.mobstat.CooperService;
import com.lanvolix.gameassistant.GameAssisApplication;
import com.lanvolix.gameassistant.StandInPhone;
import com.lanvolix.gameassistant.TestSupport;
import com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController;
import com.lanvolix.gameassistant.commonmodifier.ui.FloatDialogActivity;
import com.lanvolix.gameassistant.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The statistics SDK gets the channel, events and pages (its debug log names each event and page). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Keeps, in log order, only lines that start with "Put event" or contain "page view", so other
     * SDK output does not shift the compared entries.
     */
    private static List<String> stats() {
        List<String> msgs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaiduMobStat")) {
            if (item.msg.startsWith("Put event") || item.msg.contains("page view")) {
                msgs.add(item.msg);
            }
        }
        return msgs;
    }

    @Test
    public void appStartGivesChannelThenPagesAreReported() throws Exception {
        assertEquals(GameAssisApplication.class, app.getClass());
        // At application start the channel "default" was saved under app_channel in the
        // lanvolix_gameassistant preferences, and the SDK reports the same value.
        assertEquals("default", app.getSharedPreferences("lanvolix_gameassistant", 0).getString("app_channel", null));
        assertEquals("default", CooperService.instance().getAppChannel(app));

        StandInPhone.startGame("com.example.game", "Some Game", false, "0x10010=100");
        CMFloatDlgController.getInstance(app).showFloatDialog();
        ActivityController<FloatDialogActivity> c =
                Robolectric.buildActivity(FloatDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Pausing ends the activity's page and then the SearchKeyboardView page, and resuming
        // starts both again. Comparing only the last six entries allows for page lines logged
        // earlier.
        c.pause().resume();
        String page = "com.lanvolix.gameassistant.commonmodifier.ui.SearchKeyboardView";
        String activity = FloatDialogActivity.class.getSimpleName();
        TestSupport.await(() -> stats().size() >= 6);
        List<String> all = stats();
        assertEquals(List.of("Start page view " + page, "Start page view " + activity, "End page view " + activity,
                "End page view " + page, "Start page view " + page, "Start page view " + activity), all.subList(all.size() - 6, all.size()));
    }

    /** A context whose res/raw/channel holds the given text. */
    private Context withRawChannel(final String text) {
        // Any raw resource id opens the given text, so every openRawResource call made through
        // this context reads it.
        final Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(text.getBytes());
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
    }

    @Test
    public void channelRules() {
        app.getSharedPreferences("lanvolix_gameassistant", 0).edit().clear().commit();
        // An empty raw file yields "default".
        assertEquals("default", AppUtils.getChannel(withRawChannel("")));
        // kept in the preferences: the raw file is read once
        assertEquals("default", AppUtils.getChannel(withRawChannel("other")));
        app.getSharedPreferences("lanvolix_gameassistant", 0).edit().clear().commit();
        // With the preferences cleared again, "sdk_x\n" yields "sdk_x", so the trailing newline is
        // not part of the channel.
        assertEquals("sdk_x", AppUtils.getChannel(withRawChannel("sdk_x\n")));
    }

    @Test
    public void eventIdsAndLabels() throws Exception {
        ShadowLog.clear();
        // Four start calls plus four result calls give only seven expected events, so type 4 puts
        // no event.
        for (int type = 1; type <= 4; type++) {
            StatsReporter.reportSearchStart(app, type, "t" + type);
        }
        StatsReporter.reportSearchResult(app, true, "y", 5, "x");
        StatsReporter.reportSearchResult(app, false, "y", 0, "x");
        StatsReporter.reportModifyResult(app, true, "m");
        StatsReporter.reportModifyResult(app, false, "m");
        // the SDK puts events on its own thread
        TestSupport.await(() -> stats().size() >= 7);
        // A search-result label joins the last argument, the text and the count with semicolons.
        // For example, ("y", 5, "x") gives "x;y;5".
        assertEquals(List.of(TestSupport.event("cm_start_normal_search", "t1"), TestSupport.event("cm_start_fuzzy_search", "t2"),
                TestSupport.event("cm_start_bind_search", "t3"), TestSupport.event("cm_search_succeed", "x;y;5"), TestSupport.event("cm_search_failed", "x;y;0"),
                TestSupport.event("cm_modify_succeed", "m"), TestSupport.event("cm_modify_failed", "m")), stats());
    }
}
