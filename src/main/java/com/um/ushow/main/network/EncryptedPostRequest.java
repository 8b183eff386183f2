/*
 * POST request whose body is the given string, sent as plain UTF-8 text or, when encryption is on
 * and a context is present, as the text Cipher.encrypt produces. The key comes from
 * UShow.cipherKey passed twice through Cipher.decodeKey. PostRequest.createRequest calls
 * createEntity to attach this body.
 */
package com.um.ushow.main.network;

import android.content.Context;

import com.um.ushow.main.Cipher;
import com.um.ushow.main.UShow;
import com.um.ushow.main.util.DebugLogger;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public final class EncryptedPostRequest extends PostRequest {

    private final Context context;
    private final String key;
    private String content;

    public EncryptedPostRequest(String path, String content, Context context) {
        super(path);
        this.content = content;
        this.context = context;
        this.key = "";
    }

    /**
     * Returns null if encoding or encryption throws, and the POST is then built with that null
     * entity.
     */
    private static HttpEntity encrypt(String msg) {
        ByteArrayEntity entity = null;

        try {
            final byte[] bytes = msg.getBytes(HTTP.UTF_8);
            String cipherText = Cipher.encrypt(Cipher.decodeKey(Cipher.decodeKey(UShow.cipherKey)), bytes);
            // getBytes() with no argument encodes the cipher text with the platform default
            // charset.
            entity = new ByteArrayEntity(cipherText.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        String sourceLog = "Post mContent source  " + content;
        DebugLogger.log();
        HttpEntity entity = null;

        // With the flag off (RequestSender then also sends isenc=0) or no context, the content
        // goes out as plain UTF-8.
        if (isEncrypted() && context != null && key != null) {
            entity = encrypt(content);
        } else {
            String contentLog = "Post mContent " + content;
            DebugLogger.log();
            entity = new StringEntity(content, HTTP.UTF_8);
        }
        return entity;
    }
}
