/*
 * A ListView whose height can be capped in pixels. When listviewHeight is 0 or more, measuring
 * replaces the parent's height spec with an AT_MOST limit of that value, so the list wraps its
 * rows up to the cap.
 */
package com.brimerex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewSetMaxHeight extends ListView {

	/**
	 * -1 means no cap. The setter does not request a layout, so a new value takes effect at the
	 * next measure.
	 */
	private int listviewHeight = -1;

	public void setListviewHeight(int listviewHeight) {
		this.listviewHeight = listviewHeight;
	}

	public ListViewSetMaxHeight(Context context) {
		super(context);
	}

	public ListViewSetMaxHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewSetMaxHeight(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (listviewHeight > -1) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(listviewHeight,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
