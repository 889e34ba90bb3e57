/*
 * An ImageView that takes the width it is offered and computes its height from that width and the
 * drawable's intrinsic aspect ratio. When the drawable or the width spec gives nothing to scale
 * from, measuring falls back to ImageView.
 */
package com.brimerex.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes the full width it is given and a height that keeps the drawable's aspect
 * ratio (plus padding). Without a drawable it measures as an ImageView.
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Padding is taken out first so that only the image area follows the ratio; padding wider
        // than the view gives 0.
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        // Example: a 1079px width with no padding and a 750x300 image gives ceil(1079 × 300 / 750)
        // = ceil(431.6) = 432px, so rounding never cuts off a pixel row.
        int height = (int) Math.ceil((float) contentWidth * drawable.getIntrinsicHeight()
                / drawable.getIntrinsicWidth()) + getPaddingTop() + getPaddingBottom();
        // The height spec is not consulted, so a fixed or maximum height from the parent is not
        // applied.
        setMeasuredDimension(width, height);
    }
}
