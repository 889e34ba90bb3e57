/*
 * Keeps one ImageView per picture and arranges them by count. setImagesData copies at most nine
 * pictures, adds or removes ImageViews so the child count equals the picture count, and asks for a
 * new layout. onMeasure then sizes every child exactly, and onLayout places child i at row i /
 * columns, column i % columns. The cell is always a third of the content width less two gaps,
 * whatever the column count, so a 2 x 2 grid fills two thirds of the width.
 */
package com.brimerex.views.grid9;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brimerex.biz.common.ImageActivity;
import com.brimerex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to nine pictures in a grid: one picture alone (two cells wide, at its own aspect ratio),
 * four in two rows of two, any other count in rows of three. With no pictures the layout is
 * hidden. Tapping picture i opens ImageActivity on the big pictures (setBigImages; the thumbnails'
 * urls when none are given) at index i.
 */
public class NineGridLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int GAP_DIP = 4;

    private List<Image> images = new ArrayList<Image>();
    /**
     * Null or empty makes openImage fall back to the thumbnail urls.
     */
    private ArrayList<String> bigImages;
    private final int gap;

    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the dp gap to px with rounding: density 3 gives 4 * 3 + 0.5 = 12.5, truncated
        // to 12.
        gap = (int) (GAP_DIP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The pictures to show; more than nine shows the first nine.
     */
    public void setImagesData(List<Image> data) {
        // A fresh list, so the caller's list is never kept; only its first nine elements are
        // copied.
        images = new ArrayList<Image>();
        if (data != null) {
            images.addAll(data.subList(0, Math.min(MAX_COUNT, data.size())));
        }
        if (images.isEmpty()) {
            removeAllViews();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Existing ImageViews are reused; extra ones are dropped from the end so indexes stay in
        // picture order.
        while (getChildCount() > images.size()) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < images.size()) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at tap time, so it stays right after children are
                    // removed.
                    openImage(indexOfChild(v));
                }
            });
            addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        for (int i = 0; i < images.size(); i++) {
            ImageHelper.displayImage(images.get(i).getUrl(), (ImageView) getChildAt(i));
        }
        // The count can change the grid shape, so measure and layout must run again.
        requestLayout();
    }

    /**
     * The full-size pictures that a tap opens, in the same order as the thumbnails; may be null.
     */
    public void setBigImages(ArrayList<String> bigImages) {
        this.bigImages = bigImages;
    }

    private void openImage(int index) {
        ArrayList<String> urls = bigImages;
        if (urls == null || urls.isEmpty()) {
            urls = new ArrayList<String>();
            for (Image image : images) {
                urls.add(image.getUrl());
            }
        }
        Intent intent = new Intent(getContext(), ImageActivity.class);
        intent.putStringArrayListExtra(ImageActivity.EXTRA_IMAGE_URLS, urls);
        // Clamps the index for a shorter bigImages list: three big urls and a tap on picture 5
        // open index 2.
        intent.putExtra(ImageActivity.EXTRA_IMAGE_INDEX, Math.min(index, urls.size() - 1));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    private int columns() {
        int count = images.size();
        if (count == 1) {
            return 1;
        }
        return count == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        // Example: content width 312 and gap 12 give a cell of (312 - 24) / 3 = 96.
        int cell = Math.max(0, (contentWidth - 2 * gap) / 3);
        int count = images.size();
        int height;
        if (count == 0) {
            height = 0;
        } else if (count == 1) {
            Image image = images.get(0);
            // A lone picture spans two cells and the gap between them: 2 * 96 + 12 = 204. A 400 x
            // 300 picture gets height 204 * 300 / 400 = 153; without a positive size it is square.
            int w = 2 * cell + gap;
            int h = image.getWidth() > 0 && image.getHeight() > 0
                    ? w * image.getHeight() / image.getWidth() : w;
            measureCell(getChildAt(0), w, h);
            height = h;
        } else {
            int columns = columns();
            // Ceiling division: 5 pictures in 3 columns give 2 rows, so the height is 2 * 96 + 12
            // = 204.
            int rows = (count + columns - 1) / columns;
            for (int i = 0; i < count; i++) {
                measureCell(getChildAt(i), cell, cell);
            }
            height = rows * cell + (rows - 1) * gap;
        }
        // The width spec's size is used as it is, and the height spec is not consulted.
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    private void measureCell(View child, int w, int h) {
        child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = Math.min(images.size(), getChildCount());
        int columns = columns();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int row = i / columns;
            int column = i % columns;
            // A child's measured size plus the gap is the step between cells; the lone picture
            // sits at column 0, row 0.
            int left = getPaddingLeft() + column * (child.getMeasuredWidth() + gap);
            int top = getPaddingTop() + row * (child.getMeasuredHeight() + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
