/*
 * JSON object preloaded with FileUtils.getMd(context) under "commparam"; callers add request
 * fields to it, and a put failure is only printed.
 */
package com.um.ushow.main.network;

import android.content.Context;

import com.um.ushow.main.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonParams extends JSONObject {
    public CommonParams(Context context) {
        super();
        try {
            put("commparam", FileUtils.getMd(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
