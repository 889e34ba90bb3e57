/*
 * Exercises the joined-activities list, the own or centre reservations list, the reservation
 * detail and its cancel, all under Robolectric against a stub server. Test data is created through
 * the app's own request classes. call sends a request through ApiHttpClient and fails on any error
 * callback, and reserve chains a create request and a confirm request as the booking screen would.
 * reservations and detail build a screen and wait until its list has the expected rows and
 * pull-to-refresh has come to rest, or until the detail has filled its phone and status fields.
 * The reservations list has a header row, so there the first reservation is at adapter position 1.
 */
package com.brimerex.biz.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.center.ActDetailActivity;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseRequest;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.MyApplyActRequest;
import com.brimerex.webservice.MyApplyActResponse;
import com.brimerex.webservice.OtherConfirmOrderRequest;
import com.brimerex.webservice.OtherCreateOrderRequest;
import com.brimerex.webservice.OtherCreateOrderResponse;
import com.brimerex.webservice.StoreActivityApplyRequest;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

import in.srain.cube.views.ptr.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;
import stubserver.StubServer;

/** My joined activities, my (or a centre's) reservations, a reservation's detail and its cancel. */
@RunWith(RobolectricTestRunner.class)
public class MyReservationTest {

    /**
     * A fresh server for each test; some tests move its clock forward or replace its answers for a
     * path.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The position is the adapter's and so includes header views; the row view is built anew and
     * is not the one on screen.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int rows(ListView list) {
        // Counts only real rows; for example 22 adapter items with one header and one footer give
        // 20.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Clicks and touches are only reliable once refreshing has stopped and the content has slid
     * back to the top, so the test waits for both.
     */
    private static void settle(Activity a) {
        PtrFrameLayout p = a.findViewById(R.id.ptrFrame);
        TestSupport.waitFor(() -> !p.isRefreshing() && p.getContentView().getTop() == 0);
    }

    /** A finger's tap on the list's child at this position, as the touch screen delivers it. */
    private static void touch(ListView list, int position) {
        // The child is found by subtracting the first visible position, so the wanted row must
        // already be laid out as a child.
        TestSupport.waitFor(() -> list.getChildCount() > position);
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        // The centre of the child in the list's own coordinates, where both touch events land.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event at the same point 40 ms apart make a tap rather than a long
        // press or a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.waitFor(() -> SystemClock.uptimeMillis() > t + 300); // the list clicks once the press is shown
    }

