/*
 * Sets up process-wide services when the app starts and keeps a single string map that screens use
 * to pass values to one another. onCreate stores the singleton first, then starts the helpers, the
 * image loader, the screen-size constants and push messaging.
 */
package com.brimerex.common;

import android.app.Application;
import android.util.DisplayMetrics;

import com.brimerex.utils.GlobalUtils;
import com.brimerex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: does the process-wide set-up and holds the map that screens use to pass
 * values to each other.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static MyApplication instance;

    /**
     * One map under both names, getBundleMap and getGlobalMap: a value written under one is read
     * under the other (KEY_ORDER_DETAIL).
     */
    private final Map<String, String> bundleMap = new HashMap<String, String>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup calls, so code reached from them can already use
        // getInstance().
        instance = this;

        GlobalUtils.init(this);
        ToastUtils.init(this);
        initImageLoader();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen size in pixels, read once at start; this code does not update it if the
        // configuration changes later.
        Constant.SCREEN_WIDTH = metrics.widthPixels;
        Constant.SCREEN_HEIGHT = metrics.heightPixels;

        JPushInterface.init(this);
    }

    private void initImageLoader() {
        // These become the default display options, so every ImageLoader display caches in memory
        // and on disk unless its caller passes its own options.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        // ImageLoader must be initialised before any screen displays an image through it, which is
        // why it happens at application start.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Values passed between screens, e.g. SKILL_OR_HELP and KEY_ORDER_DETAIL.
     */
    public Map<String, String> getBundleMap() {
        // The live map, not a copy: a value put by one screen stays until it is removed and can be
        // read by any later screen.
        return bundleMap;
    }

    /**
     * The same map as getBundleMap.
     */
    public Map<String, String> getGlobalMap() {
        return bundleMap;
    }
}
