/*
 * Handles a tap on the positive button: it calls the stored positive listener, if one is set, with
 * BUTTON_POSITIVE, then always dismisses the dialog.
 */
package com.lanvolix.gameassistant.dialog;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    final CustomAlertDialog dialog;

    PositiveClickListener(final CustomAlertDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        if (dialog.positiveListener != null) {
            dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        dialog.dismiss();
    }
}
