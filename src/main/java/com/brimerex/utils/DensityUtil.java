/*
 * Converts dp values to pixels with a given context's density and reads the screen size from the
 * system resources. The three static methods are independent and keep no state.
 */
package com.brimerex.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸转换工具类
 */
public class DensityUtil {

    /**
     * dp to px, rounded: 10dp at density 2 gives 20px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
        // density 1.5 is 4.5 + 0.5 = 5.0, so 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Screen width in px, from the system display metrics (no Context needed).
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in px, from the system display metrics (no Context needed).
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
