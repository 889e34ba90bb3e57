/*
 * Drives the skill order screens under Robolectric against a stub server, through the app's own
 * request client and real activities. setUp leaves each test logged in as the buyer, with one
 * skill of the seller's and one default address of the buyer's ready to order. switchTo changes
 * the logged-in user while earlier screens stay alive, so a detail opened by one user can be
 * tapped after logging in as the other. Hand-offs between screens are simulated: tap builds the
 * activity the tapped one started, and back delivers a finished screen's result to its parent,
 * which then reloads.
 */
package com.brimerex.biz.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.*;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.common.Constant;
import com.brimerex.webservice.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cz.msebera.android.httpclient.Header;
import in.srain.cube.views.ptr.PtrFrameLayout;
import stubserver.StubServer;

/**
 * A skill order after it is placed: my bought and sold orders, the order detail's actions by state
 * and role, cancel, refund, delivery, finish and evaluation. The seller 老王 sells an express skill
 * (type 2) for 50元/件 to the buyer 小李; each test starts logged in as the buyer.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderLifecycleTest {

    /**
     * Login mobiles of the two users; switchTo logs them in again with the password it types, and
     * a third mobile is used inline for a stranger.
     */
    private static final String SELLER = "13800000001", BUYER = "13800000002";
    private StubServer server;
    /**
     * Open ids returned by logIn; switchTo waits until Constant.USER_ID equals the one it is
     * given, so a later request goes out as that user.
     */
    private String sellerId, buyerId;
    /**
     * Both are sent with every order the buyer submits, so all orders in a test are for the same
     * skill and address.
     */
    private int swapId, addressId;

    @Before
    public void setUp() {
        // Kept for the server-side steps: payment and refund notices, refused replies and fixed
        // answers.
        server = TestSupport.startServer();
        sellerId = logIn(SELLER, "老王");
        CreateSkillRequest create = new CreateSkillRequest();
        create.setTitle("寄送手工皂");
        create.setContent("纯天然");
        create.setPrice("50");
        create.setUnit("件");
        create.setSwap_type("2");
        create.setSchedule("");
        // The skill is created while logged in as the seller, which makes the seller its owner.
        call(create);
        SwapListRequest mine = new SwapListRequest();
        mine.setMy(1);
        // Only the id comes back from the list, so the first entry of the seller's own list (my =
        // 1) is taken as the new skill.
        swapId = ((SwapListResponse) call(mine)).getResult().get(0).getSwap_id();
        // The buyer logs in last, which is why every test starts as the buyer.
        buyerId = logIn(BUYER, "小李");
        AddAdressRequest address = new AddAdressRequest();
        address.setName("小李");
        address.setTel(BUYER);
        address.setAddress("文三路1号");
        address.setIs_default(1);
        // The address id comes from the create reply; it is the one order() puts on each order.
        addressId = ((AddAdressResponse) call(address)).getResult().getId();
    }

    /** Sends a request as the app does (a form POST) and waits for a success. */
    private static BaseResponse call(BaseRequest request) {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals; waitFor polls it until the success handler fills it.
        BaseResponse[] answer = new BaseResponse[1];
        ApiHttpClient.callPostApi(RuntimeEnvironment.getApplication(), request, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                answer[0] = response;
            }

            @Override
            public void onApiError(BaseResponse response) {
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

    private static String logIn(String mobile, String nick) {
        String openId = TestSupport.logIn(mobile);
        // The wait makes sure the nick change below is sent as the new user and not as the one
        // logged in before.
        TestSupport.waitFor(() -> openId.equals(Constant.USER_ID));
        // This nick is what the other party later sees as the order's name in lists and details,
        // e.g. the seller's nick on the buyer's row.
        UserChangeRequest change = new UserChangeRequest();
        change.setNick(nick);
        call(change);
        return openId;
    }

    /** Logs an existing user in again through LoginActivity. */
    private static void switchTo(String mobile, String openId) {
        // Goes through the real login screen rather than TestSupport.logIn, leaving every screen
        // opened before untouched.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        click(login, R.id.loginBtn);
        TestSupport.waitFor(() -> openId.equals(Constant.USER_ID));
    }

    /** The buyer orders the skill, and pays for it when paid is set; the order id. */
    private int order(boolean paid) {
        SubmitOrderRequest submit = new SubmitOrderRequest();
        submit.setSwap_id(swapId);
        submit.setUser_address_id(addressId);
        int orderId = ((SubmitOrderResponse) call(submit)).getResult().getOrder_id();
        if (paid) {
            // Paying is two steps: a trade is asked for the order, then the stub server delivers
            // the payment notice for its last trade number. payNotify must answer true, so the
            // order is paid before the id is returned.
            GetOrderIdRequest pay = new GetOrderIdRequest();
            pay.setBbs_order_id(orderId);
            call(pay);
            assertTrue(server.payNotify(server.lastTradeNo()));
        }
        return orderId;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static <T extends Activity> T open(Class<T> screen, String key, int value) {
        // Builds the screen with one int extra and runs its lifecycle through setup, as if it had
        // been started with that Intent.
        return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
    }

    private static OrderDatilActivity detail(int orderId) {
        OrderDatilActivity d = open(OrderDatilActivity.class, "id", orderId);
        // The status stays empty until the detail's reply has been shown, so a non-empty status
        // means the order has loaded.
        TestSupport.waitFor(() -> !text(d, R.id.tv_status).isEmpty());
        return d;
    }

    /** The visible action buttons of the detail, e.g. "申请退款" or "取消订单|立即支付"; "" for none. */
    private static String actions(OrderDatilActivity d) {
        // The one-button bar is checked first; if both bars showed, only its text would be
        // returned.
        if (d.findViewById(R.id.op_bar_one_col).getVisibility() == View.VISIBLE) {
            return text(d, R.id.op_bar_one_btn);
        }
        if (d.findViewById(R.id.op_bar_two_col).getVisibility() == View.VISIBLE) {
            return text(d, R.id.op_bar_left_btn) + "|" + text(d, R.id.op_bar_right_btn);
        }
        return "";
    }

    /** Taps the detail's button and opens the screen it started. */
    private static <T extends Activity> T tap(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        // The start may come only after an asynchronous reply, so the Intent is peeked until it
        // appears and then consumed, which leaves no stale start behind for a later tap.
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Waits for the screen to close and hands its result to the screen that started it. */
    private static void back(Activity child, Activity parent) {
        // The child finishes on its own after its reply; receiveResult then calls the parent's
        // onActivityResult with the child's result code and data.
        TestSupport.waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View firstRow(Activity list) {
        ListView l = (ListView) list.findViewById(R.id.listView);
        PtrFrameLayout ptr = (PtrFrameLayout) list.findViewById(R.id.ptrFrame);
        // Loaded, and the pull-to-refresh header back at rest (it reposts itself while it moves).
        TestSupport.waitFor(() -> l.getChildCount() > l.getHeaderViewsCount() + l.getFooterViewsCount()
                && !ptr.isRefreshing() && ptr.getContentView().getTop() == ptr.getPaddingTop());
        return l.getChildAt(0);
    }

    @Test
    public void myBoughtAndSoldOrdersOpenTheDetailWithEachSidesActions() {
        // An unpaid order, which the buyer may still cancel or pay.
        int orderId = order(false);
        MyOrderActivity bought = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        View row = firstRow(bought);
        // The buyer's row shows the seller's nick and a prefixed title; the seller's row below
        // shows the buyer's nick and the bare title.
        assertEquals("老王", text(row, R.id.order_name));
        assertEquals("我去 · 寄送手工皂", text(row, R.id.order_title));
        assertEquals("50元/件", text(row, R.id.order_price));
        assertEquals("待支付", text(row, R.id.order_status));
        ListView list = (ListView) bought.findViewById(R.id.listView);
        // The list starts the detail with the order id under "id"; the test checks that extra and
        // then opens the detail itself.
        list.performItemClick(row, 0, 0);
        assertEquals(orderId, shadowOf(bought).getNextStartedActivity().getIntExtra("id", 0));
        OrderDatilActivity asBuyer = detail(orderId);
        assertEquals("待支付", text(asBuyer, R.id.tv_status));
        assertEquals("取消订单|立即支付", actions(asBuyer));
        assertEquals("小李", text(asBuyer, R.id.tv_contact_name));

        switchTo(SELLER, sellerId);
        MySellOrderActivity sold = Robolectric.buildActivity(MySellOrderActivity.class).setup().get();
        row = firstRow(sold);
        assertEquals("小李", text(row, R.id.order_name));
        assertEquals("寄送手工皂", text(row, R.id.order_title));
        ((ListView) sold.findViewById(R.id.listView)).performItemClick(row, 0, 0);
        assertEquals(orderId, shadowOf(sold).getNextStartedActivity().getIntExtra("id", 0));
        // The seller has nothing to do on an unpaid order, so neither bar shows.
        assertEquals("", actions(detail(orderId)));
    }

    @Test
    public void cancelAnUnpaidOrder() {
        OrderDatilActivity d = detail(order(false));
        // On an unpaid order the left button of the two-button bar, 取消订单, opens the cancel screen.
        CancelOrderActivity cancel = tap(d, R.id.op_bar_left_btn, CancelOrderActivity.class);
        ((EditText) cancel.findViewById(R.id.reason)).setText("买错了");
        click(cancel, R.id.ok_btn);
        // Without handing the result back the detail would not reload, and the status wait below
        // would time out.
        back(cancel, d);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> "已取消".equals(text(d, R.id.tv_status)));
        assertEquals("", actions(d));
        assertEquals("买错了", text(d, R.id.tv_reason));
        // The reason row shows only when there is a cancel reason to show.
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_reason).getVisibility());
    }

    @Test
    public void theSellerAcceptsARefundAndWeChatPaysItBack() {
        int orderId = order(true);
        OrderDatilActivity d = detail(orderId);
        assertEquals("已付款", text(d, R.id.tv_status));
        // A paid order has the single button 申请退款, whose screen is filled in with the order's
        // price, 50.
        ApplyRefundActivity apply = tap(d, R.id.op_bar_one_btn, ApplyRefundActivity.class);
        assertEquals("50", text(apply, R.id.money));
        ((CheckBox) apply.findViewById(R.id.checkbox2)).setChecked(true);
        assertEquals("卖家无法提供服务", text(apply, R.id.content));
        click(apply, R.id.ok_btn);
        back(apply, d);
        assertEquals("退款申请成功", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> "买家已申请退款".equals(text(d, R.id.tv_status)));
        // While a refund is pending the buyer has no actions.
        assertEquals("", actions(d));

        switchTo(SELLER, sellerId);
        OrderDatilActivity s = detail(orderId);
        // The seller's detail reloads after the switch and offers 处理退款 on the single button.
        ProcessRefundActivity process = tap(s, R.id.op_bar_one_btn, ProcessRefundActivity.class);
        assertEquals("卖家无法提供服务", text(process, R.id.reason));
        click(process, R.id.agree_btn);
        back(process, s);
        assertEquals("同意退款操作成功", ShadowToast.getTextOfLatestToast());
        // Agreeing only marks the refund as accepted; it is finished by the server's refund notice
        // below, after which the buyer sees 已退款.
        TestSupport.waitFor(() -> "退款已受理".equals(text(s, R.id.tv_status)));

        assertTrue(server.refundNotify(orderId));
        switchTo(BUYER, buyerId);
        OrderDatilActivity done = detail(orderId);
        assertEquals("已退款", text(done, R.id.tv_status));
        RefundInfoActivity info = tap(done, R.id.op_bar_one_btn, RefundInfoActivity.class);
        assertEquals("50", text(info, R.id.money));
        assertEquals("卖家无法提供服务", text(info, R.id.reason));
        assertEquals("400-000-0000", text(info, R.id.tel400));
        // With no refusal, the refusal reason row is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.layout_refuse_reason).getVisibility());
    }

    @Test
    public void theSellerRefusesARefundWithAReason() {
        int orderId = order(true);
        OrderDatilActivity d = detail(orderId);
        ApplyRefundActivity apply = tap(d, R.id.op_bar_one_btn, ApplyRefundActivity.class);
        ((CheckBox) apply.findViewById(R.id.checkbox5)).setChecked(true);
        ((EditText) apply.findViewById(R.id.content)).setText("颜色不对");
        // Here the typed content replaces any text the checkbox filled in; it is the reason the
        // seller and the refund info later show.
        click(apply, R.id.ok_btn);
        back(apply, d);

        switchTo(SELLER, sellerId);
        OrderDatilActivity s = detail(orderId);
        assertEquals("处理退款", actions(s));
        ProcessRefundActivity process = tap(s, R.id.op_bar_one_btn, ProcessRefundActivity.class);
        RefuseRefundActivity refuse = tap(process, R.id.reject_btn, RefuseRefundActivity.class);
        // An empty refusal reason is stopped on the screen with a toast, and no request is sent.
        click(refuse, R.id.ok_btn);
        assertEquals("请输入拒绝原因", ShadowToast.getTextOfLatestToast());
        ((EditText) refuse.findViewById(R.id.reason)).setText("已经寄出");
        click(refuse, R.id.ok_btn);
        // Results go back in the order the screens were started: refuse to process, then process
        // to the detail, which reloads.
        back(refuse, process);
        back(process, s);
        assertEquals("拒绝退款操作成功", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> "拒绝退款".equals(text(s, R.id.tv_status)));
        // After a refusal the single button opens the refund info, which shows both the buyer's
        // reason and the seller's.
        RefundInfoActivity info = tap(s, R.id.op_bar_one_btn, RefundInfoActivity.class);
        assertEquals("颜色不对", text(info, R.id.reason));
        assertEquals("已经寄出", text(info, R.id.refuse_reason));
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_refuse_reason).getVisibility());
    }

    @Test
    public void deliverFinishAndEvaluateShowsInTheSellersEvaluations() {
        int orderId = order(true);
        switchTo(SELLER, sellerId);
        OrderDatilActivity s = detail(orderId);
        assertEquals("确认发货", actions(s));
        // The seller confirms delivery straight from the detail, with no further screen.
        click(s, R.id.op_bar_one_btn);
        TestSupport.waitFor(() -> "已发货".equals(text(s, R.id.tv_status)));
        assertEquals("", actions(s));

        switchTo(BUYER, buyerId);
        OrderDatilActivity d = detail(orderId);
        assertEquals("申请退款|确认收货", actions(d));
        // 确认收货 finishes the order and opens the evaluation; the detail has already reloaded to 已完成
        // with a single 评价 button.
        EvaluateSkillActivity evaluate = tap(d, R.id.op_bar_right_btn, EvaluateSkillActivity.class);
        assertEquals("已完成", text(d, R.id.tv_status));
        assertEquals("评价", actions(d));
        // No stars: refused.
        click(evaluate, R.id.tv_commit);
        // With no stars the screen refuses to submit and shows the toast asked for here.
        TestSupport.waitFor(() -> "请选择评分".equals(ShadowToast.getTextOfLatestToast()));
        ((RatingBar) evaluate.findViewById(R.id.ratingbar)).setRating(4);
        // A rating of 4 is labelled 满意 on the screen.
        assertEquals("满意", text(evaluate, R.id.tv_manyi));
        ((EditText) evaluate.findViewById(R.id.txt_evaluate)).setText("包装很好");
        click(evaluate, R.id.tv_commit);
        back(evaluate, d);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Once evaluated the order has no actions left.
        TestSupport.waitFor(() -> "已评价".equals(text(d, R.id.tv_status)));
        assertEquals("", actions(d));
        // A second evaluation of it is refused.
        EvaluateSkillActivity twice = open(EvaluateSkillActivity.class, "order_id", orderId);
        ((RatingBar) twice.findViewById(R.id.ratingbar)).setRating(1);
        // Opened fresh with the order id and a rating of 1, so this time only the server's check
        // refuses it.
        click(twice, R.id.tv_commit);
        TestSupport.waitFor(() -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()));

        switchTo(SELLER, sellerId);
        // The evaluations list is opened for the seller's open id and shows the buyer's nick and
        // text.
        MyEvaluateActivity received = Robolectric.buildActivity(MyEvaluateActivity.class,
                new Intent().putExtra("open_id", sellerId)).setup().get();
        View row = firstRow(received);
        assertEquals("小李", text(row, R.id.tv_name));
        assertEquals("包装很好", text(row, R.id.tv_content));
    }

    @Test
    public void stepsOutOfTurnAreRefusedWithAMessage() {
        int orderId = order(true);
        // The seller's detail still shows it paid when the buyer asks for a refund.
        switchTo(SELLER, sellerId);
        // Opened now, while the order is paid, and kept open so the seller later taps its stale
        // 确认发货.
        OrderDatilActivity s = detail(orderId);
        switchTo(BUYER, buyerId);
        ApplyRefundActivity apply = open(ApplyRefundActivity.class, "order_id", orderId);
        click(apply, R.id.ok_btn);
        // Submitted with no reason ticked; the screen still finishes.
        TestSupport.waitFor(apply::isFinishing);
        // The buyer may not settle a refund, nor ask again.
        ProcessRefundActivity process = open(ProcessRefundActivity.class, "order_id", orderId);
        // The buyer opens the seller's refund screen directly; the server refuses with a
        // seller-only message.
        click(process, R.id.agree_btn);
        TestSupport.waitFor(() -> "只有卖家可以操作".equals(ShadowToast.getTextOfLatestToast()));
        CancelOrderActivity again = open(CancelOrderActivity.class, "order_id", orderId);
        click(again, R.id.ok_btn);
        TestSupport.waitFor(() -> "订单状态已变更".equals(ShadowToast.getTextOfLatestToast()));
        // A refused cancel leaves the screen open, so the user can go back.
        assertFalse(again.isFinishing());

        switchTo(SELLER, sellerId);
        // The stale detail still offers delivery; the server answers that the state has changed.
        click(s, R.id.op_bar_one_btn);
        TestSupport.waitFor(() -> "订单状态已变更".equals(ShadowToast.getTextOfLatestToast()));
        // The refused tap does not change the status the detail shows.
        assertEquals("已付款", text(s, R.id.tv_status));

        // Nobody else may see the order; nobody may evaluate before it is finished.
        logIn("13800000003", "路人");
        // The detail stays empty when the reply is refused for a user who is neither buyer nor
        // seller.
        OrderDatilActivity stranger = open(OrderDatilActivity.class, "id", orderId);
        TestSupport.waitFor(() -> "无权查看该订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(stranger, R.id.tv_status));
        switchTo(BUYER, buyerId);
        // A new paid order, not yet finished, so evaluating it is refused.
        EvaluateSkillActivity evaluate = open(EvaluateSkillActivity.class, "order_id", order(true));
        click(evaluate, R.id.tv_commit);
        TestSupport.waitFor(() -> "订单状态已变更".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int rows(ListView list) {
        // Header and footer views are counted by the list's adapter, so they are taken off to get
        // the order rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Its first load refused, the list's refresh ends; its second page refused once, the next try loads it. */
    private void failedLoadsEndAndAreTriedAgain(Class<? extends Activity> screen) {
        // Every reply is refused with this message; the first screen's refresh must still end
        // rather than spin.
        server.refuseAll("系统维护中");
        PtrFrameLayout ptr = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.ptrFrame);
        TestSupport.waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()) && !ptr.isRefreshing());
        // Passing null lets replies through again.
        server.refuseAll(null);
        ListView list = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.listView);
        // The caller has made 21 orders, so a first page of 20 leaves one for the second page.
        TestSupport.waitFor(() -> rows(list) == 20);
        server.refuseAll("请稍后再试");
        // The first load of the next page is refused; the second, with replies allowed again, must
        // bring the rows from 20 to 21, so the failed page is asked for again rather than skipped.
        MyBbsTest.loadMore(list);
        TestSupport.waitFor(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        server.refuseAll(null);
        MyBbsTest.loadMore(list);
        TestSupport.waitFor(() -> rows(list) == 21);
    }

    @Test
    public void failedLoadsOfMyOrdersEndAndTheFailedPageLoadsOnTheNextTry() {
        for (int i = 0; i < 21; i++) {
            // 21 unpaid orders, one more than the first page holds, so both lists need a second
            // page.
            order(false);
        }
        failedLoadsEndAndAreTriedAgain(MyOrderActivity.class);
        switchTo(SELLER, sellerId);
        // The seller sells all 21 orders, so the sold list has the same pages.
        failedLoadsEndAndAreTriedAgain(MySellOrderActivity.class);
    }

    @Test
    public void aNullListOfOrdersShowsNoOrders() {
        // A success reply whose result is null; both list endpoints are given it.
        String none = "{\"error\":false,\"message\":\"ok\",\"result\":null}";
        server.answerWith("/swap/order/list", none);
        server.answerWith("/swap/seller/order/list", none);
        for (Class<? extends Activity> screen : List.of(MyOrderActivity.class, MySellOrderActivity.class)) {
            ListView list = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.listView);
            // Each list must have an empty view and show it rather than failing on the null list.
            TestSupport.waitFor(() -> list.getEmptyView() != null && list.getEmptyView().getVisibility() == View.VISIBLE);
            assertEquals("暂无订单", ((TextView) list.getEmptyView()).getText().toString());
        }
    }

    @Test
    public void leavingAnOrderJustLoadedClosesItsLoadingDialog() {
        ActivityController<OrderDatilActivity> c = Robolectric.buildActivity(OrderDatilActivity.class,
                new Intent().putExtra("id", order(false))).setup();
        TestSupport.waitFor(() -> !text(c.get(), R.id.tv_status).isEmpty());
        // The latest dialog is taken as the detail's loading dialog, shown while the order loaded.
        Dialog loading = ShadowDialog.getLatestDialog();
        click(c.get(), R.id.tv_left);
        // The screen is torn down after its back button was tapped, and the dialog must already be
        // closed.
        c.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // The test runs on until more than 1000 ms of uptime have passed, so anything posted with
        // a delay up to that runs before it ends.
        long left = SystemClock.uptimeMillis();
        TestSupport.waitFor(() -> SystemClock.uptimeMillis() > left + 1000); // its delayed dismiss runs
    }
}
