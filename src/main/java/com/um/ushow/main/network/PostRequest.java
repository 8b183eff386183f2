/*
 * POST request sent over http to UShow.serverHost and serverPort with the given path.
 * createRequest sets charset, connection-close and gzip headers and attaches whatever createEntity
 * returns. This class returns a null entity, so subclasses supply the body, and encryption
 * defaults to on.
 */
package com.um.ushow.main.network;

import com.um.ushow.main.UShow;
import com.um.ushow.main.util.DebugLogger;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class PostRequest extends BaseRequest {

    private HttpEntity entity;
    private URL url;
    private boolean encrypted = true;

    public PostRequest(String path) {
        // A malformed URL is only printed and leaves url null; createRequest then catches the
        // resulting exception and returns null.
        try {
            url = new URL("http", UShow.serverHost,
                    UShow.serverPort, path);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        entity = null;
    }

    @Override
    final HttpUriRequest createRequest() {
        HttpPost post = null;
        try {
            post = new HttpPost(url.toString());
            final String urlLog = url.toString();
            DebugLogger.log();
            post.setHeader("Accept-Charset",
                    "GB2312,utf-8,UTF-8;q=0.7,*;q=0.7");

            post.setHeader("Connection", "close");
            // Pairs with BodyResponseHandler, which detects the gzip magic bytes and decompresses.
            post.setHeader("Accept-Encoding", "gzip");

            HttpEntity entity;
            entity = createEntity();
            post.setEntity(entity);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return post;
    }

    @Override
    public final void setEncrypted(boolean enc) {
        this.encrypted = enc;
    }

    protected HttpEntity createEntity() throws UnsupportedEncodingException {
        return entity;
    }

    public final boolean isEncrypted() {
        return encrypted;
    }
}
