/*
 * Shows remote images in ImageViews through a memory cache, a disk cache and background
 * BitmapLoadTasks. displayImage handles tag bookkeeping and cache hits. On a miss it calls
 * startLoad, directly or through LayoutWaiter once the view has a size. The task then calls
 * decodeBitmap, which tries the disk file, a download, a direct URL decode and a default drawable
 * in that order. The memory cache is static, so all instances share it and it is created only
 * once.
 */
package com.um.ushow.main.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.library.youshow.R;
import com.um.ushow.main.UShow;
import com.um.ushow.main.network.RoomListListener;

import java.io.File;

public final class ImageLoader {
	private static ImageLoader instance = null;

	private boolean paused = false;
	private boolean stopped = false;

	protected boolean debugEnabled = false;

	/**
	 * Monitor shared with BitmapLoadTask, which waits on it before decoding and notifies it when
	 * cancelled.
	 */
	final Object lock = new Object();
	protected Resources resources;
	static LruCache memoryCache;

	private String cacheDir = null;

	boolean useMemoryCache = true;

	public ImageLoader(Context context) {
		// cacheDir is still null here, so it is always set to UShow.photoDir.
		if (TextUtils.isEmpty(cacheDir)) {
			cacheDir = UShow.photoDir;
		}

		final File cacheFolder = new File(cacheDir);
		if (!cacheFolder.exists()) {
			cacheFolder.mkdirs();
		}

		resources = context.getResources();

		if (null == memoryCache && useMemoryCache) {
			final ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			final int memClass = activityManager.getMemoryClass();

			// A quarter of the app's memory class in bytes. For example, a class of 64 gives 1024
			// * 1024 * 64 / 4 = 16777216 bytes.
			final int cacheSize = 1024 * 1024 * memClass / 4;

			final String message = "mImageCache cacheSize = " + cacheSize;
			DebugLogger.log();
			memoryCache = new BitmapMemoryCache(cacheSize);
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance from the application
	 * context.
	 */
	public static synchronized ImageLoader getInstance() {
		if (null == instance) {
			instance = new ImageLoader(UShow.appContext);
		}

		return instance;
	}

	private static BitmapLoadTask getLoadTask(ImageView imageView) {
		if (null != imageView) {
			final Object tag = imageView.getTag(R.string.imageworker_tag);

			if (tag instanceof BitmapLoadTask) {
				return (BitmapLoadTask) tag;
			}
		}

		return null;
	}

	/**
	 * Must match BitmapLoadTask.hashKey, since the task writes cache entries under these keys and
	 * this class reads them and names disk files by them.
	 */
	private static String hashKey(String key) {
		if (null == key) {
			return "";
		}

		return String.valueOf(key.hashCode());
	}

	/**
	 * An existing task for the same uri is left running. Any other task is cancelled, its tag is
	 * cleared and app_name is set to this uri before a new task is tagged and started, so the new
	 * task's result is still shown.
	 */
	final void startLoad(final String uri, final ImageView imageView,
			final int width, final int height) {
		boolean createTask = true;
		final BitmapLoadTask loadTask = getLoadTask(imageView);

		if (loadTask != null) {
			final String loadUrl = loadTask.url;
			if (null == loadUrl || !loadUrl.equals(uri)) {
				loadTask.cancel();

				imageView.setTag(R.string.imageworker_tag, null);
				imageView.setTag(R.string.app_name, uri);
			} else {
				createTask = false;
			}
		}

		if (createTask) {
			final BitmapLoadTask task = new BitmapLoadTask(this, imageView,
					width, height);
			if (null != imageView) {
				imageView.setTag(R.string.imageworker_tag, task);
			}

			// The uri is the only parameter and becomes params[0] in the task.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { uri });
		}
	}

	protected final Bitmap decodeBitmap(String url, final int width,
			final int height) {
		// The disk file is named by the hashed url inside cacheDir.
		final String saveFile = cacheDir + File.separator + hashKey(url);
		Bitmap result = null;
		// A zero width or height decodes at full size instead of sampling.
		if (width != 0 && height != 0) {
			result = RoomListListener.decodeFileSampled(saveFile, width, height);
		} else {
			result = RoomListListener.decodeFile(saveFile);
		}

		try {
			if (null == result) {
				if (StorageUtils.isMounted()) {
					int loadResult = FileUtils.downloadFile(url, saveFile);
					// A 404 gets the default image. A result of 0 leaves null, so the view stays
					// empty.
					if (loadResult == 404) {
						result = RoomListListener.decodeDrawable(resources
								.getDrawable(R.drawable.imagewall_default));
					} else if (loadResult != 0) {
						if (width != 0 && height != 0) {
							result = RoomListListener.decodeFileSampled(saveFile, width, height);
						} else {
							result = RoomListListener.decodeFile(saveFile);
						}
					}
				} else {
					// Without mounted storage, the image is decoded straight from the url and
					// nothing is saved.
					if (width != 0 && height != 0) {
						result = RoomListListener.decodeUrlSampled(url, width, height);

					} else {
						result = RoomListListener.decodeUrl(url);
					}
					if (null == result) {
						result = RoomListListener.decodeDrawable(resources
								.getDrawable(R.drawable.imagewall_default));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}


	public final void displayImage(String uri, ImageView imageView) {

		if (null != imageView) {

			final int width = imageView.getWidth();
			final int height = imageView.getHeight();

			if (!TextUtils.isEmpty(uri)) {

				final String oldUri = String.valueOf(imageView.getTag(R.string.app_name));
				// The same uri with a live task means a load is already pending, so only the
				// drawable is cleared.
				if (!TextUtils.isEmpty(oldUri) && oldUri.equals(uri)) {
					final BitmapLoadTask loadTask = getLoadTask(imageView);
					if (null != loadTask && !loadTask.isCancelled()) {
						imageView.setImageDrawable(null);
						return;
					}
				} else {
					final BitmapLoadTask loadTask = getLoadTask(imageView);
					// A different uri means the old request is abandoned: both tags are cleared
					// and the old task is cancelled and detached from the view.
					imageView.setTag(R.string.imageworker_tag, null);
					imageView.setTag(R.string.app_name, null);
					if (loadTask != null) {
						loadTask.cancel();
						loadTask.imageViewRef.clear();
					}
				}

				BitmapDrawable bitmapDrawable = null;

				if (null != memoryCache && useMemoryCache) {
					bitmapDrawable = (BitmapDrawable) memoryCache.get(hashKey(uri));
				}

				if (null != bitmapDrawable) {
					imageView.setImageDrawable(bitmapDrawable);
				} else {
					imageView.setImageDrawable(null);
					// Records the wanted uri so that the finishing task can check it.
					imageView.setTag(R.string.app_name, uri);

					if (width > 0 && height > 0) {
						startLoad(uri, imageView, width, height);
					} else {
						// size not known yet, load once the view is laid out
						imageView.getViewTreeObserver().addOnPreDrawListener(
								new LayoutWaiter(this, imageView, uri));
					}
				}
			}
		}
	}

}
