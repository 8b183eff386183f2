package com.um.ushow.main.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lanvolix.gameassistant.TestSupport;
import com.um.ushow.main.UShow;
import com.um.ushow.main.data.RoomListParser;
import com.um.ushow.main.model.ResultData;
import com.um.ushow.main.util.FileUtils;
import com.um.ushow.main.view.BannerInfo;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.UShowServer;

/** RequestSender.requestRoomPage against the stand-in ushow server. */
@RunWith(RobolectricTestRunner.class)
public class UShowRoomPageTest {
    private static final String KEY = "stand-in key";
    private final Application app = RuntimeEnvironment.getApplication();
    private ResultData result;
    /**
     * Starts at -1 so that a missing onResult is not mistaken for request id 7.
     */
    private int code = -1;
    private boolean error;
    private final ResultCallback callback = new ResultCallback() {
        public void onResult(ResultData data, int requestId) {
            result = data;
            code = requestId;
        }

        public void onError() {
            error = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        UShow.appContext = app;
        UShow.serverPort = UShowServer.start(KEY);
        UShow.cipherKey = KEY;
        UShow.apiPath = "/roomlist";
        wifi(true);
    }

    @AfterClass
    public static void stopServer() {
        UShowServer.stop();
    }

    /**
     * A null active network info reports that no network is connected.
     */
    private void wifi(boolean on) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Asks for a page and waits for the callback; true when it was onError. */
    private boolean request(int page, int size) throws InterruptedException {
        result = null;
        error = false;
        new RequestSender(app).requestRoomPage(callback, 7, page, size);
        // The wait is at most 500 rounds of 10 ms, about five seconds.
        for (int i = 0; i < 500 && result == null && !error; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return error;
    }

    @Test
    public void postsEncryptedParamsAndParsesThePage() throws Exception {
        assertEquals(false, request(3, 10));
        assertEquals(7, code);
        assertEquals(UShowServer.ROOMS, result.total);
        assertEquals(3, result.rooms.size()); // rooms 20..22
        BannerInfo room = result.rooms.get(0);
        assertEquals("Room 20", room.title);
        assertEquals(18, room.age);
        assertEquals("Signature 20", room.signature);
        assertEquals("http://ushow.example:" + UShow.serverPort + "/img/20.png", room.imageUrl);
    }

    @Test
    public void pageIsAskedWithoutPhoneStatePermission() throws Exception {
        // current platforms refuse the subscriber and device ids to an app without the privileged permission
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals(false, request(3, 10));
        assertEquals(3, result.rooms.size());
        // Without the permission the request still succeeds, and the common params carry an empty
        // imsi value.
        assertTrue(FileUtils.getMd(app).contains("&imsi=&"));
    }

    @Test
    public void noNetworkServerErrorsAndBadBodyCallOnError() throws Exception {
        assertTrue(request(0, 10)); // the server's error code
        UShow.cipherKey = "another key";
        assertTrue(request(1, 10)); // not decrypted: HTTP 400
        UShow.cipherKey = KEY;
        UShow.apiPath = "/img/1.png";
        assertTrue(request(1, 10)); // not a room list
        UShow.apiPath = "/roomlist";
        wifi(false);
        assertTrue(request(1, 10));
        // No failure path sets a result.
        assertNull(result);
    }

    @Test
    public void bodyIsReadPlainOrGzipByItsFirstBytes() throws Exception {
        String json = "{\"code\":0,\"total\":5,\"rooms\":[]}";
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write(json.getBytes("UTF-8"));
        gzip.close();
        // The same JSON, once plain and once gzip-compressed, parses to total 5. Gzip streams
        // begin with the bytes 0x1f 0x8b, which is how the handler can tell them apart.
        for (byte[] body : new byte[][] {json.getBytes("UTF-8"), zipped.toByteArray()}) {
            assertEquals(5, ((ResultData) handle(200, body)).total);
        }
        // A non-200 status yields null instead of parsed data.
        assertNull(handle(500, json.getBytes("UTF-8")));
    }

    private Object handle(int status, byte[] body) throws Exception {
        RequestTask task = new RequestTask(new RoomListListener(callback, app, RoomListParser.class), 1);
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
        response.setEntity(new ByteArrayEntity(body));
        return new BodyResponseHandler(task, (byte) 0).handleResponse(response);
    }

    @Test
    public void mdOfTheCommonParamsIsReplaced() {
        UShow.cpMd = "cpmd";
        // Setting UShow.cpMd puts md=cpmd into the common params.
        assertTrue(FileUtils.getMd(app).contains("&md=cpmd&"));
        // "md=" is absent here, so the string comes back unchanged.
        assertEquals("a=1&b=2", FileUtils.replaceBetween("a=1&b=2", "md=", "&", "x"));
        // "md=" is found, but no "&" follows it, so nothing is replaced.
        assertEquals("a=1&md=2", FileUtils.replaceBetween("a=1&md=2", "md=", "&", "x"));
    }
}
