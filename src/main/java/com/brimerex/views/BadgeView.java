/*
 * Builds its look in code and starts hidden with a count of 0. setTargetView moves the badge into
 * a FrameLayout together with the target. When the target's parent is not already a FrameLayout, a
 * new FrameLayout takes the target's place in its parent, keeping its index and layout params, and
 * holds both the target and the badge. setBadgeMargin casts the badge's params to
 * FrameLayout.LayoutParams, so it needs the params that the constructor sets.
 */
package com.brimerex.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count badge: a small red rounded TextView laid over the top right corner of a target view.
 * setTargetView puts the target and the badge together in a FrameLayout (the target's own parent
 * when that is a FrameLayout). A count of 0 hides the badge.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor so that addView into a FrameLayout keeps these params, which put
        // the badge in the top right corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.TOP);
        setLayoutParams(params);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // At density 2 this padding is 10px on each side and 2px at the top and bottom.
        setPadding(dip2px(5), dip2px(1), dip2px(5), dip2px(1));
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(dip2px(9));
        background.setColor(Color.parseColor("#d3321b"));
        setBackgroundDrawable(background);
        // Starting at 0 keeps the badge GONE until a positive count is set.
        setBadgeCount(0);
    }

    /**
     * Shows the count; 0 or less hides the badge.
     */
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // A negative count hides the badge too, though its text is still set.
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Margins of the badge inside its frame, in dip.
     */
    public void setBadgeMargin(int leftDipMargin, int topDipMargin, int rightDipMargin, int bottomDipMargin) {
        // A badge whose params are of another type, for example one inflated into a LinearLayout,
        // throws ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = dip2px(leftDipMargin);
        params.topMargin = dip2px(topDipMargin);
        params.rightMargin = dip2px(rightDipMargin);
        params.bottomMargin = dip2px(bottomDipMargin);
        // Setting the params again requests a new layout that applies the margins.
        setLayoutParams(params);
    }

    /**
     * Lays the badge over the target view.
     */
    public void setTargetView(View target) {
        // The badge first leaves any earlier parent, so a second call moves it instead of failing
        // because it already has a parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            // A null target just detaches the badge.
            return;
        }
        ViewParent parent = target.getParent();
        // An existing FrameLayout takes the badge directly at its own top right corner. A target
        // with no parent, or a parent that is not a ViewGroup, gets no badge.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) parent;
            // The index and params are read before removal so the wrapper can take the target's
            // exact slot.
            int index = parentContainer.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parentContainer.removeView(target);

            FrameLayout badgeContainer = new FrameLayout(getContext());
            // The wrapper takes the target's old params, so it sizes and sits as the target did,
            // and the target then fills the wrapper.
            parentContainer.addView(badgeContainer, index, targetParams);
            badgeContainer.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Added after the target, so it is drawn on top of it.
            badgeContainer.addView(this);
        }
    }

    private int dip2px(float dip) {
        // Same rounding as DensityUtil.dip2px, using this view's resources.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
