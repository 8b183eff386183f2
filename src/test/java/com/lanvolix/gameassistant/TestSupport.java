package com.lanvolix.gameassistant;

import java.lang.reflect.Field;

/** Clears the app's singletons between tests (Robolectric keeps static state across tests). */
public final class TestSupport {

    private static final String[] SINGLETONS = {
        "com.lanvolix.gameassistant.commonmodifier.CMModifierManager",
        "com.lanvolix.gameassistant.commonmodifier.FloatWindowManager",
        "com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController",
        "com.lanvolix.gameassistant.data.DataManager",
        "com.lanvolix.gameassistant.data.SearchManager",
        "com.lanvolix.gameassistant.singlegame.SingleGameManager",
        "com.lanvolix.gameassistant.update.UpdateManager",
        "com.um.ushow.main.util.ImageLoader",
    };

    public static void resetSingletons() throws Exception {
        // the statistics SDK logs each event and page under "BaiduMobStat"
        com.baidu.mobstat.StatService.setDebugOn(true);
        for (String name : SINGLETONS) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // the app's data folder: a folder of the build, not the first writable folder beside
        // Robolectric's external storage (which StorageUtils would pick)
        java.io.File sd = new java.io.File("target/sdcard");
        sd.mkdirs();
        Field base = Class.forName("com.lanvolix.gameassistant.utils.StorageUtils").getDeclaredField("cachedBaseDir");
        base.setAccessible(true);
        base.set(null, sd.getAbsolutePath() + "/");
    }

    /**
     * Runs the main looper, 20 ms of its clock (and frames) at a time, until the condition holds
     * (worker threads and su take time), at most 15 s.
     */
    public static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        do {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** The statistics SDK's debug line for one event. */
    public static String event(String id, String label) {
        return "Put event eventId " + id + ", with eventLabel " + label + ", with acc 1";
    }

    /** Waits until the statistics SDK has put the event (on its own thread). */
    public static void awaitEvent(String id, String label) throws Exception {
        String line = event(id, label);
        await(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("BaiduMobStat").stream().anyMatch(item -> item.msg.equals(line)));
    }

    private TestSupport() {
    }
}
