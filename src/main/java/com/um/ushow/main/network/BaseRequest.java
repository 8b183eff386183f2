/*
 * Subclasses build the HTTP request that RequestTask executes and accept an encryption flag, and
 * each instance reports a 30000 ms timeout.
 */
package com.um.ushow.main.network;

import org.apache.http.client.methods.HttpUriRequest;

abstract class BaseRequest {

    private int timeoutMs = 0;

    public BaseRequest(){
        timeoutMs = 30000;
    }

    abstract HttpUriRequest createRequest();

    public abstract void setEncrypted(boolean enc);

    public int getTimeout() {
        return timeoutMs;
    }
}
