/*
 * A ViewPager whose swiping can be switched off. While isPagingEnabled is false, it neither
 * intercepts nor consumes touches, so they reach its children and parents instead.
 */
package com.brimerex.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerWithMore extends ViewPager {

	public ViewPagerWithMore(Context context) {
		super(context);
	}

	public ViewPagerWithMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True by default. setCurrentItem is not overridden, so page changes made from code still work
	 * when this is false.
	 */
	private boolean isPagingEnabled = true;

	public void setIsPagingEnabled(boolean isPagingEnabled) {
		this.isPagingEnabled = isPagingEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isPagingEnabled) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isPagingEnabled) {
			return super.onTouchEvent(event);
		}
		return false;
	}

}
