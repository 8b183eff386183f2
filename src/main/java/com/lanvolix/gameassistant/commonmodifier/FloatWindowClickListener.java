/*
 * Opens the float dialog when the floating button is tapped, through the controller singleton
 * built from the manager's application context.
 */
package com.lanvolix.gameassistant.commonmodifier;

import android.view.View;

final class FloatWindowClickListener implements View.OnClickListener {

    final FloatWindowManager manager;

    FloatWindowClickListener(FloatWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        CMFloatDlgController controller = CMFloatDlgController.getInstance(manager.appContext);
        controller.showFloatDialog();
    }
}
