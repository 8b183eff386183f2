/*
 * Declares an interface with no members.
 */
package com.um.ushow.main.util;

public interface LoadListener {
}
