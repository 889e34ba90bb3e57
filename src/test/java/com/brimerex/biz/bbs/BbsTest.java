/*
 * Exercises the community list in MainActivity's community tab, the tag filter in its title popup,
 * the home tab's tag images and the search screen, against a fresh StubServer per test. The static
 * helpers are shared with other test classes: openCommunity finds the BbsFragment's view, and
 * waitForRows waits until the pull-to-refresh list has settled. shown reads texts from the data
 * rows, while pickTag and confirm drive the tag popup and the confirmation dialog. The tests page
 * through 21 topics, refresh by pulling down, filter, search, and cover the empty list, the
 * unreachable server and a guest who tries to post.
 */
package com.brimerex.biz.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.common.MainActivity;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.me.MyBbsTest;
import com.brimerex.biz.task.SearchTaskActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The community list: pages, refresh, the tag filter, the home tab's tag images, search. */
@RunWith(RobolectricTestRunner.class)
public class BbsTest {

    /**
     * A new server per test, into which setUp puts the one author that every test posts topics as.
     */
    private StubServer server;
    private String author;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        author = server.addUser("13900000001", "123456");
        server.setProfile(author, "小明", "爱生活");
    }

    /** The texts of a view id in the data rows of the list (headers and footers skipped). */
    public static List<String> shown(ListView list, int textId) {
        // Header and footer rows of a HeaderViewListAdapter report a negative view type and are
        // skipped; a row without the textId view gives null and is skipped too.
        ListAdapter a = list.getAdapter();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            TextView t = a.getItemViewType(i) < 0 ? null : a.getView(i, null, list).findViewById(textId);
            if (t != null) {
                l.add(t.getText().toString());
            }
        }
        return l;
    }

    /**
     * Waits, as a user does, until the list shows n rows and its refresh header has closed and
     * stopped. The header takes a second to close, so the clock is moved on faster than waitFor
     * alone does; a scroll still running would keep a later setup()'s idle from returning.
     */
    public static void waitForRows(ListView list, int n) {
        // The list sits two levels inside the PtrFrameLayout, so two getParent calls reach the
        // frame.
        PtrFrameLayout frame = (PtrFrameLayout) list.getParent().getParent();
        TestSupport.waitFor(() -> {
            // A content view whose top is 0 means the refresh header has closed; an idle main
            // looper means no scroll or animation is still queued.
            boolean done = shown(list, R.id.content).size() == n && !frame.isRefreshing()
                    && frame.getContentView().getTop() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            if (!done) {
                // Each failed check moves the clock on by 100 ms, so the one-second close of the
                // header takes about ten rounds.
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            }
            return done;
        });
    }

    /** A finger drags the list down and lets go. */
    static void pullDown(View frame) {
        // All events share one timestamp and x stays at 100; the finger moves from y 20 to 620, a
        // drag the tests rely on to start a refresh.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // Moves run at y 50, 80 and so on up to 620, which makes 20 move events before the finger
        // lifts at the last point.
        for (int y = 50; y <= 620; y += 30) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 620, 0));
    }

    /** Opens MainActivity's community tab; returns the BbsFragment's view. */
    public static View openCommunity(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.footerBbs)).setChecked(true);
        // Checking the tab does not make the fragment's view available at once, so it is polled
        // until community finds it.
        TestSupport.waitFor(() -> community(main) != null);
        return community(main);
    }

    private static View community(MainActivity main) {
        // Returns the view of the first BbsFragment attached, or null while none is.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BbsFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /** Taps the list's title and then the tag at this position in its popup. */
    static void pickTag(View community, int position) {
        community.findViewById(R.id.headerTitle).performClick();
        // The assertion makes sure the popup is showing and laid out with a width before its list
        // is tapped; the item click passes a null view and uses the position as the id.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && popup.getWidth() > 0);
        ((ListView) popup.getContentView().findViewById(R.id.listView)).performItemClick(null, position, position);
    }

    public static void confirm() {
        // The latest alert dialog is used, so this must run right after the tap that raised the
        // dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String title(View community) {
        return ((TextView) community.findViewById(R.id.headerTitle)).getText().toString();
    }

    @Test
    public void browsesNewestFirstPagesOnAndRefreshes() {
        // 21 topics is one more than the 20 rows of the first page, so the oldest topic needs a
        // second page.
        for (int i = 1; i <= 21; i++) {
            server.addTopic(author, "标题" + i, "内容" + i);
        }
        View view = openCommunity(Robolectric.setupActivity(MainActivity.class));
        ListView list = view.findViewById(R.id.listView);
        waitForRows(list, 20);
        // Newest first: the last topic added is row 0.
        assertEquals("内容21", shown(list, R.id.content).get(0));
        assertEquals("小明", shown(list, R.id.name).get(0));
        assertEquals("爱生活", shown(list, R.id.sign).get(0));

        // The "load more" footer at the end of the list.
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        // loadMore taps the footer at the end of the list; the 21st row that comes in is the first
        // topic added.
        MyBbsTest.loadMore(list);
        waitForRows(list, 21);
        assertEquals("内容1", shown(list, R.id.content).get(20));

        server.addTopic(author, "新标题", "新内容");
        // A pull-down refresh resets the list to a first page of 20, which is now headed by the
        // topic just added.
        pullDown(view.findViewById(R.id.ptrFrame));
        waitForRows(list, 20);
        assertEquals("新内容", shown(list, R.id.content).get(0));
    }

    @Test
    public void theTitlePopupFiltersByTag() {
        server.addTopic(author, "猫", "我家的猫", "宠物");
        server.addTopic(author, "笑话", "一个笑话", "搞笑");
        View view = openCommunity(Robolectric.setupActivity(MainActivity.class));
        ListView list = view.findViewById(R.id.listView);
        waitForRows(list, 2);

        // Popup position 7 is the tag the title then shows as 宠物; position 8 goes back to all
        // topics.
        pickTag(view, 7);
        assertEquals("宠物", title(view));
        waitForRows(list, 1);
        assertEquals("我家的猫", shown(list, R.id.content).get(0));

        pickTag(view, 8);
        assertEquals("全部", title(view));
        waitForRows(list, 2);
    }

    @Test
    public void aTagImageOnTheHomeTabOpensTheCommunityOnThatTag() {
        server.addTopic(author, "猫", "我家的猫", "宠物");
        server.addTopic(author, "笑话", "一个笑话", "搞笑");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // This image switches to the community tab with its tag already chosen, so only the
        // matching topic loads and the community footer tab ends up checked.
        main.findViewById(R.id.imageView_gaoxiao).performClick();
        TestSupport.waitFor(() -> community(main) != null);
        ListView list = community(main).findViewById(R.id.listView);
        waitForRows(list, 1);
        assertEquals("一个笑话", shown(list, R.id.content).get(0));
        assertEquals("搞笑", title(community(main)));
        assertTrue(((RadioButton) main.findViewById(R.id.footerBbs)).isChecked());
    }

    @Test
    public void searchFindsTopicsByTheirText() {
        server.addTopic(author, "猫咪日记", "今天很开心");
        server.addTopic(author, "周末", "带猫去公园");
        server.addTopic(author, "读书", "一本好书");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Search from the community tab opens SearchTaskActivity with the community title.
        openCommunity(main).findViewById(R.id.searchBtn).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        SearchTaskActivity search = Robolectric.buildActivity(SearchTaskActivity.class, started).setup().get();
        assertEquals("社区", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());

        ((EditText) search.findViewById(R.id.txt_search)).setText("猫");
        search.findViewById(R.id.tv_right).performClick();
        ListView list = search.findViewById(R.id.listView);
        // Two of the three topics contain the text, one in its title and one in its content, and
        // the newer one is listed first.
        waitForRows(list, 2);
        assertEquals(Arrays.asList("带猫去公园", "今天很开心"), shown(list, R.id.content));
        assertEquals("小明", shown(list, R.id.name).get(0));

        // Row 1 holds the first topic added, whose id the stub server gave as 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(BbsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("id", -1));
    }

    // ---- rules and error paths ----------------------------------------------------------------

    @Test
    public void aSearchPageThatCannotReachTheServerLoadsAgain() {
        for (int i = 1; i <= 21; i++) {
            server.addTopic(author, "猫" + i, "猫的第" + i + "天");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTaskActivity.class).putExtra("tag", 2);
        SearchTaskActivity search = Robolectric.buildActivity(SearchTaskActivity.class, intent).setup().get();
        ListView list = search.findViewById(R.id.listView);
        ((EditText) search.findViewById(R.id.txt_search)).setText("猫");
        search.findViewById(R.id.tv_right).performClick();
        waitForRows(list, 20);
        // Changing api.url makes only the next request fail and is undone right after, so the test
        // relies on the address being read whenever a request is made.
        String url = System.getProperty("api.url");
        System.setProperty("api.url", TestSupport.UNREACHABLE);
        MyBbsTest.loadMore(list);
        TestSupport.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("api.url", url);
        // The failed page was not counted as loaded, so this retry fetches the same second page
        // and brings the 21st row.
        MyBbsTest.loadMore(list);
        waitForRows(list, 21);
    }

    @Test
    public void searchNeedsTextAndSaysWhenNothingMatches() {
        server.addTopic(author, "猫咪日记", "今天很开心");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTaskActivity.class).putExtra("tag", 2);
        SearchTaskActivity search = Robolectric.buildActivity(SearchTaskActivity.class, intent).setup().get();
        EditText text = search.findViewById(R.id.txt_search);
        ListView list = search.findViewById(R.id.listView);
        // Blank text is refused both by the search button and by the keyboard's search action;
        // reset clears the first toast so that the second check sees a new one.
        text.setText("   ");
        search.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        text.setText("日记");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(list, 1);
        // A search that matches nothing empties the list and says so in a toast.
        text.setText("狗");
        search.findViewById(R.id.tv_right).performClick();
        waitForRows(list, 0);
        assertEquals("没有符合条件的话题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTopicDeletedFromAFilteredListLeavesIt() {
        String me = TestSupport.logIn("13800000001");
        server.addTopic(me, "猫", "我家的猫", "宠物");
        server.addTopic(author, "狗", "邻居的狗", "宠物");
        server.addTopic(author, "笑话", "一个笑话", "搞笑");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View view = openCommunity(main);
        ListView list = view.findViewById(R.id.listView);
        waitForRows(list, 3);
        // Position 7 filters on the tag the three topics share with two of them, so two rows
        // remain.
        pickTag(view, 7);
        waitForRows(list, 2);

        // Row 1 of the filtered list is the logged-in user's topic, the older of the two.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent started = shadowOf(main).getNextStartedActivity();
        BbsDetailActivity detail = Robolectric.buildActivity(BbsDetailActivity.class, started).setup().get();
        ListView rows = detail.findViewById(R.id.listView);
        TestSupport.waitFor(() -> rows.getAdapter().getCount() > 2);
        // The topic has no images, so adapter position 1 is the time row that holds the topic's
        // delete button.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_delete1).performClick();
        confirm();
        TestSupport.waitFor(detail::isFinishing);
        // As in the detail tests, the list learns of the deletion only through the result
        // delivered here.
        shadowOf(main).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        // The deleted topic leaves the filtered list and the other one stays.
        assertEquals(Arrays.asList("邻居的狗"), shown(list, R.id.content));
        // No reload follows, so the filter that the rows still show stays in the title.
        assertEquals("宠物", title(view));
    }

    @Test
    public void anEmptyOrUnreachableListSaysSoAndAGuestCannotPost() {
        // The server cannot be reached: the list gives way to a retry panel.
        String url = System.getProperty("api.url");
        // The address is changed before setup, so the very first load already fails.
        System.setProperty("api.url", TestSupport.UNREACHABLE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View view = openCommunity(main);
        TestSupport.waitFor(() -> view.findViewById(R.id.network_error).getVisibility() == View.VISIBLE);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view.findViewById(R.id.ptrFrame).getVisibility());

        // Retry once it is back: still no topic, so the list says so.
        System.setProperty("api.url", url);
        // The retry button reloads once the address is restored; the wait is for the list to be
        // visible again and to have an empty view.
        view.findViewById(R.id.network_error_btn).performClick();
        ListView list = view.findViewById(R.id.listView);
        TestSupport.waitFor(() -> view.findViewById(R.id.ptrFrame).getVisibility() == View.VISIBLE
                && list.getEmptyView() != null);
        assertEquals(View.GONE, view.findViewById(R.id.network_error).getVisibility());
        assertEquals("暂无话题", ((TextView) list.getEmptyView()).getText().toString());

        // Posting needs a logged-in user.
        view.findViewById(R.id.addBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
