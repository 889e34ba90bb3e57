/*
 * Shows remote images in ImageViews through the shared ImageLoader singleton, using three fixed
 * option sets. All three cache in memory and on disk and differ only in how the loaded bitmap is
 * drawn. Each display method picks one set and hands the url, view and optional listener to
 * ImageLoader, which loads asynchronously. A call made before ImageLoader has been configured
 * fails inside the library.
 */
package com.brimerex.utils;

import android.widget.ImageView;

import com.brimerex.image.AspectRatioBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载: Universal Image Loader (set up in MyApplication) with memory and disk caches.
 */
public class ImageHelper {

    /**
     * No displayer is set, so the library's default displayer draws the bitmap as it is.
     */
    private static final DisplayImageOptions IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Same caching as IMAGE_OPTIONS; only the displayer differs.
     */
    private static final DisplayImageOptions CIRCLE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer())
            .build();

    private static final DisplayImageOptions BANNER_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new AspectRatioBitmapDisplayer())
            .build();

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, IMAGE_OPTIONS);
    }

    /**
     * The listener receives ImageLoader's loading events for this view, for example to react when
     * the bitmap arrives or fails.
     */
    public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, IMAGE_OPTIONS, listener);
    }

    /**
     * The image cropped to a circle.
     */
    public static void displayCircleAvatar(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, CIRCLE_OPTIONS);
    }

    /**
     * Uses the plain options, so an avatar shown here is not made round; displayCircleAvatar is
     * the round variant.
     */
    public static void displayAvatar(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, IMAGE_OPTIONS);
    }

    /**
     * The image centred and cropped to the view's aspect ratio.
     */
    public static void displayBanner(String url, ImageView imageView) {
        // Same caching as the other sets; only AspectRatioBitmapDisplayer changes how the bitmap
        // is drawn.
        ImageLoader.getInstance().displayImage(url, imageView, BANNER_OPTIONS);
    }
}
