/*
 * A ViewPager whose touch handling swallows any Exception thrown by the standard pager and reports
 * that event as unhandled.
 */
package com.brimerex.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerSeeBig extends ViewPager {

    public ViewPagerSeeBig(Context context) {
        super(context);
    }

    public ViewPagerSeeBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        try {
            // handled stays false when super throws, so the event counts as not consumed.
            handled = super.onTouchEvent(event);
        } catch (Exception e) {
            // touch errors from the pager are ignored
        }
        return handled;
    }

}
