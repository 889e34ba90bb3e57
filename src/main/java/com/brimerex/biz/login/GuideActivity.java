/*
 * Shows a swipeable guide made of four image pages and a fifth closing page, all handed to
 * ViewPagerAdapter as one list of views. Each image page is inflated from layout_ids[i] and gets
 * the drawable img_ids[i] in its imageView. Four indicator dots track the current page. Selecting
 * pages 0 to 3 makes the dots visible, resets them all to the unselected drawable and marks the
 * dot for that page. Selecting page 4 hides all dots. viewchange(0) runs once during setup,
 * because the listener only fires on later page changes.
 */
package com.brimerex.biz.login;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.brimerex.R;
import com.brimerex.adapter.ViewPagerAdapter;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.TempUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;
    private LayoutInflater inflater;
    private ImageView iv_firstimage, iv_secondimage, iv_thirdimage, iv_fourthimage;
    private ImageView[] iv;

    /**
     * img_ids and layout_ids pair by index. addViews reads layout_ids[i] for each i below
     * img_ids.length, so layout_ids needs at least as many entries.
     */
    private int[] img_ids = {R.drawable.launch_toulan, R.drawable.launch_banliao,
            R.drawable.launch_huodong, R.drawable.launch_yuechangdi};

    private int[] layout_ids = {R.layout.guideone, R.layout.guidetwo, R.layout.guidethree, R.layout.guidefour};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iv = new ImageView[img_ids.length];
        // setContentView must run before initViews, because initViews looks up the dot views and
        // the pager in this layout.
        setContentView(R.layout.activity_guide);
        initViews();
    }

    private void initViews() {
        iv_firstimage = (ImageView) findViewById(R.id.iv_firstimage);
        iv_secondimage = (ImageView) findViewById(R.id.iv_secondimage);
        iv_thirdimage = (ImageView) findViewById(R.id.iv_thirdimage);
        iv_fourthimage = (ImageView) findViewById(R.id.iv_fourthimage);
        views = new ArrayList<View>();
        addViews();
        vpAdapter = new ViewPagerAdapter(views, this);
        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);
        // The first page's dot is marked here, since onPageSelected does not fire for the page
        // shown at start.
        viewchange(0);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 设置底部小点选中状态
                viewchange(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void addViews() {
        inflater = LayoutInflater.from(this);
        for (int i = 0; i < img_ids.length; i++) {
            View view = inflater.inflate(layout_ids[i], null);
            // Each guide layout is expected to contain a view with id imageView; the local iv here
            // is separate from the iv field array.
            ImageView iv = (ImageView) view.findViewById(R.id.imageView);
            iv.setImageDrawable(TempUtils.getBitmapFromsrc(this, img_ids[i]));
            views.add(view);
        }
        // The closing page gets no image and ends up at index 4, which is the case in viewchange
        // that hides the dots.
        views.add(inflater.inflate(R.layout.guidefive, null));
    }

    /**
     * index is a pager position: 0 to 3 mark a dot, 4 hides the dots, and any other value changes
     * nothing. For example, swiping from page 3 to 4 hides all dots, and swiping back to 3 shows
     * them again and marks the fourth one.
     */
    private void viewchange(int index) {
        switch (index) {
            case 0:
                // showImage runs first to undo a hide left over from page 4, and initImageView
                // clears the previous mark before the new dot is set.
                showImage();
                initImageView();
                iv_firstimage.setImageResource(R.drawable.heidian);
                break;
            case 1:
                showImage();
                initImageView();
                iv_secondimage.setImageResource(R.drawable.heidian);
                break;
            case 2:
                showImage();
                initImageView();
                iv_thirdimage.setImageResource(R.drawable.heidian);
                break;
            case 3:
                showImage();
                initImageView();
                iv_fourthimage.setImageResource(R.drawable.heidian);
                break;
            case 4:
                dismissImage();
                break;
            default:
                break;
        }
    }

    private void showImage() {
        iv_firstimage.setVisibility(View.VISIBLE);
        iv_secondimage.setVisibility(View.VISIBLE);
        iv_thirdimage.setVisibility(View.VISIBLE);
        iv_fourthimage.setVisibility(View.VISIBLE);
    }

    private void dismissImage() {
        iv_firstimage.setVisibility(View.INVISIBLE);
        iv_secondimage.setVisibility(View.INVISIBLE);
        iv_thirdimage.setVisibility(View.INVISIBLE);
        iv_fourthimage.setVisibility(View.INVISIBLE);
    }

    private void initImageView() {
        iv_firstimage.setImageResource(R.drawable.huangdian);
        iv_secondimage.setImageResource(R.drawable.huangdian);
        iv_thirdimage.setImageResource(R.drawable.huangdian);
        iv_fourthimage.setImageResource(R.drawable.huangdian);
    }

}
