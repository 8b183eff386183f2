package com.lanvolix.gameassistant.statistics;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * Reports statistics events, each with an event id and a label.
 */
public final class StatsReporter {

    public static void reportOpenAssistant(Context context) {
        StatService.onEvent(context, "cm_click_open_assistant", "");
    }

    /**
     * Only types 1, 2 and 3 reach StatService.onEvent; any other type does nothing.
     */
    public static void reportSearchStart(Context context, int type, String params) {
        switch (type) {
            case 1: {
                // 普通搜索
                StatService.onEvent(context, "cm_start_normal_search", params);
                break;
            }
            case 2: {
                // 模糊搜索
                StatService.onEvent(context, "cm_start_fuzzy_search", params);
                break;
            }
            case 3: {
                // 绑定搜索
                StatService.onEvent(context, "cm_start_bind_search", params);
                break;
            }
        }
    }

    /**
     * Both outcomes use the label appLabel;searchType;attempts, so appLabel "x", searchType "y"
     * and attempts 5 give "x;y;5". Only the event id differs.
     */
    public static void reportSearchResult(Context context, boolean succeed, String searchType, int attempts, String appLabel) {
        if (succeed) {
            StatService.onEvent(context, "cm_search_succeed", appLabel + ";" + searchType + ";" + attempts);
        } else {
            StatService.onEvent(context, "cm_search_failed", appLabel + ";" + searchType + ";" + attempts);
        }
    }

    public static void reportModifyResult(Context context, boolean succeed, String params) {
        if (succeed) {
            StatService.onEvent(context, "cm_modify_succeed", params);
        } else {
            StatService.onEvent(context, "cm_modify_failed", params);
        }
    }

    public static void reportOneKeyModifyResult(Context context, boolean succeed, String params) {
        if (succeed) {
            StatService.onEvent(context, "onekey_modify_succeed", params);
        } else {
            StatService.onEvent(context, "onekey_modify_failed", params);
        }
    }
}
