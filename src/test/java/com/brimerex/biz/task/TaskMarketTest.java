/*
 * Drives the task market screens under Robolectric against a StubServer that is started fresh
 * before every test. Each test seeds users and tasks on the server, opens MainActivity's market
 * tab or the search and create activities directly, then polls with waitFor until list rows,
 * toasts or panels reflect the server's answer. The public static helpers read views, reach the
 * data rows behind the load-more footer, capture toasts and popups, and let the looper clock run
 * on; other task tests reuse them. Gestures are built as synthetic touch streams. A lost
 * connection is produced by swapping the api.url system property, which each test restores before
 * it goes on.
 */
package com.brimerex.biz.task;

import static com.brimerex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.common.MainActivity;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.me.MyTaskActivity;
import com.brimerex.biz.skill.MarketFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/**
 * The task market: browse, filter, search and create (TaskFragment, SearchTaskActivity,
 * CreateTaskActivity). Its static helpers serve the other task tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskMarketTest {

    /**
     * Replaced before every test, so tasks and users seeded in one test never reach another.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    /**
     * Fails with ClassCastException if the id is not a TextView or a subclass such as EditText,
     * and with NullPointerException if no view under root has that id.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searching from the decor view covers the whole window, including views inside the activity's
     * fragments.
     */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static void type(Activity screen, int id, String s) {
        ((EditText) screen.findViewById(id)).setText(s);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so a second call yields
     * the following intent or null.
     */
    public static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        // Throws NullPointerException if no popup window has been shown yet in this test.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The list's own rows, without the load-more footer. */
    public static ListAdapter items(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with a footer wraps its adapter in HeaderViewListAdapter, whose count includes
        // the footer: a page of 20 tasks counts 21 wrapped but 20 unwrapped.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    public static int count(ListView list) {
        // A list with no adapter yet counts as empty, so waitFor conditions may poll before the
        // first load sets one.
        return list.getAdapter() == null ? 0 : items(list).getCount();
    }

    /** Row i as the list draws it. */
    public static View row(ListView list, int i) {
        // A null convertView makes the adapter inflate a new row, detached from the list, which is
        // good only for reading text or as the view argument of performItemClick.
        return items(list).getView(i, null, list);
    }

    /**
     * Joins the titles with commas and no spaces, e.g. "A,B" for two rows; an empty list gives "".
     */
    public static String titles(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            sb.append(i == 0 ? "" : ",").append(text(row(list, i), R.id.tv_title));
        }
        return sb.toString();
    }

    /** Runs the action and returns the toast it led to. */
    public static String toastOf(Runnable action) {
        // The count is taken before the action, so only a toast shown afterwards ends the wait,
        // even one whose text repeats the previous toast.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        // If the action raised several toasts, only the last one's text is returned.
        return ShadowToast.getTextOfLatestToast();
    }

    public static String tap(Activity screen, int id) {
        // Use only for clicks expected to raise a toast, since toastOf does not return before a
        // new one is shown.
        return toastOf(() -> screen.findViewById(id).performClick());
    }

    public static void pickInPopup(int position) {
        ListView list = popup().findViewById(R.id.listView);
        // Acts on the latest popup's list; the position is passed as the item id too.
        list.performItemClick(row(list, position), position, position);
    }

    /**
     * Lets 1.5 s of the looper's clock pass, so that pull-to-refresh headers end their scrolls
     * (a screen set up meanwhile would idle on a header that never stops).
     */
    public static void settle() {
        // The target is fixed once from the current uptime, so the wait ends when the looper clock
        // has moved 1500 ms past the call.
        long until = SystemClock.uptimeMillis() + 1500;
        waitFor(() -> SystemClock.uptimeMillis() >= until);
    }

    /**
     * Builds one vertical drag at column x: a DOWN at from, 20 MOVE events 100 ms apart that each
     * cover a twentieth of the way, and an UP at to, 2100 ms after the DOWN.
     */
    private static void drag(View v, int x, int from, int to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 20; i++) {
            // Multiplying before dividing lands the twentieth MOVE exactly on to; for from 790 and
            // to 590, the first step is at 790 + (-200 * 1) / 20 = 780.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, x, to, 0));
    }

    /**
     * Returns the list of the first fragment that is both shown and has its user-visible hint set.
     */
    public static ListView visibleList(MyTaskActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getUserVisibleHint()) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        // Failing here gives a clear message instead of a NullPointerException later in the test.
        throw new AssertionError("no page shown");
    }

    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        // findFirst().get() throws NoSuchElementException when no fragment of the type exists;
        // with several matches the first wins.
        return type.cast(fragments.stream().filter(type::isInstance).findFirst().get());
    }

    /** The market tab of MainActivity on its task page. */
    private static MarketFragment openMarket(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.footerTask)).setChecked(true);
        // The condition is met at once; waitFor is called for its effect on the looper, so the tab
        // switch is applied before the fragments are searched.
        waitFor(() -> true);
        // The fragment is looked up by class because the tab switch just added it to the
        // activity's manager.
        MarketFragment market = find(main.getSupportFragmentManager().getFragments(), MarketFragment.class);
        ((RadioButton) market.getView().findViewById(R.id.radio2)).setChecked(true);
        waitFor(() -> true);
        return market;
    }

    /**
     * Settling first lets the refresh header of the previous load stop before the status popup
     * opens. The tests below show the popup's rows: 3 keeps only expired tasks, 2 finds none here,
     * and 4 lists everything again.
     */
    private static void filterBy(View page, int position) {
        settle();
        page.findViewById(R.id.tv_select_task_status).performClick();
        pickInPopup(position);
    }

    private static View taskPage(MarketFragment market) {
        // The task page is a child of the market fragment, so it is found in the child manager,
        // not the activity's.
        return find(market.getChildFragmentManager().getFragments(), TaskFragment.class).getView();
    }

    /** The list's "load more" footer. */
    private static View footer(ListView list) {
        ListAdapter a = list.getAdapter();
        // Uses the wrapped adapter, not items(), because the footer is its last position: with 20
        // rows the footer is at index 20.
        return a.getView(a.getCount() - 1, null, list);
    }

    @Test
    public void theMarketPagesRefreshesFiltersAndShowsHotTags() {
        String a = server.addUser("13800000001", "123456");
        // 21 ordinary tasks plus the expired one make 22 visible tasks: 20 on page 1 and 2 on page
        // 2; the banned one must never appear.
        for (int i = 1; i <= 21; i++) {
            server.addTask(a, "任务" + i, "内容" + i);
        }
        // Created last among the visible tasks and then ended, it leads page 1 with the expired
        // status, while row 1 is the newest ordinary task.
        int old = server.addTask(a, "过期的任务", "时间已过");
        server.endTask(old);
        server.banTask(server.addTask(a, "违规的任务", "不该出现"), "广告");

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View page = taskPage(openMarket(main));
        ListView list = page.findViewById(R.id.listView);
        // The first load brings a full page of 20, not all 22.
        waitFor(() -> count(list) == 20);
        // Newest first, banned tasks left out, and the three hot labels.
        assertEquals("过期的任务", text(row(list, 0), R.id.tv_title));
        assertEquals("过期任务", text(row(list, 0), R.id.tv_status));
        assertEquals("等待派单", text(row(list, 1), R.id.tv_status));
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.layout_lable)).getChildCount());

        // Scrolling to the end loads page 2.
        list.setSelection(19);
        settle();
        drag(list, 50, list.getHeight() - 10, list.getHeight() - 210);
        waitFor(() -> count(list) == 22);
        assertFalse(titles(list).contains("违规的任务"));

        // A pull from the top reloads page 1, where a task created meanwhile now leads.
        server.addTask(a, "刚发布的任务", "新的");
        list.setSelection(0);
        settle();
        // A downward pull of 1180 px on the ptrFrame, starting near its top.
        drag(page.findViewById(R.id.ptrFrame), 100, 20, 1200);
        // The count drops from 22 to 20 because page 1 replaces both pages; the new leading title
        // proves the reload reached the server.
        waitFor(() -> count(list) == 20 && text(row(list, 0), R.id.tv_title).equals("刚发布的任务"));

        // The status filter: "过期" keeps the expired one; "已完成" finds none and says so.
        filterBy(page, 3);
        waitFor(() -> count(list) == 1);
        assertEquals("过期", text(page, R.id.tv_select_task_status));
        assertEquals("过期的任务", text(row(list, 0), R.id.tv_title));
        filterBy(page, 2);
        waitFor(() -> count(list) == 0);
        // The empty view is a TextView with the no-task message once the filtered result is empty.
        assertEquals("暂无任务", ((TextView) list.getEmptyView()).getText().toString());
        filterBy(page, 4);
        waitFor(() -> count(list) == 20);

        // A row opens its detail; the search box opens the task search.
        list.performItemClick(row(list, 1), 1, 1);
        Intent detail = next(main);
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(old, detail.getIntExtra("task_id", 0));
        page.findViewById(R.id.txt_search).performClick();
        Intent search = next(main);
        assertEquals(SearchTaskActivity.class.getName(), search.getComponent().getClassName());
        // The same tag extra the search tests use to open SearchTaskActivity for tasks.
        assertEquals(1, search.getIntExtra("tag", 0));
    }

    @Test
    public void aFailedPageLoadsAgainAndTheRetryPanelStartsFromTheTop() {
        String a = server.addUser("13800000001", "123456");
        // 41 tasks give pages of 20, 20 and 1, so a third page exists to fail on.
        for (int i = 1; i <= 41; i++) {
            server.addTask(a, "任务" + i, "内容" + i);
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MarketFragment market = openMarket(main);
        View page = taskPage(market);
        ListView list = page.findViewById(R.id.listView);
        waitFor(() -> count(list) == 20);

        // Page 2 is refused, then loads from the footer once the server answers.
        server.refuseAll("系统维护中");
        // While the server refuses, the footer click shows the refusal's message as a toast and
        // the list keeps its 20 rows; passing null then ends the refusals.
        assertEquals("系统维护中", toastOf(() -> footer(list).performClick()));
        server.refuseAll(null);
        footer(list).performClick();
        waitFor(() -> count(list) == 40);

        // Page 3 cannot reach the server; the retry panel loads page 1 in place of the list.
        String url = System.getProperty("api.url");
        System.setProperty("api.url", TestSupport.UNREACHABLE);
        footer(list).performClick();
        // The network error panel belongs to the MarketFragment, not to the task page.
        waitFor(() -> market.getView().findViewById(R.id.network_error).getVisibility() == View.VISIBLE);
        System.setProperty("api.url", url);
        market.getView().findViewById(R.id.network_error_btn).performClick();
        // The retry reloads page 1, so the list shrinks from 40 rows to 20, led by the newest
        // task.
        waitFor(() -> count(list) == 20);
        assertEquals("任务41", text(row(list, 0), R.id.tv_title));

        // A retry that the server refuses shows the market again, not the wheel alone.
        System.setProperty("api.url", TestSupport.UNREACHABLE);
        footer(list).performClick();
        waitFor(() -> market.getView().findViewById(R.id.network_error).getVisibility() == View.VISIBLE);
        System.setProperty("api.url", url);
        server.refuseAll("系统维护中");
        market.getView().findViewById(R.id.network_error_btn).performClick();
        // The refused retry must bring back layout_body and hide the progress wheel.
        waitFor(() -> market.getView().findViewById(R.id.layout_body).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, market.getView().findViewById(R.id.progress_wheel).getVisibility());
        server.refuseAll(null);

        // An empty result may come as a null list.
        server.answerWith("/task/list", "{\"error\":false,\"message\":\"ok\",\"result\":{\"tasks\":null}}");
        filterBy(page, 2);
        // Both conditions are polled because the empty view must be set as well as the count
        // reaching zero.
        waitFor(() -> count(list) == 0 && list.getEmptyView() != null);
        assertEquals("暂无任务", ((TextView) list.getEmptyView()).getText().toString());
    }

    @Test
    public void searchNeedsTextAndFindsTasksByTitleOrContent() {
        String a = server.addUser("13800000001", "123456");
        // Only this task has the word in its title; the next has it only in its content, the third
        // has it nowhere, and the banned one must be left out.
        int byTitle = server.addTask(a, "帮我买咖啡", "楼下就有");
        server.addTask(a, "取快递", "顺便带杯咖啡");
        server.addTask(a, "遛狗", "傍晚半小时");
        server.banTask(server.addTask(a, "咖啡广告", "违规"), "广告");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTaskActivity.class).putExtra("tag", 1);
        SearchTaskActivity search = Robolectric.buildActivity(SearchTaskActivity.class, intent).setup().get();
        assertEquals("集市", text(search, R.id.tv_title));
        EditText box = search.findViewById(R.id.txt_search);
        ListView list = search.findViewById(R.id.listView);
        assertEquals("请输入搜索内容", tap(search, R.id.tv_right));
        // The keyboard's search action runs the same empty-text check as the search button.
        assertEquals("请输入搜索内容", toastOf(() -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)));

        box.setText("咖啡");
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_delete).getVisibility());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(list) == 2);
        // Newest first, so the content match, created later, leads.
        assertEquals("取快递,帮我买咖啡", titles(list));

        // Settling between searches lets the previous search's refresh header stop before the next
        // one starts.
        settle();
        box.setText("没有这个");
        // A search with no match shows a toast and leaves the list empty.
        assertEquals("没有符合条件的任务", tap(search, R.id.tv_right));
        waitFor(() -> count(list) == 0);

        settle();
        // The delete icon, shown once the box has text, clears it.
        search.findViewById(R.id.iv_delete).performClick();
        assertEquals("", box.getText().toString());
        box.setText("买咖啡");
        search.findViewById(R.id.tv_right).performClick();
        waitFor(() -> count(list) == 1);
        list.performItemClick(row(list, 0), 0, 0);
        // The single hit opens the detail of the task matched by its title.
        assertEquals(byTitle, next(search).getIntExtra("task_id", 0));
    }

    @Test
    public void aSearchPageThatCannotReachTheServerLoadsAgain() {
        String a = server.addUser("13800000001", "123456");
        // 21 matches fill page 1 and leave one for page 2.
        for (int i = 1; i <= 21; i++) {
            server.addTask(a, "咖啡" + i, "内容");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTaskActivity.class).putExtra("tag", 1);
        SearchTaskActivity search = Robolectric.buildActivity(SearchTaskActivity.class, intent).setup().get();
        ListView list = search.findViewById(R.id.listView);
        type(search, R.id.txt_search, "咖啡");
        search.findViewById(R.id.tv_right).performClick();
        waitFor(() -> count(list) == 20);
        String url = System.getProperty("api.url");
        System.setProperty("api.url", TestSupport.UNREACHABLE);
        // A failed load-more shows a network toast and keeps the first 20 rows; after api.url is
        // restored the footer loads the oldest match at index 20.
        assertEquals("网络异常", toastOf(() -> footer(list).performClick()));
        System.setProperty("api.url", url);
        footer(list).performClick();
        waitFor(() -> count(list) == 21);
        assertEquals("咖啡1", text(row(list, 20), R.id.tv_title));
    }

    @Test
    public void aTaskCreatedFromTheMarketShowsThereAndInMyTasks() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MarketFragment market = openMarket(main);
        View plus = market.getView().findViewById(R.id.tv_right);
        plus.performClick();
        // With nobody logged in, the plus button leads to LoginActivity instead of the create
        // screen.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

        settle();
        TestSupport.logIn("13800000001");
        settle();
        plus.performClick();
        Intent create = next(main);
        // Built from the intent the market started, so the same intent can be handed back with the
        // result below.
        CreateTaskActivity screen = Robolectric.buildActivity(CreateTaskActivity.class, create).setup().get();
        assertEquals("新任务", text(screen, R.id.tv_title));

        // The screen's own checks, in order.
        assertEquals("请输入标题", tap(screen, R.id.tv_right));
        type(screen, R.id.txt_title, "帮忙搬家");
        assertEquals("请输入内容", tap(screen, R.id.tv_right));
        type(screen, R.id.txt_detail, "周六上午，三楼");

        // The pickers; turning only the start's hour keeps the minute it showed.
        screen.findViewById(R.id.layout_end_date).performClick();
        ((DatePicker) popup().findViewById(R.id.dp_datechoose_pop)).updateDate(2099, 0, 9);
        // The DatePicker month is zero-based, so updateDate(2099, 0, 9) shows as 2099-1-9, without
        // zero padding.
        assertEquals("2099-1-9", text(screen, R.id.tv_end_date));
        screen.findViewById(R.id.layout_end_hour).performClick();
        ((TimePicker) popup().findViewById(R.id.timePicker)).setHour(18);
        ((TimePicker) popup().findViewById(R.id.timePicker)).setMinute(5);
        // The minute is padded to two digits.
        assertEquals("18:05", text(screen, R.id.tv_end_hour));
        String[] begin = text(screen, R.id.tv_begin_hour).split(":");
        // One hour after the start's shown hour, wrapping 23 to 0, so the picker really changes
        // while its minute stays untouched.
        int later = (Integer.parseInt(begin[0]) + 1) % 24;
        screen.findViewById(R.id.layout_begin_hour).performClick();
        ((TimePicker) popup().findViewById(R.id.timePicker)).setHour(later);
        // The expected text uses the hour unpadded, e.g. 9 followed by the kept minute.
        assertEquals(later + ":" + begin[1], text(screen, R.id.tv_begin_hour));

        // The reward from the server's list.
        SelectTaskRewardActivity rewards = pickReward(screen, 1);
        assertEquals("一顿午饭", text(rewards, R.id.tv_task_reward));
        rewards.findViewById(R.id.tv_right).performClick();
        // Robolectric does not deliver results by itself: the reward screen's result code and
        // intent are passed to the create screen by hand, together with the intent that started
        // it.
        shadowOf(screen).receiveResult(next(screen), shadowOf(rewards).getResultCode(), shadowOf(rewards).getResultIntent());
        assertEquals("一顿午饭", text(screen, R.id.tv_task_reward));

        screen.findViewById(R.id.tv_right).performClick();
        waitFor(screen::isFinishing);
        // 49 is the result code the create screen finishes with; the same code is then delivered
        // to MainActivity.
        assertEquals(49, shadowOf(screen).getResultCode());

        // Back in the market, the filter is reset to "所有" and the new task leads the list.
        View page = taskPage(market);
        ListView list = page.findViewById(R.id.listView);
        // Delivering that result is what makes the market reset its filter and reload.
        shadowOf(main).receiveResult(create, 49, null);
        waitFor(() -> count(list) == 1);
        settle();
        assertEquals("所有", text(page, R.id.tv_select_task_status));
        assertEquals("帮忙搬家", text(row(list, 0), R.id.tv_title));
        list.performItemClick(row(list, 0), 0, 0);
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, next(main)).setup().get();
        waitFor(() -> text(detail, R.id.tv_title1).equals("帮忙搬家"));
        assertEquals("一顿午饭", text(detail, R.id.tv_task_reward));
        // The detail screen shows the end time with padded month and day.
        assertTrue(text(detail, R.id.tv_task_time).endsWith("2099-01-09 18:05"));

        // ... and in My tasks, among those I published.
        MyTaskActivity mine = Robolectric.setupActivity(MyTaskActivity.class);
        waitFor(() -> titles(visibleList(mine)).equals("帮忙搬家"));
    }

    /** Opens the reward screen from the create screen and taps row i once the list is in. */
    private static SelectTaskRewardActivity pickReward(CreateTaskActivity screen, int i) {
        // peekNextStartedActivity leaves the intent queued, so callers can still take it with
        // next() when they deliver the result.
        screen.findViewById(R.id.layout_select_reward).performClick();
        SelectTaskRewardActivity rewards = Robolectric.buildActivity(SelectTaskRewardActivity.class,
                shadowOf(screen).peekNextStartedActivity()).setup().get();
        ListView list = rewards.findViewById(R.id.listView);
        // The server's reward list has three rows; tapping before they arrive would find no row.
        waitFor(() -> count(list) == 3);
        list.performItemClick(row(list, i), i, i);
        return rewards;
    }

    @Test
    public void theServerRefusesATaskThatEndsBeforeItStarts() {
        TestSupport.logIn("13800000001");
        CreateTaskActivity screen = Robolectric.setupActivity(CreateTaskActivity.class);
        type(screen, R.id.txt_title, "倒着的任务");
        type(screen, R.id.txt_detail, "结束早于开始");
        screen.findViewById(R.id.layout_end_date).performClick();
        ((DatePicker) popup().findViewById(R.id.dp_datechoose_pop)).updateDate(2001, 0, 1);
        // An end date in 2001 lies before the start; the refusal comes back as a toast and the
        // screen stays open.
        assertEquals("结束时间必须晚于开始时间", tap(screen, R.id.tv_right));
        assertFalse(screen.isFinishing());

        // A listed reward, then one typed over a picked one, which goes back as a name only: the
        // task carries the typed one alone.
        SelectTaskRewardActivity listed = pickReward(screen, 1);
        listed.findViewById(R.id.tv_right).performClick();
        shadowOf(screen).receiveResult(next(screen), shadowOf(listed).getResultCode(), shadowOf(listed).getResultIntent());
        // Row 0 is picked and then overwritten by typing in the reward field.
        SelectTaskRewardActivity rewards = pickReward(screen, 0);
        type(rewards, R.id.tv_task_reward, "一束花");
        rewards.findViewById(R.id.tv_right).performClick();
        Intent back = shadowOf(rewards).getResultIntent();
        // A typed reward goes back by name alone, without the data extra that a listed pick
        // carries.
        assertEquals("一束花", back.getStringExtra("reward_name"));
        assertNull(back.getSerializableExtra("data"));
        shadowOf(screen).receiveResult(next(screen), shadowOf(rewards).getResultCode(), back);
        screen.findViewById(R.id.layout_end_date).performClick();
        ((DatePicker) popup().findViewById(R.id.dp_datechoose_pop)).updateDate(2099, 0, 1);
        // With the end date moved to 2099, the same form is accepted and the screen finishes.
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(screen::isFinishing);
        MyTaskActivity mine = Robolectric.setupActivity(MyTaskActivity.class);
        waitFor(() -> count(visibleList(mine)) == 1);
        visibleList(mine).performItemClick(row(visibleList(mine), 0), 0, 0);
        TaskDetailActivity detail = TaskLifecycleTest.detail(next(mine).getIntExtra("task_id", 0));
        assertEquals("一束花", text(detail, R.id.tv_task_reward));
    }
}
