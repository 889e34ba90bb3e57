/*
 * Keeps a pool of page views. destroyItem removes a page from the container and stores it, and
 * instantiateItem hands the most recently stored one to getView as convertView before adding the
 * result. Pages are their own keys, so isViewFromObject compares by identity.
 */
package com.brimerex.views.myviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter that builds its pages like a list adapter: getView(position, convertView,
 * container) is given a page view that was removed earlier (or null) to fill again.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> recycled = new ArrayList<View>();

    /**
     * The page view for position; convertView, when not null, is an old page to reuse.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes from the end of the pool, so the last removed page is reused first; it is null
        // when the pool is empty.
        View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
