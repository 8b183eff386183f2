/*
 * Downloads a file over HTTP on its own thread. run checks its inputs and takes a partial wake
 * lock. It sends a GET with a Range header when a partial file exists, accepts status 200 to 206,
 * and checks external storage and free space. It then copies the body into the file in 4 KB chunks
 * and reports progress at most every 100 ms. Before each read it checks the cancelled flag under
 * the thread's own lock. Every path out of the request goes through the finally block, which
 * aborts the request, closes the output stream and releases the wake lock.
 */
package com.lanvolix.gameassistant.net;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanvolix.gameassistant.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Downloads url into filePath on its own thread. An existing non-empty file is resumed when the
 * server answers 206. The listener gets error code 0 on success, or 1, 2 or 3 from the constants
 * below.
 */
public final class DownloadThread extends Thread {

    /**
     * Only socket exceptions yield ERROR_NETWORK; unmounted storage or too little space yields
     * ERROR_NO_SPACE; every other failure yields ERROR_OTHER.
     */
    private static final int ERROR_NETWORK = 2;
    private static final int ERROR_OTHER = 1;
    private static final int ERROR_NO_SPACE = 3;
    private static final int ONE_KB = 1024;
    private boolean debug = false;
    private String logTag = "XMX_GAMEASST_DOWNLOAD";
    /**
     * Bytes per 100 ms over the last progress interval: 50,000 bytes in 250 ms gives 20,000.
     */
    private double speed = 0;
    private int progress = 0;
    /**
     * Content-Length plus any resumed bytes; stays 0 when the header is missing and becomes 0 when
     * it doesn't parse.
     */
    private double totalLength = 0;
    private boolean cancelled = false;
    private DownloadListener listener;
    private String url;
    private String filePath;
    private Context context;
    /**
     * Kept as a field so the finally block can close it on any exit.
     */
    private FileOutputStream outStream = null;

