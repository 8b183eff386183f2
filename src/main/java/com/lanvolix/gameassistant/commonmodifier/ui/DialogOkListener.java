package com.lanvolix.gameassistant.commonmodifier.ui;

import android.content.DialogInterface;

import com.lanvolix.gameassistant.dialog.CustomAlertDialog;

/**
 * Any button, whatever its which value, dismisses the dialog given at construction.
 */
final class DialogOkListener implements DialogInterface.OnClickListener {
    final CMMainActivity mainActivity;
    private final CustomAlertDialog dialog;

    DialogOkListener(CMMainActivity mainActivity, CustomAlertDialog dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.dismiss();
    }
}
