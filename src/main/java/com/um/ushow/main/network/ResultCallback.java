/*
 * Receives a parsed ResultData with its request id, or an error signal.
 */
package com.um.ushow.main.network;

import com.um.ushow.main.model.ResultData;

public interface ResultCallback {

    void onResult(ResultData data, int requestId);

    void onError();
}
