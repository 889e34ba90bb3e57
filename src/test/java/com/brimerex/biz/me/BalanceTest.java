/*
 * Robolectric tests of the balance, withdrawal and withdrawal-history screens against the stub
 * server, which holds each user's balance and history. A test logs in, sets a balance on the
 * server and opens the balance screen, whose fetch is awaited through openBalance. The withdraw
 * screen asks for the balance last fetched: without that fetch there is nothing to withdraw, and
 * if the server's balance has dropped since, the withdrawal is refused. History rows are read
 * straight from the list adapter.
 */
package com.brimerex.biz.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.common.MainActivity;
import com.brimerex.biz.exchange.ExchangeActivity;
import com.brimerex.biz.exchange.ExchangeHomeActivity;
import com.brimerex.biz.exchange.ExchangeListActivity;
import com.brimerex.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Each test starts its own stub server in setUp before it seeds a balance.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    /**
     * Delegates to MeTabTest.text, which searches the activity's whole decor view.
     */
    private static String text(android.app.Activity a, int id) {
        return MeTabTest.text(a, id);
    }

    /** The texts of row i of the history: amount, account, status. */
    private static String row(ExchangeListActivity list, int i) {
        // Asks the adapter for a new row view, with no view to reuse, and joins its three texts
        // with single spaces, for example "￥128.50 <account> 审核中".
        ListView lv = list.findViewById(R.id.list_view);
        View v = lv.getAdapter().getView(i, null, lv);
        return ((TextView) v.findViewById(R.id.tv_amount)).getText() + " "
                + ((TextView) v.findViewById(R.id.tv_account)).getText() + " "
                + ((TextView) v.findViewById(R.id.tv_status)).getText();
    }

    /**
     * The screen first shows "￥0" until the server replies, so any other text means the fetch has
     * landed. A real zero balance is shown as "￥0.00", which also differs, so the wait still ends.
     */
    private static ExchangeHomeActivity openBalance() {
        ExchangeHomeActivity home = Robolectric.buildActivity(ExchangeHomeActivity.class).setup().get();
        TestSupport.waitFor(() -> !text(home, R.id.money).equals("￥0"));
        return home;
    }

    @Test
    public void theBalanceIsTheServers() {
        String openId = TestSupport.logIn("13800000001");
        // Amounts are handed to the stub as strings and shown with two decimals behind the
        // currency sign.
        server.setBalance(openId, "128.50");
        View me = MeTabTest.openMeTab();
        me.findViewById(R.id.exchange_home_btn).performClick();
        // The balance screen is reached from the Me tab's button, not started directly.
        ExchangeHomeActivity home = ProfileTest.follow((MainActivity) me.getContext(), ExchangeHomeActivity.class);
        assertEquals("余额", text(home, R.id.tv_title));
        TestSupport.waitFor(() -> text(home, R.id.money).equals("￥128.50"));
    }

    @Test
    public void aWithdrawalLowersTheBalanceAndShowsInTheHistory() {
        String openId = TestSupport.logIn("13800000001");
        server.setBalance(openId, "128.50");
        ExchangeHomeActivity home = openBalance();
        home.findViewById(R.id.exchange_btn).performClick();
        ExchangeActivity withdraw = ProfileTest.follow(home, ExchangeActivity.class);
        assertEquals("提现", text(withdraw, R.id.tv_title));
        // The withdraw screen shows the balance the home screen fetched and has no amount field.
        // The whole 128.50 is withdrawn, which leaves the home screen at ￥0.00.
        assertEquals("￥128.50", text(withdraw, R.id.money));
        ((EditText) withdraw.findViewById(R.id.account)).setText("xm@alipay.example");
        withdraw.findViewById(R.id.ok_btn).performClick();
        TestSupport.waitFor(withdraw::isFinishing);
        ProfileTest.back(home, withdraw);
        assertEquals("￥0.00", text(home, R.id.money));

        // the history opens after a withdrawal
        ExchangeListActivity list = ProfileTest.follow(home, ExchangeListActivity.class);
        assertEquals("提现明细", text(list, R.id.tv_title));
        TestSupport.waitFor(() -> ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount() == 1);
        assertEquals("￥128.50 xm@alipay.example 审核中", row(list, 0));
        // the server keeps the new balance
        assertEquals("￥0.00", text(openBalance(), R.id.money));
    }

    @Test
    public void refusedWithdrawalsKeepTheBalance() {
        String openId = TestSupport.logIn("13800000001");

        // nothing to withdraw
        ExchangeActivity withdraw = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        ((EditText) withdraw.findViewById(R.id.account)).setText("xm@alipay.example");
        withdraw.findViewById(R.id.ok_btn).performClick();
        TestSupport.waitFor(() -> "没有可提现的余额".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());

        server.setBalance(openId, "80.00");
        // Fetching 80.00 first gives the next withdraw screen a balance to ask for.
        openBalance();
        // no account
        withdraw = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        withdraw.findViewById(R.id.ok_btn).performClick();
        TestSupport.waitFor(() -> "请输入账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());

        // the screen asks for the balance it showed, which has since dropped on the server
        server.setBalance(openId, "50.00");
        ((EditText) withdraw.findViewById(R.id.account)).setText("xm@alipay.example");
        withdraw.findViewById(R.id.ok_btn).performClick();
        TestSupport.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());
        assertEquals("￥50.00", text(openBalance(), R.id.money));
    }

    @Test
    public void theHistoryIsEachUsersOwn() {
        String first = TestSupport.logIn("13800000001");
        server.setBalance(first, "10.00");
        openBalance();
        ExchangeActivity withdraw = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        ((EditText) withdraw.findViewById(R.id.account)).setText("first@alipay.example");
        withdraw.findViewById(R.id.ok_btn).performClick();
        TestSupport.waitFor(withdraw::isFinishing);

        // another user logs in on this phone
        CacheUtils.exit();
        TestSupport.logIn("13800000002");
        ExchangeListActivity list = Robolectric.buildActivity(ExchangeListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.list_view);
        // The empty view is set once the history reply arrives, so waiting for it means the load
        // is done.
        TestSupport.waitFor(() -> lv.getEmptyView() != null);
        assertEquals("暂无明细", ((TextView) lv.getEmptyView()).getText().toString());
        assertEquals(0, lv.getAdapter().getCount());
    }
}
