/*
 * Downloads the update package and hands it to the installer, off the main thread. It resolves a
 * channel-specific URL with a default fallback, asks for the content length, and streams the body
 * to UpdateManager.downloadPath, which is either an external file or an app-private one. Percent
 * progress is posted as handler message 3. Success needs status 200 and a saved file at least as
 * long as the reported length; each failure detected here ends in a result code that the
 * main-thread handler turns into an error toast.
 */
package com.lanvolix.gameassistant.update;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.lanvolix.gameassistant.net.NetUtils;
import com.lanvolix.gameassistant.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

final class DownloadThread extends Thread {
    /**
     * Outcome of the run: -1 until decided, 0 on failure, and 1 once the stream has been read to
     * its end.
     */
    int downloadResult = -1;

    DownloadThread() {
        super("DownloadAppThread");
    }

    @Override
    public final void run() {
        FileOutputStream fileOutputStream = null;
        int downloadedLength = 0;
        String localFile = UpdateManager.downloadPath;
        String downloadURL = "http://dl.example/gameassistant/GameAssistant_" + UpdateManager.updateInfo.versionCode + "_" + AppUtils.getChannel(UpdateManager.appContext) + ".apk";
        // The channel-specific package is tried first, then the default package. If neither
        // exists, the URL becomes null and the run stops with error code 1.
        if (!NetUtils.hasContent(downloadURL)) {
            downloadURL = "http://dl.example/gameassistant/GameAssistant_" + UpdateManager.updateInfo.versionCode + "_default.apk";
            if (!NetUtils.hasContent(downloadURL)) {
                downloadURL = null;
            }
        }
        if (TextUtils.isEmpty(downloadURL) || TextUtils.isEmpty(localFile)) {
            downloadResult = 0;
            UpdateManager.sendResultMessage(1);
        } else {
            // The length is retried once, because it is needed both for the percent progress and
            // for the final size check; a second non-positive answer aborts the download.
            long contentLength = NetUtils.getContentLength(downloadURL);
            if (contentLength <= 0) {
                contentLength = NetUtils.getContentLength(downloadURL);
            }
            if (contentLength <= 0) {
                downloadResult = 0;
            } else {
                HttpGet httpGet = new HttpGet(downloadURL);
                // Two 10-second limits apply, one for obtaining a pooled connection and one for
                // connecting the socket. Only plain http on port 80 is registered.
                BasicHttpParams params = new BasicHttpParams();
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
                HttpProtocolParams.setUseExpectContinue(params, true);
                ConnManagerParams.setTimeout(params, 10000L);
                HttpConnectionParams.setConnectionTimeout(params, 10000);
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                HttpClient defaultHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
                byte[] buffer = new byte[4096];
                InputStream inputStream = null;
                try {
                    HttpResponse response = defaultHttpClient.execute(httpGet);
                    if (response.getStatusLine().getStatusCode() != 200) {
                        downloadResult = 0;
                    } else {
                        inputStream = response.getEntity().getContent();
                        if (UpdateManager.useExternalStorage) {
                            File file = new File(localFile);
                            file.getParentFile().mkdirs();
                            fileOutputStream = new FileOutputStream(file);
                        } else {
                            // openFileOutput takes a bare name and writes under the app's files
                            // directory. Keeping only the last path segment therefore lands on the
                            // same file UpdateHandler put in downloadPath, so the size check below
                            // finds it.
                            String[] parts = localFile.split("/");
                            String fileName = parts[parts.length - 1];
                            // the package installer must read it; no other app may write it
                            fileOutputStream = UpdateManager.appContext.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
                        }
                        while (true) {
                            int count = inputStream.read(buffer);
                            // End of stream is the only exit from the loop, and it marks the
                            // download successful.
                            if (count <= 0) {
                                downloadResult = 1;
                                break;
                            }
                            fileOutputStream.write(buffer, 0, count);
                            downloadedLength += count;
                            if (UpdateManager.progressDialog != null) {
                                Message message = UpdateManager.handler.obtainMessage(3);
                                // The product is widened to long so large files don't overflow
                                // int: 30,000,000 bytes × 100 would exceed the int range. For
                                // example, 8192 of 16384 bytes gives 819200 / 16384 = 50 percent.
                                message.arg1 = (int) ((((long) downloadedLength) * 100) / contentLength);
                                UpdateManager.handler.sendMessage(message);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    downloadResult = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadResult = 0;
                } finally {
                    // Both streams are closed and the connection manager shut down, whether the
                    // transfer succeeded, was rejected or threw.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (Exception e) {
                    }
                    defaultHttpClient.getConnectionManager().shutdown();
                }
            }
            if (downloadResult == 1) {
                File apkFile = new File(localFile);
                // A shorter file means a truncated transfer, for example 900 KB saved against
                // 1,000 KB reported. It is reported as error 2 instead of being installed.
                if (apkFile.length() >= contentLength) {
                    AppUtils.installApk(UpdateManager.appContext, apkFile);
                } else {
                    UpdateManager.sendResultMessage(2);
                }
            } else {
                UpdateManager.sendResultMessage(2);
            }
            if (UpdateManager.progressDialog != null && UpdateManager.progressDialog.isShowing()) {
                UpdateManager.progressDialog.dismiss();
            }
        }
    }
}
