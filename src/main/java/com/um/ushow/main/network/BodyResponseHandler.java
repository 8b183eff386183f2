package com.um.ushow.main.network;

import com.um.ushow.main.util.DebugLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

final class BodyResponseHandler implements ResponseHandler {

    private RequestTask owner;

    private BodyResponseHandler(RequestTask task) {
        owner = task;
    }

    BodyResponseHandler(RequestTask task, byte b) {
        this(task);
    }

    @Override
    public final Object handleResponse(HttpResponse response) throws IOException {
        int p = 0;
        final byte[] b = new byte[2];
        Object o = null;

        int idx = 0;

        owner.responseCode = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        if (owner.responseCode == 200 || owner.responseCode == 206) {
            long responseContentLength = entity.getContentLength();
            if (responseContentLength == 0) {
                owner.responseCode = 204;
                return null;
            }
            InputStream inputStream = entity.getContent();

            BufferedInputStream bits = new BufferedInputStream(inputStream);
            bits.mark(2);
            int r = bits
                    .read(b);
            bits.reset();

            // first two bytes read big-endian; 0x1f8b marks a gzip stream
            int magic = b[0] << 8 | b[1] & 0xFF;
            if (r != -1 && magic == 0x1f8b) {
                DebugLogger.log();
                inputStream = new GZIPInputStream(bits);
            } else {
                inputStream = bits;
                DebugLogger.log();
            }

            final ResponseListener listener = owner.listener;
            final int requestCode = owner.requestCode;

            String charset = HTTP.UTF_8;
            try {
                charset = EntityUtils.getContentCharSet(entity);
            } catch (Exception e) {
            }

            if (charset == null) {
                charset = HTTP.UTF_8;
            }

            byte[] buffer = new byte[7 * 1024];
            String logMessage = "buffer " + buffer + "responseContentLength = " + responseContentLength;
            DebugLogger.log();


            ByteBuffer buf = ByteBuffer.allocate(1024 * 1024);
            while (!owner.isCancelled()) {
                p = inputStream.read(buffer);
                if (p == -1) {
                    break;
                }
                idx += p;
                buf = ensureCapacity(buf, p);
                buf.put(buffer, 0, p);
                // -1 means the length is unknown, so there is no percentage to give
                if (responseContentLength > 0) {
                    owner.publishProgress(new Integer[]{Integer.valueOf(
                            (int) (idx * 100 / responseContentLength))});
                }
            }
            buf.flip();

            if (!owner.isCancelled()) {
                o = listener.parseBuffer(buf, charset);
            } else {
                o = null;
            }

        } else {
            if (entity != null) {
                entity.consumeContent();
            }
        }

        return o;
    }

    private static ByteBuffer ensureCapacity(ByteBuffer buf, int extra) throws IOException {
        if (buf.remaining() >= extra) {
            return buf;
        }
        long needed = (long) buf.position() + extra;
        long capacity = Math.max((long) buf.capacity() * 2, needed);
        if (needed > Integer.MAX_VALUE) {
            throw new IOException("response body too large");
        }
        ByteBuffer grown = ByteBuffer.allocate((int) Math.min(capacity, Integer.MAX_VALUE));
        buf.flip();
        grown.put(buf);
        return grown;
    }
}
