package com.lanvolix.gameassistant.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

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

/** J18: the statistics SDK (stand-in logging under "mobstat") gets the channel, events and pages. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    private static List<String> stats() {
        List<String> msgs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mobstat")) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    @Test
    public void appStartGivesChannelThenPagesAreReported() throws Exception {
        assertEquals(GameAssisApplication.class, app.getClass());
        assertEquals("default", app.getSharedPreferences("lanvolix_gameassistant", 0).getString("app_channel", null));
        assertEquals("start channel=default", stats().get(0));

        StandInPhone.startGame("com.example.game", "Some Game", false, "0x10010=100");
        CMFloatDlgController.getInstance(app).showFloatDialog();
        ActivityController<FloatDialogActivity> c =
                Robolectric.buildActivity(FloatDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        c.pause().resume();
        String page = "com.lanvolix.gameassistant.commonmodifier.ui.SearchKeyboardView";
        String activity = FloatDialogActivity.class.getName();
        List<String> all = stats();
        assertEquals(List.of("page start " + page, "resume " + activity, "pause " + activity,
                "page end " + page, "page start " + page, "resume " + activity), all.subList(all.size() - 6, all.size()));
    }

    /** A context whose res/raw/channel holds the given text. */
    private Context withRawChannel(final String text) {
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
        assertEquals("default", AppUtils.getChannel(withRawChannel("")));
        // kept in the preferences: the raw file is read once
        assertEquals("default", AppUtils.getChannel(withRawChannel("other")));
        app.getSharedPreferences("lanvolix_gameassistant", 0).edit().clear().commit();
        assertEquals("sdk_x", AppUtils.getChannel(withRawChannel("sdk_x\n")));
    }

    @Test
    public void eventIdsAndLabels() {
        ShadowLog.clear();
        for (int type = 1; type <= 4; type++) {
            StatsReporter.reportSearchStart(app, type, "t" + type);
        }
        StatsReporter.reportSearchResult(app, true, "y", 5, "x");
        StatsReporter.reportSearchResult(app, false, "y", 0, "x");
        StatsReporter.reportModifyResult(app, true, "m");
        StatsReporter.reportModifyResult(app, false, "m");
        assertEquals(List.of("event cm_start_normal_search label=t1", "event cm_start_fuzzy_search label=t2",
                "event cm_start_bind_search label=t3", "event cm_search_succeed label=x;y;5", "event cm_search_failed label=x;y;0",
                "event cm_modify_succeed label=m", "event cm_modify_failed label=m"), stats());
    }
}
