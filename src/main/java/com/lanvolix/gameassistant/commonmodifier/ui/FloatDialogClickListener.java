package com.lanvolix.gameassistant.commonmodifier.ui;

import android.view.View;

import com.lanvolix.gameassistant.R;

/**
 * Handles the floating dialog's icons. Ids not listed here are ignored.
 */
final class FloatDialogClickListener implements View.OnClickListener {
    FloatDialogClickListener(FloatDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
            case R.id.iv_setting:
                this.activity.showSettingDialog();
                return;
            case R.id.iv_reset:
                this.activity.floatController.setResultCode(-1);
                return;
            // Closes the dialog through the controller before floatManager minimizes.
            case R.id.iv_minimize:
                this.activity.floatController.closeDialog();
                this.activity.floatManager.showIfNeeded();
                return;
            default:
        }
    }

    final FloatDialogActivity activity;
}
