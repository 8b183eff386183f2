/*
 * Runs "bigger" searches through the float dialog's fuzzy panel and checks the result list, the
 * count tip, the records data file and the value the modify keypad writes. It also calls
 * SearchManager directly for range clamping, record removal and file failures. searchBigger is the
 * shared path: start the game with its first memory, set search type 2, open the dialog with
 * FloatSettingsTest.openDialog and take the snapshot. It then changes memory, picks bigger and
 * continues until the list holds the expected number of rows. The view helpers act on the activity
 * in field a, which only searchBigger sets. Rows are compared as a sorted set, so list order never
 * matters.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import static com.lanvolix.gameassistant.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.StandInPhone;
import com.lanvolix.gameassistant.TestSupport;
import com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController;
import com.lanvolix.gameassistant.commonmodifier.prefs.ModifierPrefs;
import com.lanvolix.gameassistant.data.SearchManager;
import com.lanvolix.gameassistant.data.LongRange;
import com.lanvolix.gameassistant.data.SearchListener;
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

/** Fuzzy search in the float dialog's fuzzy panel on the stand-in phone. */
@RunWith(RobolectricTestRunner.class)
public class FuzzySearchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by searchBigger; click, touch, shown and text dereference it, so they must not run
     * before it.
     */
    private FloatDialogActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        ShadowChoreographer.setPaused(true);
    }

    private void click(int id) throws Exception {
        a.findViewById(id).performClick();
        await(() -> true);
    }

    /** Types digits on a keypad (a view holding the keypad keys). */
    static void type(View keypad, String digits) {
        for (char ch : digits.toCharArray()) {
            // Each digit becomes a view id by name, e.g. '7' gives btn_7 in the app's package.
            // getIdentifier returns 0 for a name with no such id, so only characters with a btn_
            // key may be passed.
            keypad.findViewById(keypad.getResources().getIdentifier("btn_" + ch, "id", keypad.getContext().getPackageName())).performClick();
        }
    }

    private boolean shown(int id) {
        return a.findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The listed rows as sorted "address=value". */
    static String rows(ListView list) {
        // The TreeSet sorts and drops duplicates, giving a string such as "[10010=150, 10020=120]"
        // that does not depend on row order.
        java.util.TreeSet<String> rows = new java.util.TreeSet<String>();
        // Only laid-out child views are read, not every adapter item, which is why the waits
        // compare getChildCount against the expected count.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_addr)).getText() + "=" + ((TextView) row.findViewById(R.id.tv_value)).getText());
        }
        return rows.toString();
    }

    private void touch(int id) {
        long t = SystemClock.uptimeMillis();
        // Sends only an ACTION_DOWN at (1,1) with no UP; as the later type calls show, the touch
        // selects which range field the keypad types into.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /**
     * Opens the fuzzy panel on a game holding {@code start}, takes the snapshot, sets {@code now}
     * and searches "bigger"; returns the result list once it shows {@code rows} rows.
     */
    private ListView searchBigger(int rows, String[] start, String... now) throws Exception {
        StandInPhone.startGame("com.example.game", "Game", false, start);
        // Type 2 is the one the fuzzy pick stores in FloatSettingsTest, so the dialog opens on the
        // fuzzy panel.
        ModifierPrefs.setSearchType(app, 2);
        a = FloatSettingsTest.openDialog(app);
        // This first search takes the snapshot of the start values; btn_prepgoon_search shows once
        // it is done.
        click(R.id.btn_start_search);
        await(() -> shown(R.id.btn_prepgoon_search));

        // Memory changes only after the snapshot, so bigger compares the new values with the
        // snapshot ones.
        StandInPhone.setMemory(true, now);
        click(R.id.tv_bigger);
        click(R.id.btn_prepgoon_search);
        ListView list = (ListView) a.findViewById(R.id.lv_results);
        // Rows can arrive after the list is shown, so the wait needs both conditions.
        await(() -> shown(R.id.lv_results) && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void snapshotNarrowListDeleteAndModify() throws Exception {
        // All five addresses start at 100. Four rise and 0x10040 falls to 50, so bigger keeps four
        // rows, listed without the 0x prefix.
        ListView list = searchBigger(4, new String[] {"0x10010=100", "0x10020=100", "0x10030=100", "0x13004=100", "0x10040=100"},
                "0x10010=150", "0x10020=120", "0x10030=110", "0x13004=125", "0x10040=50");
        assertEquals("[10010=150, 10020=120, 10030=110, 13004=125]", rows(list));
        assertTrue(text(R.id.tv_endsearch_tip).startsWith("4 results"));

        // continue: no tab and no bounds, then max below min, toast; bounds 110..125 keep 110 <= value <= 125
        click(R.id.btn_end_goonsearch);
        click(R.id.btn_prepgoon_search);
        assertEquals(app.getString(R.string.cm_fw_search_invalid_fuzzy), ShadowToast.getTextOfLatestToast());
        View range = a.findViewById(R.id.fl_input_searchrange);
        touch(R.id.et_goon_search_min);
        // Min gets 110 and max only 1, so max 1 is below min 110 and the search is refused with
        // the range toast.
        type(range, "110");
        touch(R.id.et_goon_search_max);
        type(range, "1");
        click(R.id.btn_prepgoon_search);
        assertEquals(app.getString(R.string.cm_fw_search_invalidnum_range), ShadowToast.getTextOfLatestToast());
        touch(R.id.et_goon_search_max);
        // The 25 is appended to the 1 already in the max field, giving 125. That bound drops 10010
        // at 150 and keeps the other three.
        type(range, "25");
        click(R.id.btn_prepgoon_search);
        await(() -> shown(R.id.lv_results) && list.getChildCount() == 3);
        assertEquals("[10020=120, 10030=110, 13004=125]", rows(list));
        assertTrue(text(R.id.tv_endsearch_tip).startsWith("3 results"));

        // Holds one "address:value" line per remaining result, as the line counts and the
        // address-plus-colon check below show.
        File data = new File(StorageUtils.getAppDataDir() + "data");
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.tv_addr)).getText().toString();
        // Deleting one row must drop its line from the data file too, not only from the list.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        await(() -> list.getChildCount() == 2);
        assertTrue(text(R.id.tv_endsearch_tip).startsWith("2 results"));
        assertEquals(2, Files.readAllLines(data.toPath()).size());
        assertTrue(!Files.readAllLines(data.toPath()).toString().contains(first + ":"));

        // Ticks only the first row's checkbox, so deleteall removes that row and leaves one.
        list.getChildAt(0).findViewById(R.id.cb).performClick();
        click(R.id.tv_deleteall);
        await(() -> list.getChildCount() == 1);
        assertEquals(1, Files.readAllLines(data.toPath()).size());
        String last = ((TextView) list.getChildAt(0).findViewById(R.id.tv_addr)).getText().toString();

        View keypad = a.findViewById(R.id.fl_input_modifymange);
        // OK with no row selected gives the address error. After select-all, OK with nothing typed
        // gives the value error.
        keypad.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.cm_modify_addr_error), ShadowToast.getTextOfLatestToast());
        click(R.id.tv_selectall);
        keypad.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.cm_modify_value_error), ShadowToast.getTextOfLatestToast());
        // et_modify_input is clicked first so the keypad types into it. 999 then goes to the one
        // remaining address, whose text is parsed as hex.
        click(R.id.et_modify_input);
        type(keypad, "999");
        keypad.findViewById(R.id.btn_ok).performClick();
        await(() -> shown(R.id.vg_modify_s));
        assertEquals(999, StandInPhone.readInt(Integer.parseInt(last, 16)));
    }

    @Test
    public void emptyingTheListLeavesNoRows() throws Exception {
        // Both addresses rise from 100, so both are listed.
        ListView list = searchBigger(2, new String[] {"0x10010=100", "0x10020=100"}, "0x10010=150", "0x10020=120");
        click(R.id.tv_selectall);
        click(R.id.tv_deleteall);
        // The adapter count, not the child count, proves the list is empty. With no rows the panel
        // goes back to the start-search button.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, Files.readAllLines(new File(StorageUtils.getAppDataDir() + "data").toPath()).size());
        assertTrue(!shown(R.id.lv_results) && shown(R.id.btn_start_search));
    }

    @Test
    public void rangeIsClampedToPositiveInts() throws Exception {
        // 3000000000 is above Integer.MAX_VALUE and -5 is negative, so both fall outside the
        // clamped range used below.
        StandInPhone.startGame("com.example.game", "Game", false, "0x10010=-5", "0x10014=3000000000", "0x10018=7");
        CMFloatDlgController.getInstance(app).showFloatDialog();
        final int[] count = new int[1];
        SearchManager dm = SearchManager.getInstance(app);
        // Keeps the count each search reports. The asserts read it right after each call, so the
        // test relies on onResult running before startRangeSearch returns.
        dm.addListener(new SearchListener() {
            public void onResult(boolean found, int results) {
                count[0] = results;
            }
            public void onStateChange(int state) {
            }
            public void onError(int where) {
            }
            public void onReset() {
            }
        });
        dm.startRangeSearch(StandInPhone.PID, -1, null);
        assertEquals(83456786, count[0]);
        // no tab and no range: nothing is narrowed, the stored count is reported
        dm.startRangeSearch(StandInPhone.PID, -1, null);
        assertEquals(2048, count[0]);
        // -5 .. 5000000000 goes out as 0 .. 2147483647: -5 (0xfffffffb) and 3000000000 drop out
        dm.startRangeSearch(StandInPhone.PID, -1, new LongRange(-5, 5000000000L));
        // Of the 2048 stored results, the two values outside 0..2147483647 drop out, leaving 2046.
        assertEquals(2046, count[0]);
        dm.startRangeSearch(StandInPhone.PID, 3, new LongRange(7, 8));
        // Tab 3 with range 7..8 leaves one result, matching the one address holding 7.
        assertEquals(1, count[0]);
    }

    @Test
    public void removeRecordsDropsOnlyListedAddresses() throws Exception {
        StandInPhone.startGame("com.example.game", "Game", false);
        File data = new File(StorageUtils.getAppDataDir() + "data");
        // "1001" is a prefix of "10010", so removal must match whole addresses, not prefixes.
        Files.write(data.toPath(), java.util.Arrays.asList("10010:5", "1001:6", "13004:7"));
        SearchManager dm = SearchManager.getInstance(app);
        // Null and empty lists must leave all three lines in place.
        dm.removeRecords(null);
        dm.removeRecords(new java.util.ArrayList<String>());
        assertEquals(3, Files.readAllLines(data.toPath()).size());
        // "20000" is not in the file and is ignored. 1001 and 13004 go, and 10010 stays although
        // it starts with 1001.
        dm.removeRecords(new java.util.ArrayList<String>(java.util.Arrays.asList("1001", "13004", "20000")));
        assertEquals("[10010:5]", Files.readAllLines(data.toPath()).toString());
        data.delete();
        // With the file already gone, removal must not create it again.
        dm.removeRecords(new java.util.ArrayList<String>(java.util.Arrays.asList("10010")));
        assertTrue(!data.exists());
    }

    @Test
    public void missingDataFileAndFailedRewrite() throws Exception {
        File data = new File(StorageUtils.getAppDataDir() + "data");
        File temp = new File(data + "_temp");
        SearchManager dm = SearchManager.getInstance(app);
        data.delete();
        // A missing data file gives an empty result map rather than an error.
        assertTrue(dm.getResults().isEmpty());
        // the temp file cannot be made (a folder in its place): the records stay
        Files.write(data.toPath(), java.util.Arrays.asList("10010:5", "13004:7"));
        temp.mkdir();
        dm.removeRecords(new java.util.ArrayList<String>(java.util.Arrays.asList("10010")));
        // Reads "lost" if the data file vanished. Cleanup runs before the assert, so the temp
        // folder and data file are removed even when it fails.
        String left = data.isFile() ? Files.readAllLines(data.toPath()).toString() : "lost";
        temp.delete();
        data.delete();
        assertEquals("[10010:5, 13004:7]", left);
    }

    @Test
    public void maxOnlyKeepsTheMaxAndOddBoundsToast() throws Exception {
        ListView list = searchBigger(3, new String[] {"0x10010=100", "0x10020=100", "0x10030=100"},
                "0x10010=150", "0x10020=120", "0x10030=110");
        View range = a.findViewById(R.id.fl_input_searchrange);
        click(R.id.btn_end_goonsearch);
        touch(R.id.et_goon_search_max);
        // Only max 120 is set, with no min: 120 and 110 stay and 150 drops.
        type(range, "120");
        click(R.id.btn_prepgoon_search);
        await(() -> shown(R.id.lv_results) && list.getChildCount() == 2);
        assertEquals("[10020=120, 10030=110]", rows(list));

        // a refused second point, pressed twice, keeps the typed digits
        click(R.id.btn_end_goonsearch);
        touch(R.id.et_goon_search_min);
        View point = range.findViewById(R.id.btn_pos_or_neg);
        type(range, "1");
        // btn_pos_or_neg is the point key. The first point after 1 is taken, the two after 5 are
        // refused, and the closing 2 gives "1.52".
        point.performClick();
        type(range, "5");
        point.performClick();
        point.performClick();
        type(range, "2");
        assertEquals("1.52", text(R.id.et_goon_search_min));
        // a lone point typed on a hardware keyboard
        a.findViewById(R.id.et_goon_search_max).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD));
        assertEquals(".", text(R.id.et_goon_search_max));
        click(R.id.btn_prepgoon_search);
        assertEquals(app.getString(R.string.cm_fw_search_invalidnum_spot), ShadowToast.getTextOfLatestToast());
    }
}
