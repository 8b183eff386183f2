/*
 * Handles every click on the search keypad panel by editing panel.searchKeyword and the
 * searchInput field, and by driving the float controller. Digit and sign keys map to an index into
 * panel.digitKeys and are appended only when checkShowValueValid allows it; any other view falls
 * through to a second switch. OK copies the keyword into panel.inputBuffer, adjusted by the
 * checkSearchValueValid result and the controller state, then clears the keyword and asks the
 * controller to transition, so inputBuffer is always set before that call.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanvolix.gameassistant.R;

/** 
 * @ClassName: ButtonClickListener
 */
final class ButtonClickListener implements View.OnClickListener {

	final SearchKeyboardView panel;
	
	ButtonClickListener(SearchKeyboardView panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onClick(View v) {
		// -1 marks a view that is not a digit or sign key; btn_1 to btn_9 map to 0 to 8, btn_0 to
		// 9 and the sign key to 10, the positions used in panel.digitKeys.
		int idx = -1;
        switch (v.getId()) {
            case R.id.btn_1:
                idx = 0;
                break;
            case R.id.btn_2:
                idx = 1;
                break;
            case R.id.btn_3:
                idx = 2;
                break;
            case R.id.btn_4:
                idx = 3;
                break;
            case R.id.btn_5:
                idx = 4;
                break;
            case R.id.btn_6:
                idx = 5;
                break;
            case R.id.btn_7:
                idx = 6;
                break;
            case R.id.btn_8:
                idx = 7;
                break;
            case R.id.btn_9:
                idx = 8;
                break;
            case R.id.btn_0:
                idx = 9;
                break;
            case R.id.btn_pos_or_neg:
                idx = 10;
                break;
        }
        
        if (idx != -1) {
            // A checkShowValueValid result of 0 appends the key, while 1 and 2 leave the keyword
            // unchanged. Either way the field is redrawn with the cursor at the end.
            switch (SearchKeyboardView.checkShowValueValid(panel, panel.searchKeyword, panel.digitKeys[idx])) {
                case 0:
                    panel.searchKeyword = panel.searchKeyword+ panel.digitKeys[idx];
                    break;
                case 1:
                    break;
                case 2 :
                    break;
            }
            
            panel.searchInput.setText(panel.searchKeyword);
            panel.searchInput.setSelection(panel.searchKeyword.length());
            return;
        }
        
        switch (v.getId()) {
            case R.id.iv_inputreset:
                panel.searchKeyword = "";
                panel.searchInput.setText("");
                panel.searchInput.setSelection(0);
                return;
            case R.id.et_search:
                // Tapping the input field brings the keypad back.
                panel.keyboardView.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_ok: {
            	// The cached controller state is refreshed first, because both the keyword
            	// adjustment and the final transition below branch on it.
            	panel.state = panel.floatController.getState();
            	// An openStatus of -3 means the target app could not be opened. The message names
            	// the app when isAppExcluded is true.
            	if(panel.openStatus == -3) {
            		if(panel.floatController.isAppExcluded())
            			Toast.makeText(panel.appContext, panel.resources.getString(R.string.cm_fw_system_open_error, panel.floatController.getAppLabel()), Toast.LENGTH_SHORT).show();
            		else
            			Toast.makeText(panel.appContext, R.string.cm_fw_self_open_error, Toast.LENGTH_SHORT).show();
            		return;
            	}
                // An empty keyword only shows a toast and starts nothing.
                if(panel.searchKeyword.length() <= 0) {
                    Toast.makeText(panel.appContext, R.string.cm_fw_search_nonum, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Result 0 uses the keyword as is; result 1 appends a dot only in state 1, e.g.
                // "12" becomes "12."; result 2 in state 3 keeps the text before the first dot,
                // e.g. "12.5" becomes "12".
                switch (SearchKeyboardView.checkSearchValueValid(panel, panel.searchKeyword)) {
                    case 0:
                        panel.inputBuffer = panel.searchKeyword;
                        break;
                    case 1:
                        if (panel.state == 1)
                            panel.inputBuffer = panel.searchKeyword + ".";
                        else
                            panel.inputBuffer = panel.searchKeyword;
                        break;
                    case 2:
                        if (panel.state == 3) {
	                        int index = panel.searchKeyword.indexOf(".");
	                        panel.inputBuffer = panel.searchKeyword.substring(0, index);
                        } else
                        	panel.inputBuffer = panel.searchKeyword;
                        break;
                }
                if(panel.debug) 
                {
                    Log.e(panel.logTag, "start search or modify:" + panel.searchKeyword + "->" + panel.inputBuffer);
                }
                // The keyword is cleared only after it was copied, so the next entry starts empty
                // while inputBuffer keeps the value for the controller.
                panel.searchKeyword = "";
                // State 3 leads to transition 9, every other state to transition 1.
                if (panel.state == 3) {
                    panel.floatController.transition(9);
                } else
                    panel.floatController.transition(1);
                break;
            }
            case R.id.btn_delete:
                // Delete on an empty keyword does nothing; otherwise one trailing character is
                // dropped and the cursor is put back at the end.
                if(panel.searchKeyword.length() > 0) {
                    panel.searchKeyword = panel.searchKeyword.substring(0, panel.searchKeyword.length() - 1);
                    panel.searchInput.setText(panel.searchKeyword);
                    panel.searchInput.setSelection(panel.searchKeyword.length());
                }
                break;
            case R.id.btn_searchcontrol:
                panel.keyboardView.setVisibility(View.GONE);
                break;
            case R.id.iv_clean:
                // Calls removeLastInput on the panel, then updateHistoryText so the shown history
                // matches the list.
                SearchKeyboardView.removeLastInput(panel);
                panel.updateHistoryText();
                break;
            default:
                // Done closes the controller's dialog, lets the float window manager show its
                // window again and sets the controller's result code to -1.
                if (v.getId() == R.id.btn_modify_done) {
                	panel.floatController.closeDialog();
                    panel.floatManager.showIfNeeded();
                    panel.floatController.setResultCode(-1);
                    break;
                }
                break;
        }
    }
}
