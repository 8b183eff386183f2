package com.lanvolix.gameassistant.commonmodifier.ui;

import android.content.DialogInterface;

import com.lanvolix.gameassistant.dialog.CustomAlertDialog;

/**
 * On cancel, dismisses the dialog given at construction, not the interface the callback passes in.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final CMMainActivity mainActivity;
    private final CustomAlertDialog dialog;

    DialogCancelListener(CMMainActivity mainActivity, CustomAlertDialog dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismiss();
    }
}
