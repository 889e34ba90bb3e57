/*
 * Walks a buyer through ordering and paying for a skill, driving Robolectric screens against the
 * server TestSupport starts. Fixtures are built through the app's own API client: call posts a
 * request and waits for success, createSkill publishes as whoever is logged in, and skillForABuyer
 * switches to a buyer who has a default address. buy goes from SkillDetailActivity to
 * SubmitOrderActivity, pickTime goes through SelectTimeActivity, and wechatAnswer runs
 * WXPayEntryActivity to reach the success or failure screen; server.payNotify then marks the trade
 * paid. WXPayStub's paid answer is shared by all tests, hence its reset in tearDown.
 */
package com.brimerex.biz.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.beans.OrderDetailBean;
import com.brimerex.biz.me.OrderDatilActivity;
import com.brimerex.common.Constant;
import com.brimerex.webservice.*;
import com.brimerex.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXPayStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cz.msebera.android.httpclient.Header;
import stubserver.StubServer;

/** Ordering a skill (SkillDetail, SubmitOrder, SelectTime) and paying for it (PayOrder, WeChat's answer). */
@RunWith(RobolectricTestRunner.class)
public class SkillOrderTest {

    /**
     * Kept so tests can send the pay notice and read the last trade number the server issued.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // The paid answer outlives the test; resetting it makes the next test's first pay tap come
        // back unpaid.
        WXPayStub.answerPaid(false);
    }

    /** Logs a new user in and waits until the app holds it (a second log-in replaces the first). */
    private static void logIn(String mobile) {
        String openId = TestSupport.logIn(mobile);
        TestSupport.waitFor(() -> openId.equals(Constant.USER_ID));
    }

