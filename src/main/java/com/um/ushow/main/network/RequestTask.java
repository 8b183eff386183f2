/*
 * Runs one BaseRequest on a background thread through a single, lazily created, shared
 * DefaultHttpClient and reports the outcome to its ResponseListener. BodyResponseHandler fills in
 * responseCode and the parsed result. Errors map to 408, 404 or -999, and to -1000 if the network
 * is down afterwards. onPostExecute calls onResponse only for 200 or 206 with a non-null result
 * and calls onFailure otherwise. The shared client and its reaper live until shutdownClient, after
 * which the next createClient builds them again.
 */
package com.um.ushow.main.network;

import com.um.ushow.main.eventreceiver.NetEvent;
import com.um.ushow.main.util.AsyncTask;
import com.um.ushow.main.util.DebugLogger;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class RequestTask extends AsyncTask {

    /**
     * Each new task takes the incremented value as its id, so ids start at 1.
     */
    private static int instanceCounter = 0;
    private static IdleConnectionReaper connectionReaper;
    private static DefaultHttpClient sharedClient;
    /**
     * Package-visible so BodyResponseHandler can read listener and requestCode and write
     * responseCode.
     */
    final ResponseListener listener;
    protected int taskId;
    int requestCode;
    int responseCode;
    private String message = null;

    /**
     * A null listener throws at once, since every completion path calls it.
     */
    protected RequestTask(ResponseListener listener, int requestCode) {
        if (listener == null) {
            throw new RuntimeException("OutPacket and Inpacke must not null");
        }
        this.listener = listener;
        instanceCounter++;
        taskId = instanceCounter;
        this.requestCode = requestCode;
    }

    private Object executeRequest(BaseRequest... requests) {
        DebugLogger.log();
        DefaultHttpClient client = null;
        try {
            // Only the first request in the array is run.
            BaseRequest request = requests[0];
            client = createClient();
            HttpUriRequest req = request.createRequest();
            int networkTimeout = request.getTimeout();
            // The shared client already uses 30000 ms; any other value is written to the shared
            // client's params, not to this request alone.
            if (networkTimeout != 30000) {
                client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, networkTimeout);
                client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, networkTimeout);
            }
            // Returns whatever the handler produced, possibly null, after the handler has set
            // responseCode.
            return client.execute(req, new BodyResponseHandler(this, (byte) 0));
        } catch (ClientProtocolException e) {
            e.toString();
            // A protocol error leaves responseCode as it was, 0 unless the handler had already set
            // it.
            DebugLogger.log();
        } catch (SocketTimeoutException e) {
            e.toString();
            DebugLogger.log();
            // A socket read timeout is reported as 408.
            responseCode = 408;
        } catch (IOException e) {
            e.toString();
            DebugLogger.log();
            // Other I/O errors, including those thrown by the handler while reading, are reported
            // as 404.
            responseCode = 404;
        } catch (Exception e) {
            e.toString();
            DebugLogger.log();
            responseCode = -999;
        }
        // A down network overrides any code set above with -1000.
        if (!NetEvent.isNetworkAvailable()) {
            responseCode = -1000;
        }
        // 0 stands in for a result on error; the error codes above keep onPostExecute from
        // treating it as success.
        return 0;
    }

    /**
     * Stops the reaper, shuts down the connection manager and drops both references so the next
     * createClient starts fresh. It is synchronized on the class, like createClient, so the two
     * cannot interleave.
     */
    synchronized static void shutdownClient() {
        try {
            if (connectionReaper != null) {
                connectionReaper.requestStop();
                connectionReaper = null;
            }
            if (sharedClient != null) {
                sharedClient.getConnectionManager().shutdown();
                sharedClient = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the shared client once, with 30000 ms for the pool wait, connect and socket reads; at
     * most 5 connections per route and 20 in total; HTTP/1.1; no redirects; TCP_NODELAY; and http
     * on port 80 and https on 443.
     */
    private static synchronized DefaultHttpClient createClient() {
        if (sharedClient == null) {
            final HttpParams params = new BasicHttpParams();
            final int timeout = 30000;
            ConnManagerParams.setTimeout(params, timeout);
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);
            ConnPerRouteBean connPerRoute = new ConnPerRouteBean(5);
            ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
            ConnManagerParams.setMaxTotalConnections(params, 20);

            // With stale checking off, a pooled connection is not tested before it is reused.
            HttpConnectionParams.setStaleCheckingEnabled(params, false);

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");

            // Redirect responses are not followed, so a 3xx reaches BodyResponseHandler and ends
            // as a failure.
            HttpClientParams.setRedirecting(params, false);

            HttpConnectionParams.setTcpNoDelay(params, true);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));

            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
                    params, registry);
            // The reaper is tied to this manager; shutdownClient clears both together.
            if (connectionReaper == null) {
                connectionReaper = new IdleConnectionReaper(manager);
                connectionReaper.start();
            }
            sharedClient = new DefaultHttpClient(manager, params);
        }
        return sharedClient;
    }

    public final int getTaskId() {
        return taskId;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // TaskRegistry passes a BaseRequest[], so the cast holds.
        return executeRequest((BaseRequest[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);

        String logMessage = "responseCode " + responseCode;
        DebugLogger.log();

        // If the task was cancelled, no listener callback runs here.
        if (!isCancelled()) {
            TaskRegistry.removeTask(this);
            if (result != null
                    && (responseCode == 200 || responseCode == 206)) {
                listener.onResponse(result, requestCode);
            } else {
                listener.onFailure();
            }
        }
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        TaskRegistry.removeTaskById(taskId);
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        // Receives the Integer percentages published by BodyResponseHandler.
        super.onProgressUpdate((Integer[]) values);
    }
}
