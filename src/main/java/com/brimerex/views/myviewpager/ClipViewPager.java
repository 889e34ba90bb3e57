/*
 * Watches each gesture for a tap. ACTION_DOWN records where the gesture started, and an ACTION_UP
 * within the touch slop is mapped to a page by pageAt, which then becomes the current item. Every
 * event still goes on to ViewPager's own handling, so drags page as usual.
 */
package com.brimerex.views.myviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * ViewPager meant to sit in a container with clipChildren off, so that the pages beside the
 * current one show at its sides. A tap on a side page that lies inside the pager makes it the
 * current page; touches on the container outside the pager are forwarded by the screen through
 * dispatchTouchEvent.
 */
public class ClipViewPager extends ViewPager {

    /**
     * Down position of the current gesture, which isTap compares with the up position.
     */
    private float downX;
    private float downY;

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && isTap(ev)) {
            // Child bounds are in scrolled content coordinates, so the scroll offset is added to
            // the touch x.
            int position = pageAt(ev.getX() + getScrollX());
            if (position >= 0 && position != getCurrentItem() && getAdapter() != null
                    && position < getAdapter().getCount()) {
                setCurrentItem(position);
            }
        }
        return super.onTouchEvent(ev);
    }

    private boolean isTap(MotionEvent ev) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop;
    }

    /**
     * The adapter position of the page under x (in scrolled content coordinates), or -1. Pages
     * are laid out one page width plus the page margin apart.
     */
    private int pageAt(float x) {
        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (pageWidth <= 0) {
            return -1;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Decor views are not pages, so they are skipped.
            if (lp.isDecor || child.getVisibility() != VISIBLE) {
                continue;
            }
            if (x >= child.getLeft() && x < child.getRight()) {
                // Example: page width 600 and margin 20 put a child whose left edge is 1240 px
                // past the left padding at 1240 / 620 = 2.
                return Math.round((float) (child.getLeft() - getPaddingLeft()) / (pageWidth + getPageMargin()));
            }
        }
        return -1;
    }
}
