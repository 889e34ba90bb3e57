/*
 * Exercises the user's topic screens and other users' profile and topic screens under Robolectric
 * against a stub server. setUp starts a fresh server and adds a second user with a profile. Each
 * test logs in, seeds topics and replies on the server, and then builds activities from the
 * intents that shadowOf recorded. The data must be on the server before an activity is built,
 * because its lists start loading during setup. page polls the fragment manager for a list of a
 * given type, and the public loadMore taps a list's load-more footer; the reservation and task
 * tests reuse loadMore.
 */
package com.brimerex.biz.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.bbs.BbsDetailActivity;
import com.brimerex.biz.bbs.BbsTest;
import com.brimerex.biz.common.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stubserver.StubServer;

/** My topics (posted and replied to), another person's profile and topics. */
@RunWith(RobolectricTestRunner.class)
public class MyBbsTest {

    /**
     * Started anew for each test; tests seed it with users, topics and replies, and switch request
     * refusal on and off through refuseAll.
     */
    private StubServer server;
    /**
     * Open id that addUser returns for the second user, used as the author of every topic that is
     * not the logged-in user's.
     */
    private String other;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        other = server.addUser("13900000002", "123456");
        // This name and signature are what the profile screen and the replied-to rows are later
        // checked against.
        server.setProfile(other, "小红", "喜欢猫");
    }

    /** The list of the screen's MyBbsFragment of this type (1 posted, 2 replied to). */
    private static ListView page(FragmentActivity a, int type) {
        // A one-element array lets the lambda hand the found list out, because a captured local
        // variable must be effectively final.
        ListView[] list = new ListView[1];
        TestSupport.waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Fragments can be attached before their views exist, so a fragment without a view
                // is skipped and the poll tries again later.
                if (f instanceof MyBbsFragment && f.getView() != null && f.getArguments().getInt("type") == type) {
                    // If more than one fragment of the type matches, the last one found wins.
                    list[0] = f.getView().findViewById(R.id.listView);
                }
            }
            // waitFor keeps calling this until a matching fragment with a view has been found.
            return list[0] != null;
        });
        return list[0];
    }

    @Test
    public void myTopicsShowWhatIPostedAndWhatIRepliedTo() {
        String me = TestSupport.logIn("13800000001");
        server.addTopic(me, "我的话题", "我发的内容");
        int replied = server.addTopic(other, "别人的话题", "别人的内容");
        server.addReply(me, replied, 0, "顶");
        server.addTopic(other, "无关", "没回复过的内容");

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.footerMe)).setChecked(true);
        // The Me fragment is attached after the footer radio is checked, so the test waits for its
        // view before it clicks go_bbs.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MeFragment && f.getView() != null));
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MeFragment)
                .findFirst().get().getView().findViewById(R.id.go_bbs).performClick();
        // The click only records the intent on the shadow; the test builds MyBbsActivity from that
        // intent itself.
        MyBbsActivity a = Robolectric.buildActivity(MyBbsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("我发表的", ((RadioButton) a.findViewById(R.id.radio1)).getText().toString());
        ListView posted = page(a, 1);
        BbsTest.waitForRows(posted, 1);
        // Only my own topic is listed as posted; the other user's topics are excluded.
        assertEquals(Arrays.asList("我发的内容"), BbsTest.shown(posted, R.id.content));

        ((RadioButton) a.findViewById(R.id.radio2)).setChecked(true);
        // Checking radio2 brings up the type 2 fragment, and page waits until its view exists.
        ListView repliedTo = page(a, 2);
        BbsTest.waitForRows(repliedTo, 1);
        assertEquals(Arrays.asList("别人的内容"), BbsTest.shown(repliedTo, R.id.content));
        // The author name of the replied-to row comes from the profile set in setUp.
        assertEquals("小红", BbsTest.shown(repliedTo, R.id.name).get(0));
        // The row view is built fresh from the adapter, and the click must start the detail with
        // the replied topic's id under the "id" extra.
        repliedTo.performItemClick(repliedTo.getAdapter().getView(0, null, repliedTo), 0, 0);
        assertEquals(replied, shadowOf(a).getNextStartedActivity().getIntExtra("id", -1));
    }

    @Test
    public void anAuthorsAvatarOpensTheirProfileAndTheirTopics() {
        String me = TestSupport.logIn("13800000001");
        // Three topics in the order other, mine, other; shown newest first, the other's second
        // topic is row 0, mine is row 1 and the other's first is row 2.
        server.addTopic(other, "一", "小红的第一篇");
        server.addTopic(me, "二", "我的一篇");
        server.addTopic(other, "三", "小红的第二篇");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = BbsTest.openCommunity(main).findViewById(R.id.listView);
        BbsTest.waitForRows(list, 3);

        // My own avatar opens nothing; the other's opens their profile.
        list.getAdapter().getView(1, null, list).findViewById(R.id.avatar).performClick();
        // The tap on my own avatar started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        list.getAdapter().getView(0, null, list).findViewById(R.id.avatar).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The profile loads asynchronously, so the name is waited for before the signature is
        // read.
        OtherPeopleDetailActivity profile = Robolectric.buildActivity(OtherPeopleDetailActivity.class, started).setup().get();
        TextView name = profile.findViewById(R.id.tv_name);
        TestSupport.waitFor(() -> "小红".equals(name.getText().toString()));
        assertEquals("喜欢猫", ((TextView) profile.findViewById(R.id.tv_sign)).getText().toString());

        profile.findViewById(R.id.layout_bbs).performClick();
        Intent topics = shadowOf(profile).getNextStartedActivity();
        // The controller is kept so that recreate can later rebuild this screen as on a
        // configuration change.
        ActivityController<OtherPeopleBbsActivity> screen = Robolectric.buildActivity(OtherPeopleBbsActivity.class, topics).setup();
        OtherPeopleBbsActivity theirs = screen.get();
        assertEquals("他发表的话题", ((TextView) theirs.findViewById(R.id.tv_title)).getText().toString());
        ListView rows = page(theirs, 1);
        BbsTest.waitForRows(rows, 2);
        // Only the other user's two topics are listed, newest first; my topic in between is
        // excluded.
        assertEquals(Arrays.asList("小红的第二篇", "小红的第一篇"), BbsTest.shown(rows, R.id.content));

        // Turned, the screen shows the one list it had.
        screen.recreate();
        // After recreate exactly one fragment exists, so the restored fragment was not added a
        // second time.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        BbsTest.waitForRows(page(screen.get(), 1), 2);
    }

    /** Taps the load-more footer under the list, as a user does at its end. */
    public static void loadMore(ListView list) {
        ((View) ReflectionHelpers.getField(list.getParent(), "mFooterView")).performClick();
    }

    @Test
    public void aPageThatFailedToLoadIsLoadedOnTheNextTry() {
        String me = TestSupport.logIn("13800000001");
        for (int i = 1; i <= 21; i++) {
            server.addTopic(me, "第" + i, "内容" + i);
        }
        MyBbsActivity a = Robolectric.buildActivity(MyBbsActivity.class).setup().get();
        ListView posted = page(a, 1);
        ListView repliedTo = page(a, 2);
        // Waits until the replied-to page has finished its own load, so that load has settled
        // before the server starts refusing requests.
        TestSupport.waitFor(() -> repliedTo.getEmptyView() != null);
        BbsTest.waitForRows(posted, 20);
        // From here on every request fails with this message, and the screen shows it as a toast.
        server.refuseAll("系统维护中");
        loadMore(posted);
        TestSupport.waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        // Passing null turns refusal off again.
        server.refuseAll(null);
        loadMore(posted);
        // The second tap must fetch the page that failed rather than skip it, so the list reaches
        // 21 rows.
        BbsTest.waitForRows(posted, 21);
        // Newest first, so the 21st row holds the topic that was added first.
        assertEquals("内容1", BbsTest.shown(posted, R.id.content).get(20));
    }

    // ---- rules and error paths ----------------------------------------------------------------

    @Test
    public void aDeletedTopicLeavesMyListAndEmptyOrUnknownSaySo() {
        String me = TestSupport.logIn("13800000001");
        server.addTopic(me, "旧的", "旧的内容");
        // The newer topic is row 0, and that is the row the test opens and deletes.
        int mine = server.addTopic(me, "新的", "新的内容");
        MyBbsActivity a = Robolectric.buildActivity(MyBbsActivity.class).setup().get();
        ListView posted = page(a, 1);
        BbsTest.waitForRows(posted, 2);
        ListView repliedTo = page(a, 2);
        TestSupport.waitFor(() -> repliedTo.getEmptyView() != null);
        assertEquals("暂无话题", ((TextView) repliedTo.getEmptyView()).getText().toString());

        // Deleting the first topic from its detail takes its row away.
        posted.performItemClick(posted.getAdapter().getView(0, null, posted), 0, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(mine, started.getIntExtra("id", -1));
        BbsDetailActivity detail = Robolectric.buildActivity(BbsDetailActivity.class, started).setup().get();
        ListView rows = detail.findViewById(R.id.listView);
        // Waits until the detail's rows have loaded before row 1's delete control is reached.
        TestSupport.waitFor(() -> rows.getAdapter().getCount() > 2);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_delete1).performClick();
        BbsTest.confirm();
        TestSupport.waitFor(detail::isFinishing);
        // Robolectric does not return results by itself, so the detail's result code and intent
        // are handed back to MyBbsActivity, which then drops the deleted row.
        shadowOf(a).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(Arrays.asList("旧的内容"), BbsTest.shown(posted, R.id.content));

        // A profile that does not exist.
        Robolectric.buildActivity(OtherPeopleDetailActivity.class,
                new Intent(a, OtherPeopleDetailActivity.class).putExtra("open_id", "nobody")).setup();
        // An open id that the server does not know makes the profile screen toast that the user
        // does not exist.
        TestSupport.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
