package com.um.ushow.main.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.um.ushow.main.data.RoomListParser;
import com.um.ushow.main.model.ResultData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * Listener of one request: the body is parsed on the request's thread by a new instance of the
 * parser class, and the callback gets the ResultData, or onError when there is none. Also holds
 * the bitmap decoders of ImageLoader; each returns null when it cannot decode.
 */
public final class RoomListListener implements ResponseListener {

    private final ResultCallback callback;
    private final Class<? extends RoomListParser> parserClass;

    public RoomListListener(ResultCallback callback, Context context,
                        Class<? extends RoomListParser> parserClass) {
        this.callback = callback;
        this.parserClass = parserClass;
    }

    @Override
    public void onResponse(Object buffer, int requestCode) {
        callback.onResult((ResultData) buffer, requestCode);
    }

    /**
     * A body that does not parse gives null, which the task reports through onFailure.
     */
    @Override
    public Object parseBuffer(ByteBuffer buffer, String charset) {
        try {
            String body = new String(buffer.array(), buffer.position(), buffer.remaining(), charset);
            return parserClass.newInstance().parse(body);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Answers come back unencrypted (plain or gzip), so the flag needs no handling here.
     */
    @Override
    public void onStart(boolean enc) {
    }

    @Override
    public void onFailure() {
        callback.onError();
    }

    public static Bitmap decodeFile(String path) {
        return decodeFileSampled(path, 0, 0);
    }

    /**
     * A missing file gives null. With a width and height the image is shrunk by a power of two
     * while it stays at least that size.
     */
    public static Bitmap decodeFileSampled(String path, int width, int height) {
        if (!new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeUrl(String url) {
        return decodeUrlSampled(url, 0, 0);
    }

    public static Bitmap decodeUrlSampled(String url, int width, int height) {
        try {
            InputStream in = new URL(url).openStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is drawn at its intrinsic size.
     */
    public static Bitmap decodeDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int size = 1;
        while (width > 0 && height > 0 && options.outWidth / (size * 2) >= width
                && options.outHeight / (size * 2) >= height) {
            size *= 2;
        }
        return size;
    }
}
