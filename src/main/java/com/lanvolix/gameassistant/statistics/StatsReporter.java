package com.lanvolix.gameassistant.statistics;

import android.content.Context;

import com.baidu.mobstat.e;

/**
 * Reports statistics events, each with an event id and a label.
 */
public final class StatsReporter {

    public static void reportOpenAssistant(Context context) {
        e.a(context, "cm_click_open_assistant", "");
    }

    /**
     * Only types 1, 2 and 3 reach e.a; any other type does nothing.
     */
    public static void reportSearchStart(Context context, int type, String params) {
        switch (type) {
            case 1: {
                // 普通搜索
                e.a(context, "cm_start_normal_search", params);
                break;
            }
            case 2: {
                // 模糊搜索
                e.a(context, "cm_start_fuzzy_search", params);
                break;
            }
            case 3: {
                // 绑定搜索
                e.a(context, "cm_start_bind_search", params);
                break;
            }
        }
    }

    /**
     * Both outcomes use the label param2;param1;result, so param2 "x", param1 "y" and result 5
     * give "x;y;5". Only the event id differs.
     */
    public static void reportSearchResult(Context context, boolean succeed, String param1, int result, String param2) {
        if (succeed) {
            e.a(context, "cm_search_succeed", new StringBuilder().append(param2).append(";").append(param1).append(";").append(result).toString());
        } else {
            e.a(context, "cm_search_failed", new StringBuilder().append(param2).append(";").append(param1).append(";").append(result).toString());
        }
    }

    public static void reportModifyResult(Context context, boolean succeed, String params) {
        if (succeed) {
            e.a(context, "cm_modify_succeed", params);
        } else {
            e.a(context, "cm_modify_failed", params);
        }
    }

    public static void reportOneKeyModifyResult(Context context, boolean succeed, String params) {
        if (succeed) {
            e.a(context, "onekey_modify_succeed", params);
        } else {
            e.a(context, "onekey_modify_failed", params);
        }
    }
}
