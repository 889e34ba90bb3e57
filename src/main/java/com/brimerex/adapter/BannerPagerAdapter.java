/*
 * Changes the inherited banner pager so that a refresh with new data replaces every page instead
 * of keeping views built from the old list. getItemPosition marks all pages stale, and destroyItem
 * removes the exact object the pager hands back, cast to a View. Every page object the parent
 * produces must therefore be the page view itself.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The takeout screen's banner. It is the home banner (NewHomeBannerAdapter: one ImageView per
 * HomeActivitysBean, a tap opens that activity) under the name its caller uses. The takeout
 * screen keeps one adapter and calls setData again on every refresh, so the pages are rebuilt.
 */
public class BannerPagerAdapter extends NewHomeBannerAdapter {

    public BannerPagerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemPosition(Object object) {
        // setData builds new page views, so every old page is dropped on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page to remove is the one handed back, which after a new setData is no longer in
        // the list at that position.
        container.removeView((View) object);
    }
}
