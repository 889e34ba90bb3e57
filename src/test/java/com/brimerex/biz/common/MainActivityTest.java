/*
 * Checks the main screen's tab switching, its log-in guard on the Me tab, its update prompt and
 * its exit on a double back press, each test against a freshly started stub server.
 */
package com.brimerex.biz.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.bbs.BbsFragment;
import com.brimerex.biz.center.CenterActFragment;
import com.brimerex.biz.home.HomeFragment;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.skill.MarketFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    /**
     * Returns the first visible fragment in the manager's order, or null when none is visible.
     */
    private Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void opensOnHomeAndEachTabShowsItsFragment() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity) instanceof HomeFragment);

        Class<?>[] tabs = {HomeFragment.class, CenterActFragment.class, MarketFragment.class, BbsFragment.class};
        int[] ids = {R.id.footerHome, R.id.footerCenter, R.id.footerTask, R.id.footerBbs};
        // Walks the tabs from last to first, so every check changes the tab, starting with a move
        // away from the home tab the screen opens on, and ends on home for the Me tab check below.
        for (int i = ids.length - 1; i >= 0; i--) {
            ((RadioButton) activity.findViewById(ids[i])).setChecked(true);
            // Lets the tab change take effect before the shown fragment is read.
            TestSupport.waitFor(() -> true);
            assertTrue(tabs[i].isInstance(shown(activity)));
        }

        // Nobody is logged in: the Me tab opens the log-in and the home tab stays checked.
        ((RadioButton) activity.findViewById(R.id.footerMe)).setChecked(true);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((RadioButton) activity.findViewById(R.id.footerHome)).isChecked());
    }

    @Test
    public void aNewerReleaseShowsTheUpdateDialog() {
        // A release whose version code is above the one the next test treats as current, so the
        // screen offers the update.
        server.setRelease(3, "1.1.0", "修复问题", "http://127.0.0.1/app.apk");
        Robolectric.setupActivity(MainActivity.class);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theSameReleaseShowsNoDialog() throws Exception {
        server.setRelease(2, "1.0.0", "", "http://127.0.0.1/app.apk");
        Robolectric.setupActivity(MainActivity.class);
        // The reply has come once the server has answered and the looper has run its callback.
        Thread.sleep(500);
        TestSupport.waitFor(() -> true);
        // No dialog was shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press comes straight after the first, inside the two-second window, and
        // finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