    public DownloadThread(Context context, String url, String filePath, DownloadListener listener) {
        this.context = context;
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    private void notifyFinished(int errorCode, File file) {
        if (this.listener == null) {
            if (debug) Log.e(logTag, "notifyUIFinish, but observer = null");
            return;
        }

        this.listener.onFinished(errorCode, file);
    }

    private static void releaseWakeLock(PowerManager.WakeLock wakelock) {
        if (wakelock != null) wakelock.release();
    }

    public final void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // A missing listener is only logged; the download still runs.
        if (this.listener == null) {
            if (debug) Log.e(logTag, "notifyUIStart, but observer = null");
        }

        // Exits before the wake lock is taken, with no file passed to the listener.
        if (this.context == null || TextUtils.isEmpty(this.url) || TextUtils.isEmpty(this.filePath)) {
            notifyFinished(ERROR_OTHER, null);
            return;
        }

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(url);
        // A partial wake lock keeps the CPU running with the screen off; finally releases it on
        // every later exit.
        PowerManager.WakeLock wakelock = ((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, logTag);
        if (wakelock != null) wakelock.acquire();

        // Starts at the existing file's length so resumed progress counts the bytes already on
        // disk.
        long downloadSize = 0, lastDownloadSize, gap;
        File file = new File(filePath);
        // An empty leftover file is deleted and fetched whole. For a non-empty one the rest is asked for.
        if (file.exists()) {
            downloadSize = file.length();
            if (0 == downloadSize) {
                if (debug) Log.e(logTag, "restart download");
                file.delete();
            } else {
                // resume from the end of the partially downloaded file
                if (debug) Log.e(logTag, "resume download");
                request.addHeader("Range", "bytes=" + downloadSize + "-");
            }
        }

        double bytesRead = 0;
        long start = System.currentTimeMillis();
        try {
            if (debug) Log.e(logTag, "prepare to download");

            HttpParams httpParams = httpClient.getParams();
            HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
            // 20 s limits for connecting and for each socket read; a stalled read ends the
            // download with an exception.
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            HttpConnectionParams.setSocketBufferSize(httpParams, 1024 * 8);
            HttpClientParams.setRedirecting(httpParams, true);

            HttpResponse response = httpClient.execute(request);

            if (debug) Log.e(logTag, "execute the request:" + this.url);
            int code = response.getStatusLine().getStatusCode();
            if (debug) Log.e(logTag, "response code:" + code);
            // A 416 reply, for example to a Range starting at the file's end, falls outside this
            // range and ends with ERROR_OTHER.
            boolean accepted = 200 <= code && 206 >= code;

            if (accepted) {
                // Only 206 continues the file; any other reply carries the whole body from byte 0.
                if (206 != code) downloadSize = 0;
                Header header = response.getFirstHeader("Content-Length");
                if (header != null) {
                    try {
                        // Resuming at 3 MB with a Content-Length of 7 MB gives 10 MB.
                        this.totalLength = Long.parseLong(header.getValue()) + downloadSize;
                    } catch (NumberFormatException e) {
                        this.totalLength = 0;
                    }
                }

                // Baseline for the speed formula, so the first interval counts only bytes read in
                // this session.
                lastDownloadSize = downloadSize;
                // Reset so the time spent connecting is not counted in the first interval.
                start = System.currentTimeMillis();
                InputStream inputStream = response.getEntity().getContent();
                byte[] buffer = new byte[ONE_KB * 4];

                if (debug) Log.e(logTag, "accept the request");

                if (!StorageUtils.isExternalStorageMounted()) {
                    this.listener.onFinished(ERROR_NO_SPACE, null);
                    return;
                }

                // A path with no '/' makes substring throw; the catch-all turns that into
                // ERROR_OTHER.
                String folder = filePath.substring(0, filePath.lastIndexOf("/"));
                int freeSpace = StorageUtils.getAvailableMb(folder),
                        appSize = (int) (((long) totalLength) >>> 20) + 1;
                if (debug) Log.e(logTag, "folder=" + folder + "\nfreeSpace=" + freeSpace + "M" + ",appSize=" + appSize + "M");

                if (appSize >= freeSpace) {
                    this.listener.onFinished(ERROR_NO_SPACE, null);
                    return;
                }

                while (true) {
                    synchronized (this) {
                        // Returns without onFinished. The partial file stays on disk, where a
                        // later run can resume it.
                        if (this.cancelled) {
                            if (debug) Log.e(logTag, "cancel the download");

                            if (this.listener == null) {
                                if (debug) Log.e(logTag, "notifyUICancel, but observer = null");
                            } else {
                                this.listener.onCancelled();
                            }
                            return;
                        }
                    }

                    // Blocks for at most the 20 s socket timeout.
                    bytesRead = inputStream.read(buffer);
                    // On a 206 reply, append mode puts new bytes after those already on disk; any
                    // other reply rewrites the file. The stream is opened even when the first read
                    // hits end of stream, so the close after the loop has a stream.
                    if (null == outStream) outStream = new FileOutputStream(file, 206 == code);

                    if (debug) Log.e(logTag, "read data");

                    if (-1 == bytesRead) break;

                    // The double count is cast back to int; it never exceeds the 4 KB buffer size.
                    outStream.write(buffer, 0, (int) bytesRead);
                    if (debug) Log.e(logTag, "write data");
                    downloadSize += bytesRead;
                    gap = System.currentTimeMillis() - start;

                    // update speed and progress at most every 100 ms
                    if ((((double) gap) / 100) >= 1) {
                        this.speed = ((double) (downloadSize - lastDownloadSize)) / (((double) gap) / 100);
                        start = System.currentTimeMillis();
                        // This is the percent of totalLength, including resumed bytes. Example: 5
                        // MB of 10 MB gives 50. Without a length it stays 0.
                        int n = totalLength > 0 ? (int) ((100 * downloadSize) / totalLength) : 0;
                        if (this.progress != n) this.progress = n;

                        if (this.listener == null) {
                            if (debug) Log.e(logTag, "notifyUIIng, but observer = null");
                        } else {
                            this.listener.onProgress(this.progress);
                        }
                        lastDownloadSize = downloadSize;
                    }
                }

                if (debug) Log.e(logTag, "download finished");
                // FileOutputStream writes without buffering, so every byte is already in the file
                // when onFinished runs; the close follows.
                notifyFinished(0, file);
                outStream.flush();
                outStream.close();
                // Cleared so the finally block does not close it a second time.
                outStream = null;
                return;
            }

            if (debug) Log.e(logTag, "not accept the request");
            // Any status outside 200 to 206.
            notifyFinished(ERROR_OTHER, file);
            return;
        } catch (NullPointerException e) {
            e.printStackTrace();
            notifyFinished(ERROR_OTHER, file);
            return;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            notifyFinished(ERROR_OTHER, file);
            return;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            notifyFinished(ERROR_OTHER, file);
            return;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            notifyFinished(ERROR_NETWORK, file);
            return;
        } catch (SocketException e) {
            e.printStackTrace();
            notifyFinished(ERROR_NETWORK, file);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            notifyFinished(ERROR_OTHER, file);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            notifyFinished(ERROR_OTHER, file);
            return;
        } finally {
            // Runs after every return above, the success path included.
            request.abort();
            try {
                if (null != outStream) outStream.close();
            } catch (IOException e) {
            }
            releaseWakeLock(wakelock);
        }
    }


}
