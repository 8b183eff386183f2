/*
 * Describes a search outcome for the panel: type 1 for a positive result count, 2 for a modify, 3
 * for no result or a state change carried in code. value holds the result number.
 * createWithHistory also copies SearchManager's results map into items as KeyValue pairs, for a
 * modify or for 1 to 100 results, while createSimple leaves items empty.
 */
package com.lanvolix.gameassistant.commonmodifier;

import android.content.Context;

import com.lanvolix.gameassistant.data.SearchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class UiState {

    /**
     * 0 after reset; the creators set 1, 2 or 3.
     */
    public int type;

    public int value;

    public int code;

    /**
     * KeyValue entries, filled only by createWithHistory.
     */
    public ArrayList items = new ArrayList();

    public UiState() {
        super();
        reset();
    }

    /**
     * Example: not a modify with result 150 gives type 1, value 150 and no items, since more than
     * 100 results are not listed; result 0 or less gives type 3. hasResult false gives type 3 with
     * the code set and value -1.
     */
    public static UiState createWithHistory(Context context, boolean hasResult, boolean isModify, int result, int code) {
        UiState state = new UiState();
        // 有结果
        if (hasResult) {
            if (isModify) {
                state.type = 2;
                state.value = result;
                // A modify lists every entry of the results map, however many.
                HashMap hashMap = SearchManager.getInstance(context).getResults();
                Iterator keys = hashMap.keySet().iterator();
                while (keys.hasNext()) {
                    KeyValue keyValue = new KeyValue();
                    keyValue.key = (String) keys.next();
                    keyValue.value = (String) hashMap.get(keyValue.key);
                    state.items.add(keyValue);
                }
            }
            // 没有精确
            else {
                // 没有完全精确
                if (result > 0) {
                    state.type = 1;
                    state.value = result;

                    // 结果不多于100个时列出地址
                    if (result <= 100) {
                        HashMap hashMap = SearchManager.getInstance(context).getResults();
                        Iterator keys = hashMap.keySet().iterator();
                        while (keys.hasNext()) {
                            KeyValue keyValue = new KeyValue();
                            keyValue.key = (String) keys.next();
                            keyValue.value = (String) hashMap.get(keyValue.key);
                            state.items.add(keyValue);
                        }
                    }
                }
                // 没有搜索到结果
                else {
                    state.type = 3;
                }
            }
        } else {
            state.type = 3;
            state.code = code;
        }
        return state;
    }

    public static UiState createSimple(boolean hasResult, boolean isModify, int result, int code) {
        UiState state = new UiState();
        // 有结果
        if (hasResult) {
            if (isModify) {
                state.type = 2;
                state.value = result;
            }
            // 没有精确
            else {
                // 没有完全精确
                if (result > 0) {
                    state.type = 1;
                    state.value = result;
                }
                // 没有搜索到结果
                else {
                    state.type = 3;
                }
            }
        } else {
            state.type = 3;
            state.code = code;
        }
        return state;
    }

    /**
     * Run by the constructor, so a new state starts as type 0, value and code -1 and no items.
     */
    public final void reset() {
        type = 0;
        value = -1;
        code = -1;
        items.clear();
    }
}
