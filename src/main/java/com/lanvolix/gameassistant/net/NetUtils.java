/*
 * Two blocking HTTP helpers. fetchText reads a URL's body into a String through HttpURLConnection.
 * getContentLength sends a full GET with Apache HttpClient and returns the reported body length,
 * which hasContent tests against 0. Both catch every exception, returning null or 0.
 */
package com.lanvolix.gameassistant.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class NetUtils {
    public static String fetchText(String url) {
        String result = null;
        HttpURLConnection conn = null;
        try {
            URL iurl = new URL(url);
            conn = (HttpURLConnection) iurl.openConnection();
            // Only the connect step is limited to 5 s; reads have no timeout set.
            conn.setConnectTimeout(5 * 1000);
            InputStream inStream = conn.getInputStream();
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            // reads byte by byte until end of stream (or a zero byte)
            int nextByte = 0;
            while ((nextByte = inStream.read()) > 0) {
                outStream.write(nextByte);
            }

            // Bytes are decoded with the platform default charset.
            result = outStream.toString();
            inStream.close();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    public static boolean hasContent(String url) {
        return getContentLength(url) > 0;
    }

    /**
     * Returns 0 for non-200 replies or on error. For a 200 reply it returns the entity's length,
     * which is -1 when unknown, so hasContent is false in every one of these cases.
     */
    public static long getContentLength(String url) {
        long contentLength = 0;
        try {
            HttpGet request = new HttpGet(url);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                contentLength = entity.getContentLength();
            }
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentLength;
    }
}
