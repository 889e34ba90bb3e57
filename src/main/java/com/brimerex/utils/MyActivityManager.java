/*
 * Holds a lazily created, process-wide list of open activities without duplicates. add and remove
 * keep the list in step with screen lifecycles, and exit() finishes whatever is still listed. Only
 * getInstance is synchronized; the list itself has no locking.
 */
package com.brimerex.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens (BaseActivity adds itself in onCreate and removes itself in onDestroy),
 * so that exit() can close them all.
 */
public class MyActivityManager {

    private static MyActivityManager instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    private MyActivityManager() {
    }

    public static synchronized MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    public void add(Activity activity) {
        // The contains check keeps an activity from being listed twice, so a single remove()
        // always takes it out completely.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 退出应用: finishes every open screen. The process itself is left to the system.
     */
    public void exit() {
        // The loop walks a copy, and the list is cleared first, so a remove() triggered while
        // screens finish cannot change the list being iterated.
        List<Activity> open = new ArrayList<Activity>(activities);
        activities.clear();
        for (Activity activity : open) {
            // Activities that are already finishing are skipped, so finish() is not requested
            // twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
