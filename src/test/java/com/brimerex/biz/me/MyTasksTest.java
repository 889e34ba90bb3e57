/*
 * Exercises my task lists, another user's task list and the received evaluations under Robolectric
 * against a stub server. It uses helpers imported statically from TaskLifecycleTest and
 * TaskMarketTest for switching users, accepting, dispatching, reading rows and titles, and
 * settling the screen. setUp starts a fresh server and clears TaskLifecycleTest.IDS, the static id
 * store that those helpers keep across tests. Tasks are seeded on the server, often as ended or
 * banned, before the screen is built; the tests then read the visible list, use the filter popup,
 * and return detail results by hand.
 */
package com.brimerex.biz.me;

import static com.brimerex.TestSupport.waitFor;
import static com.brimerex.biz.task.TaskLifecycleTest.*;
import static com.brimerex.biz.task.TaskMarketTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.task.TaskDetailActivity;
import com.brimerex.biz.task.TaskLifecycleTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** My tasks, another user's tasks and received evaluations (MyTaskActivity, OtherPeopleTaskActivity, MyEvaluateActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyTasksTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // IDS is static, so clearing it keeps ids from an earlier test out of this one.
        TaskLifecycleTest.IDS.clear();
    }

    private static Intent intent(Class<?> screen, String openId) {
        // The intent names its screen explicitly and carries the user whose data the screen should
        // show.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("open_id", openId);
    }

    private static void filterBy(MyTaskActivity mine, int position) {
        // The screen is settled before the filter popup is opened from the right header text; the
        // chosen entry then sets the filter for both pages.
        settle();
        mine.findViewById(R.id.tv_right).performClick();
        pickInPopup(position);
    }

    @Test
    public void myTasksListWhatIPublishedAndAcceptedByStatus() {
        // A task owned by another user, which A accepts later, so it must appear on the accepted
        // page.
        int theirs = server.addTask(server.addUser("13800000002", "123456"), "他的任务", "我去接");
        String a = be(A);
        int open = server.addTask(a, "等人接的", "内容一");
        // One task is ended and one is banned with a reason, so the published page holds one row
        // for each status tested.
        server.endTask(server.addTask(a, "过了期的", "内容二"));
        server.banTask(server.addTask(a, "违了规的", "内容三"), "含有广告");
        assertEquals("接受成功", act(theirs));

        MyTaskActivity mine = Robolectric.setupActivity(MyTaskActivity.class);
        assertEquals("我的任务", text(mine, R.id.tv_title));
        assertEquals("全部任务", text(mine, R.id.tv_right));
        assertEquals("我发布的", text(mine, R.id.radio1));
        waitFor(() -> count(visibleList(mine)) == 3);
        ListView published = visibleList(mine);
        // The titles are joined in list order, newest first.
        assertEquals("违了规的,过了期的,等人接的", titles(published));
        View banned = row(published, 0);
        assertEquals("违规任务", text(banned, R.id.tv_status));
        assertEquals("含有广告", text(banned, R.id.tv_reason));
        // Only a banned row of your own gets a delete control.
        assertEquals(View.VISIBLE, banned.findViewById(R.id.tv_delete).getVisibility());
        assertEquals("过期任务", text(row(published, 1), R.id.tv_status));
        assertEquals("等待派单", text(row(published, 2), R.id.tv_status));
        // The date shows as two digits, a dot, two digits and a trailing dot.
        assertTrue(text(row(published, 2), R.id.tv_date).matches("\\d\\d\\.\\d\\d\\."));

        // A banned row opens nothing; another opens its detail, and a delete there reloads the list.
        published.performItemClick(banned, 0, 0);
        // Clicking the banned row started no activity.
        assertNull(next(mine));
        published.performItemClick(row(published, 2), 2, 2);
        Intent intent = next(mine);
        // The other row opens the task detail with its id under "task_id".
        assertEquals(open, intent.getIntExtra("task_id", 0));
        settle();
        TaskDetailActivity opened = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        waitFor(() -> text(opened, R.id.tv_accept).equals("删除任务"));
        opened.findViewById(R.id.tv_accept).performClick();
        confirmDialog();
        waitFor(opened::isFinishing);
        // The detail's result is handed back by hand, and the list reloads without the deleted
        // task.
        shadowOf(mine).receiveResult(intent, shadowOf(opened).getResultCode(), null);
        waitFor(() -> titles(visibleList(mine)).equals("违了规的,过了期的"));

        ((RadioButton) mine.findViewById(R.id.radio2)).setChecked(true);
        // The accepted page lists only the other user's task that A accepted.
        waitFor(() -> titles(visibleList(mine)).equals("他的任务"));

        // The filter applies to both pages.
        filterBy(mine, 4);
        // The picked filter becomes the right header's text.
        assertEquals("过期任务", text(mine, R.id.tv_right));
        waitFor(() -> count(visibleList(mine)) == 0);
        ((RadioButton) mine.findViewById(R.id.radio1)).setChecked(true);
        // Under the expired filter, the published page shows only the ended task.
        waitFor(() -> titles(visibleList(mine)).equals("过了期的"));

        // The banned task is deleted from its row, and stays gone.
        filterBy(mine, 5);
        waitFor(() -> titles(visibleList(mine)).equals("违了规的"));
        row(visibleList(mine), 0).findViewById(R.id.tv_delete).performClick();
        // Deleting from the row removes it from the list without opening the detail.
        waitFor(() -> count(visibleList(mine)) == 0);
        settle();
        MyTaskActivity again = Robolectric.setupActivity(MyTaskActivity.class);
        // A newly built screen shows only the expired task, so the banned task was deleted on the
        // server and not just hidden.
        waitFor(() -> titles(visibleList(again)).equals("过了期的"));
    }

    @Test
    public void anotherUsersTasksShowToAnyoneWithoutDeleteButtons() {
        // B owns a normal task and a banned one; the banned one is shown to others as well.
        String b = server.addUser(B, "123456");
        server.addTask(b, "第一件", "一");
        server.banTask(server.addTask(b, "第二件", "二"), "违规内容");
        OtherPeopleDetailActivity profile = Robolectric.buildActivity(OtherPeopleDetailActivity.class,
                intent(OtherPeopleDetailActivity.class, b)).setup().get();
        profile.findViewById(R.id.layout_task).performClick();
        Intent intent = next(profile);
        assertEquals(OtherPeopleTaskActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(b, intent.getStringExtra("open_id"));

        // Logged out, then logged in as someone else.
        for (int round = 0; round < 2; round++) {
            // The first round runs with nobody logged in and the second after logging in as A;
            // both see the same list.
            OtherPeopleTaskActivity theirs = Robolectric.buildActivity(OtherPeopleTaskActivity.class, intent).setup().get();
            assertEquals("他发表的任务", text(theirs, R.id.tv_title));
            ListView list = theirs.findViewById(R.id.listView);
            waitFor(() -> count(list) == 2);
            assertEquals("第二件,第一件", titles(list));
            // A viewer never gets a delete control, not even on the banned row.
            assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_delete).getVisibility());
            settle();
            be(A);
        }
        // Turned, the screen keeps its one list.
        ActivityController<OtherPeopleTaskActivity> screen = Robolectric.buildActivity(OtherPeopleTaskActivity.class, intent).setup();
        waitFor(() -> count(screen.get().findViewById(R.id.listView)) == 2);
        settle();
        // Recreating the activity must reload the list while keeping exactly one fragment.
        screen.recreate();
        waitFor(() -> count(screen.get().findViewById(R.id.listView)) == 2);
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void listsSentWithoutItemsShowEmptyOrEndThePaging() {
        // The start of a successful reply; each use appends its own result and closes the object.
        String ok = "{\"error\":false,\"message\":\"ok\",\"result\":";
        // A null task list must show the empty view and its text.
        server.answerWith("/task/list", ok + "{\"tasks\":null}}");
        ListView tasks = Robolectric.buildActivity(OtherPeopleTaskActivity.class,
                intent(OtherPeopleTaskActivity.class, "x")).setup().get().findViewById(R.id.listView);
        waitFor(() -> tasks.getEmptyView() != null);
        assertEquals("暂无任务", ((TextView) tasks.getEmptyView()).getText().toString());

        // A full first page of evaluations, then a page with no list.
        server.answerWith("/user/evaluate/list", ok + "[" + String.join(",", java.util.Collections.nCopies(20, "{\"content\":\"好\"}")) + "]}");
        settle();
        // Tab type 3 is the task tab, the one whose list pages here.
        ListView full = tab(Robolectric.buildActivity(MyEvaluateActivity.class, intent(MyEvaluateActivity.class, "x")).setup().get(), 3);
        waitFor(() -> count(full) == 20);
        // From here on the next page has a null result, which must end paging rather than fail.
        server.answerWith("/user/evaluate/list", ok + "null}");
        MyBbsTest.loadMore(full);
        TextView footer = ((View) ReflectionHelpers.getField(full.getParent(), "mFooterView"))
                .findViewById(in.srain.cube.R.id.cube_views_load_more_default_footer_text_view);
        // The load-more library's own text for the end of the list is the sign that paging
        // stopped; the 20 rows remain.
        String end = footer.getContext().getString(in.srain.cube.R.string.cube_views_load_more_loaded_no_more);
        waitFor(() -> end.equals(footer.getText().toString()));
        assertEquals(20, count(full));
        settle();
        // A new screen whose first page is null shows the empty text.
        ListView none = tab(Robolectric.buildActivity(MyEvaluateActivity.class, intent(MyEvaluateActivity.class, "x")).setup().get(), 3);
        waitFor(() -> none.getEmptyView() != null);
        assertEquals("暂无评价", ((TextView) none.getEmptyView()).getText().toString());
    }

    @Test
    public void receivedEvaluationsShowOnTheTaskTabOnly() {
        // B and A are each logged in once to get their open ids; the task then passes between them
        // through acceptance and dispatch before A evaluates it.
        String b = be(B);
        String a = be(A);
        int id = server.addTask(a, "送文件", "到五楼");
        be(B);
        act(id);
        be(A);
        dispatch(id, 0);
        be(B);
        act(id);
        be(A);
        // An empty comment goes as the screen's own praise.
        evaluate(detail(id), "");

        // B's evaluations, as A sees them from B's page.
        MyEvaluateActivity received = Robolectric.buildActivity(MyEvaluateActivity.class,
                intent(MyEvaluateActivity.class, b)).setup().get();
        assertEquals("我收到的评价", text(received, R.id.tv_title));
        assertEquals("技能", text(received, R.id.radio1));
        ListView skills = tab(received, 1);
        ListView tasks = tab(received, 3);
        // Both tabs load separately: the task tab gets B's one evaluation, and the skills tab
        // shows its empty view.
        waitFor(() -> count(tasks) == 1 && skills.getEmptyView() != null);
        assertEquals("暂无评价", ((TextView) skills.getEmptyView()).getText().toString());
        assertEquals(0, count(skills));
        View row = row(tasks, 0);
        // The empty comment is shown as the screen's own praise text.
        assertEquals("好评 ! 任务完成的非常漂亮", text(row, R.id.tv_content));
        // Evaluations on the task tab show no star.
        assertEquals(View.GONE, row.findViewById(R.id.tv_star).getVisibility());
        // A received none.
        settle();
        MyEvaluateActivity none = Robolectric.buildActivity(MyEvaluateActivity.class,
                intent(MyEvaluateActivity.class, a)).setup().get();
        waitFor(() -> tab(none, 3).getEmptyView() != null);
        // A received no evaluations, so the task tab is empty.
        assertEquals(0, count(tab(none, 3)));
    }

    /** The list of the evaluation tab of this type (1 skills, 3 tasks). */
    private static ListView tab(MyEvaluateActivity activity, int type) {
        // Returns the first fragment whose "type" argument matches; unlike page it does not wait,
        // so every fragment must already have its arguments and its view.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        // Reached only when no fragment of that type exists, which fails the test.
        throw new AssertionError("no tab " + type);
    }
}
