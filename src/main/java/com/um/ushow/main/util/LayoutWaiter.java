/*
 * Defers a load until the view is about to draw, when its laid-out size is known.
 */
package com.um.ushow.main.util;

import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

final class LayoutWaiter implements ViewTreeObserver.OnPreDrawListener {
    private final String key;
    private final Drawable placeholder;
    private final ImageView imageView;

    private ImageLoader imageLoader;

    LayoutWaiter(ImageLoader worker, ImageView imageView, String key) {
        this.imageLoader = worker;
        this.imageView = imageView;
        this.key = key;
        placeholder = null;
    }

    @Override
    public final boolean onPreDraw() {
        // Removes itself first so it fires only once.
        imageView.getViewTreeObserver().removeOnPreDrawListener(this);

        // A width or height that is still zero leads decodeBitmap to decode at full size.
        imageLoader.startLoad(key, imageView, imageView.getWidth(), imageView.getHeight());

        // Returning true lets this frame draw.
        return true;
    }
}
