/*
 * Confirms a drink order. onCreate sends the local cart and the user's open_id in a
 * ShopCartOrderRequest, and its callback calls showShopCart, which lists the server's cart lines,
 * sums the total and shows the address. Tapping the address or remark rows opens a picker or an
 * editor for a result, and onActivityResult applies it. Submitting requires an address with a
 * non-zero id and sends the cart again, with the address id, remark and pay type, in a
 * ConfirmOrderRequest.
 */
package com.brimerex.biz.drink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.adapter.OrderDrinkAdapter;
import com.brimerex.beans.AddressBean;
import com.brimerex.beans.CartDrink;
import com.brimerex.beans.ShopCartOrderBean;
import com.brimerex.biz.cart.CartManager;
import com.brimerex.biz.skill.ContactAdressActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.PriceUtil;
import com.brimerex.utils.ToastUtils;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.HttpRequestHelper;
import com.brimerex.views.ListViewForScrollView;
import com.brimerex.webservice.ConfirmOrderRequest;
import com.brimerex.webservice.ShopCartOrderRequest;
import com.brimerex.webservice.ShopCartOrderResponse;

public class MakeSureDrinkOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These request codes let onActivityResult tell the remark result from the address result.
	 */
	private final static int REQUEST_REMARK = 1;
	private final static int REQUEST_ADDRESS = 2;

	private RelativeLayout contactAddressLayout;
	private TextView nameText;
	private TextView telText;
	private TextView addressText;
	private CheckBox wechatCheckBox;
	private RelativeLayout remarkLayout;
	private TextView remarkText;
	private TextView timeText;
	private ListViewForScrollView drinkListView;
	private TextView totalMoneyText;
	private Button submitButton;
	private Intent intent;
	private OrderDrinkAdapter drinkAdapter;
	CartManager cartManager;
	private LinearLayout addressLayout;
	private TextView noAddressText;
	private ShopCartOrderBean shopCartOrder;
	/**
	 * Null or id 0 means no address; it is set from the server response and replaced by the picker
	 * result.
	 */
	private AddressBean address;

	@Override
	protected void onCreate(Bundle p) {
		super.onCreate(p);
		setContentView(R.layout.activity_makesure_order);

		cartManager = CartManager.getInstance(this);

		setupTitleBar();
		initViews();
		loadShopCart();
	}

	private void loadShopCart() {
		ShopCartOrderRequest request = new ShopCartOrderRequest();
		request.setOpen_id(CacheUtils.getUser().getOpen_id());
		// The cart is sent as the toString of CartManager's list, read fresh at send time.
		request.setShopcart_json(cartManager.getCartList().toString());
		HttpRequestHelper.sendRequest(this, request, new ShopCartResponseCallback(this));
	}

	final void showShopCart(ShopCartOrderResponse response) {
		this.shopCartOrder = response.getResult();
		drinkAdapter.setData(shopCartOrder.getShopcart_list());
		drinkAdapter.notifyDataSetChanged();

		// The total comes from the server's lines, not the local cart: each line adds num times
		// the parsed price_show, so 2 at "12.50" plus 1 at "8" gives 33.0 before formatting.
		double total = 0.0;
		for (CartDrink cartDrink : shopCartOrder.getShopcart_list()) {
			double num = cartDrink.getNum();
			total += num * PriceUtil.toDouble(cartDrink.getPrice_show());
		}
		totalMoneyText.setText("¥ " + PriceUtil.formatPrice(total));

		address = shopCartOrder.getAddress();
		// An address object with id 0 counts as missing, so the empty-address text shows instead.
		if (address == null || address.getId() == 0) {
			addressLayout.setVisibility(View.GONE);
			noAddressText.setVisibility(View.VISIBLE);
		} else {
			addressLayout.setVisibility(View.VISIBLE);
			noAddressText.setVisibility(View.GONE);
		}
		// The texts are filled for any non-null address, even one with id 0 whose layout stays
		// hidden.
		if (address != null) {
			addressText.setText(address.getAddress());
			nameText.setText(address.getName());
			telText.setText(address.getTel());
		}
	}

	private void setupTitleBar() {
		super.setLeft(0, "返回");
		super.setTitle("确认订单");
	}
	private void initViews() {
		contactAddressLayout = (RelativeLayout)findViewById(R.id.rl_contact_address);
		contactAddressLayout.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.makesure_order_name);
		telText = (TextView) findViewById(R.id.makesure_order_tel);
		addressText = (TextView) findViewById(R.id.makesure_adress);
		wechatCheckBox = (CheckBox)findViewById(R.id.makesure_wechat);
		remarkLayout = (RelativeLayout)findViewById(R.id.rl_makesure_beizhu);
		remarkLayout.setOnClickListener(this);
		remarkText = (TextView) findViewById(R.id.tv_beizhu);
		timeText = (TextView) findViewById(R.id.makesure_time);
		drinkListView = (ListViewForScrollView)findViewById(R.id.macksure_listview);
		totalMoneyText = (TextView) findViewById(R.id.makesure_summoney);
		submitButton = (Button)findViewById(R.id.btn_makesure_order);
		noAddressText = (TextView)findViewById(R.id.tv_no_address);
		addressLayout = (LinearLayout)findViewById(R.id.layout_address);
		submitButton.setOnClickListener(this);

		drinkAdapter = new OrderDrinkAdapter(this);
		drinkListView.setAdapter(drinkAdapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_contact_address:
			intent = new Intent(this, ContactAdressActivity.class);
			// The current id goes to the picker only when an address exists; otherwise no "id"
			// extra is sent.
			if (address != null) {
				intent.putExtra("id", address.getId());
			}
			startActivityForResult(intent, REQUEST_ADDRESS);
			break;

		case R.id.rl_makesure_beizhu:
			intent = new Intent(this, MakesureOrderBeizhuActivity.class);
			// Passes the current remark so the editor opens with it.
			intent.putExtra("remark", remarkText.getText().toString().trim());
			startActivityForResult(intent, REQUEST_REMARK);
			break;
		case R.id.btn_makesure_order:
			submitOrder();
			break;
		default:
			break;
		}
	}

	private void submitOrder() {
		// Blocks submission with a toast until an address with a non-zero id is set.
		if (address == null || address.getId() == 0) {
			ToastUtils.showToast("请填写地址");
			return;
		}
		ConfirmOrderRequest request = new ConfirmOrderRequest();
		request.setOpen_id(CacheUtils.getUser().getOpen_id());
		// Concatenation turns the int id into a string, so 15 becomes "15".
		request.setAddress_id("" + address.getId());
		request.setPay_type("2");
		request.setRemark(remarkText.getText().toString().trim());
		// Sends the local cart again, not the list the server returned.
		request.setShopcart_json(cartManager.getCartList().toString());
		HttpRequestHelper.sendRequest(this, request, new ConfirmOrderResponseCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and unknown request codes change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_REMARK:
				remarkText.setText(data.getStringExtra("remark"));
				break;

			case REQUEST_ADDRESS:
				// A null result clears the three texts and shows the empty-address text, so
				// submitOrder will refuse until a new address is picked.
				address = (AddressBean) data.getSerializableExtra("data");
				if (address != null) {
					addressLayout.setVisibility(View.VISIBLE);
					noAddressText.setVisibility(View.GONE);
					addressText.setText(address.getAddress());
					nameText.setText(address.getName());
					telText.setText(address.getTel());
				} else {
					addressText.setText("");
					nameText.setText("");
					telText.setText("");
					addressLayout.setVisibility(View.GONE);
					noAddressText.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
}
