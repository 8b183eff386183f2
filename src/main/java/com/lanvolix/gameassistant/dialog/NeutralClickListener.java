/*
 * Handles a tap on the neutral button: it calls the stored neutral listener, if set, with
 * BUTTON_NEUTRAL, then always dismisses the dialog.
 */
package com.lanvolix.gameassistant.dialog;

import android.content.DialogInterface;
import android.view.View;

final class NeutralClickListener implements View.OnClickListener {
    final CustomAlertDialog dialog;

    NeutralClickListener(final CustomAlertDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        if (dialog.neutralListener != null) {
            dialog.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
        }
        dialog.dismiss();
    }
}
