/*
 * Callbacks for one request: onStart when it is sent, parseBuffer on the fetched body, then
 * onResponse with the result, or onFailure.
 */
package com.um.ushow.main.network;

import java.nio.ByteBuffer;

public interface ResponseListener {

    void onResponse(Object buffer, int requestCode);

    Object parseBuffer(ByteBuffer buffer, String charset);

    void onStart(boolean enc);

    void onFailure();
}
