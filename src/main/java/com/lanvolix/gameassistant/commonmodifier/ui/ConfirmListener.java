package com.lanvolix.gameassistant.commonmodifier.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanvolix.gameassistant.dialog.CustomAlertDialog;

/**
 * Opens MIUI's permission page for this app, where the floating window is allowed, then dismisses
 * the dialog given at construction.
 */
final class ConfirmListener implements DialogInterface.OnClickListener {
    final CMMainActivity mainActivity;
    private final CustomAlertDialog dialog;

    ConfirmListener(CMMainActivity mainActivity, CustomAlertDialog dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", this.mainActivity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.mainActivity.startActivity(intent);
        this.dialog.dismiss();
    }
}
