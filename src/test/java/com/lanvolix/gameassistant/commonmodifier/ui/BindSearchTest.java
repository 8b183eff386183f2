/*
 * Drives the float dialog's bind search, which looks for groups of values lying near each other in
 * the game's memory image. It goes through the bind keypad, through BindInputListener's checks,
 * and straight through SearchManager. startGame writes the image with the mkgame script. Results
 * are checked on screen, in the data file under the app data dir, or by reading the image back
 * with readInt. setUp pauses the Choreographer so frames run only when await advances the main
 * looper's clock.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import static com.lanvolix.gameassistant.TestSupport.await;
import static com.lanvolix.gameassistant.commonmodifier.ui.FuzzySearchTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.StandInPhone;
import com.lanvolix.gameassistant.TestSupport;
import com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController;
import com.lanvolix.gameassistant.commonmodifier.prefs.ModifierPrefs;
import com.lanvolix.gameassistant.data.SearchManager;
import com.lanvolix.gameassistant.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Bind search in the float dialog's bind panel on the stand-in phone. */
@RunWith(RobolectricTestRunner.class)
public class BindSearchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Paused, frames follow the looper clock that await's idleFor moves in 20 ms steps.
        ShadowChoreographer.setPaused(true);
    }

    /** Types on the bind keypad: a comma is the point key pressed twice (it cycles "." and ","). */
    private static void type(View keypad, String text) {
        // Example: "100,25" presses 1, 0, 0, the point key twice, then 2, 5, and finally OK.
        for (char ch : text.toCharArray()) {
            if (ch == ',' || ch == '.') {
                keypad.findViewById(R.id.btn_pos_or_neg).performClick();
                if (ch == ',') {
                    keypad.findViewById(R.id.btn_pos_or_neg).performClick();
                }
            } else {
                // Every other character is pressed as one key through the fuzzy search keypad
                // helper.
                FuzzySearchTest.type(keypad, String.valueOf(ch));
            }
        }
        // Each call submits with OK at the end, so one call is one search or one modify.
        keypad.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void searchNarrowListAndModify() throws Exception {
        // two far pairs 100,25 and, at 0x13000..0x13400, a 100 among 255 25s
        java.util.List<String> mem = new java.util.ArrayList<String>(java.util.Arrays.asList(
                "0x10010=100", "0x10100=25", "0x10800=100", "0x10900=25"));
        // 256 addresses from 0x13000 to 0x133FC; only 0x13200 holds 100, the other 255 hold 25.
        for (int ad = 0x13000; ad < 0x13400; ad += 4) {
            mem.add("0x" + Integer.toHexString(ad) + (ad == 0x13200 ? "=100" : "=25"));
        }
        StandInPhone.startGame("com.example.game", "Game", false, mem.toArray(new String[0]));
        ModifierPrefs.setSearchType(app, 3);
        FloatDialogActivity a = FloatSettingsTest.openDialog(app);
        View keypad = a.findViewById(R.id.input_keyboard);
        ListView list = (ListView) a.findViewById(R.id.lv_results);
        TextView tip = (TextView) a.findViewById(R.id.tv_tips);

        // over 100 hits: not listed, the count shows and the keypad asks for the changed values
        type(keypad, "100,25");
        // Hits are 2 + 2 in the far pairs plus all 256 of the block, because every address there
        // is at most 0x200 (512) from 0x13200: 260 in all, above 100, so nothing is listed.
        await(() -> tip.getText().toString().startsWith("260 places left"));
        assertFalse(list.isShown() || a.findViewById(R.id.bt_show_results).isShown());
        assertTrue(keypad.isShown());

        // update=true keeps the rest of the image and changes only 0x10100 to 26, so the next
        // search keeps only the first pair.
        StandInPhone.setMemory(true, "0x10100=26");
        type(keypad, "100,26");
        await(() -> list.isShown() && list.getChildCount() == 2);
        // Rows print as address in hex without 0x, then the value.
        assertEquals("[10010=100, 10100=26]", rows(list));
        assertTrue(tip.getText().toString().startsWith("2 results"));
        // bt_goon_search goes back to the keypad and hides the list; bt_show_results brings the
        // same list back.
        a.findViewById(R.id.bt_goon_search).performClick();
        assertTrue(keypad.isShown() && !list.isShown());
        a.findViewById(R.id.bt_show_results).performClick();
        assertTrue(list.isShown());

        a.findViewById(R.id.et_search).performClick();
        type(keypad, "777");
        // Submitting 777 before any row is chosen only toasts; the typed value stays, so after
        // select all a bare OK writes it.
        assertEquals(app.getString(R.string.cm_modify_addr_error), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_selectall).performClick();
        keypad.findViewById(R.id.btn_ok).performClick();
        await(() -> a.findViewById(R.id.rl_modify_result).isShown());
        assertEquals(app.getString(R.string.cm_fw_modify_succeed), ((TextView) a.findViewById(R.id.tv_modify_result_tip)).getText().toString());
        // Only the two listed addresses take 777; the other 100 and the block's 25s are left as
        // they were.
        assertEquals(777, StandInPhone.readInt(0x10010));
        assertEquals(777, StandInPhone.readInt(0x10100));
        assertEquals(100, StandInPhone.readInt(0x10800));
        assertEquals(25, StandInPhone.readInt(0x13204));
    }

    @Test
    public void inputChecksToast() throws Exception {
        StandInPhone.startGame("com.example.game", "Game", false);
        ModifierPrefs.setSearchType(app, 3);
        FloatSettingsTest.openDialog(app);
        // Built on the panel the controller shows, so its toasts are checked through ShadowToast.
        BindInputListener in = new BindInputListener((BindSearchPanel) CMFloatDlgController.getInstance(app).getFloatView());
        String[][] refused = {
            {",", ""}, {".", "1,"}, {",", "1."},
        };
        // canAppend(key, current text): a comma on empty input, a point after a trailing comma,
        // and a comma after a trailing point are each refused with the point-error toast.
        for (String[] c : refused) {
            assertFalse(in.canAppend(c[0], c[1]));
            assertEquals(app.getString(R.string.cm_fw_search_invalidnum_spot), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(in.canAppend(",", "1") && in.canAppend(".", "1,2"));
        // Each row is {input, name of the string its toast must show}; the name is looked up with
        // getIdentifier below.
        String[][] bad = {
            {"", "cm_fw_bind_input_error"}, {"1,2,", "cm_fw_bind_input_error"}, {".5,1", "cm_fw_search_invalidnum_spot"},
            {"1.2.3,4", "cm_fw_search_invalidnum_spot"}, {"0,0.0", "cm_fw_bind_input_all_zero"},
            {"1,4294967296", "cm_fw_search_invalidnum_great"}, {"4294967295.5", "cm_fw_search_invalidnum_great"},
        };
        for (String[] c : bad) {
            assertFalse(c[0], in.canSubmit(c[0]));
            assertEquals(c[0], app.getString(app.getResources().getIdentifier(c[1], "string", app.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
        // 4294967295 is accepted while 4294967296 above is not, and a 0 may stand beside values
        // that are not zero.
        assertTrue(in.canSubmit("0,4294967295,1.5"));
    }

    @Test
    public void filterKeepsOnlyNeighbours() throws Exception {
        // 100s at 0x10000, 0x10800, 0x10804, 0x13000; 25s at 0x10200 (just 512 away), 0x10900 (near two
        // 100s), 0x13204 (516 away: 0x13000 has no 25 near)
        StandInPhone.startGame("com.example.game", "Game", false, "0x10000=100", "0x10200=25",
                "0x10800=100", "0x10804=100", "0x10900=25", "0x13000=100", "0x13204=25");
        CMFloatDlgController.getInstance(app).showFloatDialog();
        SearchManager.getInstance(app).startTextSearch(StandInPhone.PID, "25,0,100");
        String dir = StorageUtils.getAppDataDir();
        // The kept hits are grouped by value, 100s before 25s although 25 was typed first, each
        // group in address order; 0x13000 and 0x13204 are dropped.
        assertEquals("[10000:100, 10800:100, 10804:100, 10200:25, 10900:25]",
                Files.readAllLines(new File(dir + "data").toPath()).toString());
        // No per-value file named data_100 or data_25 remains after the search.
        assertFalse(new File(dir + "data_100").exists() || new File(dir + "data_25").exists());
    }

    @Test
    public void bigValuesDecimalModifyAndLongLists() throws Exception {
        StandInPhone.startGame("com.example.game", "Game", false, "0x10010=3000000000", "0x10020=100");
        CMFloatDlgController.getInstance(app).showFloatDialog();
        SearchManager dm = SearchManager.getInstance(app);
        File data = new File(StorageUtils.getAppDataDir() + "data");
        // The search runs on the calling thread: the data file is read on the next line with no
        // await.
        dm.startTextSearch(StandInPhone.PID, "100,3000000000");
        // 3000000000 is above the int range but below 2^32, and it is found and written back as
        // the unsigned number.
        assertEquals("[10010:3000000000, 10020:100]", Files.readAllLines(data.toPath()).toString());
        // a decimal modify after a bind search, no fuzzy search started
        dm.writeValue(StandInPhone.PID, "2.5");
        // A decimal is written as the 4-byte float bit pattern, hence the compare with
        // floatToIntBits.
        assertEquals(Float.floatToIntBits(2.5f), StandInPhone.readInt(0x10020));
        // 32 values with repeats, and the same as decimals: sorted without breaking the sort's rules
        String ints = "1,2,2,1,3,2,3,2,2,2,2,2,2,1,1,2,3,1,1,3,3,3,2,3,3,3,2,3,1,3,2,2";
        // The second half turns "1,2" into "1.5,2.5": 64 values with many repeats. An empty data
        // file, with no exception, shows the search and its sort ran to the end.
        dm.startTextSearch(StandInPhone.PID, ints + "," + ints.replace(",", ".5,") + ".5");
        assertEquals(0, Files.readAllLines(data.toPath()).size());
    }

    @Test
    public void wholeNumberPastLongIsTooLarge() throws Exception {
        StandInPhone.startGame("com.example.game", "Game", false);
        ModifierPrefs.setSearchType(app, 3);
        FloatSettingsTest.openDialog(app);
        BindInputListener in = new BindInputListener((BindSearchPanel) CMFloatDlgController.getInstance(app).getFloatView());
        // A whole number too long even for a long must end in the too-large toast, not in a failed
        // parse.
        assertFalse(in.canSubmit("1,99999999999999999999"));
        assertEquals(app.getString(R.string.cm_fw_search_invalidnum_great), ShadowToast.getTextOfLatestToast());
    }
}
