/*
 * Handles a tap on the negative button: it calls the stored negative listener, if one is set, with
 * BUTTON_NEGATIVE, then always dismisses the dialog.
 */
package com.lanvolix.gameassistant.dialog;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    
    final CustomAlertDialog dialog;

    NegativeClickListener(final CustomAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.negativeListener != null) {
            dialog.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        dialog.dismiss();
    }
}