    /** Sends a request as the app does (a form POST) and waits for a success. */
    private static BaseResponse call(BaseRequest request) {
        // A one-slot array because the anonymous callback can only write through an effectively
        // final reference; waitFor then polls the slot.
        BaseResponse[] answer = new BaseResponse[1];
        ApiHttpClient.callPostApi(RuntimeEnvironment.getApplication(), request, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                answer[0] = response;
            }

            @Override
            public void onApiError(BaseResponse response) {
                // An API error or a network failure fails the test at once, so a fixture never
                // goes on from a half-made state.
                fail(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] content, Throwable e) {
                fail("network error " + statusCode);
            }
        });
        TestSupport.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** The logged-in seller publishes a skill of this type for 50元/小时, evenings closed; its swap_id. */
    private static int createSkill(int type, String title) {
        StringBuilder schedule = new StringBuilder();
        // Builds 21 slot objects into a JSON array. i % 3 == 2 gives status 0, so i = 0, 1, 2 give
        // 1, 1, 0 and 7 of the 21 slots are closed, the third of each group of three. pickTime's
        // grid shows three slots for a day.
        for (int i = 0; i < 21; i++) {
            schedule.append(i == 0 ? "[" : ",").append("{\"status\":").append(i % 3 == 2 ? 0 : 1).append('}');
        }
        CreateSkillRequest create = new CreateSkillRequest();
        create.setTitle(title);
        create.setContent("十年经验");
        create.setPrice("50");
        create.setUnit("小时");
        create.setSwap_type(type + "");
        // The ternary evaluates append(']') only for types other than 2, so an express skill sends
        // an empty schedule and the builder is never closed or used.
        create.setSchedule(type == 2 ? "" : schedule.append(']').toString());
        call(create);
        SwapListRequest mine = new SwapListRequest();
        mine.setMy(1);
        // Takes the first entry of the seller's own list as the skill just created; two
        // createSkill calls in a row rely on the newest entry coming first to get their own ids.
        return ((SwapListResponse) call(mine)).getResult().get(0).getSwap_id();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen that was started, once one is. */
    private static Intent started(Activity from) {
        // peek leaves the intent queued while waiting; the get that follows removes it, so each
        // started screen is returned only once.
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the skill's detail and taps buy: the order screen it starts. */
    private static SubmitOrderActivity buy(int swapId) {
        SkillDetailActivity detail = open(SkillDetailActivity.class, new Intent().putExtra("swap_id", swapId));
        // The price text fills only after the detail has loaded; a buy tap before that would act
        // on a skill that has not arrived.
        TestSupport.waitFor(() -> !text(detail, R.id.tv_price).isEmpty());
        click(detail, R.id.tv_buy);
        return open(SubmitOrderActivity.class, started(detail));
    }

    /** Taps the time row, then the slot at position on the first day; the time picker. */
    private static SelectTimeActivity pickTime(SubmitOrderActivity submit, int position) {
        click(submit, R.id.tv_service_time);
        Intent intent = started(submit);
        SelectTimeActivity select = open(SelectTimeActivity.class, intent);
        GridView hours = (GridView) select.findViewById(R.id.gridView1);
        // The three children are the first day's slots; position 0 is the morning and position 2
        // the slot createSkill closed.
        TestSupport.waitFor(() -> hours.getChildCount() == 3);
        hours.performItemClick(hours.getChildAt(position), position, position);
        // A closed slot leaves the picker open with no result, so a result is handed back to the
        // order screen only when the picker finished.
        if (select.isFinishing()) {
            shadowOf(submit).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        }
        return select;
    }

    /** A seller publishes a skill; a buyer with a default address logs in; the skill's swap_id. */
    private static int skillForABuyer(int type, String title) {
        // Order matters: createSkill acts as whoever is logged in, and the buyer must be a
        // different user because a seller cannot buy their own skill.
        logIn("13800000001");
        int swapId = createSkill(type, title);
        logIn("13800000002");
        AddAdressRequest add = new AddAdressRequest();
        add.setName("张三");
        add.setAddress("文三路1号");
        // is_default 1 lets the order screen fill in the address without a visit to the address
        // book.
        add.setIs_default(1);
        call(add);
        return swapId;
    }

    /** The buyer orders an express skill (type 2: the address only) through the screens; the order. */
    private static OrderDetailBean expressOrder() {
        SubmitOrderActivity submit = buy(skillForABuyer(2, "寄送手工皂"));
        // The default address arrives after the order screen opens; a submit before it shows would
        // be stopped by the address check.
        TestSupport.waitFor(() -> "文三路1号".equals(text(submit, R.id.tv_service_address)));
        click(submit, R.id.tv_submit);
        Intent toPay = started(submit);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PayOrderActivity.class.getName(), toPay.getComponent().getClassName());
        // The pay screen gets the new order as an OrderDetailBean under data; tests reuse it to
        // open pay screens and details.
        return (OrderDetailBean) toPay.getSerializableExtra("data");
    }

    private static OrderDatilActivity openDetail(int orderId) {
        OrderDatilActivity d = open(OrderDatilActivity.class, new Intent().putExtra("id", orderId));
        // The status text stays empty until the detail's request returns.
        TestSupport.waitFor(() -> !text(d, R.id.tv_status).isEmpty());
        return d;
    }

    /** Runs the WeChat callback screen that a pay tap started; the screen it opens in turn. */
    private static Intent wechatAnswer(Activity payer) {
        Intent intent = started(payer);
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        WXPayEntryActivity wx = open(WXPayEntryActivity.class, intent);
        // WXPayEntryActivity finishes during setup once it has handled the payment answer, and the
        // screen it starts is either the success or the failure screen.
        assertTrue(wx.isFinishing());
        return shadowOf(wx).getNextStartedActivity();
    }

    @Test
    public void orderASkillWithATimeAndTheDefaultAddress() {
        SubmitOrderActivity submit = buy(skillForABuyer(1, "上门修电脑"));
        assertEquals("上门服务", text(submit, R.id.tv_service_mode));
        assertEquals("50元", text(submit, R.id.tv_order_money));
        assertEquals("50元/小时", text(submit, R.id.tv_price));
        TestSupport.waitFor(() -> "文三路1号".equals(text(submit, R.id.tv_service_address)));
        click(submit, R.id.tv_submit);
        // Without a time the submit is refused before any request is sent.
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());

        // The evening is closed: its tap is ignored; the morning is picked.
        assertFalse(pickTime(submit, 2).isFinishing());
        // The first pickTime left the picker open and the time empty; this second call opens a new
        // picker and picks slot 0, which finishes it.
        assertTrue(pickTime(submit, 0).isFinishing());
        String time = text(submit, R.id.tv_service_time);
        assertTrue(time, time.endsWith(" 上午"));
        ((EditText) submit.findViewById(R.id.txt_message)).setText("请带工具");
        click(submit, R.id.tv_submit);
        Intent toPay = started(submit);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        OrderDetailBean order = (OrderDetailBean) toPay.getSerializableExtra("data");
        // The order is created unpaid: status 1 at the price of one unit, matching the pending
        // status in the detail below.
        assertEquals("50", order.getTotal_price());
        assertEquals(1, order.getOrder_status());

        OrderDatilActivity detail = openDetail(order.getOrder_id());
        assertEquals("待支付", text(detail, R.id.tv_status));
        // The detail shows the exact time text the order screen displayed, so the chosen slot
        // reached the server.
        assertEquals(time, text(detail, R.id.tv_contact_time));
        assertEquals("文三路1号", text(detail, R.id.tv_contact_address));
    }

    @Test
    public void payAnOrderUnpaidThenPaid() {
        OrderDetailBean order = expressOrder();
        PayOrderActivity pay = open(PayOrderActivity.class, new Intent().putExtra("data", order));
        assertEquals("50元", text(pay, R.id.tv_pay_money));
        assertEquals("寄送手工皂", text(pay, R.id.tv_order_name));

        // The stand-in answers unpaid: the failure screen, back to pay again; still unpaid.
        click(pay, R.id.btn_pay);
        Intent answer = wechatAnswer(pay);
        assertEquals(PaymentFailureActivity.class.getName(), answer.getComponent().getClassName());
        // The failure screen carries the order id so it can lead back to that order.
        assertEquals(order.getOrder_id(), answer.getIntExtra("order_id", 0));
        PaymentFailureActivity failure = open(PaymentFailureActivity.class, answer);
        click(failure, R.id.paymentfailure_cancelorder);
        assertTrue(failure.isFinishing());
        // Cancel on the failure screen closes only that screen; the pay screen under it stays open
        // for a second try.
        assertFalse(pay.isFinishing());
        assertEquals("待支付", text(openDetail(order.getOrder_id()), R.id.tv_status));

        // Paid: the success screen, and WeChat's notice to the server marks the order paid.
        WXPayStub.answerPaid(true);
        click(pay, R.id.btn_pay);
        answer = wechatAnswer(pay);
        assertEquals(PaymentSuccessActivity.class.getName(), answer.getComponent().getClassName());
        // payNotify plays WeChat's server notice for the last trade number; the order turns paid
        // only through this, not because the success screen opened.
        assertTrue(server.payNotify(server.lastTradeNo()));
        PaymentSuccessActivity success = open(PaymentSuccessActivity.class, answer);
        click(success, R.id.paymentsuccess_ordetails);
        Intent toDetail = shadowOf(success).getNextStartedActivity();
        assertEquals(order.getOrder_id(), toDetail.getIntExtra("id", 0));
        // The pay broadcast closes the pay screen as paid.
        TestSupport.waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        OrderDatilActivity detail = open(OrderDatilActivity.class, toDetail);
        // The detail loads after it opens, hence the wait for the paid status.
        TestSupport.waitFor(() -> "已付款".equals(text(detail, R.id.tv_status)));
    }

    @Test
    public void payFromTheOrderDetail() {
        OrderDetailBean order = expressOrder();
        OrderDatilActivity detail = openDetail(order.getOrder_id());
        // An unpaid order's detail offers payment in op_bar_right_btn.
        assertEquals("立即支付", text(detail, R.id.op_bar_right_btn));
        click(detail, R.id.op_bar_right_btn);
        PaymentFailureActivity failure = open(PaymentFailureActivity.class, wechatAnswer(detail));
        // Back to the detail it came from, still unpaid.
        click(failure, R.id.paymentfailure_orderdetails);
        assertTrue(failure.isFinishing());
        // Going to the order details from the failure screen starts nothing when the detail is
        // already underneath; it only finishes.
        assertNull(shadowOf(failure).getNextStartedActivity());
        assertEquals("待支付", text(detail, R.id.tv_status));

        WXPayStub.answerPaid(true);
        click(detail, R.id.op_bar_right_btn);
        PaymentSuccessActivity success = open(PaymentSuccessActivity.class, wechatAnswer(detail));
        assertTrue(server.payNotify(server.lastTradeNo()));
        click(success, R.id.paymentsuccess_ordetails);
        assertTrue(success.isFinishing());
        TestSupport.waitFor(() -> "已付款".equals(text(detail, R.id.tv_status)));
        // Once the order is paid, op_bar_one_btn switches to the refund action.
        assertEquals("申请退款", text(detail, R.id.op_bar_one_btn));

        // A pay screen still open on the paid order is refused.
        PayOrderActivity stale = open(PayOrderActivity.class, new Intent().putExtra("data", order));
        click(stale, R.id.btn_pay);
        // The server refuses to pay an order whose status has moved on; the toast comes after the
        // reply, and no WeChat screen is started.
        TestSupport.waitFor(() -> "订单状态已变更".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(stale).getNextStartedActivity());
    }

    @Test
    public void theOrderScreenAsksForWhatTheServiceTypeNeeds() {
        // The seller makes both skills before the buyer logs in; this buyer has no saved address.
        logIn("13800000001");
        int express = createSkill(2, "寄送手工皂");
        int online = createSkill(3, "线上辅导");
        logIn("13800000002");

        // Express: no time row; without an address the screen asks for one.
        SubmitOrderActivity submit = buy(express);
        assertEquals("快递服务", text(submit, R.id.tv_service_mode));
        // layout_time is gone for express, so the submit meets the address check straight away.
        assertEquals(View.GONE, submit.findViewById(R.id.layout_time).getVisibility());
        click(submit, R.id.tv_submit);
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        // Online: no address row; the time is all it needs.
        submit = buy(online);
        assertEquals("线上服务", text(submit, R.id.tv_service_mode));
        assertEquals(View.GONE, submit.findViewById(R.id.layout_address).getVisibility());
        // Slot 1 is open in createSkill's schedule, so this pick finishes and fills in the time.
        pickTime(submit, 1);
        click(submit, R.id.tv_submit);
        TestSupport.waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingTheOrderScreenBeforeItsAddressArrives() {
        SkillDetailActivity detail = open(SkillDetailActivity.class, new Intent().putExtra("swap_id", skillForABuyer(2, "寄送手工皂")));
        TestSupport.waitFor(() -> !text(detail, R.id.tv_price).isEmpty());
        click(detail, R.id.tv_buy);
        Intent order = started(detail);
        // The API base points at TestSupport.UNREACHABLE before the order screen is created, so
        // its address request fails.
        System.setProperty("api.url", TestSupport.UNREACHABLE);
        // The screen is destroyed straight after setup; the network error toast must still arrive
        // afterwards without the destroyed screen throwing.
        Robolectric.buildActivity(SubmitOrderActivity.class, order).setup().pause().stop().destroy();
        TestSupport.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTakenSlotIsClosedAndYourOwnSkillCannotBeBought() {
        logIn("13800000001");
        int swapId = createSkill(3, "线上辅导");
        SkillDetailActivity own = open(SkillDetailActivity.class, new Intent().putExtra("swap_id", swapId));
        TestSupport.waitFor(() -> !text(own, R.id.tv_price).isEmpty());
        // A seller's own skill shows buy disabled.
        assertFalse(own.findViewById(R.id.tv_buy).isEnabled());

        logIn("13800000002");
        // Two order screens pick the same free slot; the second order of it is refused.
        SubmitOrderActivity first = buy(swapId);
        SubmitOrderActivity second = buy(swapId);
        // Both pickers open before either order is sent, so both still show slot 0 as free.
        pickTime(first, 0);
        pickTime(second, 0);
        click(first, R.id.tv_submit);
        // Waiting for the first order's pay screen makes sure that order was accepted before the
        // second one is submitted.
        started(first);
        click(second, R.id.tv_submit);
        TestSupport.waitFor(() -> "该时段不可预约".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(second).getNextStartedActivity());
        // Now the picker shows the slot closed and ignores it.
        assertFalse(pickTime(buy(swapId), 0).isFinishing());
    }
}
