/*
 * Supplies banner pages to a ViewPager. setData builds one stretched ImageView per activity bean
 * in advance, starts its image load and sets a click that opens ActDetailActivity with that bean's
 * id as "activity_id". The pager then adds and removes these prebuilt views by position. Each page
 * is 80% of the pager's width, so part of the next page shows.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brimerex.beans.HomeActivitysBean;
import com.brimerex.biz.center.ActDetailActivity;
import com.brimerex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class NewHomeBannerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Prebuilt page views in the same order as the beans given to setData, so index i here matches
     * bean i.
     */
    private List<View> list_view;
    private List<HomeActivitysBean> data;

    public NewHomeBannerAdapter(Context context) {
        this.context = context;
        list_view = new ArrayList<View>();
    }

    /**
     * Throws away the old pages and builds new ones on each call; it does not notify the pager, so
     * the caller must.
     */
    public void setData(final List<HomeActivitysBean> data) {
        if (list_view != null) {
            list_view.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            HomeActivitysBean homeActivitysBean = data.get(i);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageHelper.displayImage(homeActivitysBean.getDetail_md5(), imageView);
            // Copies the index into a final variable so the click listener can read it. The
            // listener looks it up in the list passed to this call, so later changes to that list
            // change which id is sent.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            ActDetailActivity.class);
                    intent.putExtra("activity_id", data.get(finalI).getId());
                    context.startActivity(intent);
                }
            });
            list_view.add(imageView);
        }
    }

    @Override
    public int getCount() {
        return list_view == null ? 0 : list_view.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 0.80 of the pager's width, leaving 20% for the edge of the next page.
        return 0.80f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object passed in is the page view returned by instantiateItem, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, so the match is by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view instance comes back each time a position is recreated; destroyItem must
        // have removed it first, because addView rejects a child that already has a parent.
        container.addView(list_view.get(position));
        return list_view.get(position);
    }

}
