/*
 * Builds one full-size ImageView per page from a list of drawable resource ids, adds it to the
 * pager container in instantiateItem, and returns that same view as the page key. isViewFromObject
 * compares by identity and destroyItem removes that key, so all three methods rely on the key
 * being the view itself.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of local images, one drawable resource id per page (the task strategy steps).
 */
public class LazyImageAdapter extends PagerAdapter {

    private Context context;
    private List<Integer> data = new ArrayList<>();

    public LazyImageAdapter(Context context) {
        this.context = context;
    }

    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
        // Stores the list as given; a null list gives zero pages.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER scales the whole drawable inside the page and keeps its aspect ratio, so
        // nothing is cropped.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(data.get(position));
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are rebuilt after setData
        return POSITION_NONE;
    }
}
