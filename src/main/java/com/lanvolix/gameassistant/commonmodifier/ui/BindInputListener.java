/*
 * Acts as the custom keyboard's callback for the bind panel and works on the panel's package
 * fields. It checks each key before it is appended and the whole input before it is submitted,
 * showing a toast for each rejection. It mirrors the keyboard text into the panel's field. On
 * submit it either starts a search or applies the value to the selected result rows, unless the
 * controller's result code blocks both.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.view.View;
import android.widget.Toast;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.commonmodifier.NumberValidator;
import com.lanvolix.gameassistant.commonmodifier.widget.KeyboardCallback;

final class BindInputListener implements KeyboardCallback {
    final BindSearchPanel panel;

    BindInputListener(BindSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onSubmit(String input) {
        // The process status is kept in openStatus.
        panel.openStatus = panel.floatController.getResultCode();
        // A result code of -3 blocks submission: only a toast is shown, naming the app when it is
        // excluded, and no transition happens.
        if (panel.openStatus == -3) {
            boolean excluded = panel.floatController.isAppExcluded();
            if (excluded) {

                Toast.makeText(panel.appContext,panel.resources.getString(R.string.cm_fw_system_open_error, panel.floatController.getAppLabel()),Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(panel.appContext,R.string.cm_fw_self_open_error,Toast.LENGTH_SHORT).show();
            }
        } else {
            // A hidden result list means the input is a new search value (transition 1). A visible
            // list means it is the new value for the chosen rows, so at least one row must be
            // selected before transition 9.
            if (panel.resultListLayout.getVisibility() != View.VISIBLE) {
                panel.floatController.transition(1);
            } else {
                if (panel.resultAdapter.countSelected() > 0) {
                    panel.floatController.transition(9);
                } else {
                    Toast.makeText(panel.appContext,panel.resources.getText(R.string.cm_modify_addr_error),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public final boolean canAppend(String str, String input) {
        // validChars holds ".", "/" and ","; none of them may start the input or follow another of
        // them. For example, with input "12." the key "," is refused, while "12" followed by "."
        // is accepted.
        boolean result = false;
        if (input.equals("") && panel.validChars.contains(str)) {
            Toast.makeText(panel.appContext, R.string.cm_fw_search_invalidnum_spot,Toast.LENGTH_SHORT).show();
        } else if (input.length() > 0 && panel.validChars.contains(input.substring(input.length() - 1)) && panel.validChars.contains(str)) {
            Toast.makeText(panel.appContext, R.string.cm_fw_search_invalidnum_spot,Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public final void onInputUpdated(String current) {
        panel.searchInput.setText(current);
        panel.searchInput.setSelection(current.length());
    }

    @Override
    public final boolean canSubmit(String input) {
        boolean result = false;
        // Input is a list split on the separator, such as "5,0.5"; an empty input, or one ending
        // in ",", is refused before any parsing.
        if (input != null && !input.equals("") && !input.endsWith(panel.listSeparator)) {
            String[] vNums = input.split(panel.listSeparator);
            if (vNums.length > 0) {
                boolean hasNonZeroNum = false;
                for (final String num : vNums) {
                    // A piece starting with the decimal point, such as ".5", is refused.
                    if (num.startsWith(panel.decimalPoint)) {
                        Toast.makeText(panel.appContext, R.string.cm_fw_search_invalidnum_spot,Toast.LENGTH_SHORT).show();
                        return result;
                    }

                    String tmpNum = num;
                    int count = 0;
                    int dot;
                    // Counts the dots by cutting the string after each one. For example, "1.2.3"
                    // gives a count of 2 and is refused.
                    while ((dot = tmpNum.indexOf(panel.decimalPoint)) != -1) {
                        ++count;
                        tmpNum = tmpNum.substring(dot + 1);
                    }
                    if (count > 1) {
                        Toast.makeText(panel.appContext, R.string.cm_fw_search_invalidnum_spot,Toast.LENGTH_SHORT).show();
                        return result;
                    }
                    if (num.contains(panel.decimalPoint)) {
                        // Dotted pieces are parsed as double, so "5." reads as 5.0. Any value
                        // above NumberValidator.MAX_UNSIGNED_INT is refused.
                        double dCurr = Double.parseDouble(num);
                        if (dCurr != 0) {
                            hasNonZeroNum = true;
                        }
                        if (dCurr > NumberValidator.MAX_UNSIGNED_INT) {
                            Toast.makeText(panel.appContext, R.string.cm_fw_search_invalidnum_great,Toast.LENGTH_SHORT).show();
                            return result;
                        }
                    } else {
                        Long lCurr;
                        try {
                            lCurr = Long.parseLong(num);
                        } catch (NumberFormatException e) {
                            // Only digits reach here, so the number is too long for a long.
                            lCurr = Long.MAX_VALUE;
                        }
                        if (lCurr != 0) {
                            hasNonZeroNum = true;
                        }
                        // Because the too-long case is set to Long.MAX_VALUE, it always fails this
                        // limit and shows the "too great" toast.
                        if (lCurr > NumberValidator.MAX_UNSIGNED_INT) {
                            Toast.makeText(panel.appContext, R.string.cm_fw_search_invalidnum_great,Toast.LENGTH_SHORT).show();
                            return result;
                        }
                    }
                }
                // At least one nonzero piece is required, so "0,0.0" passes every other check but
                // is still refused.
                if (hasNonZeroNum) {
                    result = true;
                } else {
                    Toast.makeText(panel.appContext, R.string.cm_fw_bind_input_all_zero,Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(panel.appContext, R.string.cm_fw_search_nonum,Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(panel.appContext, R.string.cm_fw_bind_input_error,Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
