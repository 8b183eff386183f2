/*
 * Caps cached drawables by the bytes of their bitmaps rather than by entry count, so the maxSize
 * passed in is a byte budget.
 */
package com.um.ushow.main.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

final class BitmapMemoryCache extends LruCache {
	BitmapMemoryCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected final int sizeOf(Object key, Object value) {
		final BitmapDrawable drawable = (BitmapDrawable) value;

		final String sizeMessage = "sizeOf size = " + ImageLoader.memoryCache.size();
		DebugLogger.log();
		int byteCount = 0;
		if (null != drawable) {
			final Bitmap bitmap = drawable.getBitmap();
			if (null != bitmap && !bitmap.isRecycled()) {
				final String bitmapMessage = "bitmap size = "
						+ bitmap.getRowBytes() * bitmap.getHeight();
				DebugLogger.log();
			}

			// Bytes per row times rows, e.g. a bitmap with 400 row bytes and a height of 50 counts
			// 20000 bytes.
			byteCount = bitmap.getRowBytes() * bitmap.getHeight();
		}

		return byteCount;
	}

	@Override
	protected final void entryRemoved(boolean evicted, Object key,
			Object oldValue, Object newValue) {
		super.entryRemoved(evicted, key, oldValue, newValue);

		final String message = "entryRemoved size = " + ImageLoader.memoryCache.size();
		DebugLogger.log();
	}
}
