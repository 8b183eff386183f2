/*
 * Turns the body of the room list answer into a ResultData: total is copied, then each entry of
 * rooms becomes one BannerInfo, appended in array order. title, age and imageUrl are required, and
 * a missing one throws. signature and targetUrl become empty strings when absent.
 */
package com.um.ushow.main.data;

import com.um.ushow.main.model.ResultData;
import com.um.ushow.main.view.BannerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the room list answer:
 * {"code":0,"total":N,"rooms":[{"title":..,"age":..,"signature":..,"imageUrl":..,"targetUrl":..}]}.
 */
public class RoomListParser {

    /**
     * A code other than 0 is the server's error and gives null; a malformed body throws.
     */
    public ResultData parse(String json) throws JSONException {
        JSONObject answer = new JSONObject(json);
        // The code is checked before any other key is read, so an error answer without total or
        // rooms returns null instead of throwing.
        if (answer.getInt("code") != 0) {
            return null;
        }
        ResultData data = new ResultData();
        data.total = answer.getInt("total");
        JSONArray rooms = answer.getJSONArray("rooms");
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject room = rooms.getJSONObject(i);
            BannerInfo info = new BannerInfo();
            info.title = room.getString("title");
            info.age = room.getInt("age");
            info.signature = room.optString("signature");
            info.imageUrl = room.getString("imageUrl");
            info.targetUrl = room.optString("targetUrl");
            data.rooms.add(info);
        }
        return data;
    }
}
