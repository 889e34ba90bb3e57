/*
 * Drives the topic detail screen under Robolectric against a StubServer. The server starts fresh
 * before each test with two users and one topic, owned by the first user. The helpers open the
 * detail activity from an intent and wait until the topic and its replies are bound. They pick
 * adapter rows out by view type. They also carry a reply through ReplyHimActivity and back by
 * hand, since Robolectric does not pass activity results between activities. The started field
 * links send and reply: send records the intent the last tap launched, and reply delivers the
 * result against that same intent.
 */
package com.brimerex.biz.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.common.MainActivity;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.me.OtherPeopleDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** A topic and its replies: reading, replying to the topic or to a reply, deleting. */
@RunWith(RobolectricTestRunner.class)
public class BbsDetailTest {

    /**
     * A new server comes from TestSupport.startServer for every test, and every seeded user, topic
     * and reply is added through it.
     */
    private StubServer server;
    /**
     * Open id of the user who owns the seeded topic; the avatar test compares it with the open_id
     * extra of the profile intent.
     */
    private String author;
    private String guest;
    /**
     * Id of the topic seeded in setUp, which open(int) passes as the id extra.
     */
    private int topic;
    /** The reply screen that the last tap opened. */
    private Intent started;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        author = server.addUser("13900000001", "123456");
        server.setProfile(author, "小明", "爱生活");
        guest = server.addUser("13900000002", "123456");
        server.setProfile(guest, "小红", "");
        // The topic starts with no replies, so each test adds its own; parent id 0 makes a reply
        // to the topic itself, while a floor's id makes a reply to that floor.
        topic = server.addTopic(author, "周末去哪", "求推荐好玩的地方", "生活");
    }

    /** The detail screen, as the list opens it, once the topic and its replies are shown. */
    private static ListView open(Intent intent) {
        // setClass points an intent taken from a list tap and a bare id intent alike at
        // BbsDetailActivity, using the application as the context.
        intent.setClass(RuntimeEnvironment.getApplication(), BbsDetailActivity.class);
        ListView list = Robolectric.buildActivity(BbsDetailActivity.class, intent).setup().get()
                .findViewById(R.id.listView);
        // The topic's arrival is taken to be the moment the adapter holds more than two rows.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 2);
        // The replies are asked for once the topic has come: give their answer time to come too.
        long until = System.currentTimeMillis() + 1000;
        // A fixed one-second wait is used because the replies give nothing to count: a topic with
        // no replies looks the same before and after their answer comes.
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        return list;
    }

    private static ListView open(int id) {
        // This builds the intent a list row would send, with the topic id and its position in that
        // list.
        return open(new Intent().putExtra("id", id).putExtra("position", 0));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The rows of this view type (1: the time row, 2: replies) as the list would show them. */
    private static List<View> rows(ListView list, int type) {
        // getView with a null convertView inflates a fresh row on each call, so every call
        // reflects the adapter's current data; tests call rows again after a change instead of
        // keeping the old views.
        ListAdapter a = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItemViewType(i) == type) {
                rows.add(a.getView(i, null, list));
            }
        }
        return rows;
    }

    private static View delete(ListView list) {
        // The topic's delete button sits in the first time row (type 1), so its visibility shows
        // whether the current user may delete the topic.
        return rows(list, 1).get(0).findViewById(R.id.tv_delete1);
    }

    /** Types a reply in the screen that the last tap opened and sends it. */
    private ReplyHimActivity send(Activity from, String content) {
        // Robolectric recorded the tap's startActivityForResult intent; it is kept in started so
        // that reply can answer that same request and a test can read its parent_id extra.
        started = shadowOf(from).getNextStartedActivityForResult().intent;
        ReplyHimActivity reply = Robolectric.buildActivity(ReplyHimActivity.class, started).setup().get();
        ((EditText) reply.findViewById(R.id.txt_content)).setText(content);
        // tv_right sends the text; a blank text is refused with a toast and the screen stays open.
        reply.findViewById(R.id.tv_right).performClick();
        return reply;
    }

    /** Sends a reply and hands its result back to the topic, as leaving the reply screen does. */
    private void reply(ListView list, String content) {
        // The list's context is the BbsDetailActivity that hosts it.
        Activity a = (Activity) list.getContext();
        ReplyHimActivity reply = send(a, content);
        // The result is read only after the reply screen finishes, which it does once the server
        // has accepted the reply.
        TestSupport.waitFor(reply::isFinishing);
        // The detail screen's onActivityResult is fed the reply screen's code and data by hand,
        // because Robolectric does not deliver them itself.
        shadowOf(a).receiveResult(started, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
    }

    @Test
    public void aRowOfTheListOpensTheTopicWithItsReplies() {
        int first = server.addReply(guest, topic, 0, "去西湖");
        server.addReply(author, topic, first, "好主意");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView rows = BbsTest.openCommunity(main).findViewById(R.id.listView);
        BbsTest.waitForRows(rows, 1);
        // Tapping row 0 starts the detail screen; the started intent is taken from MainActivity,
        // so the detail opens with exactly the extras the list set.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        ListView list = open(shadowOf(main).getNextStartedActivity());
        assertEquals("周末去哪", text(list, R.id.tv_title));
        assertEquals("求推荐好玩的地方", text(list, R.id.tv_content));
        assertEquals("小明", text(list, R.id.tv_name));
        assertEquals("爱生活", text(list, R.id.tv_sign));
        List<View> replies = rows(list, 2);
        // Floors are numbered from 1 in the order the replies were added, and a reply to a floor
        // is prefixed with that floor author's name, as the second floor's text shows.
        assertEquals(2, replies.size());
        assertEquals("1楼", text(replies.get(0), R.id.tv_floor));
        assertEquals("小红", text(replies.get(0), R.id.tv_name));
        assertEquals("去西湖", text(replies.get(0), R.id.tv_reply_content));
        assertEquals("2楼", text(replies.get(1), R.id.tv_floor));
        assertEquals("回复小红:好主意", text(replies.get(1), R.id.tv_reply_content));
        // Nobody is logged in, so the topic's delete button is hidden.
        assertEquals(View.GONE, delete(list).getVisibility());
    }

    @Test
    public void repliesToTheTopicAndToAReply() {
        server.addReply(author, topic, 0, "先占个楼");
        // logIn returns the new user's open id, so the profile name set here is the one the new
        // reply row must show.
        server.setProfile(TestSupport.logIn("13800000001"), "阿杰", "");
        ListView list = open(topic);
        BbsDetailActivity a = (BbsDetailActivity) list.getContext();

        a.findViewById(R.id.tv_reply).performClick();
        // The padding checks that the text is trimmed: the row shows it without the spaces.
        reply(list, "  去灵隐寺  ");
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        List<View> replies = rows(list, 2);
        assertEquals("2楼", text(replies.get(1), R.id.tv_floor));
        assertEquals("阿杰", text(replies.get(1), R.id.tv_name));
        assertEquals("去灵隐寺", text(replies.get(1), R.id.tv_reply_content));

        // Floor 1 belongs to the topic author, so a reply to it is shown prefixed with that
        // author's name.
        replies.get(0).findViewById(R.id.tv_reply_him).performClick();
        reply(list, "同意");
        // The reply to the floor becomes the third floor, at index 2, and is appended after the
        // others.
        assertEquals("回复小明:同意", text(rows(list, 2).get(2), R.id.tv_reply_content));

        // Leaving tells the list that the topic changed; the server kept both replies.
        a.findViewById(R.id.tv_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // getBooleanExtra defaults to true here, so the check also fails if the isJump extra is
        // missing.
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("isJump", true));
        // Reopening reads the topic from the server again, which proves both replies were stored
        // and not only drawn on screen.
        replies = rows(open(topic), 2);
        assertEquals("3楼", text(replies.get(2), R.id.tv_floor));
        assertEquals("回复小明:同意", text(replies.get(2), R.id.tv_reply_content));
    }

    @Test
    public void theAuthorDeletesTheTopicAndItLeavesTheList() {
        server.addTopic(guest, "别人的话题", "别人的内容");
        // Added last, this topic heads the newest-first list, so a tap on row 0 opens it, as the
        // id check confirms.
        int mine = server.addTopic(TestSupport.logIn("13800000001"), "我的话题", "我的内容");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView rows = BbsTest.openCommunity(main).findViewById(R.id.listView);
        BbsTest.waitForRows(rows, 3);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(mine, opened.getIntExtra("id", -1));

        ListView list = open(opened);
        Activity a = (Activity) list.getContext();
        assertEquals(View.VISIBLE, delete(list).getVisibility());
        // Deleting first asks for confirmation; confirm presses the positive button of the latest
        // dialog.
        delete(list).performClick();
        BbsTest.confirm();
        TestSupport.waitFor(a::isFinishing);
        // The list drops the row only when it is handed the detail screen's result, which has to
        // be delivered by hand.
        shadowOf(main).receiveResult(opened, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // The two remaining topics are shown newest first: the one added in this test, then the
        // one from setUp.
        assertEquals(Arrays.asList("别人的内容", "求推荐好玩的地方"), BbsTest.shown(rows, R.id.content));

        // The topic is gone on the server too.
        Robolectric.buildActivity(BbsDetailActivity.class, new Intent(main, BbsDetailActivity.class).putExtra("id", mine)).setup();
        TestSupport.waitFor(() -> "话题不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theAuthorOfAReplyDeletesItAndItShowsAsDeleted() {
        server.addReply(TestSupport.logIn("13800000001"), topic, 0, "我的回复");
        server.addReply(guest, topic, 0, "别人的回复");
        ListView list = open(topic);
        // Only the logged-in user's own floor shows a delete button; the guest's floor at index 1
        // does not.
        assertEquals(View.GONE, rows(list, 2).get(1).findViewById(R.id.tv_delete).getVisibility());
        View delete = rows(list, 2).get(0).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        BbsTest.confirm();
        // A deleted floor is replaced in place by the deleted text rather than removed, and its
        // delete button hides.
        TestSupport.waitFor(() -> "该楼层已被删除".equals(text(rows(list, 2).get(0), R.id.tv_reply_content)));
        assertEquals(View.GONE, rows(list, 2).get(0).findViewById(R.id.tv_delete).getVisibility());

        // The floor stays, deleted, when the topic is read again.
        List<View> replies = rows(open(topic), 2);
        // The floor keeps its number after a reload, so later floors are not renumbered.
        assertEquals("1楼", text(replies.get(0), R.id.tv_floor));
        assertEquals("该楼层已被删除", text(replies.get(0), R.id.tv_reply_content));
        assertEquals("别人的回复", text(replies.get(1), R.id.tv_reply_content));
    }

    // ---- rules and error paths ----------------------------------------------------------------

    @Test
    public void othersCannotDeleteAndAGuestIsSentToLogIn() {
        server.addReply(author, topic, 0, "楼主的回复");
        ListView list = open(topic);
        Activity a = (Activity) list.getContext();
        a.findViewById(R.id.tv_reply).performClick();
        // With nobody logged in, both the topic's reply button and a floor's reply button start
        // LoginActivity instead of the reply screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        rows(list, 2).get(0).findViewById(R.id.tv_reply_him).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TestSupport.logIn("13800000001");
        list = open(topic);
        // A logged-in user who wrote neither the topic nor the floor sees neither delete button.
        assertEquals(View.GONE, delete(list).getVisibility());
        assertEquals(View.GONE, rows(list, 2).get(0).findViewById(R.id.tv_delete).getVisibility());
        // The author's avatar opens their profile.
        list.findViewById(R.id.iv_head).performClick();
        Intent profile = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(OtherPeopleDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(author, profile.getStringExtra("open_id"));
    }

    @Test
    public void aReplyToATopicWhoseDetailFailedIsKept() {
        TestSupport.logIn("13800000001");
        // The detail endpoint is made to answer with an error, so the topic never loads; the reply
        // button still has to work with the id from the intent.
        server.answerWith("/bbs/detail", "{\"error\":true,\"message\":\"服务器维护中\"}");
        BbsDetailActivity a = Robolectric.buildActivity(BbsDetailActivity.class,
                new Intent().putExtra("id", topic)).setup().get();
        TestSupport.waitFor(() -> "服务器维护中".equals(ShadowToast.getTextOfLatestToast()));
        // Passing null gives the endpoint back its normal answer, so the reopen at the end can
        // read the topic.
        server.answerWith("/bbs/detail", null);
        a.findViewById(R.id.tv_reply).performClick();
        reply(a.findViewById(R.id.listView), "沙发");
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("沙发", text(rows(open(topic), 2).get(0), R.id.tv_reply_content));
    }

    @Test
    public void aReplyNeedsTextAndAFloorThatIsStillThere() {
        int floor = server.addReply(TestSupport.logIn("13800000001"), topic, 0, "将被删除");
        ListView list = open(topic);
        Activity a = (Activity) list.getContext();
        a.findViewById(R.id.tv_reply).performClick();
        // Whitespace alone counts as empty: a toast appears, nothing is sent and the screen does
        // not finish.
        ReplyHimActivity reply = send(a, "   ");
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());

        // The floor is deleted while its reply is being written: the server refuses, the text stays.
        rows(list, 2).get(0).findViewById(R.id.tv_reply_him).performClick();
        rows(list, 2).get(0).findViewById(R.id.tv_delete).performClick();
        BbsTest.confirm();
        TestSupport.waitFor(() -> "该楼层已被删除".equals(text(rows(list, 2).get(0), R.id.tv_reply_content)));
        ReplyHimActivity late = send(a, "还在吗");
        // started now holds the floor reply's intent, whose parent_id is the id of the deleted
        // floor.
        assertEquals(floor, started.getIntExtra("parent_id", -1));
        TestSupport.waitFor(() -> "回复的楼层不存在".equals(ShadowToast.getTextOfLatestToast()));
        // When the server refuses the reply, the screen stays open and keeps the typed text, so it
        // is not lost.
        assertFalse(late.isFinishing());
        assertEquals("还在吗", ((EditText) late.findViewById(R.id.txt_content)).getText().toString());
    }
}
