/*
 * Drives the app under Robolectric against a StubServer to check three features end to end.
 * Sharing an activity from its detail page must be counted by the server and announced by a
 * broadcast. A push notification must start MainActivity only once it is opened. The city can be
 * picked by hand or taken from a location. Helpers find the detail list's footer and the share
 * broadcasts sent so far. Location tests feed a position through the amap.latitude, amap.longitude
 * and amap.city system properties, which tearDown clears so one test's location never reaches the
 * next.
 */
package com.brimerex.biz.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.center.ActDetailActivity;
import com.brimerex.biz.home.HomeFragment;
import com.brimerex.biz.home.SelectCityActivity;
import com.brimerex.biz.me.MeTabTest;
import com.brimerex.biz.me.ProfileTest;
import com.brimerex.biz.task.ShareActivity;
import com.brimerex.common.Constant;
import com.brimerex.wxapi.WXEntryActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareCityPushTest {

    /**
     * Kept as a field so a test can change the server's answers after setup, as the
     * refused-city-list test does with refuseAll.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Every test starts from a fresh server, so share counts and the city list begin from what
        // TestSupport.startServer seeds.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // These properties are set by the location tests before MainActivity is built; left set,
        // they would give later tests in the same JVM a location they never asked for.
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
        System.clearProperty("amap.city");
    }

    /**
     * Filters every broadcast the application has sent so far down to the share action, keeping
     * the order in which they were sent, so index 0 is the first share broadcast of the test.
     */
    private static List<Intent> shareBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> l = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (WXEntryActivity.BROADCAST_SHARE.equals(i.getAction())) {
                l.add(i);
            }
        }
        return l;
    }

    /** Taps 微信 on the share screen and follows the stand-in's answer into WXEntryActivity. */
    private static WXEntryActivity shareToWeChat(ShareActivity share) {
        // The click only begins the share, so the next started activity appears later and must be
        // waited for before it can be followed.
        share.findViewById(R.id.iv_weixin).performClick();
        // the share goes out once the icon is loaded
        TestSupport.waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        // ProfileTest.follow builds the activity the share screen started; the entry screen is
        // expected to finish itself at once, having nothing to show.
        WXEntryActivity entry = ProfileTest.follow(share, WXEntryActivity.class);
        assertTrue(entry.isFinishing());
        return entry;
    }

    /** The list's footer, which holds the share button and count. */
    private static View footer(ActDetailActivity act) {
        ListView lv = act.findViewById(R.id.list_view);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) lv.getAdapter();
        // HeaderViewListAdapter places footers after the data rows, so the footer is at position
        // getCount() - 1, and getView with a null convertView hands back that footer view itself.
        return adapter.getView(adapter.getCount() - 1, null, lv);
    }

    private static TextView shareText(ActDetailActivity act) {
        return footer(act).findViewById(R.id.share_text);
    }

    private static ActDetailActivity openActivity(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActDetailActivity.class);
        intent.putExtra("activity_id", id);
        ActDetailActivity act = Robolectric.buildActivity(ActDetailActivity.class, intent).setup().get();
        // The share label is filled only after the detail has loaded, so waiting for its prefix
        // keeps callers from reading an empty label.
        TestSupport.waitFor(() -> shareText(act).getText().toString().startsWith("分享"));
        return act;
    }

    @Test
    public void sharingAnActivityIsCountedByTheServerAndBroadcast() {
        TestSupport.logIn("13800000001");
        ActDetailActivity act = openActivity(1);
        // A fresh server starts activity 1 with no shares.
        assertEquals("分享 0", shareText(act).getText().toString());
        footer(act).findViewById(R.id.share_btn).performClick();
        ShareActivity share = ProfileTest.follow(act, ShareActivity.class);
        shareToWeChat(share);

        // The open screen updates its own count, and the first share broadcast carries a
        // transaction JSON whose obj_id names activity 1.
        TestSupport.waitFor(() -> shareText(act).getText().toString().equals("分享 1"));
        assertTrue(shareBroadcasts().get(0).getStringExtra("transaction").contains("\"obj_id\":1"));
        // the server keeps the count
        assertEquals("分享 1", shareText(openActivity(1)).getText().toString());
    }

    @Test
    public void sharingTheAppFromTheMeTabReportsNothing() throws Exception {
        TestSupport.logIn("13800000001");
        View me = MeTabTest.openMeTab();
        me.findViewById(R.id.share).performClick();
        ShareActivity share = ProfileTest.follow((MainActivity) me.getContext(), ShareActivity.class);
        // no share source: WXEntryActivity has nothing to report
        shareToWeChat(share);
        // A broadcast, if one came, would arrive asynchronously, so the test sleeps and then
        // passes through waitFor before asserting that none came; checking at once could pass too
        // early.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertTrue(shareBroadcasts().isEmpty());
    }

    @Test
    public void anOpenedNotificationOpensMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the received action is sent first, and it must not start any activity.
        Intent received = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory("com.brimerex");
        app.sendBroadcast(received);
        TestSupport.waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.brimerex"));
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is required because the start comes from a broadcast, outside any activity's
        // task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static View home(MainActivity main) {
        // Looks up HomeFragment among MainActivity's fragments and fails the test outright if it
        // is absent, so callers never receive null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    @Test
    public void aPickedCitySetsTheCityAndTheHomeLabel() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View home = home(main);
        assertEquals("全国", MeTabTest.text(home, R.id.tv_left));
        home.findViewById(R.id.tv_left).performClick();
        SelectCityActivity select = ProfileTest.follow(main, SelectCityActivity.class);
        ListView cities = select.findViewById(R.id.listView);
        // The list fills from the server: four rows are expected from the seeded city list, and
        // row 1 is the city whose id is 2.
        TestSupport.waitFor(() -> cities.getAdapter().getCount() == 4);
        View row = cities.getAdapter().getView(1, null, cities);
        assertEquals("杭州市", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Picking a city sets both the displayed and the requested city id in the static Constant
        // fields.
        cities.performItemClick(row, 1, 1);
        assertEquals(2, Constant.CITY_ID_DISPLAY);
        assertEquals(2, Constant.CITY_ID_REQUEST);
        // The home label is checked only after returning from the selection screen.
        ProfileTest.back(main, select);
        assertEquals("杭州市", MeTabTest.text(home, R.id.tv_left));
    }

    @Test
    public void aRefusedCityListShowsTheServersMessage() {
        // refuseAll makes every request fail with this message, so the city list never loads and
        // the toast carries the server's text.
        server.refuseAll("服务器维护中");
        SelectCityActivity select = Robolectric.setupActivity(SelectCityActivity.class);
        TestSupport.waitFor(() -> "服务器维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) select.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void theLocatedCityIsOfferedAndConfirmed() {
        System.setProperty("amap.latitude", "31.23");
        System.setProperty("amap.longitude", "121.47");
        System.setProperty("amap.city", "上海市");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The located-city prompt appears asynchronously after MainActivity starts.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前定位到上海市", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming looks the city up on the server, so the constants change later; the located
        // city maps to id 3.
        TestSupport.waitFor(() -> Constant.CITY_ID_DISPLAY == 3);
        assertEquals(3, Constant.CITY_ID_REQUEST);
        assertEquals("上海市", MeTabTest.text(home(main), R.id.tv_left));
    }

    @Test
    public void noLocationOrAnUnservedCityChangesNothing() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // the location stand-in reports at once: no fix, so no city is looked up
        TestSupport.waitFor(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        System.setProperty("amap.latitude", "23.13");
        System.setProperty("amap.longitude", "113.26");
        System.setProperty("amap.city", "广州市");
        // Called between the two MainActivity starts so that the second begins only after the
        // first has settled.
        ProfileTest.settle();
        main = Robolectric.setupActivity(MainActivity.class);
        // A located city the server does not serve produces only a toast: no dialog appears, city
        // id 1 stays, and the nationwide label is kept.
        TestSupport.waitFor(() -> "当前城市暂未开通".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, Constant.CITY_ID_DISPLAY);
        assertEquals("全国", MeTabTest.text(home(main), R.id.tv_left));
    }
}
