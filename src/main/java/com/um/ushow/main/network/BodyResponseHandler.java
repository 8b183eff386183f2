/*
 * Reads one HTTP response for a RequestTask and stores the status on the task. For 200 or 206 it
 * unwraps gzip when the first two bytes say so and copies the body into a growing ByteBuffer,
 * publishing percentage progress as it goes. It then hands the buffer and charset to the task's
 * listener for parsing. Any other status discards the entity and returns null, and cancelling the
 * task stops the read loop and also yields null.
 */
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

    /**
     * The byte argument is ignored and only selects this package-visible constructor.
     */
    BodyResponseHandler(RequestTask task, byte b) {
        this(task);
    }

    @Override
    public final Object handleResponse(HttpResponse response) throws IOException {
        int count = 0;
        final byte[] head = new byte[2];
        Object result = null;

        int received = 0;

        // The status is written onto the task first so RequestTask.onPostExecute can judge the
        // outcome even when null is returned.
        owner.responseCode = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        if (owner.responseCode == 200 || owner.responseCode == 206) {
            long responseContentLength = entity.getContentLength();
            // An empty 200 or 206 body (length exactly 0, not the unknown -1) is recorded as 204,
            // which onPostExecute treats as a failure.
            if (responseContentLength == 0) {
                owner.responseCode = 204;
                return null;
            }
            InputStream inputStream = entity.getContent();

            BufferedInputStream bits = new BufferedInputStream(inputStream);
            // mark(2) lets the two probe bytes be pushed back by reset, so the gzip or plain
            // stream still sees the whole body.
            bits.mark(2);
            int headLength = bits
                    .read(head);
            bits.reset();

            // first two bytes read big-endian; 0x1f8b marks a gzip stream
            int magic = head[0] << 8 | head[1] & 0xFF;
            if (headLength != -1 && magic == 0x1f8b) {
                DebugLogger.log();
                inputStream = new GZIPInputStream(bits);
            } else {
                inputStream = bits;
                DebugLogger.log();
            }

            final ResponseListener listener = owner.listener;
            final int requestCode = owner.requestCode;

            // getContentCharSet gives null when the Content-Type carries no charset, hence the
            // UTF-8 fallback below.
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


            // Starts at 1 MiB and grows through ensureCapacity, so larger bodies are kept whole.
            ByteBuffer buf = ByteBuffer.allocate(1024 * 1024);
            while (!owner.isCancelled()) {
                count = inputStream.read(buffer);
                if (count == -1) {
                    break;
                }
                received += count;
                buf = ensureCapacity(buf, count);
                buf.put(buffer, 0, count);
                // -1 means the length is unknown, so there is no percentage to give
                if (responseContentLength > 0) {
                    // For example, 3500 of 7000 bytes received gives 50; the division is done in
                    // long arithmetic.
                    owner.publishProgress(new Integer[]{Integer.valueOf(
                            (int) (received * 100 / responseContentLength))});
                }
            }
            // flip sets the limit to the bytes written and the position to 0, so parseBuffer reads
            // exactly the body.
            buf.flip();

            if (!owner.isCancelled()) {
                result = listener.parseBuffer(buf, charset);
            } else {
                result = null;
            }

        } else {
            if (entity != null) {
                entity.consumeContent();
            }
        }

        return result;
    }

    /**
     * Returns buf unchanged when it has room; otherwise copies the written bytes into a buffer of
     * twice the capacity or exactly the needed size, whichever is larger. For example, capacity
     * 1048576, position 1048000 and extra 7168 give needed 1055168 and a new capacity of 2097152.
     * A need above Integer.MAX_VALUE raises IOException.
     */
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
        // flip limits the copy to the bytes already written; grown comes back positioned after
        // them, ready for further puts.
        buf.flip();
        grown.put(buf);
        return grown;
    }
}
