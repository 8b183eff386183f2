/*
 * Accepts only visible, writable directories; resolveBaseDir picks candidate base directories with
 * it.
 */
package com.lanvolix.gameassistant.utils;

import java.io.File;
import java.io.FileFilter;

final class WritableDirFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.isDirectory() && !file.isHidden() && file.canWrite();
    }
}
