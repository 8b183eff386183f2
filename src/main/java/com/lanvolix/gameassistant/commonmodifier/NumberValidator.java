/*
 * Checks a number as it is typed: validateInput tests the current text plus the new keystroke and
 * shows a Toast for each rejection, while stripFraction drops the fractional part of a decimal
 * string.
 */
package com.lanvolix.gameassistant.commonmodifier;

import android.content.Context;
import android.widget.Toast;

import com.lanvolix.gameassistant.R;

/**
 * 校验输入数据的正确性
 *
 */
public final class NumberValidator {

    /**
     * 4294967295, the largest unsigned 32-bit value; larger inputs are rejected.
     */
    public static final double MAX_UNSIGNED_INT = Math.pow(2, 32) - 1;

    /**
     * Example: "12.5" gives "12"; "7" is returned unchanged.
     */
    public static String stripFraction(String value) {
        String result = value;
        if (value.contains(".")) {
            result = result.substring(0, result.indexOf("."));
        }
        return result;

    }

    /**
     * Returns 0 when input plus text is accepted and -1 otherwise. A leading dot, a second dot, a
     * value above MAX_UNSIGNED_INT or more than three digits after the dot are rejected;
     * ".".contains(text) also matches an empty text, and text that is not a number makes
     * parseDouble or parseLong throw.
     */
    public static int validateInput(Context context, String input, String text) {
        int result = -1;
        String newText = null;
        if (input.equals("") && ".".contains(text)) {
            Toast.makeText(context, R.string.cm_fw_search_invalidnum_spot, Toast.LENGTH_SHORT).show();
        } else if (input.contains(".") && ".".contains(text)) {
            Toast.makeText(context, R.string.cm_fw_search_invalidnum_spot, Toast.LENGTH_SHORT).show();
        } else {
            newText = input + text;
            if (newText.contains(".")) {
                if (Double.parseDouble(newText) > MAX_UNSIGNED_INT) {
                    Toast.makeText(context, R.string.cm_fw_search_invalidnum_great, Toast.LENGTH_SHORT).show();
                    return result;
                }
                int dotLocation = newText.indexOf(".");
                // Example: "1.234" plus "5" gives "1.2345", length 6 minus dot index 1 is 5, over
                // 4, so it is rejected.
                if ((newText.length() - dotLocation) > 4) {
                    Toast.makeText(context, R.string.cm_fw_search_invalidnum_place, Toast.LENGTH_SHORT).show();
                    return result;
                }
            } else {
                Long number = Long.valueOf(Long.parseLong(newText));
                if (number > MAX_UNSIGNED_INT) {
                    Toast.makeText(context, R.string.cm_fw_search_invalidnum_great, Toast.LENGTH_SHORT).show();
                    return result;
                }
            }
            result = 0;
        }

        return result;
    }

}
