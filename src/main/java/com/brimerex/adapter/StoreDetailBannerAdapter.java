/*
 * Pages through a list of image URLs. Each page is a new center-cropped ImageView filled through
 * ImageHelper.displayImage, added to the container and returned as the page object. The page
 * object and the view are the same instance, so isViewFromObject compares by identity, and
 * destroyItem removes that view again.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brimerex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a venue, one page per picture URL.
 */
public class StoreDetailBannerAdapter extends PagerAdapter {

    private Context context;
    private List<String> data = new ArrayList<>();

    public StoreDetailBannerAdapter(Context context) {
        this.context = context;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        // Stores the given list itself. The caller calls notifyDataSetChanged afterwards so the
        // pager reads the new count and pages.
        this.data = data == null ? new ArrayList<String>() : data;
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
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A page is added for every entry whatever its URL, so the page count always equals the
        // list size.
        ImageHelper.displayImage(data.get(position), imageView);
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
        // new pictures replace every page
        return POSITION_NONE;
    }
}
