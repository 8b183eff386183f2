/*
 * Provides a log() hook that takes no arguments and does nothing.
 */
package com.um.ushow.main.util;

public final class DebugLogger {
	private static boolean enabled = false;

	public static void log() {
	}
}
