/*
 * Loads one image for one ImageView and shows it only if the view still wants it. ImageLoader tags
 * the view with this task under imageworker_tag and with the wanted uri under app_name. loadBitmap
 * decodes through the loader and fills the shared memory cache, and onPostExecute checks both tags
 * before setting the drawable.
 */
package com.um.ushow.main.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.library.youshow.R;

import java.lang.ref.WeakReference;

final class BitmapLoadTask extends AsyncTask {
	/**
	 * Weak so a pending task does not keep a discarded view alive; null when built without a view.
	 */
	final WeakReference imageViewRef;

	/**
	 * Set from params[0] in loadBitmap and read by ImageLoader.startLoad to tell whether this task
	 * already serves a uri.
	 */
	String url;
	private final Object lock;

	private ImageLoader imageLoader;

	private int reqWidth;
	private int reqHeight;

	public BitmapLoadTask(ImageLoader worker, ImageView imageView, int width,
			int height) {
		super();
		imageLoader = worker;
		lock = null;

		if (null != imageView) {
			imageViewRef = new WeakReference<ImageView>(imageView);
		} else {
			imageViewRef = null;
		}

		reqWidth = width;
		reqHeight = height;

	}

	private BitmapDrawable loadBitmap(String... params) {
		BitmapDrawable bitmapDrawable = null;

		// waits until no other thread holds the loader's lock
		synchronized (imageLoader.lock) {
		}

		url = params[0];

		Bitmap bitmap = null;

		if (!isCancelled()) {
			bitmap = imageLoader.decodeBitmap(params[0], reqWidth, reqHeight);
		}

		// With the cache off a cancelled result has no use, so its bitmap is recycled; with the
		// cache on it is still stored.
		if (!imageLoader.useMemoryCache && isCancelled()) {
			if (null != bitmap) {
				bitmap.recycle();
			}
		} else if (null != bitmap) {
			bitmapDrawable = new BitmapDrawable(imageLoader.resources, bitmap);

			if (imageLoader.useMemoryCache
					&& null != ImageLoader.memoryCache) {
				// The key is the hash code as text, e.g. "abc" gives "96354", matching the key
				// ImageLoader.displayImage reads.
				ImageLoader.memoryCache.put(hashKey(url), bitmapDrawable);
			}
		}

		return bitmapDrawable;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadBitmap((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		BitmapDrawable bitmapDrawable = (BitmapDrawable) result;

		if (isCancelled()) {
			bitmapDrawable = null;
		}

		ImageView imageView = null;
		if (null != imageViewRef) {
			imageView = (ImageView) imageViewRef.get();
			final BitmapLoadTask loadTask = getLoadTask(imageView);
			// A view reused for another load carries a newer task in its tag, so this stale result
			// is dropped.
			if (this != loadTask) {
				imageView = null;
			}
		}

		if (null != imageView) {
			final String oldUri = String.valueOf(imageView
					.getTag(R.string.app_name));
			// String.valueOf turns a cleared tag into "null", which fails the match unless url is
			// that exact text.
			if (!TextUtils.isEmpty(oldUri) && oldUri.equals(url)) {
				if (null != bitmapDrawable) {
					imageView.setImageDrawable(bitmapDrawable);
				}
			}
			imageView.setTag(R.string.imageworker_tag, null);
		}

		if (null != imageViewRef) {
			imageViewRef.clear();
		}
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

	private static String hashKey(String key) {
		if (null == key) {
			return "";
		}

		return String.valueOf(key.hashCode());
	}

	@Override
	protected final void onCancelled(Object result) {
		super.onCancelled((BitmapDrawable) result);
		// Wakes any thread waiting on the loader's shared lock.
		synchronized (imageLoader.lock) {
			imageLoader.lock.notifyAll();
		}

		if (null != imageViewRef) {
			imageViewRef.clear();
		}
	}
}
