package com.um.ushow.main.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * LRU cache whose size unit is bytes, matching the byte budget ImageLoader passes in.
 */
final class BitmapMemoryCache extends LruCache {
	BitmapMemoryCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected final int sizeOf(Object key0, Object value0) {
		final BitmapDrawable bd = (BitmapDrawable) value0;

		final String sizeMessage = "sizeOf size = " + ImageLoader.memoryCache.size();
		DebugLogger.log();
		int byteCount = 0;
		if (null != bd) {
			final Bitmap bitmap = bd.getBitmap();
			if (null != bitmap && !bitmap.isRecycled()) {
				final String bitmapMessage = "bitmap size = "
						+ bitmap.getRowBytes() * bitmap.getHeight();
				DebugLogger.log();
			}

			byteCount = bitmap.getRowBytes() * bitmap.getHeight();
		}

		return byteCount;
	}

	@Override
	protected final void entryRemoved(boolean evicted, Object key0,
			Object oldValue, Object newValue) {
		super.entryRemoved(evicted, key0, oldValue, newValue);

		final String message = "entryRemoved size = " + ImageLoader.memoryCache.size();
		DebugLogger.log();
	}
}
