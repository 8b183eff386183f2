/*
 * Exercises normal value search through the keyboard panel, and the rules beneath it: narrowing
 * over steps, rollback when an earlier value is edited, which memory regions are searched, the
 * controller's transitions, helper install and long root commands. setUp resets the singletons,
 * stores status 4, shows the float window and starts a game holding 100 at four addresses, one of
 * them in a library region. Tests either open the dialog with FloatDialogTest.open and type on its
 * keypad, or call NormalSearch, SearchManager and CommandUtil directly. Hits are SearchManager's
 * result keys: hex addresses without a prefix.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.StandInPhone;
import com.lanvolix.gameassistant.TestSupport;
import com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController;
import com.lanvolix.gameassistant.commonmodifier.FloatWindowManager;
import com.lanvolix.gameassistant.commonmodifier.prefs.ModifierPrefs;
import com.lanvolix.gameassistant.data.CommandUtil;
import com.lanvolix.gameassistant.data.SearchManager;
import com.lanvolix.gameassistant.data.NormalSearch;
import com.lanvolix.gameassistant.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

/** Normal search on the keyboard panel, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class NormalSearchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CMFloatDlgController c;
    private FloatDialogActivity d;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        ModifierPrefs.setStatus(app, 4);
        FloatWindowManager.getInstance(app).show();
        c = CMFloatDlgController.getInstance(app);
        // 100 at three searched places and in a library's region, which is not searched
        StandInPhone.startGame("com.gold.miner", "Gold Miner", false,
                "0x10010=100", "0x10020=100", "0x13010=100", "0x11010=100");
    }

    private void type(String value) {
        for (char ch : value.toCharArray()) {
            // A '.' is typed on btn_pos_or_neg, the keypad's point key.
            String key = ch == '.' ? "btn_pos_or_neg" : "btn_" + ch;
            d.findViewById(app.getResources().getIdentifier(key, "id", app.getPackageName())).performClick();
        }
    }

    /** Types the value, taps OK and waits for the search or modify to end. */
    private void ok(String value) throws Exception {
        type(value);
        d.findViewById(R.id.btn_ok).performClick();
        // refusedTransitionsReturnToInput shows states 2 and 5 as the search and modify in
        // progress, so this waits until neither holds.
        TestSupport.await(() -> c.getState() != 2 && c.getState() != 5);
    }

    private String tip() {
        return ((TextView) d.findViewById(R.id.tv_search_tip)).getText().toString();
    }

    private String html(int res, Object arg) {
        // Tips are HTML strings with one argument, so the expected text is formatted and stripped
        // of tags the same way before comparing.
        return Html.fromHtml(app.getString(res, arg)).toString();
    }

    private static TreeSet<String> hits() {
        // Only the keys are taken, sorted, so the compared sets do not depend on map order.
        return new TreeSet<String>(SearchManager.getInstance(null).getResults().keySet());
    }

    @Test
    public void searchNarrowAndModify() throws Exception {
        d = FloatDialogTest.open(app);
        // 100 sits at three searched places, so the tip reports 3 and the state is 1.
        ok("100");
        assertEquals(1, c.getState());
        assertEquals(html(R.string.cm_fw_tip_prep_withhistory, 3), tip());

        // Afterwards 10020 and 10030 hold 105 and none of the three hits holds 99, so the next
        // search ends in state 4, not found.
        StandInPhone.setMemory(true, "0x10020=105", "0x10030=105");
        ok("99");
        assertEquals(4, c.getState());
        assertEquals(html(R.string.cm_fw_tip_locatf, "99"), tip());
        ok("105");   // rolls back from the empty step to the three places and narrows them
        assertEquals(3, c.getState());
        assertEquals(html(R.string.cm_fw_tip_locats, "105"), tip());

        // After the 105 step only 10020 is a hit (10030 never was), so 999 is written there and
        // 10010 keeps 100.
        ok("999");
        assertEquals(6, c.getState());
        assertEquals(999, StandInPhone.readInt(0x10020));
        assertEquals(100, StandInPhone.readInt(0x10010));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_modifydone_content).getVisibility());
        assertEquals(app.getString(R.string.cm_fw_modify_succeed),
                ((TextView) d.findViewById(R.id.tv_modify_result)).getText().toString());
    }

    @Test
    public void inputChecks() throws Exception {
        d = FloatDialogTest.open(app);
        TextView input = (TextView) d.findViewById(R.id.et_search);
        String spot = app.getString(R.string.cm_fw_search_invalidnum_spot);
        // A lone point is refused with the spot toast. "1.." takes "1." and refuses the second
        // point, two toasts in all.
        type(".");
        assertEquals(spot, ShadowToast.getTextOfLatestToast());
        type("1..");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("1.", input.getText().toString());
        d.findViewById(R.id.iv_inputreset).performClick();
        // 4294967295 is 2^32-1, the largest accepted input. The eleventh digit is refused with the
        // "great" toast and the field keeps ten digits.
        type("42949672956");
        assertEquals(app.getString(R.string.cm_fw_search_invalidnum_great), ShadowToast.getTextOfLatestToast());
        assertEquals("4294967295", input.getText().toString());
        d.findViewById(R.id.iv_inputreset).performClick();
        // OK on an empty field toasts nonum and leaves the state at 1.
        d.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.cm_fw_search_nonum), ShadowToast.getTextOfLatestToast());
        assertEquals(1, c.getState());

        // a decimal after an integer search is not searched: the not-found state, hits kept
        ok("100");
        ok("1.5");
        assertEquals(4, c.getState());
        assertEquals(3, hits().size());
    }

    @Test
    public void editedValueRollsBackToItsStep() throws Exception {
        c.showFloatDialog();
        // search gets the full list of values typed so far, one per step. 100 gives 10010, 10020
        // and 13010.
        NormalSearch ns = new NormalSearch(app);
        ns.search(StandInPhone.PID, new ArrayList<String>(Arrays.asList("100")));
        assertEquals(new TreeSet<String>(Arrays.asList("10010", "10020", "13010")), hits());
        StandInPhone.setMemory(true, "0x10020=105", "0x13010=105");
        ns.search(StandInPhone.PID, new ArrayList<String>(Arrays.asList("100", "105")));
        StandInPhone.setMemory(true, "0x13010=110");
        // 105 keeps 10020 and 13010; 110 then keeps 13010 alone.
        ns.search(StandInPhone.PID, new ArrayList<String>(Arrays.asList("100", "105", "110")));
        assertEquals(new TreeSet<String>(Arrays.asList("13010")), hits());
        // the second value edited: back to the first step's three places, narrowed by the new value
        StandInPhone.setMemory(true, "0x10010=107");
        // Of 10010, 10020 and 13010, only 10010 now holds 107.
        ns.search(StandInPhone.PID, new ArrayList<String>(Arrays.asList("100", "107")));
        assertEquals(new TreeSet<String>(Arrays.asList("10010")), hits());
        // the same values again: only the last step is done again
        StandInPhone.setMemory(true, "0x10020=107");
        // Step two is rerun against step one's hits, where 10010 and 10020 now both hold 107.
        ns.search(StandInPhone.PID, new ArrayList<String>(Arrays.asList("100", "107")));
        assertEquals(new TreeSet<String>(Arrays.asList("10010", "10020")), hits());
    }

    @Test
    public void searchRangesSkipLibrariesAndUnusedRegions() throws Exception {
        c.showFloatDialog();
        // loadMaps writes the ranges to search as hex "start-end" lines. 0x11010, the library's
        // address, lies in neither listed range.
        new NormalSearch(app).loadMaps(StandInPhone.PID);
        assertEquals(Arrays.asList("00010000-00011000", "00013000-00014000"),
                Files.readAllLines(new File(StorageUtils.getAppDataDir() + "search_range").toPath()));
    }

    @Test
    public void refusedTransitionsReturnToInput() {
        // transition takes an event number. A refused event returns the controller to state 1
        // instead of leaving it where it was.
        c.transition(1);
        assertEquals(2, c.getState());
        c.transition(9);   // no modify while searching
        assertEquals(1, c.getState());
        c.transition(1);
        c.transition(3);
        assertEquals(3, c.getState());
        c.transition(1);   // found: only modify goes on
        assertEquals(1, c.getState());
        c.transition(9);
        assertEquals(5, c.getState());
        c.transition(2);   // a late search result while modifying
        assertEquals(1, c.getState());
        c.transition(1);
        c.transition(4);
        c.transition(9);   // not found: no modify
        assertEquals(1, c.getState());
        c.transition(1);
        c.transition(5);   // reset from any state
        assertEquals(1, c.getState());
    }

    @Test
    public void helperIsInstalledNotWorldWritable() throws Exception {
        java.nio.file.Path helper = new File("/data/local/tmp/lanvolix").toPath();
        try {
            // A modification time of 0 lets the check below prove installHelper rewrote the file
            // with the bytes of stubs/phone/lanvolix.
            Files.setLastModifiedTime(helper, java.nio.file.attribute.FileTime.fromMillis(0));
            assertTrue(SearchManager.getInstance(app).installHelper());
            assertTrue(helper.toFile().lastModified() > 0 && Arrays.equals(Files.readAllBytes(helper),
                    Files.readAllBytes(new File("stubs/phone/lanvolix").toPath())));
            // The mode must be rwxr-xr-x: executable by all, writable only by the owner.
            assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(helper)));
        } finally {
            // Puts the mode back whatever happened, for later tests.
            Files.setPosixFilePermissions(helper, PosixFilePermissions.fromString("rwxr-xr-x"));
        }
    }

    @Test
    public void rootCommandWithMuchOutputEnds() throws Exception {
        boolean[] done = new boolean[1];
        // stdout and stderr each carry 100000 lines, and the run must return true within the
        // 15-second join. The thread is a daemon, so a hang cannot keep the JVM alive.
        Thread t = new Thread(() -> done[0] = CommandUtil.runAsRoot("seq 100000; seq 100000 >&2"));
        t.setDaemon(true);
        t.start();
        t.join(15000);
        assertTrue(done[0]);
    }
}
