/*
 * Scales each ViewPager page between 0.8 and 1.0 by its distance from the centre position. A page
 * at the centre is full size, and a page one step away or farther is at 0.8.
 */
package com.brimerex.views.myviewpager;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    /**
     * 最大的控件缩放尺寸
     */
    public static final float MAX_SCALE = 1.0f;
    /**
     * 最小的空间缩放尺寸
     */
    public static final float MIN_SCALE = 0.8f;

    @Override
    public void transformPage(View page, float position) {
        //position：-1表示滑到最左边，0表示在中间，1表示滑到最右边
        //假设，在当前页往左滑，则最左边的page的position为-1，中间的page的postion为0，最右边的page的position为1
        if(position < -1){
            // Clamping holds pages beyond the neighbours at the minimum scale; without it,
            // position 2 would give 0.6.
            position = -1;
        }else if(position > 1){
            position = 1;
        }

        // Equals 1 minus the distance from centre: position 0.5 gives 0.5, so scaleValue is 0.8 +
        // 0.5 × 0.2 = 0.9.
        float tempScale = position < 0 ? 1 + position : 1 - position;

        //因为得到tempScale的范围在0~1之间，我们要缩放的范围在0.8~1之间。也就是要在原来的基础上加0.8
        float slope = (MAX_SCALE - MIN_SCALE);//设置缩放的尺寸为0~0.2。得到slope的值为0.2
        float scaleValue = MIN_SCALE + tempScale * slope;

        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);

        //适配4.4以下版本
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            page.getParent().requestLayout();
        }
    }
}
