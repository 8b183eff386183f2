/*
 * Callbacks a banner uses to load item images and report taps.
 */
package com.um.ushow.main.view;

import android.widget.ImageView;

public interface BannerListener {

    public abstract void onItemClick(String targetUrl);

    public abstract void loadImage(ImageView imageView, String url);


}
