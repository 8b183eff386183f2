/*
 * Owns the single floating button: it is inflated once with a click listener that opens the float
 * dialog, and show, hide and dismiss toggle it. dismiss also closes any open dialog while hide
 * leaves it open, which is why showFloatDialog uses hide before starting the dialog. showIfNeeded
 * shows the button only when the saved modifier status is 4, the state in which CMModifierManager
 * shows the window.
 */
package com.lanvolix.gameassistant.commonmodifier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.commonmodifier.prefs.ModifierPrefs;
import com.lanvolix.gameassistant.commonmodifier.widget.FloatingWindow;

public class FloatWindowManager {

    private static FloatWindowManager instance;

    private FloatingWindow floatWindow;

    Context appContext;

    private FloatWindowManager(Context context) {
        this.appContext = context.getApplicationContext();

        LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.float_window, null);
        view.setOnClickListener(new FloatWindowClickListener(this));
        this.floatWindow = new FloatingWindow(appContext, view);
        this.floatWindow.resetPosition();
    }

    public static FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager(context);
                }
            }
        }
        return instance;
    }

    public final void show() {
        if (floatWindow != null) {
            floatWindow.show();
        }
    }

    public final void dismiss() {
        if (floatWindow != null) {
            floatWindow.hide();
            // Closing the dialog here keeps it from staying open once the button is gone.
            CMFloatDlgController controller = CMFloatDlgController.getInstance(appContext);
            controller.closeDialog();
        }
    }

    public final void hide() {
        if (floatWindow != null) {
            floatWindow.hide();
        }
    }

    public final void showIfNeeded() {
        if (ModifierPrefs.getStatus(appContext) == 4 && floatWindow != null) {
            floatWindow.show();
        }
    }

    public final boolean isShowing() {
        // Reports false when no window exists.
        return floatWindow == null ? false : floatWindow.isShowing();
    }
}
