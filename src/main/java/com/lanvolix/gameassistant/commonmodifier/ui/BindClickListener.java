/*
 * Turns clicks on the bind panel's buttons, search field and reset icon into panel updates or
 * float controller calls. The two result buttons set panel.pendingAction and call onResume again,
 * so the panel redraws the view that the flag picks.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.view.View;

import com.lanvolix.gameassistant.R;

final class BindClickListener implements View.OnClickListener {
    final BindSearchPanel panel;

    BindClickListener(BindSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_goon_search:
                // With pendingAction 2, onResume in controller state 1 clears the flag and shows
                // the value-entry view again.
                panel.pendingAction = 2;
                panel.onResume();
                break;
            case R.id.bt_show_results:
                // With pendingAction 1, onResume clears the flag and shows the result list
                // instead.
                panel.pendingAction = 1;
                panel.onResume();
                break;
            case R.id.et_search:
                panel.keyboard.setVisibility(View.VISIBLE);
                ((View) panel.keyboard.getParent()).invalidate();
                break;
            case R.id.iv_inputreset:
                panel.searchInput.setText("");
                panel.searchInput.setSelection(0);
                panel.searchInput.setHint(R.string.cm_fw_bind_input_start_tip);
                // The keyboard keeps its own text and pushes it into the field through
                // onInputUpdated, so clearing only the field would leave the keyboard's text
                // behind.
                panel.keyboard.clearInput();
                break;
            case R.id.bt_start_search:
                panel.floatController.setResultCode(-1);
                break;
            case R.id.bt_try_other_ways:
                panel.floatController.setResultCode(-4);
                break;
            case R.id.bt_modify_ok:
                panel.floatController.closeDialog();
                panel.floatManager.dismiss();
                panel.floatController.setResultCode(-1);
                break;
            case R.id.bt_modify_goon:
                panel.floatController.transition(10);
                break;
        }
    }
}
