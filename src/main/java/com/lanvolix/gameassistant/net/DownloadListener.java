/*
 * Callbacks that DownloadThread makes from its own thread: cancellation, percent progress, and
 * completion with an error code and a file that may be null.
 */
package com.lanvolix.gameassistant.net;

import java.io.File;

public interface DownloadListener {
    void onCancelled();

    void onProgress(int progress);

    void onFinished(int errorCode, File file);
}
