/*
 * Covers the skill market and the screens around it under Robolectric: listing, detail,
 * collecting, the collectors list, the map, publishing, editing and the user's own skills, all
 * against the server TestSupport starts. setUp seeds one seller with a nickname and one skill,
 * whose id guitar most tests reuse. Helpers reach the market through MainActivity's fragment
 * managers, read rows through adapters instead of laid-out children, drive pull-to-refresh with
 * raw touch events, and hand picker and slot results back with receiveResult. Tests that change
 * System properties or Constant.CITY_ID_DISPLAY do so before opening the screens that read them.
 */
package com.brimerex.biz.skill;

import static com.brimerex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.beans.ShareBean;
import com.brimerex.biz.bbs.PopWindowSelectCaremer;
import com.brimerex.biz.common.MainActivity;
import com.brimerex.biz.home.HomeFragment;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.me.EditSkillActivity;
import com.brimerex.biz.me.MyBbsTest;
import com.brimerex.biz.me.MyCollectedActivity;
import com.brimerex.biz.me.OtherPeopleDetailActivity;
import com.brimerex.biz.me.PublishSkillActivity;
import com.brimerex.biz.task.ShareActivity;
import com.brimerex.biz.task.TaskFragment;
import com.brimerex.common.Constant;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubserver.StubServer;

/** The market's skills, detail, collect, my collections, the map, publish, edit, my published. */
@RunWith(RobolectricTestRunner.class)
public class SkillsTest {

