/*
 * Pages through a list of views built by the caller, adding and removing those same view objects
 * rather than creating new ones. The constructor puts a click listener on the last view; a tap on
 * it starts MainActivity and finishes the given Activity.
 */
package com.brimerex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brimerex.biz.common.MainActivity;

import java.util.List;

/**
 * Pager of the guide pages. The pages are built by the guide screen; a tap on the last page
 * (guidefive) opens MainActivity and closes the guide.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    private Activity activity;

    public ViewPagerAdapter(List<View> views, Activity activity) {
        this.views = views;
        this.activity = activity;
        // The listener is attached only when the list is non-empty, and only to the last view. Any
        // listener already set on that view is replaced.
        if (views != null && views.size() > 0) {
            views.get(views.size() - 1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goMain();
                }
            });
        }
    }

    private void goMain() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing after starting MainActivity takes the guide off the back stack, so Back from
        // MainActivity does not return to it.
        activity.finish();
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
