/*
 * Tests ImageLoader.displayImage against a local HTTP server whose /img/N.png answers are 400x300
 * PNGs. Each image is fetched once, decoded down to the ImageView's laid-out size, and written to
 * a file under UShow.photoDir. The file is named by the URL's hashCode, and the same string keys
 * the drawable in ImageLoader.memoryCache. setUp resets the static state before each test, so no
 * drawable carries over from one test to the next. The server starts on the first setUp, and later
 * calls reuse it until stopServer. shown waits for a drawable, idling the main looper between
 * tries so that work posted to the main thread can set the image.
 */
package com.um.ushow.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.lanvolix.gameassistant.TestSupport;
import com.library.youshow.R;
import com.um.ushow.main.UShow;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import standin.UShowServer;

/** ImageLoader.displayImage against the stand-in ushow server's images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UShowImagesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private String server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // native graphics are loaded here, on the main thread: loaded first by a worker's decode
        // they can abort the JVM (JniConstants: Class not found: java/nio/FloatBuffer)
        BitmapFactory.decodeResource(app.getResources(), R.drawable.imagewall_default);
        // Cleared so each test starts with an empty cache; ImageLoader builds a new one, whose
        // maxSize the second test checks.
        ImageLoader.memoryCache = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UShow.appContext = app;
        // A per-test temporary folder, so a file saved on disk by one test is never found by
        // another.
        UShow.photoDir = tmp.getRoot().getPath() + "/photos";
        // start returns the server's port, and "key" is the cipher key it decrypts room-list
        // requests with.
        server = "http://ushow.example:" + UShowServer.start("key") + "/img/";
    }

    @AfterClass
    public static void stopServer() {
        UShowServer.stop();
    }

    private ImageView view(int width, int height) {
        ImageView view = new ImageView(app);
        // The loader reads this size as its decode target; a view that is never laid out has width
        // and height 0.
        view.layout(0, 0, width, height);
        return view;
    }

    private static Bitmap shown(ImageView view) throws InterruptedException {
        // Up to 500 tries of 10 ms, about 5 s; if no drawable arrives, the cast yields null and
        // getBitmap throws, failing the test.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void downloadsOnceDecodesAtViewSizeAndCaches() throws Exception {
        ImageView view = view(100, 75);
        ImageLoader.getInstance().displayImage(server + "1.png", view);
        Bitmap bitmap = shown(view);
        assertEquals(100, bitmap.getWidth()); // 400x300 sampled by 4
        assertEquals(75, bitmap.getHeight());
        // The disk file exists and is not empty.
        assertTrue(new File(UShow.photoDir, String.valueOf((server + "1.png").hashCode())).length() > 0);

        ImageView again = view(100, 75);
        ImageLoader.getInstance().displayImage(server + "1.png", again);
        assertSame(view.getDrawable(), again.getDrawable()); // from the memory cache, at once
    }

    @Test
    public void missingImageNotLaidOutViewAndCacheSize() throws Exception {
        ImageView missing = view(100, 75);
        ImageLoader.getInstance().displayImage(server + "99.png", missing);
        // Room 99 is beyond the server's rooms, so the fetch gets a 404 and the view shows the
        // default drawable instead.
        assertTrue(((BitmapDrawable) app.getResources().getDrawable(R.drawable.imagewall_default))
                .getBitmap().sameAs(shown(missing)));

        ImageView later = new ImageView(app); // rebound before layout: only the last uri is loaded
        ImageLoader.getInstance().displayImage(server + "1.png", later);
        ImageLoader.getInstance().displayImage(server + "2.png", later);
        // Time for any load to run; the view still has no size, so nothing may be shown yet.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(later.getDrawable());
        later.layout(0, 0, 200, 150);
        // The pre-draw callback starts the load that was held back until the view had a size.
        later.getViewTreeObserver().dispatchOnPreDraw();
        // 400x300 sampled by 2 fits 200x150, so the width is 200.
        assertEquals(200, shown(later).getWidth());
        assertSame(ImageLoader.memoryCache.get(String.valueOf((server + "2.png").hashCode())), later.getDrawable());

        // the memory cache: a quarter of the memory class, counted in bytes of the bitmaps
        int memoryClass = ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // For example, a memory class of 16 MB gives 16 * 1024 * 1024 / 4 = 4,194,304 bytes.
        assertEquals(memoryClass * 1024 * 1024 / 4, ImageLoader.memoryCache.maxSize());
        // Room for the one 200x150 ARGB bitmap (120,000 bytes) plus 100 bytes.
        ImageLoader.memoryCache = new BitmapMemoryCache(200 * 150 * 4 + 100);
        ImageLoader.memoryCache.put("a", later.getDrawable());
        assertEquals(200 * 150 * 4, ImageLoader.memoryCache.size());
        // The 10x10 bitmap adds 400 bytes, which is more than the 100 spare, so the older entry
        // "a" is evicted.
        ImageLoader.memoryCache.put("b", new BitmapDrawable(app.getResources(),
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertNull(ImageLoader.memoryCache.get("a"));
    }
}