    private StubServer server;
    private String seller;
    private int guitar;
    /**
     * a is main's activity; main is kept so a test can take that activity through pause, stop and
     * destroy.
     */
    private MainActivity a;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // addUser gives the open id that owns seeded skills. addSkill's fourth argument is the
        // service type (3 is online in the edit test) and its last is the city the market filters
        // on through Constant.CITY_ID_DISPLAY.
        seller = server.addUser("13900000009", "123456");
        server.setProfile(seller, "小吉", "");
        guitar = server.addSkill(seller, "杭州吉他", "50", "小时", 1, 2);
    }

    @After
    public void tearDown() {
        // Clears the location properties the map test sets, so they do not carry into later tests
        // in the same JVM.
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
        System.clearProperty("amap.city");
    }

    /** The text of view id in every data row of the list. */
    private static List<String> rows(ListView list, int id) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // ListView's wrapping adapter gives header and footer rows a negative view type, so
            // only data rows are read; getView builds each row fresh, so rows off screen are read
            // as well.
            if (adapter.getItemViewType(i) >= 0) {
                rows.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
            }
        }
        return rows;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void toast(String text) {
        // Waits instead of asserting because most toasts follow a reply from the server.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text shown in place of an empty list, or null. */
    private static String empty(ListView list) {
        View e = list.getEmptyView();
        // An empty view that exists but is hidden counts as not empty, so null is returned.
        return e != null && e.getVisibility() == View.VISIBLE ? ((TextView) e).getText().toString() : null;
    }

    private static void settle(View ptr) {
        PtrFrameLayout p = (PtrFrameLayout) ptr;
        // At rest means the refresh has ended and the content view is back at top 0; tests wait
        // for this before pulling again or refreshing.
        waitFor(() -> !p.isRefreshing() && p.getContentView().getTop() == 0);
    }

    /** A finger drawn down the list from its top, as a user pulls to refresh. */
    private static void pull(View ptr) {
        long t = SystemClock.uptimeMillis();
        // Down at y 5, then 20 moves from 25 to 405 in steps of 20, then up at 405: a 400 pixel
        // drag from the top, all sharing one timestamp.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        for (int y = 25; y <= 405; y += 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 405, 0));
    }

    /** Hands the finished screen's result to the screen that started it with this intent. */
    private static void back(Activity to, Intent started, Activity done) {
        // Fails first if the screen has not finished, so no result is ever handed back from a
        // screen still open.
        assertTrue(done.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> c) {
        for (Fragment f : fragments) {
            // Returns the first fragment of that class, or null when none is attached yet, which
            // the waits in openMarket poll for.
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        return null;
    }

    private MarketFragment market() {
        return find(a.getSupportFragmentManager().getFragments(), MarketFragment.class);
    }

    private View market(int id) {
        return market().getView().findViewById(id);
    }

    private SkillFragment skills() {
        // The market is a fragment of MainActivity and the skill page a child fragment inside it,
        // so each lookup goes through the matching fragment manager.
        return find(market().getChildFragmentManager().getFragments(), SkillFragment.class);
    }

    private ListView marketList() {
        return skills().getView().findViewById(R.id.listView);
    }

    /** MainActivity on the market tab; with settle, its skill page loaded and at rest. */
    private void openMarket(boolean settle) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        a = main.get();
        ((RadioButton) a.findViewById(R.id.footerTask)).setChecked(true);
        // Checking footerTask brings in MarketFragment; this waits for it to have a view and, with
        // settle, for the progress wheel to be gone, before the pull frame is also waited to rest.
        waitFor(() -> market() != null && market().getView() != null
                && (!settle || market(R.id.progress_wheel).getVisibility() == View.GONE));
        if (settle) {
            settle(skills().getView().findViewById(R.id.ptrFrame));
        }
    }

    private static SkillDetailActivity detail(int swapId) {
        SkillDetailActivity d = Robolectric.buildActivity(SkillDetailActivity.class,
                new Intent().putExtra("swap_id", swapId)).setup().get();
        // Content titles carry the 我去 prefix only once loaded, so the prefix marks a finished
        // load.
        waitFor(() -> text(d, R.id.tv_content_title).startsWith("我去"));
        return d;
    }

    private static int count(Activity a, int id) {
        return ((ViewGroup) a.findViewById(id)).getChildCount();
    }

    private static void collect(SkillDetailActivity d, String toast) {
        d.findViewById(R.id.tv_collect).performClick();
        toast(toast);
        // The collect button must be clickable again after the reply, whether the request
        // succeeded or failed.
        assertTrue(d.findViewById(R.id.tv_collect).isClickable());
    }

    private static int cells(Activity a) {
        return ((AdapterView<?>) a.findViewById(R.id.gridView)).getAdapter().getCount();
    }

    private static void tapCell(Activity a, int position) {
        ((AdapterView<?>) a.findViewById(R.id.gridView)).performItemClick(null, position, position);
    }

    /** Taps the "add picture" cell and returns a picture (or none) as the album picker would. */
    private static void pick(Activity a, boolean picture) {
        // The last grid cell is the add-picture cell; the grid holds the pictures plus that one
        // cell, so it starts at 1 and reaches 2 after one picture.
        tapCell(a, cells(a) - 1);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(PopWindowSelectCaremer.class.getName(), started.getComponent().getClassName());
        Intent data = new Intent();
        if (picture) {
            // Each call writes the decoded bytes to its own file in the cache dir, named by
            // nanoTime, so repeated picks keep separate files.
            String f = a.getCacheDir() + "/pic" + System.nanoTime() + ".png";
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // With no picture the result carries no data URI, which the screen answers with its
            // empty-picture toast.
            data.setData(Uri.parse("file://" + f));
        }
        // The result goes straight back, as if the picker had returned from the album.
        shadowOf(a).receiveResult(started, PopWindowSelectCaremer.RESULT_ALBUM, data);
    }

    /** Whether the day's summary image of the slots screen shows this slot pattern. */
    private static boolean shows(Activity t, int imageId, int drawable) {
        ImageView v = t.findViewById(imageId);
        // Drawables made from the same resource share a constant state, so equal states mean the
        // image shows that resource.
        return v.getDrawable().getConstantState().equals(v.getResources().getDrawable(drawable).getConstantState());
    }

    private static SelectCreateSkillTimeActivity slots(Intent i) {
        SelectCreateSkillTimeActivity t = Robolectric.buildActivity(SelectCreateSkillTimeActivity.class, i).setup().get();
        // Waits for all 28 slot rows before any of them is tapped.
        waitFor(() -> ((ListView) t.findViewById(R.id.listView)).getAdapter().getCount() == 28);
        return t;
    }

    private static PublishSkillActivity published() {
        PublishSkillActivity p = Robolectric.setupActivity(PublishSkillActivity.class);
        ListView list = p.findViewById(R.id.listView);
        // More than one adapter row, or an attached empty view, means the first load has come
        // back.
        waitFor(() -> list.getAdapter().getCount() > 1 || list.getEmptyView() != null);
        settle(p.findViewById(R.id.ptrFrame));
        return p;
    }

    // ---- the jobs -----------------------------------------------------------------------------

    @Test
    public void theMarketListsSkillsAndSwitchesBetweenSkillsAndTasks() {
        openMarket(true);
        ListView list = marketList();
        // Market rows prefix the title with 我去 ·, show the price as price元/unit and the collect
        // count as a bare number.
        assertEquals(List.of("我去 · 杭州吉他"), rows(list, R.id.tv_task));
        assertEquals(List.of("小吉"), rows(list, R.id.tv_name));
        assertEquals(List.of("50元/小时"), rows(list, R.id.tv_price));
        assertEquals(List.of("0"), rows(list, R.id.tv_collect));
        list.performItemClick(null, 0, 0);
        // A row tap starts the detail with the skill's id as swap_id.
        assertEquals(guitar, shadowOf(a).getNextStartedActivity().getIntExtra("swap_id", -1));

        // Radio buttons and pager stay in step both ways: checking radio2 moves to page 1, and
        // moving to page 0 checks radio1.
        ViewPager pager = (ViewPager) market(R.id.viewpager);
        ((RadioButton) market(R.id.radio2)).setChecked(true);
        waitFor(() -> true);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        waitFor(() -> true);
        assertTrue(((RadioButton) market(R.id.radio1)).isChecked());
    }

    @Test
    public void theDetailShowsTheSkillAndItsShare() {
        SkillDetailActivity d = detail(guitar);
        assertEquals("小吉", text(d, R.id.tv_title));
        assertEquals("我去 · 杭州吉他", text(d, R.id.tv_content_title));
        assertEquals("杭州吉他的介绍", text(d, R.id.tv_content));
        assertEquals("50元/小时", text(d, R.id.tv_price));
        // A seller without verification shows the unverified label.
        assertEquals("未认证", text(d, R.id.tv_authentication));
        d.findViewById(R.id.tv_right).performClick();
        Intent share = shadowOf(d).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share card takes the plain title, without the 我去 prefix.
        assertEquals("杭州吉他", ((ShareBean) share.getSerializableExtra("share")).getTitle());
        d.findViewById(R.id.tv_buy).performClick();
        // Buying while logged out opens the login screen instead of an order.
        assertEquals(LoginActivity.class.getName(), started(d));
    }

    @Test
    public void collectAndUncollectAndTheCountFollows() {
        SkillDetailActivity d = detail(guitar);
        d.findViewById(R.id.tv_collect).performClick();
        // Nobody is logged in yet, so collecting also opens the login screen.
        assertEquals(LoginActivity.class.getName(), started(d));

        TestSupport.logIn("13800000001");
        // Collects through one fresh detail, then opens another to check the state the server now
        // returns.
        collect(detail(guitar), "收藏成功");
        d = detail(guitar);
        assertEquals("已收藏", text(d, R.id.tv_collect));
        // headList shows one entry per collector.
        assertEquals(1, count(d, R.id.headList));
        openMarket(true);
        assertEquals(List.of("1"), rows(marketList(), R.id.tv_collect));

        collect(d, "取消收藏");
        assertEquals("收藏", text(d, R.id.tv_collect));
        assertEquals(0, count(d, R.id.headList));
        // Leaving by back returns RESULT_OK, so a list that opened the detail can reload.
        d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        openMarket(true);
        assertEquals(List.of("0"), rows(marketList(), R.id.tv_collect));
    }

    @Test
    public void whoCollectedTheSkill() {
        String fan = TestSupport.logIn("13800000001");
        server.setProfile(fan, "阿粉", "");
        SkillDetailActivity d = detail(guitar);
        collect(d, "收藏成功");
        // Tapping headList starts CollectedActivity, which lists the collectors by nickname.
        d.findViewById(R.id.headList).performClick();
        CollectedActivity c = Robolectric.buildActivity(CollectedActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        ListView list = c.findViewById(R.id.listView);
        waitFor(() -> rows(list, R.id.collected_name).equals(List.of("阿粉")));
        list.performItemClick(null, 0, 0);
        Intent other = shadowOf(c).getNextStartedActivity();
        assertEquals(OtherPeopleDetailActivity.class.getName(), other.getComponent().getClassName());
        // A collector's row opens that user's profile by open id.
        assertEquals(fan, other.getStringExtra("open_id"));
    }

    @Test
    public void myCollectionsListTheSkillsAndDropOneUncollectedFromItsDetail() {
        // This second skill is never collected, so my collections must hold only the guitar skill.
        server.addSkill(seller, "上海摄影", "80", "次", 1, 3);
        TestSupport.logIn("13800000001");
        collect(detail(guitar), "收藏成功");
        MyCollectedActivity mine = Robolectric.setupActivity(MyCollectedActivity.class);
        ListView list = mine.findViewById(R.id.listView);
        waitFor(() -> rows(list, R.id.tv_task).equals(List.of("我去 · 杭州吉他")));
        settle(mine.findViewById(R.id.ptrFrame));

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        SkillDetailActivity d = Robolectric.buildActivity(SkillDetailActivity.class, open).setup().get();
        waitFor(() -> "已收藏".equals(text(d, R.id.tv_collect)));
        collect(d, "取消收藏");
        d.findViewById(R.id.tv_left).performClick();
        // Handing back the detail's result makes my collections reload, and the uncollected skill
        // drops out, leaving the empty text.
        back(mine, open, d);
        waitFor(() -> "暂无技能".equals(empty(list)));
    }

    @Test
    public void theMapOpensAtTheLocationAndShowsNoPlacesWhenTheSearchCannotBeReached() {
        System.setProperty("amap.latitude", "30.27");
        System.setProperty("amap.longitude", "120.13");
        System.setProperty("amap.city", "杭州市");
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class).setup().get();
        MapView view = map.findViewById(R.id.map_view);
        // The camera has to settle on the latitude set above, so the wait polls rather than
        // asserting once.
        waitFor(() -> Math.abs(view.getMap().getCameraPosition().target.latitude - 30.27) < 0.001);
        assertEquals(120.13, view.getMap().getCameraPosition().target.longitude, 0.001);
        // The places list is empty before any search result has come back.
        assertEquals(0, ((ListView) map.findViewById(R.id.list_view)).getAdapter().getCount());

        map.findViewById(R.id.search_btn).performClick();
        LocationSearchActivity s = Robolectric.buildActivity(LocationSearchActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        type(s, R.id.search, "西湖");
        waitFor(() -> true);
        // The search cannot be reached here, so typing leaves the result list at 0.
        assertEquals(0, ((ListView) s.findViewById(R.id.list_view)).getAdapter().getCount());
        s.findViewById(R.id.back_btn).performClick();
        assertTrue(s.isFinishing());
        map.findViewById(R.id.back_btn).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void publishASkillWithAPictureAndWeeklySlotsAndItShowsEverywhere() {
        TestSupport.logIn("13800000001");
        openMarket(true);
        market(R.id.tv_right).performClick();
        Intent create = shadowOf(a).getNextStartedActivity();
        CreateSkillActivity c = Robolectric.buildActivity(CreateSkillActivity.class, create).setup().get();
        type(c, R.id.txt_title, "吉他入门");
        type(c, R.id.txt_content, "教你弹三首歌");
        type(c, R.id.txt_price, "60");
        type(c, R.id.txt_unit, "次");
        ((RadioButton) c.findViewById(R.id.radio_home)).setChecked(true);

        // Every slot starts open; closing Monday morning and Sunday evening changes their days.
        c.findViewById(R.id.layout_set_time).performClick();
        // The slots screen is started with no id, so it opens with every slot open.
        Intent time = shadowOf(c).getNextStartedActivity();
        SelectCreateSkillTimeActivity t = slots(time);
        assertTrue(shows(t, R.id.imageView1, R.drawable.time4));
        ListView slotList = t.findViewById(R.id.listView);
        for (int row : new int[] {1, 27}) {
            // Rows are built with getView rather than laid out; clicking their checkboxes still
            // changes the adapter's slots, as the day images then show.
            slotList.getAdapter().getView(row, null, slotList).findViewById(R.id.checkbox).performClick();
        }
        assertTrue(shows(t, R.id.imageView1, R.drawable.time6));
        assertTrue(shows(t, R.id.imageView7, R.drawable.time5));
        t.findViewById(R.id.tv_right).performClick();
        back(c, time, t);
        // Once the slots come back, the create screen marks the time as set.
        assertEquals("设置完成", text(c, R.id.tv_set_time));

        pick(c, true);
        // One picture plus the add cell.
        waitFor(() -> cells(c) == 2);
        c.findViewById(R.id.btn_create).performClick();
        toast("创建成功");
        back(a, create, c);

        // The market reloads with it; the home and my published skills show it.
        waitFor(() -> rows(marketList(), R.id.tv_task).get(0).equals("我去 · 吉他入门"));
        // Creating finishes with a result that MainActivity passes on, and the market has reloaded
        // with the new skill first; the home fragment is refreshed by hand to fetch it too.
        HomeFragment home = find(a.getSupportFragmentManager().getFragments(), HomeFragment.class);
        home.refresh();
        ListView homeList = home.getView().findViewById(R.id.listView);
        waitFor(() -> rows(homeList, R.id.tv_task).get(0).equals("我去 · 吉他入门"));
        ListView mine = published().findViewById(R.id.listView);
        assertEquals(List.of("吉他入门"), rows(mine, R.id.tv_task));
        assertEquals(List.of("60元/次"), rows(mine, R.id.tv_price));
        // My published rows show the plain title and the count followed by its label.
        assertEquals(List.of("0收藏"), rows(mine, R.id.tv_collect));

        // The picture (the share card's icon) and the slots were kept.
        SkillDetailActivity d = detail(2);
        d.findViewById(R.id.tv_right).performClick();
        ShareBean share = (ShareBean) shadowOf(d).getNextStartedActivity().getSerializableExtra("share");
        // The share icon is the uploaded picture's path on the server.
        assertTrue(share.getIcon(), share.getIcon().contains("/files/up"));
        // Opening the slots screen with the skill's id loads the saved slots, which show the same
        // two changed days.
        SelectCreateSkillTimeActivity again = slots(new Intent().putExtra("id", 2));
        assertTrue(shows(again, R.id.imageView1, R.drawable.time6));
        assertTrue(shows(again, R.id.imageView7, R.drawable.time5));
    }

    @Test
    public void editASkillAndTheChangesShowInItsDetail() throws Exception {
        int id = server.addSkill(TestSupport.logIn("13800000001"), "吉他入门", "50", "小时", 3, 2);
        PublishSkillActivity p = published();
        ListView mine = p.findViewById(R.id.listView);
        // The edit control sits on a row built by getView, the way the list would draw it.
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(p).getNextStartedActivity();
        EditSkillActivity e = Robolectric.buildActivity(EditSkillActivity.class, edit).setup().get();
        waitFor(() -> "吉他入门".equals(text(e, R.id.txt_title)));
        // An existing skill with slots opens with its time already marked as set.
        assertEquals("设置完成", text(e, R.id.tv_set_time));
        // Online (3) is the second radio button; the type cannot be changed.
        assertEquals(R.id.radio_online, ((RadioGroup) e.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());
        // radio_express cannot be clicked, so the service type stays as published.
        assertFalse(e.findViewById(R.id.radio_express).isClickable());

        type(e, R.id.txt_title, "吉他进阶");
        type(e, R.id.txt_price, "80");
        type(e, R.id.txt_unit, "次");
        int before = cells(e);
        pick(e, true);
        waitFor(() -> cells(e) == before + 1);
        // The picture goes up as the JPEG its data URI names.
        String picture = (String) ((AdapterView<?>) e.findViewById(R.id.gridView)).getAdapter().getItem(0);
        // The first cell's item is the picture's URL; read high byte then low, bytes FF and D8
        // give 0xFF00 | 0xD8 = 0xFFD8.
        try (java.io.InputStream in = new java.net.URL(picture).openStream()) {
            assertEquals(0xFFD8, in.read() << 8 | in.read());
        }
        e.findViewById(R.id.btn_create).performClick();
        toast("编辑成功");
        back(p, edit, e);
        waitFor(() -> rows(mine, R.id.tv_task).equals(List.of("吉他进阶")));
        SkillDetailActivity d = detail(id);
        assertEquals("我去 · 吉他进阶", text(d, R.id.tv_content_title));
        assertEquals("80元/次", text(d, R.id.tv_price));
        // before counted the existing pictures plus the add cell; one more picture makes the
        // detail show exactly before pictures, since it has no add cell.
        assertEquals(before, count(d, R.id.layout_view));
    }

    @Test
    public void myPublishedSkillsAreMineOnlyAndADeletedOneIsGone() {
        String me = TestSupport.logIn("13800000001");
        int gone = server.addSkill(me, "吉他入门", "50", "小时", 1, 2);
        int kept = server.addSkill(me, "摄影", "80", "次", 2, 2);
        PublishSkillActivity p = published();
        ListView mine = p.findViewById(R.id.listView);
        // Newest first: the skill added second leads.
        assertEquals(List.of("摄影", "吉他入门"), rows(mine, R.id.tv_task));
        mine.performItemClick(null, 0, 0);
        assertEquals(kept, shadowOf(p).getNextStartedActivity().getIntExtra("swap_id", -1));

        // Deleting the second, older row asks for confirmation first.
        mine.getAdapter().getView(1, null, mine).findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除技能", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("删除成功");
        // By the time the success toast shows, the list has dropped the row.
        assertEquals(List.of("摄影"), rows(mine, R.id.tv_task));
        Robolectric.buildActivity(SkillDetailActivity.class, new Intent().putExtra("swap_id", gone)).setup();
        // The server no longer has the deleted id, so its detail reports the skill missing.
        toast("技能不存在");
        assertEquals(List.of("摄影"), rows(published().findViewById(R.id.listView), R.id.tv_task));
    }

    // ---- the rules and error paths ------------------------------------------------------------

    @Test
    public void aPageOfMySkillsThatFailedToLoadIsLoadedOnTheNextTry() {
        String me = TestSupport.logIn("13800000001");
        // 21 skills, one more than a first page of 20.
        for (int i = 1; i <= 21; i++) {
            server.addSkill(me, "技能" + i, "50", "小时", 1, 2);
        }
        ListView mine = published().findViewById(R.id.listView);
        assertEquals(20, rows(mine, R.id.tv_task).size());
        server.refuseAll("系统维护中");
        MyBbsTest.loadMore(mine);
        // A refused page shows the server's message and must not count as loaded.
        toast("系统维护中");
        // refuseAll(null) lets requests through again.
        server.refuseAll(null);
        MyBbsTest.loadMore(mine);
        waitFor(() -> rows(mine, R.id.tv_task).size() == 21);
        // The retry fetches the same second page, whose one row is the oldest skill.
        assertEquals("技能1", rows(mine, R.id.tv_task).get(20));
    }

    @Test
    public void aPageOfMyCollectionsThatFailedToLoadIsLoadedOnTheNextTry() {
        TestSupport.logIn("13800000001");
        for (int i = 1; i <= 21; i++) {
            // Every collect waits for the same toast text; without the reset the previous one
            // would satisfy the wait at once.
            ShadowToast.reset();
            collect(detail(server.addSkill(seller, "技能" + i, "50", "小时", 1, 2)), "收藏成功");
        }
        ListView mine = Robolectric.setupActivity(MyCollectedActivity.class).findViewById(R.id.listView);
        waitFor(() -> rows(mine, R.id.tv_task).size() == 20);
        server.refuseAll("系统维护中");
        MyBbsTest.loadMore(mine);
        toast("系统维护中");
        server.refuseAll(null);
        MyBbsTest.loadMore(mine);
        waitFor(() -> rows(mine, R.id.tv_task).size() == 21);
        // Collections are newest first as well, so the last of the 21 is the first collected.
        assertEquals("我去 · 技能1", rows(mine, R.id.tv_task).get(20));
    }

    @Test
    public void theMarketFollowsTheCityAndRetriesAfterANetworkError() {
        server.addSkill(seller, "上海摄影", "80", "次", 1, 3);
        // The market filters on this city id; 3 is the city of the skill added above, not of
        // guitar.
        Constant.CITY_ID_DISPLAY = 3;
        String url = System.getProperty("api.url");
        // Unreachable before the market opens, so both the skill and task pages fail their first
        // load.
        System.setProperty("api.url", TestSupport.UNREACHABLE);
        openMarket(false);
        waitFor(() -> market(R.id.network_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, market(R.id.layout_body).getVisibility());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // The panel shows at the first page's failure; the retry waits for both, or a failure
        // landing after the retry's replies would hide the body again.
        PtrFrameLayout skills = skills().getView().findViewById(R.id.ptrFrame);
        PtrFrameLayout tasks = find(market().getChildFragmentManager().getFragments(), TaskFragment.class)
                .getView().findViewById(R.id.ptrFrame);
        waitFor(() -> !skills.isRefreshing() && !tasks.isRefreshing());

        // Restoring the URL before the retry lets both pages load.
        System.setProperty("api.url", url);
        market(R.id.network_error_btn).performClick();
        waitFor(() -> market(R.id.layout_body).getVisibility() == View.VISIBLE);
        ListView list = marketList();
        waitFor(() -> List.of("我去 · 上海摄影").equals(rows(list, R.id.tv_task)));

        // City 4 has no skills; after the frame is at rest the refresh fetches that city and the
        // list ends on the empty text.
        Constant.CITY_ID_DISPLAY = 4;
        settle(skills().getView().findViewById(R.id.ptrFrame));
        skills().refresh();
        waitFor(() -> "暂无技能".equals(empty(list)));
    }

    @Test
    public void anUnknownSkillAndACollectThatCannotBeSent() {
        SkillDetailActivity gone = Robolectric.buildActivity(SkillDetailActivity.class,
                new Intent().putExtra("swap_id", 999)).setup().get();
        // An id the server does not have gives the missing-skill toast.
        toast("技能不存在");
        gone.findViewById(R.id.tv_right).performClick();
        // Sharing a skill that never loaded shows the network error text.
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());

        TestSupport.logIn("13800000001");
        SkillDetailActivity d = detail(guitar);
        // Unreachable only after the detail has loaded, so the collect request itself fails and
        // the label stays uncollected.
        System.setProperty("api.url", TestSupport.UNREACHABLE);
        collect(d, "网络异常");
        assertEquals("收藏", text(d, R.id.tv_collect));
        // The author row, collect and buy of a skill that did not load say so and open nothing.
        for (int id : new int[] {R.id.layout_people_detail, R.id.tv_collect, R.id.tv_buy}) {
            // Reset before each tap so each assertion sees its own toast.
            ShadowToast.reset();
            gone.findViewById(id).performClick();
            assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        }
        // None of these taps started a screen.
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void theCollectorsListCanBePulledAgainAfterANetworkError() {
        TestSupport.logIn("13800000001");
        collect(detail(guitar), "收藏成功");
        String url = System.getProperty("api.url");
        System.setProperty("api.url", TestSupport.UNREACHABLE);
        // The collectors list opens while the server is unreachable, so its first load fails.
        CollectedActivity c = Robolectric.buildActivity(CollectedActivity.class,
                new Intent().putExtra("swap_id", guitar)).setup().get();
        toast("网络异常");
        settle(c.findViewById(R.id.ptrFrame));
        System.setProperty("api.url", url);
        // With the URL back, a pull reloads the list and it shows the one collector.
        pull(c.findViewById(R.id.ptrFrame));
        waitFor(() -> rows(c.findViewById(R.id.listView), R.id.collected_name).size() == 1);
    }

    @Test
    public void aPageOfCollectorsThatFailedToLoadIsLoadedOnTheNextTap() {
        // A fixed page of 20 collectors: entry i is open_id "u" + i and nick 粉 + i,
        // comma-separated after the first, so the list is full and offers a next page.
        StringBuilder fans = new StringBuilder("{\"error\":false,\"message\":\"ok\",\"result\":[");
        for (int i = 0; i < 20; i++) {
            fans.append(i == 0 ? "" : ",").append("{\"open_id\":\"u").append(i).append("\",\"nick\":\"粉").append(i).append("\"}");
        }
        String page = fans.append("]}").toString();
        server.answerWith("/swap/love/list", page);
        CollectedActivity c = Robolectric.buildActivity(CollectedActivity.class,
                new Intent().putExtra("swap_id", guitar)).setup().get();
        ListView list = c.findViewById(R.id.listView);
        waitFor(() -> rows(list, R.id.collected_name).size() == 20);
        // The next page answers with an error: the toast shows and the 20 rows stay.
        server.answerWith("/swap/love/list", "{\"error\":true,\"message\":\"系统维护中\"}");
        MyBbsTest.loadMore(list);
        toast("系统维护中");
        server.answerWith("/swap/love/list", page);
        MyBbsTest.loadMore(list);
        // The retry loads the same page again, so 20 + 20 = 40 rows.
        waitFor(() -> rows(list, R.id.collected_name).size() == 40);
    }

    @Test
    public void leavingTheMarketBeforeItsSkillsArrive() {
        openMarket(true);
        ListView list = marketList();
        // City 4 has no skills; its empty page comes after the market is gone.
        Constant.CITY_ID_DISPLAY = 4;
        // The pull asks for city 4's skills; the activity is then destroyed while that request is
        // out.
        pull(skills().getView().findViewById(R.id.ptrFrame));
        main.pause().stop().destroy();
        // The late empty reply must still land on the list without throwing.
        waitFor(() -> rows(list, R.id.tv_task).isEmpty());
    }

    @Test
    public void theCreateChecksComeInOrderAndExpressNeedsNoTime() {
        TestSupport.logIn("13800000001");
        CreateSkillActivity c = Robolectric.setupActivity(CreateSkillActivity.class);
        // fields[0] is 0, so the first click comes with nothing typed; each later round fills one
        // more field with "x " and the next missing field's toast shows. Round 4 has the unit
        // filled and asks for the service mode.
        int[] fields = {0, R.id.txt_title, R.id.txt_content, R.id.txt_price, R.id.txt_unit};
        String[] toasts = {"请输入标题", "请输入内容", "不要钱了么", "认真填写个单位吧", "请选择你的服务方式"};
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != 0) {
                type(c, fields[i], "x ");
            }
            c.findViewById(R.id.btn_create).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        ((RadioButton) c.findViewById(R.id.radio_online)).setChecked(true);
        // Online needs slots, so without them the create is refused and the screen stays open.
        c.findViewById(R.id.btn_create).performClick();
        assertEquals("请设置时间", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());

        // Express hides the time row and is published without it (and without a picture).
        ((RadioButton) c.findViewById(R.id.radio_express)).setChecked(true);
        // layout_set_time is gone for express, and the create then goes through without slots or
        // pictures.
        assertEquals(View.GONE, c.findViewById(R.id.layout_set_time).getVisibility());
        c.findViewById(R.id.btn_create).performClick();
        toast("创建成功");
        // The title "x " is listed as x, without its trailing space.
        assertEquals(List.of("x"), rows(published().findViewById(R.id.listView), R.id.tv_task));
    }

    @Test
    public void picturesAreCappedAtFiveCanBeRemovedAndAnEmptyOrUnsentPickAddsNone() {
        TestSupport.logIn("13800000001");
        CreateSkillActivity c = Robolectric.setupActivity(CreateSkillActivity.class);
        // A pick with no data URI adds nothing and shows the empty-picture toast.
        pick(c, false);
        assertEquals("图片为空", ShadowToast.getTextOfLatestToast());
        // Five picks take the grid from 1 cell to 6: five pictures and the add cell.
        for (int n = 2; n <= 6; n++) {
            int now = n;
            pick(c, true);
            waitFor(() -> cells(c) == now);
        }
        // With five pictures, tapping the last cell gives the limit toast and starts no picker.
        tapCell(c, 5);
        assertEquals("已达图片最大上传数", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(c).getNextStartedActivity());

        // Tapping a picture cell asks whether to remove it.
        tapCell(c, 0);
        AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除图片", shadowOf(remove).getMessage().toString());
        remove.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> cells(c) == 5);
        // With the server unreachable the picture cannot be uploaded and is not added, so the grid
        // stays at 5.
        System.setProperty("api.url", TestSupport.UNREACHABLE);
        pick(c, true);
        toast("网络异常");
        assertEquals(5, cells(c));
    }

    @Test
    public void aSkillMarkedAViolationIsLabelledNeitherOpenedNorEditedAndNotListed() {
        int bad = server.addSkill(TestSupport.logIn("13800000001"), "吉他入门", "50", "小时", 1, 2);
        // Status -1 is the violation mark the test name refers to.
        server.setSkillStatus(bad, -1);
        PublishSkillActivity p = published();
        ListView mine = p.findViewById(R.id.listView);
        View row = mine.getAdapter().getView(0, null, mine);
        // The row shows the violation label.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_weigui).getVisibility());
        mine.performItemClick(row, 0, 0);
        row.findViewById(R.id.edit).performClick();
        // Neither the row tap nor its edit control started a screen.
        assertNull(shadowOf(p).getNextStartedActivity());
        openMarket(true);
        // The market lists only setUp's skill, so the marked one is left out.
        assertEquals(List.of("我去 · 杭州吉他"), rows(marketList(), R.id.tv_task));
    }
}
