/*
 * Tests HomeFragment inside MainActivity against a stub server that setUp seeds with one seller
 * and two skills. The cases cover the nationwide list and the city prompt that narrows it, pull to
 * refresh, and the network error panel with its retry. They also check how rows, banner, footer
 * and shortcuts open screens or switch tabs. Helpers find fragments in MainActivity's fragment
 * manager, read views of the home tab and read skill rows through the list's adapter. Field a
 * holds the running test's MainActivity, set by openHome or directly, and every helper reads it,
 * so none may run before it is set.
 */
package com.brimerex.biz.home;

import static com.brimerex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.bbs.BbsFragment;
import com.brimerex.biz.center.ActDetailActivity;
import com.brimerex.biz.center.CenterActFragment;
import com.brimerex.biz.center.ReservationActivity;
import com.brimerex.biz.common.MainActivity;
import com.brimerex.biz.common.WebViewActivity;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.skill.MarketFragment;
import com.brimerex.biz.skill.SkillDetailActivity;
import com.brimerex.biz.task.CreateTaskActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The home tab (HomeFragment): its city, list, banner, refresh, error panel and shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private StubServer server;
    /**
     * The id returned by addUser, passed to addSkill so every skill, including one added during a
     * test, belongs to this seller.
     */
    private String seller;
    private MainActivity a;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        seller = server.addUser("13900000009", "123456");
        server.addSkill(seller, "上海摄影", "80", "次", 1, 3);
        server.addSkill(seller, "杭州吉他", "50", "小时", 1, 2);
    }

    @After
    public void tearDown() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
        System.clearProperty("amap.city");
    }

    /**
     * Returns the first fragment of the given class, or null; a hidden tab still sits in the
     * fragment manager, so it is found too.
     */
    private <T extends Fragment> T tab(Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        return null;
    }

    /**
     * Takes the first visible fragment as the shown tab, which holds only while one tab is visible
     * at a time.
     */
    private Fragment shown() {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private View home(int id) {
        return tab(HomeFragment.class).getView().findViewById(id);
    }

    /** The "我去 · title" line of every skill row of the home list. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListView list = (ListView) home(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // HeaderViewListAdapter gives headers and footers a negative view type, so those
            // positions are skipped without inflating them, as are rows without tv_task.
            TextView t = adapter.getItemViewType(i) < 0 ? null : adapter.getView(i, null, list).findViewById(R.id.tv_task);
            if (t != null) {
                rows.add(t.getText().toString());
            }
        }
        return rows;
    }

    /** MainActivity (in touch mode, as under a finger) with the home's first load done. */
    private void openHome() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        a = Robolectric.setupActivity(MainActivity.class);
        // The first load is done once the progress wheel is gone; the refresh frame must then stop
        // refreshing and settle at top 0, so that later touches and row reads start from rest.
        waitFor(() -> home(R.id.progress_wheel).getVisibility() == View.GONE);
        PtrFrameLayout ptr = (PtrFrameLayout) home(R.id.ptrFrame);
        waitFor(() -> !ptr.isRefreshing() && ptr.getContentView().getTop() == 0);
    }

    private String started() {
        // Consumes the next started activity, so each call sees a later start than the one before.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private void click(int id) {
        home(id).performClick();
        // The always-true condition makes this a single pass through waitFor rather than a wait
        // for any state.
        waitFor(() -> true);
    }

    private void backHome() {
        ((RadioButton) a.findViewById(R.id.footerHome)).setChecked(true);
        // Checking the home radio button brings HomeFragment back, and the wait lasts until it is
        // the visible fragment.
        waitFor(() -> shown() instanceof HomeFragment);
    }

    private int marketPage() {
        return ((ViewPager) tab(MarketFragment.class).getView().findViewById(R.id.viewpager)).getCurrentItem();
    }

    @Test
    public void theLocatedCityIsConfirmedAndTheHomeShowsItsSkillsAndTheBanner() {
        System.setProperty("amap.latitude", "30.27");
        System.setProperty("amap.longitude", "120.13");
        System.setProperty("amap.city", "杭州市");
        openHome();
        // Before a city is chosen every city's skills show, newest first.
        assertEquals(List.of("我去 · 杭州吉他", "我去 · 上海摄影"), rows());
        assertEquals("全国", ((TextView) home(R.id.tv_left)).getText().toString());
        // The banner pager holds the two pages the server seeds.
        assertEquals(2, ((ViewPager) home(R.id.viewpager)).getAdapter().getCount());

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前定位到杭州市", shadowOf(dialog).getMessage().toString());
        // Confirming narrows the list to the located city's skill and relabels the city.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows().equals(List.of("我去 · 杭州吉他")));
        assertEquals("杭州市", ((TextView) home(R.id.tv_left)).getText().toString());
    }

    @Test
    public void pullingTheListDownReloadsIt() {
        openHome();
        // Added after the first load, so only a reload can show it.
        server.addSkill(seller, "北京书法", "30", "次", 1, 4);
        PtrFrameLayout ptr = (PtrFrameLayout) home(R.id.ptrFrame);
        long t = SystemClock.uptimeMillis();
        // A touch near the top, moves in 20-pixel steps from y 25 to 405, then a release at 405: a
        // 400-pixel pull that the frame must take as a refresh.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        for (int y = 25; y <= 405; y += 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 405, 0));
        waitFor(() -> rows().size() == 3);
        // The new skill is the newest, so it heads the list.
        assertEquals("我去 · 北京书法", rows().get(0));
    }

    @Test
    public void aNetworkErrorShowsThePanelAndRetryLoads() {
        // The working api.url is saved and restored mid-test, so only the first load fails.
        String url = System.getProperty("api.url");
        System.setProperty("api.url", TestSupport.UNREACHABLE);
        a = Robolectric.setupActivity(MainActivity.class);
        // A failed first load shows the error panel and hides the list frame.
        waitFor(() -> home(R.id.network_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home(R.id.ptrFrame).getVisibility());

        System.setProperty("api.url", url);
        click(R.id.network_error_btn);
        waitFor(() -> home(R.id.ptrFrame).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home(R.id.network_error).getVisibility());
        assertEquals(2, rows().size());
    }

    @Test
    public void aRetryThatTheServerRefusesShowsTheListAgain() {
        String url = System.getProperty("api.url");
        System.setProperty("api.url", TestSupport.UNREACHABLE);
        a = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> home(R.id.network_error).getVisibility() == View.VISIBLE);

        System.setProperty("api.url", url);
        // The retry now reaches the server but is refused: the toast carries the server's message,
        // the wheel is hidden and the list frame shows again.
        server.refuseAll("服务器维护中");
        click(R.id.network_error_btn);
        waitFor(() -> "服务器维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, home(R.id.progress_wheel).getVisibility());
        assertEquals(View.VISIBLE, home(R.id.ptrFrame).getVisibility());
    }

    @Test
    public void rowsFooterAndBannerOpenTheirScreens() {
        openHome();
        ListView list = (ListView) home(R.id.listView);
        // Position 3 counts the list's header rows too and lands on the skill with swap_id 1;
        // position 4 below is the footer.
        list.performItemClick(null, 3, 3);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(SkillDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("swap_id", -1));

        ((ViewPager) home(R.id.viewpager)).getChildAt(0).performClick();
        Intent act = shadowOf(a).getNextStartedActivity();
        assertEquals(ActDetailActivity.class.getName(), act.getComponent().getClassName());
        assertEquals(1, act.getIntExtra("activity_id", 0));

        // The footer, "more skills", opens the market on its skill page.
        list.performItemClick(null, 4, 4);
        waitFor(() -> shown() instanceof MarketFragment);
        // Page 0 of the market's pager is its skill page.
        assertEquals(0, marketPage());
    }

    @Test
    public void theShortcutsSwitchTabsAndTheMarketPage() {
        TestSupport.logIn("13800000001");
        openHome();
        // go_act switches MainActivity to the activity-centre tab without starting any screen.
        click(R.id.go_act);
        assertTrue(shown() instanceof CenterActFragment);

        // Asked for tasks, the market opens on its task page, its tab checked and its button
        // creating a task.
        backHome();
        click(R.id.go_task);
        waitFor(() -> shown() instanceof MarketFragment);
        View market = tab(MarketFragment.class).getView();
        assertEquals(1, marketPage());
        assertTrue(((RadioButton) market.findViewById(R.id.radio2)).isChecked());
        // On the task page, the market's right button starts CreateTaskActivity.
        market.findViewById(R.id.tv_right).performClick();
        assertEquals(CreateTaskActivity.class.getName(), started());

        // The market is only hidden: shown again, it still takes the page asked for.
        backHome();
        click(R.id.go_skill);
        waitFor(() -> shown() instanceof MarketFragment);
        assertEquals(0, marketPage());
        // radio1 is checked together with page 0, just as radio2 was with page 1 above.
        assertTrue(((RadioButton) market.findViewById(R.id.radio1)).isChecked());

        backHome();
        // Both shortcuts open the same BbsFragment; the second sets its header title to its own
        // topic.
        click(R.id.imageView_chongwu);
        waitFor(() -> shown() instanceof BbsFragment);
        backHome();
        click(R.id.imageView_qinggan);
        waitFor(() -> shown() instanceof BbsFragment);
        TextView title = tab(BbsFragment.class).getView().findViewById(R.id.headerTitle);
        assertEquals("情感", title.getText().toString());
    }

    @Test
    public void theWebShortcutsAndTheReservationAskForTheLogInFirst() {
        openHome();
        // go_favourable opens WebViewActivity without a login, while go_study and go_reservation
        // send a logged-out user to LoginActivity.
        click(R.id.go_favourable);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("敬请期待", web.getStringExtra("title"));
        click(R.id.go_study);
        assertEquals(LoginActivity.class.getName(), started());
        click(R.id.go_reservation);
        assertEquals(LoginActivity.class.getName(), started());

        // logIn returns the user's open id, which the study page's url must carry as open_id.
        String me = TestSupport.logIn("13800000001");
        click(R.id.go_study);
        web = shadowOf(a).getNextStartedActivity();
        assertEquals("找兼职", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").contains("open_id=" + me));
        click(R.id.go_reservation);
        // The reservation start comes only after a server lookup, so it is awaited; it carries
        // store_id 1 and that store's name.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent reserve = shadowOf(a).getNextStartedActivity();
        assertEquals(ReservationActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals(1, reserve.getIntExtra("store_id", 0));
        assertEquals("城西创客中心", reserve.getStringExtra("store_name"));
    }
}
