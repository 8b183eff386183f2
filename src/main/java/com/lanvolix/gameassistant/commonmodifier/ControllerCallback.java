/*
 * Bridges SearchManager callbacks to the float panel: resets and errors become UiEvent objects for
 * onFloatEvent, while state changes and results become UiState objects for onFloatCallback.
 * dialogView and eventType are read on each call, so a later attachViews or setEventType applies
 * at once.
 */
package com.lanvolix.gameassistant.commonmodifier;

import com.lanvolix.gameassistant.data.SearchListener;

/**
 * Forwards SearchManager callbacks to the panel and drops them while no panel is attached.
 * eventType 1 sends states without results; 2 and 3 include the current results. Any other
 * eventType sends nothing from onStateChange or onResult.
 */
final class ControllerCallback implements SearchListener {

    final CMFloatDlgController controller;

    ControllerCallback(CMFloatDlgController controller) {
        this.controller = controller;
    }

    @Override
    public final void onReset() {
        if (controller.dialogView != null) {
            // UiEvent.create ignores the code when reset is true, so -1 only fills the slot.
            UiEvent event = UiEvent.create(true, -1);
            controller.dialogView.onFloatEvent(event);
        }
    }

    @Override
    public final void onStateChange(int state) {
        if (controller.dialogView != null) {
            if (controller.eventType == 1) {
                // A state change is sent as a result-less UiState: type 3 with the state in code.
                UiState uiState = UiState.createSimple(false, false, -1, state);
                controller.dialogView.onFloatCallback(uiState);
            } else if (controller.eventType == 2 || controller.eventType == 3) {
                UiState uiState = UiState.createWithHistory(CMFloatDlgController.appContext, false, false, -1, state);
                controller.dialogView.onFloatCallback(uiState);
            }
        }
    }

    // 根据搜索结果显示不同的界面
    @Override
    public final void onResult(boolean isModify, int result) {
        if (controller.dialogView != null) {
            if (controller.eventType == 1) {
                // Results pass -1 as code, so code keeps its reset value -1.
                UiState uiState = UiState.createSimple(true, isModify, result, -1);
                controller.dialogView.onFloatCallback(uiState);
            }
            else if (controller.eventType == 2 || controller.eventType == 3) {
                UiState uiState = UiState.createWithHistory(CMFloatDlgController.appContext, true, isModify, result, -1);
                controller.dialogView.onFloatCallback(uiState);
            }
        }
    }

    @Override
    public final void onError(int code) {
        if (controller.dialogView != null) {
            // Errors arrive as type 2 with the code in value.
            UiEvent event = UiEvent.create(false, code);
            controller.dialogView.onFloatEvent(event);
        }
    }

}
