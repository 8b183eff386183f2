/*
 * Callback that CMModifierManager runs at the start of every state process.
 */
package com.lanvolix.gameassistant.commonmodifier;

public interface StateListener {

    void onStateChanged();

}
