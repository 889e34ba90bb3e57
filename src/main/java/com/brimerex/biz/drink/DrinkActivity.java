/*
 * Runs the drink ordering screen: a banner pager, three tabbed drink lists in a second pager, a
 * pull-to-refresh frame, a cart fragment at the bottom and a gray overlay behind the expanded
 * cart. onCreate wires the views in order and adds the cart fragment last, so methods that reach
 * shopCarFragment depend on onCreate having run. Touch start points are recorded on every press.
 * Leaving by the title button or the back key opens MainActivity first when the screen was started
 * with "toMain" true.
 */
package com.brimerex.biz.drink;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.adapter.BannerPagerAdapter;
import com.brimerex.biz.common.MainActivity;
import com.brimerex.utils.DensityUtil;
import com.brimerex.utils.TempUtils;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.HttpRequestHelper;
import com.brimerex.webservice.OtherBannerRequest;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

@ContentView(R.layout.activity_drink)
public class DrinkActivity extends BaseActivity {
	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.radiogroup)
	RadioGroup radioGroup;
	@ViewInject(R.id.indicator)
	View indicatorView;
	@ViewInject(R.id.viewpager_listview)
	ViewPager listViewPager;
	@ViewInject(R.id.ptrFrame)
	PtrFrameLayout ptrFrame;
	@ViewInject(R.id.layout_body)
	private LinearLayout bodyLayout;
	@ViewInject(R.id.layout_title)
	private LinearLayout titleLayout;
	@ViewInject(R.id.layout_shop)
	private LinearLayout shopLayout;
	@ViewInject(R.id.layout_gray)
	LinearLayout grayLayout;
	LinearLayout.LayoutParams indicatorParams;
	/**
	 * Holds the three DrinkFragment instances; the inner pager adapter serves them by index, so
	 * tab 0 shows type 0, tab 1 type 1 and tab 2 type 2.
	 */
	ArrayList<DrinkFragment> fragments;

	/**
	 * Set only on ACTION_DOWN, so during a move or release these still hold where the touch began.
	 */
	float touchDownX;
	float touchDownY;

	BannerPagerAdapter bannerAdapter;
	private ShopCarFragment shopCarFragment;
	private boolean openedFromMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TempUtils.setRefreshParams(this, ptrFrame);

		openedFromMain = getIntent().getBooleanExtra("toMain", false);

		setupTitleBar();

		setupIndicator();

		setupListeners();

		setupPagers();

		setupRefresh();

		// The post runs DrinkActivityInitTask 100 ms later on the main thread, after onCreate has
		// returned.
		ptrFrame.postDelayed(new DrinkActivityInitTask(this), 100L);

		// Argument 1 goes to the cart fragment; refreshShopCart, updateShopCartSelection and the
		// gray-layer tap all call this instance.
		shopCarFragment = ShopCarFragment.newInstance(1);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.layout_shop, shopCarFragment)
				.commit();
	}
	private void setupTitleBar() {
		super.setLeft(0, "返回");

		super.setTitle("订外卖");
	}
	private void setupRefresh() {
		ptrFrame.setPtrHandler(new DrinkRefreshHandler(this));
	}

	private void setupPagers() {
		fragments = new ArrayList<DrinkFragment>();
		fragments.add(DrinkFragment.newInstance(0));
		fragments.add(DrinkFragment.newInstance(1));
		fragments.add(DrinkFragment.newInstance(2));
		// The adapter reads the fragments list by position on demand; the list is filled just
		// above, before any page can be requested.
		listViewPager.setAdapter(new DrinkPagerAdapter(getSupportFragmentManager()));

		bannerAdapter = new BannerPagerAdapter(this);
		viewPager.setAdapter(bannerAdapter);
	}

	private void setupIndicator() {
		indicatorParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
		// Each tab's indicator is one third of the screen width, using integer division, so 1080
		// gives 360 and 1081 also gives 360.
		indicatorParams.width = DensityUtil.getScreenWidth() / 3;
		indicatorView.setLayoutParams(indicatorParams);

	}
	private void setupListeners() {
		listViewPager.setOnPageChangeListener(new DrinkPageChangeListener(this));
		radioGroup.setOnCheckedChangeListener(new DrinkCheckedChangeListener(this));
	}


	@OnClick({R.id.tv_left, R.id.layout_gray})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_left:
			if (openedFromMain) {
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();
			break;

		case R.id.layout_gray:
			grayLayout.setVisibility(View.GONE);
			shopCarFragment.hideCartList();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = ev.getX();
			touchDownY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed here: returning true after finish keeps the base class from handling it
		// too.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (openedFromMain) {
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	class DrinkPagerAdapter extends FragmentPagerAdapter {

	    public DrinkPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public Fragment getItem(int position) {
	    	return fragments.get(position);
	    }

	    @Override
	    public int getCount() {
	        return fragments.size();
	    }


	}

	/**
	 * True when y lies between the bottom of the title bar (body top plus title top plus title
	 * height) and that title offset plus the radio group's top and height; with body top 0, title
	 * top 0, title height 100, group top 300 and height 80 the band runs from 100 to 480.
	 */
	public boolean isTouchInTabArea(float x, float y) {
		return y >= bodyLayout.getTop() + titleLayout.getTop() + titleLayout.getHeight()
				&& y <= radioGroup.getTop() + titleLayout.getTop()+ titleLayout.getHeight()+ radioGroup.getHeight();
	}

	public void refreshShopCart() {
		shopCarFragment.refreshCart();
		shopCarFragment.updateBuyButton();
	}

	public void showGrayLayer() {
		grayLayout.setVisibility(View.VISIBLE);
		// The overlay animates from 0 to 0x66000000, a black with 0x66 alpha, over 300 ms.
		ValueAnimator animator = ValueAnimator.ofObject(new ColorEvaluator(this), 0, 0x66000000);
		animator.setDuration(300L);
		animator.addUpdateListener(new GrayLayerUpdateListener(this));
		animator.start();
	}

	public void hideGrayLayer() {
		grayLayout.setVisibility(View.GONE);
	}

	public void loadBanner() {
		OtherBannerRequest request = new OtherBannerRequest();
		request.setPosition(9);
		HttpRequestHelper.sendRequest(this, request, new BannerResponseCallback(this));
	}

	int currentIndex = 0;


	public void updateShopCartSelection(int[] cartLeftTop) {
		shopCarFragment.getCartIconLocation(cartLeftTop);
	}
}
