/*
 * Shows messages through one Toast that init creates and every call reuses, so a new message
 * replaces the text of the current toast instead of queuing another. init must run before any show
 * method, because they use the field without a null check.
 */
package com.brimerex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * ToastUtils Tools
 *
 */
public final class ToastUtils {
    private static Toast toast;

    private static int mDuration = Toast.LENGTH_SHORT;

    @SuppressLint("ShowToast")
    public static void init(Context application) {
        toast = Toast.makeText(application, "", mDuration);
    }

    /**
     * 显示Toast
     *
     * @param text
     */
    public static void showToast(String text) {
        // Text that StringUtils.isEmpty reports as empty shows nothing.
        if(!StringUtils.isEmpty(text)) {
            toast.setText(text);
            toast.setDuration(mDuration);
            toast.show();
        }

    }
    /**
     * 显示Toast
     *
     * @param res
     */
    public static void showToast(int res) {
        toast.setText(res);
        toast.setDuration(mDuration);
        toast.show();
    }

    /**
     * 显示Toast
     *
     * @param text
     * @param duration
     */
    public static void showToast(String text, int duration) {
        if(!StringUtils.isEmpty(text)) {
            // The custom duration stays on the shared toast until a later call resets it to
            // mDuration.
            toast.setDuration(duration);
            toast.setText(text);
            toast.show();
        }
    }
    /**
     * 自定义toast
     *
     * @param text
     */
    public static void showCustomToast(String text) {
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText(text);
        toast.setDuration(mDuration);
        toast.show();
    }

}
