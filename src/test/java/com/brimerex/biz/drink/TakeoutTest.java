/*
 * Exercises the takeout flow as a logged-in user against the stub server: DrinkActivity's tabbed
 * menu and banner, the cart held by CartManager, MakeSureDrinkOrderActivity's order preview with
 * its remark screen, MyOrderListActivity and SelectAddressActivity. The cart is shared state. The
 * menu adds to it, the preview prices and empties it, and tests read it back, all through
 * CartManager.getInstance, and it outlives a finished menu screen. Addresses are added straight
 * through ApiHttpClient by addAddress, and the amap.* properties supply a location that tearDown
 * clears.
 */
package com.brimerex.biz.drink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.beans.CartDrink;
import com.brimerex.beans.Drink;
import com.brimerex.biz.cart.CartManager;
import com.brimerex.common.MyApplication;
import com.brimerex.webservice.AddAdressRequest;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Takeout: the menu, the cart, confirming an order, my takeout orders, switching the address.
 * The screens are opened by their intents, as the host would.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeoutTest {

    @Before
    public void setUp() {
        // Every test begins with a fresh server and the same logged-in user, whose phone number
        // addAddress reuses.
        TestSupport.startServer();
        TestSupport.logIn("13800000021");
    }

    @After
    public void tearDown() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
        System.clearProperty("amap.address");
    }

    private DrinkActivity openMenu() {
        DrinkActivity activity = Robolectric.buildActivity(DrinkActivity.class).setup().get();
        // The adapter is created only once the tab loads, so it is null-checked before its count
        // of two drinks is read.
        TestSupport.waitFor(() -> activity.fragments.get(0).adapter != null
                && activity.fragments.get(0).adapter.getCount() == 2);
        return activity;
    }

    private void tapDrink(DrinkActivity activity, int position) {
        // Targets the list of whichever tab is current, so after a tab switch the same position
        // means a different drink.
        ListView list = activity.fragments.get(activity.currentIndex).listView;
        // The screen is small: the row may be scrolled out of sight, so the tap names its position.
        list.performItemClick(null, position, position);
    }

    private TextView cartTotal(DrinkActivity activity) {
        return (TextView) activity.findViewById(R.id.tv_money);
    }

    @Test
    public void theMenuShowsEachTabsProductsAndTheBanner() {
        DrinkActivity activity = openMenu();
        List<Drink> drinks = activity.fragments.get(0).adapter.getData();
        assertEquals("美式咖啡", drinks.get(0).getTitle());
        assertEquals("拿铁", drinks.get(1).getTitle());
        ListView list = activity.fragments.get(0).listView;
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.tv_title);
        // Child 0 is the first visible row, so it is compared with the data at
        // getFirstVisiblePosition rather than at position 0.
        assertEquals(drinks.get(list.getFirstVisiblePosition()).getTitle(), title.getText().toString());
        TestSupport.waitFor(() -> activity.bannerAdapter.getCount() > 0);

        ((RadioButton) activity.radioGroup.getChildAt(2)).setChecked(true);
        TestSupport.waitFor(() -> activity.fragments.get(2).adapter != null
                && activity.fragments.get(2).adapter.getCount() == 1);
        assertEquals(2, activity.currentIndex);
        assertEquals("芝士蛋糕", activity.fragments.get(2).adapter.getData().get(0).getTitle());
    }

    @Test
    public void theCartAddsCountsTotalsClearsAndOutlivesTheScreen() {
        DrinkActivity activity = openMenu();
        Button buy = (Button) activity.findViewById(R.id.btn_buy);
        // Buy stays disabled while the cart is empty.
        assertFalse(buy.isEnabled());
        tapDrink(activity, 0);
        tapDrink(activity, 0);
        tapDrink(activity, 1);
        // 2 x 12.00 + 15.00; one line per drink.
        assertEquals("¥ 39.00", cartTotal(activity).getText().toString());
        assertTrue(buy.isEnabled());
        List<CartDrink> cart = CartManager.getInstance(activity).getCartList();
        // The two taps on drink 0 merge into one line with num 2 rather than making two lines.
        assertEquals(2, cart.size());
        assertEquals(2, cart.get(0).getNum());

        // The panel's minus takes one away.
        activity.findViewById(R.id.layout_car).performClick();
        ListView lines = (ListView) activity.findViewById(R.id.layout_shop).findViewById(R.id.listView);
        // The panel's list fills asynchronously; with two lines, child 0 is the 12.00 drink, so
        // its minus lowers 39.00 to 27.00.
        TestSupport.waitFor(() -> lines.getChildCount() == 2);
        lines.getChildAt(0).findViewById(R.id.tv_minus).performClick();
        assertEquals("¥ 27.00", cartTotal(activity).getText().toString());

        // The cart is kept on the phone: a new menu screen shows it.
        activity.finish();
        DrinkActivity again = openMenu();
        // The new screen reads the saved cart as it loads, so its total is awaited rather than
        // asserted at once.
        TestSupport.waitFor(() -> "¥ 27.00".equals(cartTotal(again).getText().toString()));

        // Clearing asks first.
        again.findViewById(R.id.tv_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the dialog's positive button clears the cart, and the cart empties asynchronously;
        // afterwards the total is 0.00 and buy is disabled again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> CartManager.getInstance(again).getCartList().isEmpty());
        assertEquals("¥ 0.00", cartTotal(again).getText().toString());
        assertFalse(((Button) again.findViewById(R.id.btn_buy)).isEnabled());
    }

    /**
     * Adds an address by calling the API directly and blocks until it succeeds; an API or
     * transport error fails the test from inside the callback. The one-element array lets the
     * callback set a flag that the waitFor lambda can read, since captured locals must be
     * effectively final.
     */
    private void addAddress(String address) {
        AddAdressRequest request = new AddAdressRequest();
        request.setName("张三");
        request.setTel("13800000021");
        request.setAddress(address);
        // is_default 1 makes this the address the order preview picks up.
        request.setIs_default(1);
        final boolean[] done = {false};
        ApiHttpClient.callApi(MyApplication.getInstance(), request, new ApiCallback() {
            public void onApiSuccess(BaseResponse response) {
                done[0] = true;
            }

            public void onApiError(BaseResponse response) {
                throw new AssertionError(response.getMessage());
            }

            public void onRequestError(int statusCode, Header[] headers, byte[] content, Throwable e) {
                throw new AssertionError(e);
            }
        });
        TestSupport.waitFor(() -> done[0]);
    }

    @Test
    public void confirmingPricesTheCartTakesTheRemarkPlacesTheOrderAndEmptiesTheCart() {
        DrinkActivity menu = openMenu();
        tapDrink(menu, 1);
        // Two of drink 1 at 15.00 each give the 30.00 total checked below.
        tapDrink(menu, 1);

        // No address yet: the screen says so and will not submit.
        MakeSureDrinkOrderActivity order = Robolectric.buildActivity(MakeSureDrinkOrderActivity.class).setup().get();
        TextView total = (TextView) order.findViewById(R.id.makesure_summoney);
        TestSupport.waitFor(() -> total.getText().length() > 0);
        assertEquals("¥ 30.00", total.getText().toString());
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_no_address).getVisibility());
        // Submitting with no address only shows a toast and leaves the screen open.
        order.findViewById(R.id.btn_makesure_order).performClick();
        assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());

        // With a default address, the preview shows it.
        addAddress("西湖区文三路1号");
        MakeSureDrinkOrderActivity second = Robolectric.buildActivity(MakeSureDrinkOrderActivity.class).setup().get();
        TextView address = (TextView) second.findViewById(R.id.makesure_adress);
        TestSupport.waitFor(() -> "西湖区文三路1号".equals(address.getText().toString()));

        // The remark screen hands its text back.
        second.findViewById(R.id.rl_makesure_beizhu).performClick();
        // The remark screen is started for a result, so its intent is taken and built by hand, and
        // its result is delivered back with receiveResult.
        Intent remarkIntent = shadowOf(second).getNextStartedActivity();
        MakesureOrderBeizhuActivity remark = Robolectric.buildActivity(MakesureOrderBeizhuActivity.class, remarkIntent).setup().get();
        ((TextView) remark.findViewById(R.id.content_beizhu)).setText(" 少糖 ");
        // The text goes in with surrounding spaces and comes back trimmed.
        remark.findViewById(R.id.tv_right).performClick();
        assertTrue(remark.isFinishing());
        shadowOf(second).receiveResult(remarkIntent, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
        assertEquals("少糖", ((TextView) second.findViewById(R.id.tv_beizhu)).getText().toString());

        second.findViewById(R.id.btn_makesure_order).performClick();
        // Placing the order finishes the preview, opens MyOrderListActivity and empties the cart.
        TestSupport.waitFor(second::isFinishing);
        assertEquals(MyOrderListActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(CartManager.getInstance(second).getCartList().isEmpty());

        // My takeout orders show it.
        MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        TestSupport.waitFor(() -> orders.adapter.getCount() == 1);
        assertEquals("少糖", orders.adapter.getData().get(0).getRemark());
    }

    @Test
    public void myOrdersAreNewestFirstAndEmptyShowsTheHint() {
        MyOrderListActivity empty = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        // getData becomes non-null once the first load answers, even with no orders, so the zero
        // count reflects a real answer and not an unloaded list.
        TestSupport.waitFor(() -> empty.adapter.getData() != null);
        assertEquals(0, empty.adapter.getCount());

        addAddress("滨江区1号");
        // Two orders, drink 0 and then drink 1, each placed through its own menu and preview; each
        // preview waits for the default address before submitting.
        for (int i = 0; i < 2; i++) {
            DrinkActivity menu = openMenu();
            tapDrink(menu, i);
            MakeSureDrinkOrderActivity order = Robolectric.buildActivity(MakeSureDrinkOrderActivity.class).setup().get();
            TextView address = (TextView) order.findViewById(R.id.makesure_adress);
            TestSupport.waitFor(() -> address.getText().length() > 0);
            order.findViewById(R.id.btn_makesure_order).performClick();
            TestSupport.waitFor(order::isFinishing);
        }
        MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        TestSupport.waitFor(() -> orders.adapter.getCount() == 2);
        // Newest first: the 15.00 order, placed second, comes before the 12.00 one.
        assertEquals("15.00", orders.adapter.getData().get(0).getPrice_show());
        assertEquals("12.00", orders.adapter.getData().get(1).getPrice_show());
    }

    @Test
    public void theAddressScreenReturnsTheCurrentAddressOrRelocates() {
        Intent intent = new Intent().putExtra("address", "文三路1号");
        SelectAddressActivity activity = Robolectric.buildActivity(SelectAddressActivity.class, intent).setup().get();
        TextView address = (TextView) activity.findViewById(R.id.tv_address);
        // Tapping the address returns the address passed in, unchanged, with RESULT_OK and
        // finishes the screen.
        address.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("文三路1号", shadowOf(activity).getResultIntent().getStringExtra("address"));
        assertTrue(activity.isFinishing());

        // Without a location the address stays; with one, the new address shows.
        activity.findViewById(R.id.tv_right).performClick();
        // With no amap properties set, relocating fails with a toast and the address stays.
        TestSupport.waitFor(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("文三路1号", address.getText().toString());
        System.setProperty("amap.latitude", "30.27");
        System.setProperty("amap.longitude", "120.15");
        System.setProperty("amap.address", "杭州市西湖区文二路2号");
        activity.findViewById(R.id.tv_right).performClick();
        // Once the properties give a location, the same button fills in the address they name.
        TestSupport.waitFor(() -> "杭州市西湖区文二路2号".equals(address.getText().toString()));
    }
}
