/*
 * Drives the centre tab's screens under Robolectric against a stub server, judging each result
 * only through the views, toasts and launched screens a user would see. Shared static helpers read
 * labels, walk view trees, wait for loads and check which screen was launched next, and
 * ReservationTest also uses them. Each detail screen is built fresh and waited on until its reply
 * is shown, so tests open another one to see what the server kept rather than trusting the screen
 * that made the change.
 */
package com.brimerex.biz.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.common.MainActivity;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.me.OtherPeopleDetailActivity;
import com.brimerex.biz.task.ShareActivity;
import com.brimerex.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;
import stubserver.StubServer;

/** The centre tab's activities: the list, an activity's detail, its applicants, likes, shares, venue and map. */
@RunWith(RobolectricTestRunner.class)
public class CenterTest {

    /**
     * The stub server started for this test; refuseAll on it turns every later reply into a
     * refusal carrying the given message.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Runs before every test, and the tests expect counts to start from zero each time, such
        // as 已报名 0 and 赞 0.
        server = TestSupport.startServer();
    }

    /**
     * Reads a label by id; a view that is not a TextView throws ClassCastException, and an id
     * missing from the layout throws NullPointerException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds the row afresh through the adapter with no view to recycle, so it shows what the data
     * holds now even before the list redraws; positions index ListView's adapter, which includes
     * any header and footer views.
     */
    static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows of a list, without its header and its load-more footer. */
    static int rows(ListView list) {
        // For an adapter count of 3 with no header and one load-more footer, this gives 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Clicks as a tap would, through the list's item-click listener, with the position and id the
     * adapter reports; positions count headers as in rowText.
     */
    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    /**
     * Depth-first, parent before children, starting with v itself; matches are appended to into,
     * which is returned so callers can pass a new list inline, and a tree with no match gives it
     * back unchanged.
     */
    static <T extends View> List<T> find(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) {
            into.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, into);
            }
        }
        return into;
    }

    /** Waits until every pull-to-refresh header of the screen is back at rest, as a user waits for it. */
    static void settle(Activity a) {
        // A screen without a pull-to-refresh layout returns at once; for each one, the wait ends
        // only when it has stopped refreshing and its content is back at top 0, so the header has
        // slid away.
        for (PtrFrameLayout p : find(a.getWindow().getDecorView(), PtrFrameLayout.class, new ArrayList<>())) {
            TestSupport.waitFor(() -> !p.isRefreshing() && p.getContentView().getTop() == 0);
        }
    }

    static Intent started(Activity a, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so two calls check two launches in
        // order; with nothing started it returns null and the next line throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The detail of an activity, once loaded. */
    static ActDetailActivity detail(int activityId) {
        // setup runs create, start and resume; the title is filled only once the detail's reply is
        // shown, so a nonempty title marks the load as done, and each call builds a new screen
        // that re-reads the server.
        ActDetailActivity d = Robolectric.buildActivity(ActDetailActivity.class,
                new Intent().putExtra("activity_id", activityId)).setup().get();
        TestSupport.waitFor(() -> !text(d, R.id.title).isEmpty());
        return d;
    }

    private ListView centreList(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.footerCenter)).setChecked(true);
        // An always-true condition, used only for the wait itself, so the tab switch can take
        // effect before the fragment manager is searched.
        TestSupport.waitFor(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CenterActFragment) {
                return f.getView().findViewById(R.id.list_view);
            }
        }
        // Reached only when no fragment of the centre tab exists.
        throw new AssertionError("no centre tab");
    }

    @Test
    public void theCentreTabListsTheActivitiesAndRefreshesAfterADetailChange() {
        // The three rows load for a logged-in user, and settle waits out the refresh header so
        // later row reads are not taken mid-refresh.
        TestSupport.logIn("13800000001");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = centreList(main);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        settle(main);
        assertEquals("周末创业沙龙", rowText(list, 0, R.id.tv_title));
        assertTrue(rowText(list, 0, R.id.tv_count).startsWith("已报名 0"));

        tap(list, 0);
        // Opening a row uses startActivityForResult, which is what lets the list reload when the
        // detail reports a change.
        IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActDetailActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(1, open.intent.getIntExtra("activity_id", 0));

        // The detail is built with the same activity_id rather than from the launched intent; once
        // the server accepts the join, the button turns off, and back then reports RESULT_OK.
        ActDetailActivity d = detail(1);
        d.findViewById(R.id.join).performClick();
        TestSupport.waitFor(() -> !d.findViewById(R.id.join).isEnabled());
        d.findViewById(R.id.nav_back_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());

        // Hands RESULT_OK back to the main screen as if the detail had closed; the row's count
        // then moves from 0 to 1, which shows the list reloaded.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> rowText(list, 0, R.id.tv_count).startsWith("已报名 1"));
    }

    @Test
    public void joiningShowsTheApplicantsAndTheirList() {
        // logIn returns this user's open id, checked later against the applicant list.
        String first = TestSupport.logIn("13800000001");
        ActDetailActivity d = detail(1);
        assertEquals("报名中", text(d, R.id.status));
        assertTrue(d.findViewById(R.id.join).isEnabled());
        // With no applicants the applicant strip is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.people_wrap).getVisibility());
        d.findViewById(R.id.join).performClick();
        TestSupport.waitFor(() -> text(d, R.id.status).equals("已报名"));
        assertFalse(d.findViewById(R.id.join).isEnabled());
        assertEquals("1人已报名", text(d, R.id.people));

        // A second user joins the same activity, raising the count to 2 and giving the applicant
        // list two rows.
        TestSupport.logIn("13800000002");
        ActDetailActivity d2 = detail(1);
        d2.findViewById(R.id.join).performClick();
        TestSupport.waitFor(() -> text(d2, R.id.people).equals("2人已报名"));
        d2.findViewById(R.id.people_btn).performClick();
        Intent people = started(d2, ApplyPeopleActivity.class);
        assertEquals(1, people.getIntExtra("activity_id", 0));

        ApplyPeopleActivity a = Robolectric.buildActivity(ApplyPeopleActivity.class, people).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // rows drops the header and the footer, so 2 means both applicants are listed.
        TestSupport.waitFor(() -> rows(list) == 2);
        tap(list, 0); // the newest applicant is the user himself: nothing opens
        assertNull(shadowOf(a).getNextStartedActivity());
        // Row 1 is the first user, whose open id is passed to the profile screen.
        tap(list, 1);
        assertEquals(first, started(a, OtherPeopleDetailActivity.class).getStringExtra("open_id"));
    }

    @Test
    public void likeAndUnlike() {
        TestSupport.logIn("13800000001");
        ActDetailActivity d = detail(1);
        ImageView icon = d.findViewById(R.id.favour_img);
        assertEquals("赞 0", text(d, R.id.favour_text));
        d.findViewById(R.id.favour_btn).performClick();
        TestSupport.waitFor(() -> text(d, R.id.favour_text).equals("赞 1"));
        // The icon is checked by the resource its drawable was created from.
        assertEquals(R.drawable.icon_zan_d, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A new detail screen reads the like back from the server, and unliking there turns both
        // the count and the icon back.
        ActDetailActivity again = detail(1);
        assertEquals("赞 1", text(again, R.id.favour_text));
        again.findViewById(R.id.favour_btn).performClick();
        TestSupport.waitFor(() -> text(again, R.id.favour_text).equals("赞 0"));
        assertEquals(R.drawable.icon_zan,
                shadowOf(((ImageView) again.findViewById(R.id.favour_img)).getDrawable()).getCreatedFromResId());
        // A third fresh screen shows that the server kept the unlike.
        assertEquals("赞 0", text(detail(1), R.id.favour_text));
    }

    @Test
    public void aShareRaisesTheCountOfThatActivityOnly() {
        TestSupport.logIn("13800000001");
        ActDetailActivity d = detail(1);
        // Activity 2 is open too, so its count can show the share left it untouched.
        ActDetailActivity other = detail(2);
        assertEquals("分享 0", text(d, R.id.share_text));
        d.findViewById(R.id.share_btn).performClick();
        // The share button launches ShareActivity, which is then built from that exact intent.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started(d, ShareActivity.class))
                .setup().get();
        share.findViewById(R.id.iv_weixin).performClick();
        // Tapping iv_weixin launches the next screen later, so the test waits until ShareActivity
        // has launched something before taking it.
        TestSupport.waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        // Building WXEntryActivity from that launched intent completes the share; the count rises
        // only after this.
        Robolectric.buildActivity(WXEntryActivity.class, started(share, WXEntryActivity.class)).setup();

        // d's own count rises without reopening it, while activity 2 stays at 0 and a fresh load
        // of activity 1 confirms the server counted it.
        TestSupport.waitFor(() -> text(d, R.id.share_text).equals("分享 1"));
        assertEquals("分享 0", text(other, R.id.share_text));
        assertEquals("分享 1", text(detail(1), R.id.share_text));
        // Back after a share reports RESULT_OK, the same result that makes the centre list reload.
        d.findViewById(R.id.nav_back_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
    }

    @Test
    public void theVenueShowsItsPicturesWithDotsAndOpensItsMapAndReservation() {
        TestSupport.logIn("13800000001");
        ActDetailActivity d = detail(1);
        assertEquals("杭州市西湖区文三路1号", text(d, R.id.address));
        d.findViewById(R.id.address_btn).performClick();
        // The venue screen is keyed by store_id, 1 here.
        Intent venue = started(d, ShopDetailActivity.class);
        assertEquals(1, venue.getIntExtra("store_id", 0));

        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, venue).setup().get();
        TestSupport.waitFor(() -> text(shop, R.id.phone).equals("0571-88000001"));
        assertEquals("城西创客中心", text(shop, R.id.headerTitle));
        assertEquals("09:00-21:00", text(shop, R.id.time));
        // Two pictures give two pager pages and two indicator dots, one child view per dot.
        assertEquals(2, ((ViewPager) shop.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(2, ((CircleIndicator) shop.findViewById(R.id.indicator)).getChildCount());

        shop.findViewById(R.id.address).performClick();
        // The map screen receives a ready-made url carrying the venue's longitude and latitude,
        // and the next lines check that its WebView loads exactly that url under the venue's name.
        Intent map = started(shop, CenterMapActivity.class);
        assertEquals("http://h5.app.example/map/search?lng=120.13&lat=30.27", map.getStringExtra("url"));
        CenterMapActivity m = Robolectric.buildActivity(CenterMapActivity.class, map).setup().get();
        assertEquals("城西创客中心", text(m, R.id.headerTitle));
        assertEquals(map.getStringExtra("url"),
                shadowOf((WebView) m.findViewById(R.id.webView)).getLastLoadedUrl());

        shop.findViewById(R.id.reservationBtn).performClick();
        // The reservation is launched with both the venue's id and its name.
        Intent reserve = started(shop, ReservationActivity.class);
        assertEquals(1, reserve.getIntExtra("store_id", 0));
        assertEquals("城西创客中心", reserve.getStringExtra("store_name"));
    }

    @Test
    public void detailRefusalsAndTheJoinButtonPerApplyStatus() {
        TestSupport.logIn("13800000001");
        // An unknown id: the screen itself is not kept, and only its toast is awaited.
        Robolectric.buildActivity(ActDetailActivity.class, new Intent().putExtra("activity_id", 99)).setup();
        TestSupport.waitFor(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));

        // An ended activity: nobody applied, so the button stays on, and the server refuses.
        ActDetailActivity ended = detail(3);
        assertEquals("已结束", text(ended, R.id.status));
        assertTrue(ended.findViewById(R.id.join).isEnabled());
        ended.findViewById(R.id.join).performClick();
        // The refusal comes back as a toast with the server's message, and the applicant strip
        // stays hidden.
        TestSupport.waitFor(() -> "活动已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, ended.findViewById(R.id.people_wrap).getVisibility());

        // An activity that reviews its applicants: the application waits and the button is off.
        ActDetailActivity verify = detail(2);
        verify.findViewById(R.id.join).performClick();
        TestSupport.waitFor(() -> text(verify, R.id.status).equals("待审核"));
        assertFalse(verify.findViewById(R.id.join).isEnabled());
    }

    @Test
    public void leavingTheDetailRightAfterItsLoadClosesItsDialog() {
        TestSupport.logIn("13800000001");
        // Kept as a controller so the lifecycle can be driven by hand.
        ActivityController<ActDetailActivity> c = Robolectric.buildActivity(ActDetailActivity.class,
                new Intent().putExtra("activity_id", 1)).setup();
        TestSupport.waitFor(() -> !text(c.get(), R.id.title).isEmpty());
        // At this point the latest dialog is the one shown during the load.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Leaves the screen at once, then runs two seconds of main-looper time so any delayed
        // dialog work has run before the check.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.isShowing());
    }

    @Test
    public void aRefusedApplicantListEndsItsRefresh() {
        TestSupport.logIn("13800000001");
        // Every reply from now on is a refusal with this message, including the applicant list's
        // first load.
        server.refuseAll("服务器维护中");
        ApplyPeopleActivity a = Robolectric.buildActivity(ApplyPeopleActivity.class,
                new Intent().putExtra("activity_id", 1)).setup().get();
        TestSupport.waitFor(() -> "服务器维护中".equals(ShadowToast.getTextOfLatestToast()));
        // Returns only once the refresh header has ended, so a refusal that left it spinning fails
        // here.
        settle(a);
    }

    @Test
    public void aRetryThatTheServerRefusesShowsTheListAgain() {
        String url = System.getProperty("api.url");
        // Pointing the API at an unreachable address makes the centre list's first load fail and
        // show its network-error view.
        System.setProperty("api.url", TestSupport.UNREACHABLE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        centreList(main);
        // The test takes the fragment at index 1 as the centre tab's.
        View centre = main.getSupportFragmentManager().getFragments().get(1).getView();
        TestSupport.waitFor(() -> centre.findViewById(R.id.network_error).getVisibility() == View.VISIBLE);

        // With the address restored but every reply refused, the retry reaches the server and is
        // turned down.
        System.setProperty("api.url", url);
        server.refuseAll("服务器维护中");
        centre.findViewById(R.id.network_error_btn).performClick();
        TestSupport.waitFor(() -> "服务器维护中".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the spinner is gone and the pull-to-refresh layout is shown again,
        // rather than the screen staying in its loading state.
        assertEquals(View.GONE, centre.findViewById(R.id.progress_wheel).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ptr_frame).getVisibility());
    }

    @Test
    public void withNoUserTheCentreScreensAskToLogIn() {
        ActDetailActivity d = Robolectric.buildActivity(ActDetailActivity.class,
                new Intent().putExtra("activity_id", 1)).setup().get();
        // With no one logged in, the detail finishes during setup and launches the log-in.
        assertTrue(d.isFinishing());
        started(d, LoginActivity.class);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = centreList(main);
        // The list itself loads without a user; only opening a row or the reservation entry asks
        // for the log-in.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        tap(list, 1);
        started(main, LoginActivity.class);
        main.findViewById(R.id.nav_reservation).performClick();
        started(main, LoginActivity.class);
    }
}
