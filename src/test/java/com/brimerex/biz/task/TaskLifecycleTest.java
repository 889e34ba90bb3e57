/*
 * Drives a task through its life on the detail and evaluation screens against a stub server
 * started fresh for each test: created, accepted, dispatched, submitted, confirmed with an
 * evaluation, or deleted. The static helpers switch the logged-in user, open a detail for a task
 * id, read its action button, list its applicant pages and answer confirmation dialogs. IDS is
 * shared by all of them and maps each mobile to the open_id it was given on the current server. A
 * user must be switched to with be() before opening a detail, because each screen acts as whoever
 * is logged in when it is built or tapped.
 */
package com.brimerex.biz.task;

import static com.brimerex.TestSupport.waitFor;
import static com.brimerex.biz.task.TaskMarketTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.beans.ShareBean;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.me.OtherPeopleDetailActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * A task's life on its detail screen (TaskDetailActivity, EvaluateTaskActivity): accept, dispatch,
 * submit, confirm with an evaluation, delete, and steps out of turn. Its step helpers serve
 * MyTasksTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskLifecycleTest {

    /**
     * Test mobiles. Tests refer to the users by these letters, and IDS is keyed by them.
     */
    public static final String A = "13800000001", B = "13800000002", C = "13800000003", D = "13800000004";
    /** The open_ids of the mobiles registered on this test's server. */
    public static final Map<String, String> IDS = new HashMap<>();

    /**
     * Replaced by setUp before every test, so tasks and users never carry over between tests.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // IDS is static and outlives a test, but the server is new, so the open_ids it holds would
        // belong to a server that no longer exists.
        IDS.clear();
    }

    /** Logs this mobile in through LoginActivity, registering it the first time; its open_id. */
    public static String be(String mobile) {
        // A first visit registers and logs in through TestSupport.logIn and returns at once. A
        // later visit logs in again through the login screen with the fixed password that the
        // registration is assumed to use.
        if (!IDS.containsKey(mobile)) {
            IDS.put(mobile, TestSupport.logIn(mobile));
            return IDS.get(mobile);
        }
        String id = IDS.get(mobile);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.username, mobile);
        type(login, R.id.password, "123456");
        login.findViewById(R.id.loginBtn).performClick();
        // The wait ends when Constant.USER_ID is this mobile's open_id, so whatever the caller
        // does next runs as this user.
        waitFor(() -> id.equals(Constant.USER_ID));
        return id;
    }

    /**
     * Opens a fresh detail screen for the task id, built as the current user.
     */
    public static TaskDetailActivity detail(int taskId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("task_id", taskId);
        TaskDetailActivity d = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        // The second title stays empty until the detail reply has been shown, so the caller never
        // reads a half-filled screen.
        waitFor(() -> text(d, R.id.tv_title1).length() > 0);
        return d;
    }

    /**
     * Returns "(none)" when the action button is hidden, so a hidden button can be asserted as a
     * state just like a label.
     */
    public static String button(TaskDetailActivity d) {
        return d.findViewById(R.id.tv_accept).getVisibility() == View.VISIBLE ? text(d, R.id.tv_accept) : "(none)";
    }

    /** The applicants' pages of the detail, left to right. */
    public static List<View> applicants(TaskDetailActivity d) {
        // Settles pending work first, so the pager already holds a page for every applicant in the
        // latest reply.
        settle();
        ViewGroup pager = d.findViewById(R.id.viewpager);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        // Pages are ordered by their left edge, not by child order, so index 0 is always the
        // leftmost page on screen.
        pages.sort((x, y) -> Integer.compare(x.getLeft(), y.getLeft()));
        return pages;
    }

    /** Answers the last dialog with its positive button; returns its message. */
    public static String confirmDialog() {
        // Fails if the latest dialog is not showing. The message is read before the click because
        // the click dismisses the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** The logged-in user taps the detail's button, which answers with a toast. */
    public static String act(int taskId) {
        // Builds a new detail each time, so the button reflects the task's current state for the
        // current user.
        return tap(detail(taskId), R.id.tv_accept);
    }

    /** The creator dispatches to the applicant whose page is at this index. */
    public static void dispatch(int taskId, int index) {
        // Opens a new detail as the current user, who must be the creator, and taps the applicant
        // page at that index.
        applicants(detail(taskId)).get(index).performClick();
        // The toast is collected around answering the dialog, because the dispatch request is only
        // sent after the positive click.
        assertEquals("委派成功", toastOf(() -> assertEquals("是否委派", confirmDialog())));
    }

    /** The creator confirms from the detail through the evaluation screen. */
    public static EvaluateTaskActivity evaluate(TaskDetailActivity d, String comment) {
        // For the creator of a submitted task, this button starts the evaluation screen. next(d)
        // is the intent it started, which carries the task id.
        d.findViewById(R.id.tv_accept).performClick();
        EvaluateTaskActivity screen = Robolectric.buildActivity(EvaluateTaskActivity.class, next(d)).setup().get();
        type(screen, R.id.txt_evaluate, comment);
        // Succeeds only when the confirmation goes through, so the returned screen belongs to a
        // task that is now complete.
        assertEquals("确认成功", tap(screen, R.id.tv_commit));
        return screen;
    }

    /** A's task, accepted by B and dispatched to B. */
    private int dispatchedTask() {
        // be(A) runs first, so A is the creator. B's acceptance must come before A's dispatch, and
        // B is then the only page, at index 0.
        int id = server.addTask(be(A), "帮忙取快递", "菜鸟驿站");
        be(B);
        assertEquals("接受成功", act(id));
        be(A);
        dispatch(id, 0);
        return id;
    }

    @Test
    public void theDetailShowsTheTaskAndTheButtonByViewer() {
        String a = be(A);
        int id = server.addTask(a, "帮忙取快递", "菜鸟驿站，两个包裹");
        TaskDetailActivity mine = detail(id);
        assertEquals("任务详情", text(mine, R.id.tv_title));
        assertEquals("菜鸟驿站，两个包裹", text(mine, R.id.tv_content));
        assertEquals("该任务没有奖励", text(mine, R.id.tv_task_reward));
        assertTrue(text(mine, R.id.tv_task_time).contains(" ~ "));
        assertEquals("删除任务", button(mine));
        // tv_right is the share action here. For an expired task owned by the viewer it reads as
        // delete instead (see the end of this test).
        mine.findViewById(R.id.tv_right).performClick();
        Intent share = next(mine);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("帮忙取快递", ((ShareBean) share.getSerializableExtra("share")).getTitle());

        // Another user may accept it; the creator's avatar leads to the creator's page.
        be(B);
        TaskDetailActivity other = detail(id);
        assertEquals("接受任务", button(other));
        other.findViewById(R.id.iv_head1).performClick();
        Intent profile = next(other);
        assertEquals(OtherPeopleDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(a, profile.getStringExtra("open_id"));

        // Logged out, accepting asks for a log-in.
        Constant.USER_ID = "";
        CacheUtils.setUser(null);
        TaskDetailActivity nobody = detail(id);
        nobody.findViewById(R.id.tv_accept).performClick();
        assertEquals(LoginActivity.class.getName(), next(nobody).getComponent().getClassName());

        // Expired and banned tasks say so to everyone; the creator may delete an expired one.
        server.endTask(id);
        int banned = server.addTask(a, "违规", "广告");
        server.banTask(banned, "广告");
        // The viewer is still logged out here, yet both labels show, which proves these states do
        // not depend on who views them.
        assertEquals("过期任务", button(detail(id)));
        assertEquals("违规任务", button(detail(banned)));
        // A is already in IDS, so this goes through the login screen rather than registering
        // again.
        be(A);
        assertEquals("删除", text(detail(id), R.id.tv_right));
    }

    @Test
    public void aLongDescriptionShowsFourLinesUntilAllAreAskedFor() {
        // Twelve lines, which is more than the four that are shown collapsed.
        int id = server.addTask(be(A), "长任务", String.join("\n", Collections.nCopies(12, "一行")));
        ActivityController<TaskDetailActivity> screen = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("task_id", id));
        // The server answers nothing while the test holds it (its calls run under its lock): the
        // screen is laid out before the detail comes, as on a device.
        synchronized (server) {
            screen.setup();
            // Waiting inside the lock guarantees the content view has a width before any text
            // arrives, which the line-count check needs.
            waitFor(() -> screen.get().findViewById(R.id.tv_content).getWidth() > 0);
        }
        TaskDetailActivity d = screen.get();
        waitFor(() -> text(d, R.id.tv_title1).length() > 0);
        TextView content = d.findViewById(R.id.tv_content);
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_see_all).getVisibility());
        assertEquals("显示全部内容", text(d, R.id.tv_see_all));
        // Collapsed, the content is capped at four lines. Expanded, the cap is Integer.MAX_VALUE,
        // and each tap toggles between the two.
        assertEquals(4, content.getMaxLines());
        d.findViewById(R.id.tv_see_all).performClick();
        assertEquals("隐藏部分内容", text(d, R.id.tv_see_all));
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        d.findViewById(R.id.tv_see_all).performClick();
        assertEquals("显示全部内容", text(d, R.id.tv_see_all));
        assertEquals(4, content.getMaxLines());
    }

    @Test
    public void aDetailWithNoApplicantListShowsNoApplicant() {
        be(B);
        // A canned detail reply whose applicant list is null. Its task_id of 1 is the id opened
        // below, and the test checks that null gives zero pages rather than a failure.
        server.answerWith("/task/detail", "{\"error\":false,\"message\":\"ok\",\"result\":{\"task_id\":1,"
                + "\"open_id\":\"someone\",\"title\":\"帮忙取快递\",\"task_status\":1,\"applys\":null}}");
        TaskDetailActivity d = detail(1);
        assertEquals("接受任务", button(d));
        assertEquals(0, applicants(d).size());
    }

    @Test
    public void anotherUserAcceptsAnOpenTask() {
        int id = server.addTask(be(A), "帮忙取快递", "菜鸟驿站");
        be(B);
        TaskDetailActivity d = detail(id);
        assertEquals(0, applicants(d).size());
        assertEquals("接受成功", tap(d, R.id.tv_accept));
        // After accepting, the same screen refreshes itself into the awaiting-dispatch state and
        // gains B's page.
        waitFor(() -> button(d).equals("待派遣"));
        assertEquals(1, applicants(d).size());
        // Leaving tells the list to reload.
        d.findViewById(R.id.tv_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
    }

    @Test
    public void theCreatorDispatchesToOneApplicant() {
        int id = server.addTask(be(A), "帮忙取快递", "菜鸟驿站");
        be(B);
        act(id);
        be(C);
        act(id);
        be(A);
        TaskDetailActivity d = detail(id);
        assertEquals(2, applicants(d).size());
        // Page 0 is B, as the checks below show: B gets the submit button while C gets none.
        applicants(d).get(0).performClick();
        assertEquals("委派成功", toastOf(() -> assertEquals("是否委派", confirmDialog())));
        waitFor(() -> button(d).equals("已经派遣"));
        // After the dispatch, only the chosen applicant's page remains.
        assertEquals(1, applicants(d).size());
        be(B);
        assertEquals("确认提交", button(detail(id)));
        be(C);
        assertEquals("(none)", button(detail(id)));
    }

    @Test
    public void theChosenApplicantSubmitsTheWork() {
        int id = dispatchedTask();
        be(B);
        TaskDetailActivity d = detail(id);
        assertEquals("提交成功", tap(d, R.id.tv_accept));
        // The screen that was tapped and a freshly opened one both show the submitted state.
        assertEquals("已提交", button(d));
        assertEquals("已提交", button(detail(id)));
        be(A);
        assertEquals("确认完成", button(detail(id)));
    }

    @Test
    public void theCreatorConfirmsWithAnEvaluation() {
        int id = dispatchedTask();
        be(B);
        // As the chosen applicant, act() submits the work, so A then sees confirm-complete.
        act(id);
        be(A);
        TaskDetailActivity d = detail(id);
        EvaluateTaskActivity screen = evaluate(d, "又快又好");
        assertEquals(id, screen.getIntent().getIntExtra("task_id", 0));
        assertTrue(screen.isFinishing());
        // The evaluation screen's result is handed to d explicitly, because the two screens were
        // built separately. d's refreshed label proves it handles that result.
        shadowOf(d).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
        assertEquals("已完成", button(d));
        assertEquals("已完成", button(detail(id)));
        be(B);
        assertEquals("已完成", button(detail(id)));
    }

    @Test
    public void theCreatorDeletesAnOpenOrAnExpiredTask() {
        int open = server.addTask(be(A), "帮忙取快递", "菜鸟驿站");
        // Reuses A's open_id without another login, since A is still the logged-in user.
        int old = server.addTask(IDS.get(A), "过期", "没人接");
        server.endTask(old);
        TaskDetailActivity d = detail(open);
        // The open task's delete is on the action button. The expired task's delete is on
        // tv_right, as the second half shows.
        d.findViewById(R.id.tv_accept).performClick();
        assertEquals("是否删除任务", confirmDialog());
        waitFor(d::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        TaskDetailActivity e = detail(old);
        e.findViewById(R.id.tv_right).performClick();
        assertEquals("是否删除任务", confirmDialog());
        waitFor(e::isFinishing);
        // Gone: its detail is refused.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("task_id", old);
        // detail() is not used here because it waits for a title that never comes. The refusal
        // arrives as a toast during setup.
        assertEquals("任务不存在", toastOf(() -> Robolectric.buildActivity(TaskDetailActivity.class, intent).setup()));
    }

    @Test
    public void stepsOutOfTurnAreRefusedWithAMessage() {
        int id = server.addTask(be(A), "帮忙取快递", "菜鸟驿站");
        // Opened before anyone accepts, so it keeps offering delete after the task has moved on.
        TaskDetailActivity creatorEarly = detail(id);
        // Accepting twice from two open screens.
        be(B);
        TaskDetailActivity first = detail(id);
        // Both screens are built before either one accepts, so the second still shows accept and
        // its tap is refused.
        TaskDetailActivity second = detail(id);
        assertEquals("接受成功", tap(first, R.id.tv_accept));
        assertEquals("您已接受过该任务", tap(second, R.id.tv_accept));
        be(C);
        act(id);
        be(D);
        // D opens a screen while the task is still open and only taps it after the dispatch.
        TaskDetailActivity late = detail(id);

        // Once dispatched to B: a dispatch or a delete from older screens, or another acceptance.
        be(A);
        // Pages are captured before the dispatch, so C's page (index 1) can still be tapped
        // afterwards from this stale screen.
        List<View> pages = applicants(detail(id));
        dispatch(id, 0);
        pages.get(1).performClick();
        // The stale dispatch still asks for confirmation, and the refusal comes after the positive
        // answer.
        assertEquals("任务状态已变更", toastOf(() -> confirmDialog()));
        creatorEarly.findViewById(R.id.tv_accept).performClick();
        assertEquals("任务进行中，不能删除", toastOf(() -> confirmDialog()));
        be(D);
        assertEquals("任务状态已变更", tap(late, R.id.tv_accept));

        // B submits once; a second screen's submit is refused.
        be(B);
        TaskDetailActivity b1 = detail(id);
        TaskDetailActivity b2 = detail(id);
        assertEquals("提交成功", tap(b1, R.id.tv_accept));
        assertEquals("任务状态已变更", tap(b2, R.id.tv_accept));

        // A confirms once; a second evaluation screen is refused and stays open.
        be(A);
        TaskDetailActivity a1 = detail(id);
        TaskDetailActivity a2 = detail(id);
        // An empty comment is enough to confirm.
        evaluate(a1, "");
        a2.findViewById(R.id.tv_accept).performClick();
        // a2 was opened before a1 confirmed, so its button still leads to a second evaluation
        // screen.
        EvaluateTaskActivity again = Robolectric.buildActivity(EvaluateTaskActivity.class, next(a2)).setup().get();
        assertEquals("任务状态已变更", tap(again, R.id.tv_commit));
        // A refused commit leaves the evaluation screen open, while the task stays completed.
        assertFalse(again.isFinishing());
        assertEquals("已完成", button(detail(id)));
    }
}
