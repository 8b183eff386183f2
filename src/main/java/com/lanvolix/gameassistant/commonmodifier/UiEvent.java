/*
 * Event for the panel: type 1 for a reset, type 2 for an error whose code is in value.
 */
package com.lanvolix.gameassistant.commonmodifier;

public final class UiEvent {

    public int type;

    public int value;

    public static UiEvent create(boolean reset, int code) {
        UiEvent event = new UiEvent();
        if (reset) {
            event.type = 1;
        } else {
            event.type = 2;
            event.value = code;
        }
        return event;
    }
}
