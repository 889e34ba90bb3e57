/*
 * Full-screen viewer that pages through a list of image URLs given in the intent and starts at a
 * given index. Each page is inflated when the pager asks for it, loads its picture through
 * ImageHelper with a progress spinner, supports zoom through PhotoViewAttacher, and closes the
 * screen when tapped. A text indicator shows the current page number and the page count, formatted
 * through a string resource.
 */
package com.brimerex.biz.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.ImageHelper;
import com.brimerex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageActivity extends BaseActivity {
    private LayoutInflater mInflater;
    private ViewPager mPager;
    private TextView indicator;

    /**
     * Intent extra keys that callers use to pass the start index and the URL list.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    private int pagerPosition;

    /**
     * Null when the caller passed no list; getCount then reports 0 pages.
     */
    private ArrayList<String> urls;

    private List<View> views;

    private static final String STATE_POSITION = "STATE_POSITION";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.detail_image);
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);

        mPager = (ViewPager) findViewById(R.id.viewpager);

        mInflater = LayoutInflater.from(this);
        mPager.setAdapter(new MyAdapter());

        indicator= (TextView) findViewById(R.id.indicator);
        // Always starts at page 1; if the start index is not 0, the setCurrentItem call below
        // fires onPageSelected, which rewrites it, e.g. index 2 of 5 URLs shows page 3 of 5.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);

            }
        });

        // Placed after the listener is registered so that jumping to the start page also updates
        // the indicator.
        mPager.setCurrentItem(pagerPosition);
    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed pages are not cached; returning to a page inflates it and loads the image
            // again.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and attached to the container explicitly at the end of
            // this method.
            View v = mInflater.inflate(R.layout.image_detail_fragment, null);
            final ImageView mImageView = (ImageView) v.findViewById(R.id.image);
            final PhotoViewAttacher mAttacher = new PhotoViewAttacher(mImageView);
            mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });

            final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.loading);

            // position is below getCount, so urls is non-null whenever this line runs.
            ImageHelper.displayImage(urls.get(position), mImageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    String message = null;
                    // Turns the loader's failure type into a message for the user before the
                    // spinner is hidden.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "下载错误";
                            break;
                        case DECODING_ERROR:
                            message = "图片无法显示";
                            break;
                        case NETWORK_DENIED:
                            message = "网络有问题，无法下载";
                            break;
                        case OUT_OF_MEMORY:
                            message = "图片太大无法显示";
                            break;
                        case UNKNOWN:
                            message = "未知的错误";
                            break;
                    }
                    ToastUtils.showToast(message);

                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap emptyBitmap) {
                    progressBar.setVisibility(View.GONE);

                    // The attacher has to be told once the bitmap is set so it can recalculate
                    // zoom and bounds for the new drawable.
                    mAttacher.update();
                }
            });

            container.addView(v);
            return v;
        }
    }
}
