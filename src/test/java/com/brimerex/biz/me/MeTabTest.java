/*
 * Robolectric tests of the Me tab and the screens it opens: profile display, navigation, network
 * failure and retry, settings cache size and feedback. openMeTab opens MainActivity on the Me tab
 * and returns the MeFragment's view. BalanceTest reuses openMeTab and the text helpers. The tab
 * first draws the cached user, then the server's profile, and it switches between the
 * network-error view and the scroll view. Tests that point api.url at an unreachable address
 * restore it in a finally block so later tests reach the stub again.
 */
package com.brimerex.biz.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.common.MainActivity;
import com.brimerex.biz.exchange.ExchangeHomeActivity;
import com.brimerex.biz.task.ShareActivity;
import com.brimerex.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Every test gets a fresh stub server from setUp; only some of them seed it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    /** Opens MainActivity, taps the Me tab and returns the tab's view. */
    public static View openMeTab() {
        // Needs a cached user. Without one the tab starts LoginActivity, no MeFragment is found,
        // and the AssertionError below is thrown.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.footerMe)).setChecked(true);
        TestSupport.waitFor(() -> true);
        // The fragment is found by type, not by visibility, and its root view is returned for
        // lookups.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("the Me tab is not shown");
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches the decor view, so ids inside headers and included layouts are found as well.
     */
    public static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void theMeTabShowsTheProfileTheServerHolds() {
        String openId = TestSupport.logIn("13800000001");
        server.setProfile(openId, "小明", "爱运动");
        View me = openMeTab();
        assertEquals("个人中心", text(me, R.id.tv_title));
        // The tab draws the cached user first and the server's profile later, so the test waits
        // for the nickname. The fetched nickname is also written back into the cached user.
        TestSupport.waitFor(() -> text(me, R.id.nick_name).equals("小明"));
        assertEquals("爱运动", text(me, R.id.sign));
        assertEquals("小明", CacheUtils.getUser().getNick());
    }

    @Test
    public void itsButtonsOpenTheirScreens() {
        TestSupport.logIn("13800000001");
        View me = openMeTab();
        MainActivity main = (MainActivity) me.getContext();
        // Each pair maps a view id to the activity its tap must start. getNextStartedActivity
        // takes recorded intents in order, so each check sees only the intent its own click
        // started. The message names the class when nothing was started.
        Object[][] links = {
                {R.id.myInfo, MyInfoActivity.class}, {R.id.tv_buyed, MyOrderActivity.class},
                {R.id.tv_yimaichu, MySellOrderActivity.class}, {R.id.tv_yifabu, PublishSkillActivity.class},
                {R.id.tv_yishoucang, MyCollectedActivity.class}, {R.id.myReservation, MyReservationActivity.class},
                {R.id.go_activity, MyApplyActivity.class}, {R.id.go_bbs, MyBbsActivity.class},
                {R.id.go_task, MyTaskActivity.class}, {R.id.go_evaluate, MyEvaluateActivity.class},
                {R.id.exchange_home_btn, ExchangeHomeActivity.class}, {R.id.go_set, MySetActivity.class},
                {R.id.go_fankui, FankuiActivity.class}, {R.id.share, ShareActivity.class}};
        for (Object[] link : links) {
            me.findViewById((Integer) link[0]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            org.junit.Assert.assertNotNull(link[1].toString(), started);
            assertEquals(((Class<?>) link[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void anUnsetNickAndSignShowPlaceholdersAndANetworkFailureOffersARetry() {
        TestSupport.logIn("13800000001");
        // The real URL is saved so it can be put back, both before the retry and in finally if an
        // assertion fails.
        String url = System.getProperty("api.url");
        System.setProperty("api.url", TestSupport.UNREACHABLE);
        try {
            View me = openMeTab();
            // the cached user is drawn at once
            assertEquals("您还未设置昵称", text(me, R.id.nick_name));
            assertEquals("您还未设置签名", text(me, R.id.sign));
            TestSupport.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, me.findViewById(R.id.network_error).getVisibility());
            assertEquals(View.GONE, me.findViewById(R.id.scrollView).getVisibility());

            // Restored before tapping retry, so the second request reaches the stub and the scroll
            // view comes back.
            System.setProperty("api.url", url);
            me.findViewById(R.id.network_error_btn).performClick();
            TestSupport.waitFor(() -> me.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, me.findViewById(R.id.network_error).getVisibility());
        } finally {
            System.setProperty("api.url", url);
        }
    }

    @Test
    public void aRetryThatTheServerRefusesShowsTheCachedProfileAgain() {
        TestSupport.logIn("13800000001");
        String url = System.getProperty("api.url");
        System.setProperty("api.url", TestSupport.UNREACHABLE);
        try {
            View me = openMeTab();
            TestSupport.waitFor(() -> me.findViewById(R.id.network_error).getVisibility() == View.VISIBLE);
            System.setProperty("api.url", url);
            // The stub now refuses every request with this message. The retry shows it as a toast
            // and then falls back to the cached profile instead of the error view.
            server.refuseAll("系统维护中");
            me.findViewById(R.id.network_error_btn).performClick();
            TestSupport.waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, me.findViewById(R.id.scrollView).getVisibility());
            assertEquals(View.GONE, me.findViewById(R.id.progress_wheel).getVisibility());
            assertEquals("您还未设置昵称", text(me, R.id.nick_name));
        } finally {
            System.setProperty("api.url", url);
        }
    }

    @Test
    public void settingsShowTheCacheSizeAndClearingEmptiesIt() throws Exception {
        // 3 MiB plus 5000 bytes inside img makes 3,150,728 bytes, shown as 3.0MB. The 600 KiB file
        // at the top level is not in that figure, yet clearing removes it too, as the empty
        // listing below shows.
        File dir = RuntimeEnvironment.getApplication().getExternalCacheDir();
        new File(dir, "img").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "img/a.jpg"))) {
            out.write(new byte[3 * 1024 * 1024 + 5000]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "b.jpg"))) {
            out.write(new byte[600 * 1024]);
        }
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
        assertEquals("设置", text(set, R.id.tv_title));
        assertEquals("3.0MB", text(set, R.id.tv_size));

        set.findViewById(R.id.go_clean).performClick();
        // The label is updated at once after clearing, without waiting.
        assertEquals("0MB", text(set, R.id.tv_size));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // list() returns null if the directory itself was removed, so null and empty both pass.
        String[] left = dir.list();
        assertTrue(left == null || left.length == 0);
    }

    @Test
    public void feedbackIsKeptByTheServerAndAnEmptyTextIsStoppedOnTheScreen() {
        TestSupport.logIn("13800000001");
        FankuiActivity fankui = Robolectric.buildActivity(FankuiActivity.class).setup().get();
        assertEquals("意见反馈", text(fankui, R.id.tv_title));
        EditText content = fankui.findViewById(R.id.txt_content);

        // Text made only of spaces is refused on the screen, and the screen stays open.
        content.setText("   ");
        fankui.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(fankui.isFinishing());

        // The server keeps the trimmed text as a single entry, and the screen finishes with the
        // thank-you toast.
        content.setText("  希望增加夜间模式 ");
        fankui.findViewById(R.id.tv_right).performClick();
        TestSupport.waitFor(fankui::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.feedback().size());
        assertEquals("希望增加夜间模式", server.feedback().get(0));
    }
}
