package com.lanvolix.gameassistant;

import java.lang.reflect.Field;

/** Clears the app's singletons between tests (Robolectric keeps static state across tests). */
public final class TestSupport {

    private static final String[] SINGLETONS = {
        "com.lanvolix.gameassistant.commonmodifier.CMModifierManager",
        "com.lanvolix.gameassistant.commonmodifier.FloatWindowManager",
        "com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController",
        "com.lanvolix.gameassistant.data.DataManager",
        "com.lanvolix.gameassistant.data.DataManager2",
        "com.lanvolix.gameassistant.singlegame.SingleGameManager",
        "com.lanvolix.gameassistant.update.UpdateManager",
        "com.um.ushow.main.util.ImageLoader",
    };

    public static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private TestSupport() {
    }
}