    /** Sends a request as the app would (setting up what other screens did) and waits for the reply. */
    private static BaseResponse call(BaseRequest req) {
        // A one-element array lets the anonymous callback hand the response back to this method.
        BaseResponse[] reply = new BaseResponse[1];
        ApiHttpClient.callApi(RuntimeEnvironment.getApplication(), req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                reply[0] = response;
            }

            @Override
            public void onApiError(BaseResponse response) {
                // An API error or a transport failure throws an AssertionError that carries the
                // server's message or the cause.
                throw new AssertionError(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] body, Throwable error) {
                throw new AssertionError(error);
            }
        });
        // Polls until the success callback has stored a response; only then does the method return
        // it.
        TestSupport.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** A reservation of a venue made and confirmed (what ReservationActivity does), under review. */
    private static int reserve(String openId, int store, int day, int from, int to) {
        // Today plus day offset, followed by a space; for example, day 1 and from 9 give
        // tomorrow's ISO date followed by 09:00.
        String date = LocalDate.now().plusDays(day) + " ";
        OtherCreateOrderRequest create = new OtherCreateOrderRequest();
        create.setOpen_id(openId);
        create.setStore_id(store);
        create.setStart_datetime(date + String.format("%02d:00", from));
        create.setEnd_datetime(date + String.format("%02d:00", to));
        // The create response supplies the order id that the confirm request must quote.
        int order = ((OtherCreateOrderResponse) call(create)).getResult().getOrder_id();
        OtherConfirmOrderRequest confirm = new OtherConfirmOrderRequest();
        confirm.setOpen_id(openId);
        confirm.setStore_id(store);
        // The confirm repeats the store and the exact times of the create, together with the order
        // id.
        confirm.setStart_datetime(create.getStart_datetime());
        confirm.setEnd_datetime(create.getEnd_datetime());
        confirm.setOrder_id(order);
        confirm.setPurpose("路演");
        confirm.setContent("创业项目路演");
        confirm.setPeople_num(30);
        confirm.setRemark("");
        // Only store 1 orders get devices, and those two devices are what the detail test expects
        // to see listed.
        confirm.setDevices(store == 1 ? "1,3" : "");
        call(confirm);
        // The order id is returned so that tests can open that reservation's detail.
        return order;
    }

    private static MyReservationActivity reservations(Intent intent, int rows) {
        MyReservationActivity m = Robolectric.buildActivity(MyReservationActivity.class, intent).setup().get();
        ListView list = m.findViewById(R.id.listView);
        // Waits for the exact number of rows and then for the refresh to settle, so the caller can
        // click rows at once.
        TestSupport.waitFor(() -> rows(list) == rows);
        settle(m);
        return m;
    }

    private static ReservationDetailActivity detail(Intent intent) {
        ReservationDetailActivity d = Robolectric.buildActivity(ReservationDetailActivity.class, intent).setup().get();
        // Both the phone and the status are empty until the order has loaded, so filled fields
        // mean the detail is ready.
        TestSupport.waitFor(() -> !text(d, R.id.tel).isEmpty() && !text(d, R.id.status).isEmpty());
        return d;
    }

    private static Intent order(int id) {
        // The intent has no component; buildActivity supplies the activity class.
        return new Intent().putExtra("order_id", id);
    }

    @Test
    public void myJoinedActivitiesOpenTheirDetail() {
        String me = TestSupport.logIn("13800000001");
        // Joins activities 1 and 2 through the API before the list screen opens.
        for (int id : new int[] {1, 2}) {
            StoreActivityApplyRequest join = new StoreActivityApplyRequest();
            join.setActivity_id(id);
            join.setOpen_id(me);
            call(join);
        }
        MyApplyActivity a = Robolectric.setupActivity(MyApplyActivity.class);
        ListView list = a.findViewById(R.id.listView);
        TestSupport.waitFor(() -> rows(list) == 2);
        settle(a);
        assertEquals("摄影入门分享会", rowText(list, 0, R.id.tv_title));
        assertEquals("周末创业沙龙", rowText(list, 1, R.id.tv_title));
        // This list has no header, so the two activities sit at positions 0 and 1, and clicking
        // position 1 must open activity 1.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ActDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("activity_id", 0));

        // The second user has joined nothing, so their list must show the empty view.
        TestSupport.logIn("13800000002");
        MyApplyActivity none = Robolectric.setupActivity(MyApplyActivity.class);
        ListView empty = none.findViewById(R.id.listView);
        TestSupport.waitFor(() -> empty.getEmptyView() != null && empty.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals("暂无活动", ((TextView) empty.getEmptyView()).getText().toString());
    }

    @Test
    public void myReservationsListAndOpenTheirDetail() {
        String me = TestSupport.logIn("13800000001");
        // The store 2 booking is made first and the store 1 booking second; listed newest first
        // below the header, store 1 is row 1 and store 2 is row 2.
        reserve(me, 2, 2, 14, 15);
        int second = reserve(me, 1, 1, 9, 11);
        MyReservationActivity m = reservations(new Intent(), 2);
        ListView list = m.findViewById(R.id.listView);
        assertEquals("我的预约", text(m, R.id.headerTitle));
        assertEquals("城西创客中心", rowText(list, 1, R.id.tv_name));
        assertEquals("待审核", rowText(list, 1, R.id.tv_status));
        assertEquals("滨江活动中心", rowText(list, 2, R.id.tv_name));

        touch(list, 0); // the "预约记录" header is no row: nothing opens
        assertNull(shadowOf(m).getNextStartedActivity());
        touch(list, 1);
        // Rows are opened for a result with request code 8, so that the list can react when the
        // detail returns.
        IntentForResult open = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(8, open.requestCode);
        assertEquals(second, open.intent.getIntExtra("order_id", 0));

        ReservationDetailActivity d = detail(open.intent);
        // The detail shows month and day for both ends; for the 9 to 11 booking tomorrow, that is
        // tomorrow's date with 09:00, a dash, and the same date with 11:00.
        String day = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MM月dd日"));
        assertEquals(day + " 09:00 - " + day + " 11:00", text(d, R.id.time));
        assertEquals("待审核", text(d, R.id.status));
        assertEquals("城西创客中心", text(d, R.id.school));
        assertEquals("0571-88000001", text(d, R.id.tel));
        assertEquals("30", text(d, R.id.peopleNum));
        assertEquals("路演", text(d, R.id.purpose));
        assertEquals("创业项目路演", text(d, R.id.content));
        // The two devices that reserve sent as "1,3" for store 1 come back by name.
        assertEquals("投影仪,白板", text(d, R.id.deviceList));
        // The cancel button shows for my own reservation while it is under review.
        assertEquals(View.VISIBLE, d.findViewById(R.id.cancelBtn).getVisibility());
    }

    @Test
    public void cancelAReservationAndTheListFollows() {
        String me = TestSupport.logIn("13800000001");
        reserve(me, 1, 1, 9, 11);
        MyReservationActivity m = reservations(new Intent(), 1);
        ListView list = m.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(1), 1, 0);
        IntentForResult open = shadowOf(m).getNextStartedActivityForResult();
        ReservationDetailActivity d = detail(open.intent);
        d.findViewById(R.id.cancelBtn).performClick();
        // The status turns to cancelled once the server has accepted the cancel.
        TestSupport.waitFor(() -> text(d, R.id.status).equals("已取消"));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.cancelBtn).performClick();
        // The second tap is answered at once with an already-cancelled toast, without waiting for
        // the server.
        assertEquals("订单已经取消", ShadowToast.getTextOfLatestToast());
        // Back after a cancel finishes the detail with RESULT_OK, which tells the list to reload.
        d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());

        // The result is handed back by hand, and the list then reloads and shows row 1 as
        // cancelled.
        shadowOf(m).receiveResult(open.intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> rowText(list, 1, R.id.tv_status).equals("已取消"));
        // the freed hours can be booked again
        reserve(me, 1, 1, 9, 11);
    }

    @Test
    public void cancelIsRefusedOnceTheTimeHasCome() {
        String me = TestSupport.logIn("13800000001");
        // Booked for tomorrow from 9 to 11, so moving the clock two days puts the slot in the
        // past.
        int id = reserve(me, 1, 1, 9, 11);
        ActivityController<ReservationDetailActivity> c =
                Robolectric.buildActivity(ReservationDetailActivity.class, order(id)).create().start().resume();
        ReservationDetailActivity early = c.get();
        c.visible();
        // This screen holds the status it loaded while the booking was still under review.
        TestSupport.waitFor(() -> text(early, R.id.status).equals("待审核"));

        // Only the server's clock moves; the open screen still believes the order is under review.
        server.advanceCenterClock(Duration.ofDays(2));
        early.findViewById(R.id.cancelBtn).performClick(); // the screen still shows it under review
        // The server refuses the stale cancel, and the screen toasts that the status has changed.
        TestSupport.waitFor(() -> "订单状态已变更".equals(ShadowToast.getTextOfLatestToast()));

        // A freshly opened detail loads the new state, which is expired.
        ReservationDetailActivity late = detail(order(id));
        assertEquals("已过期", text(late, R.id.status));
        late.findViewById(R.id.cancelBtn).performClick();
        // For an expired order the cancel is refused on the spot with a toast, and no request is
        // awaited.
        assertEquals("已到活动时间,无需进行取消", ShadowToast.getTextOfLatestToast());
        late.findViewById(R.id.backBtn).performClick();
        // Leaving with the back button when nothing was cancelled gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(late).getResultCode());
    }

    @Test
    public void aCentresReservationsAreShownButNotCancelled() {
        String owner = TestSupport.logIn("13800000001");
        // The owner books store 2 for three days ahead; then a second user logs in and views the
        // owner's list.
        int id = reserve(owner, 2, 3, 10, 12);
        TestSupport.logIn("13800000002");
        // Passing open_id switches the screen to the centre view, with its own title.
        MyReservationActivity m = reservations(new Intent().putExtra("open_id", owner), 1);
        assertEquals("中心预约", text(m, R.id.headerTitle));
        ListView list = m.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(1), 1, 0);
        // This row is opened with a plain start rather than for a result, and it passes on both
        // the owner and the order.
        Intent open = shadowOf(m).getNextStartedActivity();
        assertEquals(owner, open.getStringExtra("open_id"));
        assertEquals(id, open.getIntExtra("order_id", 0));
        ReservationDetailActivity d = detail(open);
        assertEquals("滨江活动中心", text(d, R.id.school));
        // Someone viewing another user's reservation gets no cancel button.
        assertEquals(View.GONE, d.findViewById(R.id.cancelBtn).getVisibility());

        // Without open_id the second user sees their own list, which is empty.
        MyReservationActivity mine = Robolectric.setupActivity(MyReservationActivity.class);
        ListView empty = mine.findViewById(R.id.listView);
        TestSupport.waitFor(() -> empty.getEmptyView() != null && empty.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals("暂无预约", ((TextView) empty.getEmptyView()).getText().toString());
    }

    @Test
    public void reservationsComeTwentyAPage() {
        String me = TestSupport.logIn("13800000001");
        for (int i = 0; i < 21; i++) {
            // Stores alternate between 1 and 2, the day is 1 for i from 0 to 9, 2 for i from 10 to
            // 19 and 3 for i equal to 20, and the hour runs from 9 plus i mod 10; so no two
            // bookings share a store, a day and an hour.
            reserve(me, 1 + i % 2, 1 + i / 10, 9 + i % 10, 10 + i % 10);
        }
        MyReservationActivity m = reservations(new Intent(), 20);
        ListView list = m.findViewById(R.id.listView);
        // Scrolling to the end triggers the second page, which brings the count to 21.
        list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
        TestSupport.waitFor(() -> rows(list) == 21);
        // Adapter position 21 is the 21st reservation, because the header takes position 0.
        assertFalse(rowText(list, 21, R.id.tv_name).isEmpty());
    }

    @Test
    public void aNullListShowsNoReservations() {
        TestSupport.logIn("13800000001");
        // The orders path now answers success with a null result, and the screen must show that as
        // an empty list instead of failing.
        server.answerWith("/store/orders", "{\"error\":false,\"message\":\"ok\",\"result\":null}");
        ListView empty = Robolectric.setupActivity(MyReservationActivity.class).findViewById(R.id.listView);
        TestSupport.waitFor(() -> empty.getEmptyView() != null && empty.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals("暂无预约", ((TextView) empty.getEmptyView()).getText().toString());
    }

    @Test
    public void cancelDoesNothingWhileTheReservationHasNotLoaded() {
        String me = TestSupport.logIn("13800000001");
        int id = reserve(me, 1, 1, 9, 11);
        // Refusal starts before the detail opens, so the order never loads.
        server.refuseAll("系统维护中");
        ReservationDetailActivity d = Robolectric.buildActivity(ReservationDetailActivity.class, order(id)).setup().get();
        TestSupport.waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        // With nothing loaded, the cancel tap neither finishes the screen nor fills in a status.
        d.findViewById(R.id.cancelBtn).performClick();
        assertFalse(d.isFinishing());
        assertEquals("", text(d, R.id.status));
    }

    @Test
    public void aPageOfMyActivitiesThatFailedToLoadIsLoadedOnTheNextTry() {
        String me = TestSupport.logIn("13800000001");
        StoreActivityApplyRequest join = new StoreActivityApplyRequest();
        join.setActivity_id(1);
        join.setOpen_id(me);
        call(join);
        // One real row fetched through the API and turned back into JSON gives a valid item for
        // the canned pages.
        String row = new Gson().toJson(((MyApplyActResponse) call(new MyApplyActRequest())).getResult().get(0));
        // every page full: the one activity 20 times
        String full = "{\"error\":false,\"message\":\"ok\",\"result\":[" + String.join(",", Collections.nCopies(20, row)) + "]}";
        // Every page request on this path now answers a full page of 20, so paging never ends by
        // itself.
        server.answerWith("/store/apply/my", full);
        ListView list = Robolectric.setupActivity(MyApplyActivity.class).findViewById(R.id.listView);
        TestSupport.waitFor(() -> rows(list) == 20);
        // The next page request fails, and the failure shows as a toast.
        server.answerWith("/store/apply/my", "{\"error\":true,\"message\":\"系统维护中\"}");
        MyBbsTest.loadMore(list);
        TestSupport.waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        server.answerWith("/store/apply/my", full);
        MyBbsTest.loadMore(list);
        // Once the full answer is restored, a second tap reloads the page that failed and the list
        // reaches 40 rows.
        TestSupport.waitFor(() -> rows(list) == 40);
    }
}
