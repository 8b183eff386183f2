/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanvolix.gameassistant.dialog;

public final class DialogMarker {
}
