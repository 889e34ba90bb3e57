/*
 * Bottom cart bar that sums the CartManager list into a total price and an item-count badge. It
 * expands or collapses the cart list panel with a slide animation, asks for confirmation before
 * clearing the cart, and opens order confirmation. The type argument picks the host: 1 means
 * DrinkActivity, any other value means WebViewActivity, and the host is told to show or hide its
 * gray overlay so the overlay stays in step with the panel. refreshCart runs on every resume and
 * rebuilds the total, badge, panel visibility and buy button state from the stored list.
 */
package com.brimerex.biz.drink;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.adapter.CartDrinkAdapter;
import com.brimerex.beans.CartDrink;
import com.brimerex.biz.cart.CartManager;
import com.brimerex.biz.common.WebViewActivity;
import com.brimerex.utils.DensityUtil;
import com.brimerex.utils.PriceUtil;
import com.brimerex.views.BadgeView;
import com.brimerex.views.ListViewSetMaxHeight;

import java.util.ArrayList;
import java.util.List;

public class ShopCarFragment extends Fragment implements View.OnClickListener {


	private TextView totalPriceView;
	private Button buyButton;

	private ImageView cartIcon;
	private LinearLayout carLayout;
	private LinearLayout cartLayout;
	private ListViewSetMaxHeight listView;
	private TextView deleteView;

	CartManager cartManager;

	private CartDrinkAdapter cartAdapter;
	private BadgeView badgeView;
	/**
	 * Read from the arguments in onCreate; the host casts below throw ClassCastException if the
	 * activity does not match the type.
	 */
	private int type;

	/**
	 * Stores type in the arguments bundle rather than a field, so the framework keeps it when it
	 * recreates the fragment.
	 */
	public static ShopCarFragment newInstance(int type) {
		ShopCarFragment fragment = new ShopCarFragment();
		//使用bundle传递参数到Fragment
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		//fragment仍然使用原生的方法处理 setArguments
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_shop_car, container, false);
		// Both must exist before initViews, which hands cartManager to the adapter and attaches
		// the badge to the cart icon.
		cartManager = CartManager.getInstance(getActivity());
		badgeView = new BadgeView(getActivity());
		initViews(rootView);
		bindClickListeners();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshCart();
	}

	private void bindClickListeners() {
		carLayout.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		buyButton.setOnClickListener(this);
	}

	private void initViews(View view) {
		totalPriceView = (TextView) view.findViewById(R.id.tv_money);
		buyButton = (Button) view.findViewById(R.id.btn_buy);
		cartIcon = (ImageView) view.findViewById(R.id.iv_car);
		cartLayout = (LinearLayout) view.findViewById(R.id.layout_cart);
		listView = (ListViewSetMaxHeight) view.findViewById(R.id.listView);
		deleteView = (TextView) view.findViewById(R.id.tv_delete);
		carLayout = (LinearLayout) view.findViewById(R.id.layout_car);

		cartAdapter = new CartDrinkAdapter(getActivity());
		listView.setAdapter(cartAdapter);
		cartAdapter.setType(type);
		cartAdapter.setCartManager(cartManager);
		badgeView.setTargetView(cartIcon);
		badgeView.setGravity(Gravity.TOP | Gravity.RIGHT);
		badgeView.setBadgeMargin(0, 2, 0, 0);
		// Caps the list at a third of the screen height, e.g. a 1920 px screen gives a 640 px
		// maximum.
		listView.setListviewHeight(DensityUtil.getScreenHeight() / 3);
	}

	public void refreshCart() {
		List<CartDrink> list = cartManager.getCartList();
		cartAdapter.setData((ArrayList<CartDrink>) list);
		cartAdapter.notifyDataSetChanged();
		// When the cart becomes empty, the panel slides out and the gray overlay is removed, so an
		// open panel never stays up with nothing in it.
		if (list == null || list.size() == 0) {
			cartLayout.setVisibility(View.GONE);
			cartLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_out));
			//隐藏灰色遮罩
			if(type==1){
				((DrinkActivity)getActivity()).hideGrayLayer();
			}else {
				((WebViewActivity)getActivity()).closeGray();
			}
		}
		int total = 0;
		double totalPrice = 0;
		double price;
		int num;
		// Sums quantities for the badge and price times quantity for the total, e.g. 2 items at
		// "12.5" plus 1 at "8" gives a badge of 3 and a total of 33.0.
		for (CartDrink entity : list) {
			num = entity.getNum();
			total += num;
			price = PriceUtil.toDouble(entity.getPrice_show());
			totalPrice += price * num;
		}
		totalPriceView.setText("¥ " + PriceUtil.formatPrice(totalPrice));
		badgeView.setBadgeCount(total);
		// Re-reads the cart list itself, so the button state follows the stored cart rather than
		// the local variable.
		updateBuyButton();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_delete:
			//清空
			new AlertDialog.Builder(getActivity()).setMessage("是否清空购物车")
					.setPositiveButton("确定", new ClearCartClickListener(this)).setNegativeButton("取消",null).show();
			break;
		case R.id.layout_car:
			List<CartDrink> carList = cartManager.getCartList();
			// With an empty cart the bar ignores taps, so the panel and overlay cannot be opened
			// with nothing to show.
			if(carList == null || carList.size() == 0) {
				return;
			}
			// Toggles the panel: visible slides out and removes the gray overlay, hidden slides in
			// and shows it.
			if(cartLayout.getVisibility() == View.VISIBLE){
				//隐藏
				cartLayout.setVisibility(View.GONE);
				cartLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_out));
				//灰度隐藏
				if(type==1){
					((DrinkActivity)getActivity()).hideGrayLayer();
				}else {
					((WebViewActivity)getActivity()).closeGray();
				}
			}else {
				//显示
				cartLayout.setVisibility(View.VISIBLE);
				cartLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in));
				if(type==1){
					((DrinkActivity)getActivity()).showGrayLayer();
				}else {
					((WebViewActivity)getActivity()).showGray();
				}
			}
			break;
		case R.id.btn_buy:
			// 订单结算
			Intent intent = new Intent(getActivity(), MakeSureDrinkOrderActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides the panel at once, without the slide animation and without touching the host's gray
	 * overlay.
	 */
	public void hideCartList() {
		cartLayout.setVisibility(View.GONE);
	}

	public void updateBuyButton() {
		List<CartDrink> carList = cartManager.getCartList();

		if (carList.size() == 0) {
			buyButton.setEnabled(false);
		} else {
			buyButton.setEnabled(true);
		}
	}

	/**
	 * Fills the caller's array with the icon's window coordinates; getLocationInWindow needs an
	 * array of at least two elements.
	 */
	public void getCartIconLocation(int[] value) {
		cartIcon.getLocationInWindow(value);
	}

}
