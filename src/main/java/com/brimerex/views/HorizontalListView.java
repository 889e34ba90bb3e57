/*
 * Lays out every adapter item side by side and scrolls the view itself with scrollTo, so child
 * positions stay fixed and only the scroll offset moves. An adapter change sets dataChanged, and
 * the next measure or layout rebuilds all children first. onMeasure adds up child widths into
 * contentWidth, and maxScroll and clamp use it to keep the offset between 0 and the overflow.
 * Touches go through a GestureDetector in dispatchTouchEvent: a mainly horizontal drag sets
 * dragging and scrolls, a fling runs the Scroller that computeScroll drains, and a tap is
 * hit-tested against the children.
 */
package com.brimerex.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its items out in one row and scrolls sideways (drag and fling). A tap on an
 * item goes to the OnItemClickListener. Every item of the adapter is built as a child, which suits
 * the short lists it holds (a strip of dates).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set by setAdapter and by the data observer, and cleared only in rebuildChildren, so children
     * are rebuilt once per change however many passes follow.
     */
    private boolean dataChanged;
    /**
     * Sum of the children's measured widths from the last onMeasure, without padding. Scroll
     * limits depend on it, so they are stale until the next measure.
     */
    private int contentWidth;
    /**
     * True from the first horizontal scroll of a gesture until ACTION_UP or ACTION_CANCEL. While
     * it is set, touches are intercepted from children and the gesture counts as handled.
     */
    private boolean dragging;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only sets the flag and requests a layout; the rebuild waits for the next measure, so
            // several changes in one frame cost one rebuild.
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidated adapter is treated as changed. rebuildChildren reads getCount again,
            // so an adapter reporting 0 clears the row.
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering the old observer stops a replaced adapter from still triggering
            // rebuilds.
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        scroller.forceFinished(true);
        // A new adapter starts at the left edge, with any running fling stopped.
        scrollTo(0, 0);
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // No selection is tracked.
        return null;
    }

    @Override
    public void setSelection(int position) {
        // position is a child index, which equals the adapter position because every item has a
        // child. The scroll puts that child at the left edge, or as close as clamp allows.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(clamp(getChildAt(position).getLeft() - getPaddingLeft()), 0);
        }
    }

    /**
     * Builds one child per item, giving back the old child at the same index as convertView.
     */
    private void rebuildChildren() {
        // Old children are gathered before removal so adapter.getView can reuse them: the child at
        // index i is offered back for item i.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        // The InLayout variants do not request another layout, which matters because this runs
        // during measure or layout.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Children without params get WRAP_CONTENT width and MATCH_PARENT height, so they
                // are measured at their natural width and the row's height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
        dataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            rebuildChildren();
        }
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int maxChildHeight = 0;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A positive fixed width is kept exactly. WRAP_CONTENT, MATCH_PARENT and 0 all become
            // UNSPECIFIED, so the child takes its natural width, not the row's width.
            int childWidthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Height follows the usual ViewGroup rules, against this view's height spec minus the
            // vertical padding.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
            child.measure(childWidthSpec, childHeightSpec);
            contentWidth += child.getMeasuredWidth();
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // resolveSize caps the wanted width at the parent's size. Five 80px items with 10px
        // padding on each side want 420px; under EXACTLY 360 the view is 360px wide with 60px left
        // to scroll.
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxChildHeight + verticalPadding, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (dataChanged) {
            rebuildChildren();
            // Children rebuilt here have not been measured yet, so a measure at the current size
            // gives them sizes before they are placed.
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is placed in turn from the left padding at its measured size, including
            // children outside the visible area.
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Re-clamping keeps the offset valid after the content shrinks: at scrollX 150 with a new
        // maxScroll of 60, the view moves to 60.
        scrollTo(clamp(getScrollX()), 0);
    }

    private int maxScroll() {
        // Content plus padding beyond the view's width, never negative. Content narrower than the
        // view gives 0, so the view cannot scroll.
        return Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxScroll()));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame of a fling applies the Scroller's next x, clamped, and asks for another
            // frame until the Scroller finishes.
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children do, so drags and flings are noticed
        // even when a child handles the touch.
        gestureDetector.onTouchEvent(ev);
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        // While dragging, the event counts as handled even when no child took it.
        return handled || dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging starts, the rest of the gesture is taken from the children, which receive
        // ACTION_CANCEL.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always true, so this view keeps receiving the gesture's later events even when no child
        // takes ACTION_DOWN.
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling at its current position.
            scroller.forceFinished(true);
            dragging = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A first move that is more vertical than horizontal is left alone, so a vertical
            // parent can still scroll. Once dragging has started, vertical movement no longer
            // stops it.
            if (!dragging && Math.abs(distanceX) < Math.abs(distanceY)) {
                return false;
            }
            dragging = true;
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                // Stops ancestors from intercepting the rest of the gesture.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            // distanceX is the previous x minus the current x, so moving the finger left gives a
            // positive value and a higher offset.
            scrollTo(clamp(getScrollX() + (int) distanceX), 0);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocity is negated because a finger moving right lowers the offset. The fling
            // is limited to 0..maxScroll horizontally, with no vertical movement.
            scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Adding scrollX turns the touch point into child coordinates, because children keep
            // their unscrolled positions.
            float x = e.getX() + getScrollX();
            float y = e.getY();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                    // The index is also the adapter position, so the item id is read from the
                    // adapter at i.
                    performItemClick(child, i, adapter.getItemId(i));
                    return true;
                }
            }
            return false;
        }
    }
}
