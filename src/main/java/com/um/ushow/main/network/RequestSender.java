/*
 * Builds and sends app requests. Each send checks the network first and calls onFailure at once
 * when it is down. Otherwise it reschedules a 60-second cleanup message on its handler, tells the
 * listener whether encryption is used, and hands the request to TaskRegistry, which returns the
 * task id. Because the Handler is created in the constructor, the constructor must run on a thread
 * with a Looper.
 */
package com.um.ushow.main.network;

import android.content.Context;
import android.os.Handler;

import com.um.ushow.main.UShow;
import com.um.ushow.main.data.RoomListParser;
import com.um.ushow.main.eventreceiver.NetEvent;

final public class RequestSender {

    private Context context;
    private Handler handler;
    private boolean encryptionEnabled = true;
    private final Handler.Callback callback = new CleanupCallback(this);

    public RequestSender(Context context) {
        this.context = context;
        handler = new Handler(callback);
    }

    private int send(final ResponseListener listener, BaseRequest request, int requestCode,
                     boolean encrypted) {
        // Stays -1 when the network is down, so callers can tell that no task was started.
        int taskid = -1;

        if (!NetEvent.isNetworkAvailable()) {
            try {
                listener.onFailure();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Rescheduling message 1 on every send means the shared client is torn down only after
            // 60 seconds with no request.
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendEmptyMessageDelayed(1, 60 * 1000);

            listener.onStart(encrypted);
            request.setEncrypted(encrypted);

            taskid = TaskRegistry.execute(request, listener, requestCode);
        }
        return taskid;
    }

    /**
     * Posts a room-list page query with pagenow, pagesize and a zero timesamp, and returns the
     * task id or -1. For example, with encryption on the path is apiPath + "?isenc=1&vcpver=24".
     */
    public final int requestRoomPage(final ResultCallback callback, int requestCode, int pagenow,
                                     int pagesize) {
        final CommonParams commonParams = new CommonParams(context);
        try {
            commonParams.put("pagenow", pagenow);
            commonParams.put("pagesize", pagesize);
            commonParams.put("timesamp", 0);
        } catch (Exception e) {
        }

        final RoomListListener listener = new RoomListListener(callback, context, RoomListParser.class);

        // One flag drives both the isenc query value and the body encryption, keeping the two in
        // step.
        final boolean isEnc = encryptionEnabled;

        StringBuffer url = new StringBuffer();
        url.append(UShow.apiPath);
        if (isEnc) {
            url.append("?isenc=1");
        } else {
            url.append("?isenc=0");
        }
        url.append("&vcpver=24");
        String path = url.substring(0);
        BaseRequest request = new EncryptedPostRequest(path, commonParams.toString(),
                context);

        return send(listener, request, requestCode, isEnc);
    }
}
