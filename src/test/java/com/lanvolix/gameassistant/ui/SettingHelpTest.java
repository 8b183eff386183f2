/*
 * Walks from the main screen's setting icon to SettingActivity and checks that its version text is
 * "Version 1.0". It then opens HelpActivity from the help entry, checks that the help string
 * appears in exactly one view, and checks that each back icon finishes its activity.
 */
package com.lanvolix.gameassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.TestSupport;
import com.lanvolix.gameassistant.commonmodifier.ui.CMMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The main screen's setting icon opens the settings (back, version, help), help its text. */
@RunWith(RobolectricTestRunner.class)
public class SettingHelpTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Takes the intent off the shadow application's queue, so each call must follow exactly one
     * activity start. It asserts the target class and builds that activity with the intent.
     */
    private static <T extends Activity> T next(Class<T> type) {
        Intent i = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    @Test
    public void settingIconOpensSettingsAndHelp() {
        CMMainActivity main = Robolectric.setupActivity(CMMainActivity.class);
        main.findViewById(R.id.iv_setting).performClick();
        SettingActivity setting = next(SettingActivity.class);
        assertEquals("Version 1.0", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());
        setting.findViewById(R.id.tv_setting_help).performClick();
        HelpActivity help = next(HelpActivity.class);
        ArrayList<View> found = new ArrayList<View>();
        // The count of 1 asserts that the help text sits in a single view of the window.
        help.getWindow().getDecorView().findViewsWithText(found, help.getText(R.string.help_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        help.findViewById(R.id.iv_back).performClick();
        assertTrue(help.isFinishing());
        setting.findViewById(R.id.iv_back).performClick();
        assertTrue(setting.isFinishing());
    }
}
