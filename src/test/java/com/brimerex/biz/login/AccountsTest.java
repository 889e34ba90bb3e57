/*
 * Robolectric tests that drive the real login, register, password and bind-mobile screens against
 * a stub server, the way a user would, and check what the server keeps afterwards. Each test gets
 * a fresh StubServer from setUp, seeds users through it, and reads back the verification codes it
 * issued. The helpers type into fields, tap views and wait for the next toast or for a screen to
 * finish. Screens started by intent are not launched automatically: follow checks the recorded
 * intent and builds that activity from it, and results are handed back by hand with receiveResult.
 */
package com.brimerex.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.common.MainActivity;
import com.brimerex.biz.me.BindMobileActivity;
import com.brimerex.biz.me.MeFragment;
import com.brimerex.biz.me.MyInfoActivity;
import com.brimerex.biz.me.MySetActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The account jobs (issue 6): log in, register, forgot and change password, bind mobile, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * The hint the login screen shows in place of the server's message once three taps have
     * failed. The rule test shows it appears on the fourth tap even after the mobile is changed,
     * so the count belongs to the screen rather than to one mobile.
     */
    private static final String LOCKED_OUT = "您的账号或者密码已多次输入错误,请找回密码或者重新注册";

    /**
     * Set before every test; the tests add users through it and read the codes it sent with
     * lastCode.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    // ---- helpers: what a user does on these screens -----------------------------------------

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Works for any TextView, including Buttons and EditTexts, since both extend it.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the toast it brings (at once or with the server's reply). */
    private static String tapForToast(Activity a, int id) {
        // Taking the count before the tap means the wait ends only on a toast raised by this tap.
        // The text alone would not do, because an earlier toast may carry the same message, as on
        // the three wrong-password taps.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the code button and waits until the countdown runs; returns the code the server sent. */
    private String askCode(Activity a, String mobile) {
        // The label ending in the seconds suffix means the countdown has started, which happens
        // only after the server accepted the request. A refused request leaves the button enabled
        // with its original label instead.
        a.findViewById(R.id.codeBtn).performClick();
        Button codeBtn = a.findViewById(R.id.codeBtn);
        TestSupport.waitFor(() -> codeBtn.getText().toString().endsWith("秒"));
        assertFalse(codeBtn.isEnabled());
        // Reads the code the stub recorded for exactly this mobile; null would mean no code was
        // sent, so the assertion stops the test there.
        String code = server.lastCode(mobile);
        assertNotNull(code);
        return code;
    }

    /**
     * Builds the activity from the very intent that was started, so extras such as "title" reach
     * it as they would in the app.
     */
    private static <T extends Activity> T follow(Class<T> c, Intent started) {
        assertEquals(c.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(c, started).setup().get();
    }

    /** Logs in on a fresh LoginActivity; returns its toast. */
    private static String logIn(String mobile, String passwd) {
        // A new screen on every call, so a failed-attempt count left on an earlier login screen
        // cannot turn the reply into the hint.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.username, mobile);
        type(login, R.id.password, passwd);
        return tapForToast(login, R.id.loginBtn);
    }

    /**
     * Returns the first visible fragment, or null while no tab has been drawn yet. The caller
     * polls it until the Me tab is the one showing.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    // ---- the jobs -----------------------------------------------------------------------------

    @Test
    public void logInFromTheMeTabShowsTheUser() {
        // addUser returns the open id the server gave the new user; the cache checks below compare
        // against it.
        String openId = server.addUser("13800000001", "secret1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.footerMe)).setChecked(true);
        // With no user cached, choosing the Me tab starts LoginActivity instead of showing the
        // tab.
        LoginActivity login = follow(LoginActivity.class, shadowOf(main).getNextStartedActivity());

        type(login, R.id.username, "13800000001");
        type(login, R.id.password, "secret1");
        assertEquals("登录成功", tapForToast(login, R.id.loginBtn));
        assertTrue(login.isFinishing());
        // Logging in stores the user in CacheUtils and copies its open id into the static
        // Constant.USER_ID; both must agree.
        assertEquals(openId, CacheUtils.getUser().getOpen_id());
        assertEquals(openId, Constant.USER_ID);

        ((RadioButton) main.findViewById(R.id.footerMe)).setChecked(true);
        // Now that a user is cached, the same tap shows MeFragment and starts nothing. The
        // nickname placeholder appears because addUser sets no nickname.
        TestSupport.waitFor(() -> shown(main) instanceof MeFragment);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("您还未设置昵称", text(main, R.id.nick_name));
    }

    @Test
    public void registerAsksForACodeAndLogsTheNewUserIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.registerBtn).performClick();
        // Register is started for a result, and the test pins its request code to 39.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(39, started.requestCode);
        RegisterAcitivity register = follow(RegisterAcitivity.class, started.intent);

        type(register, R.id.mobile, "13800000002");
        String code = askCode(register, "13800000002");
        type(register, R.id.code, code);
        type(register, R.id.pwd, "secret2");
        register.findViewById(R.id.submitBtn).performClick();
        // The screen finishes itself only after the server's reply. It returns RESULT_OK and
        // caches the new user, so registering also logs in.
        TestSupport.waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("13800000002", CacheUtils.getUser().getMobile());
        assertEquals(CacheUtils.getUser().getOpen_id(), Constant.USER_ID);

        // Robolectric does not route the result back by itself, so the test hands RESULT_OK to the
        // login screen, which then finishes too.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        // The server keeps the new user: its password logs in.
        assertEquals("登录成功", logIn("13800000002", "secret2"));
    }

    @Test
    public void forgotPasswordSetsANewPassword() {
        server.addUser("13800000003", "oldpass");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.forgetPwd).performClick();
        // The same screen serves both forgot-password and change-password. In the forgot mode the
        // title is the forgot one and the mobile field can be edited.
        ForgetPwdAcitivity forget = follow(ForgetPwdAcitivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("忘记密码", text(forget, R.id.headerTitle));
        assertTrue(forget.findViewById(R.id.mobile).isEnabled());

        type(forget, R.id.mobile, "13800000003");
        type(forget, R.id.code, askCode(forget, "13800000003"));
        type(forget, R.id.pwd, "newpass");
        assertEquals("密码修改成功", tapForToast(forget, R.id.submitBtn));
        assertTrue(forget.isFinishing());

        // The old password is refused first, which proves the server replaced it rather than
        // adding a second one.
        assertEquals("账号或密码错误", logIn("13800000003", "oldpass"));
        assertEquals("登录成功", logIn("13800000003", "newpass"));
    }

    @Test
    public void changePasswordFromMyInfoUsesTheLockedMobile() {
        // TestSupport.logIn registers and caches a user. The later checks show its password is
        // 123456.
        TestSupport.logIn("13800000004");
        MyInfoActivity info = Robolectric.setupActivity(MyInfoActivity.class);
        info.findViewById(R.id.modifyPwdBtn).performClick();
        // Opened from MyInfo, the password screen gets the change title and the cached user's
        // mobile, with the mobile field disabled, so the code can only go to that mobile.
        ForgetPwdAcitivity change = follow(ForgetPwdAcitivity.class, shadowOf(info).getNextStartedActivity());
        assertEquals("修改密码", text(change, R.id.headerTitle));
        assertEquals("13800000004", text(change, R.id.mobile));
        assertFalse(change.findViewById(R.id.mobile).isEnabled());

        type(change, R.id.code, askCode(change, "13800000004"));
        type(change, R.id.pwd, "changed1");
        assertEquals("密码修改成功", tapForToast(change, R.id.submitBtn));
        assertTrue(change.isFinishing());

        assertEquals("账号或密码错误", logIn("13800000004", "123456"));
        assertEquals("登录成功", logIn("13800000004", "changed1"));
    }

    @Test
    public void bindMobileMovesTheUserToTheNewMobile() {
        // The title extra is passed by hand because this screen is started directly, not by a tap
        // elsewhere.
        String openId = TestSupport.logIn("13800000005");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class)
                .putExtra("title", "绑定手机");
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();
        assertEquals("绑定手机", text(bind, R.id.headerTitle));

        type(bind, R.id.mobile, "13900000005");
        type(bind, R.id.code, askCode(bind, "13900000005"));
        bind.findViewById(R.id.submitBtn).performClick();
        TestSupport.waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("13900000005", CacheUtils.getUser().getMobile());
        // The open id is unchanged: binding moves the existing account to the new mobile rather
        // than creating another one.
        assertEquals(openId, CacheUtils.getUser().getOpen_id());

        // The old mobile no longer logs in, while the new one logs in with the same password and
        // the same open id.
        assertEquals("账号或密码错误", logIn("13800000005", "123456"));
        assertEquals("登录成功", logIn("13900000005", "123456"));
        assertEquals(openId, CacheUtils.getUser().getOpen_id());
    }

    @Test
    public void logOutClearsTheUserAndTheMeTabAsksForALogInAgain() {
        // The Me tab fetches the user from the server and caches it again when the reply arrives.
        // Waiting until the progress wheel is hidden lets that reply land before logout, so it
        // cannot put the user back after the cache is cleared.
        TestSupport.logIn("13800000006");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.footerMe)).setChecked(true);
        // The tab's user info has come back (it caches the user again).
        TestSupport.waitFor(() -> shown(main) instanceof MeFragment
                && main.findViewById(R.id.progress_wheel).getVisibility() == View.GONE);
        main.findViewById(R.id.go_set).performClick();
        // Settings is started for a result, and its result code is later passed back to main.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        MySetActivity set = follow(MySetActivity.class, started.intent);

        // 取消 keeps the user.
        set.findViewById(R.id.ll_exit).performClick();
        // The exit tap only asks for confirmation; nothing is cleared until the positive button is
        // pressed.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出登录", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> !ask.isShowing());
        assertNotNull(CacheUtils.getUser());
        assertFalse(set.isFinishing());

        set.findViewById(R.id.ll_exit).performClick();
        // Confirming clears the cached user and sets Constant.USER_ID to an empty string, not
        // null, then finishes the screen with a toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(set::isFinishing);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        assertNull(CacheUtils.getUser());
        assertEquals("", Constant.USER_ID);

        // Passing the settings result to main moves it to the Home tab. Choosing Me again then
        // starts LoginActivity, because no user is cached.
        shadowOf(main).receiveResult(started.intent, shadowOf(set).getResultCode(), null);
        TestSupport.waitFor(() -> ((RadioButton) main.findViewById(R.id.footerHome)).isChecked());
        ((RadioButton) main.findViewById(R.id.footerMe)).setChecked(true);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the rules these jobs rest on ---------------------------------------------------------

    @Test
    public void loginShowsTheServersMessageThriceThenItsOwnHint() {
        server.addUser("13800000007", "secret7");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.username, "13800000007");
        type(login, R.id.password, "wrong77");
        // The first three wrong tries each show the server's own refusal message.
        for (int i = 0; i < 3; i++) {
            assertEquals("账号或密码错误", tapForToast(login, R.id.loginBtn));
        }
        // An unregistered mobile on the fourth try still gets the local hint rather than a server
        // reply.
        type(login, R.id.username, "13800009999");
        assertEquals(LOCKED_OUT, tapForToast(login, R.id.loginBtn));
        assertNull(CacheUtils.getUser());
        assertFalse(login.isFinishing());

        // The hint does not lock the account: the right password still logs in.
        type(login, R.id.username, "13800000007");
        type(login, R.id.password, "secret7");
        assertEquals("登录成功", tapForToast(login, R.id.loginBtn));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerScreenChecksItsFieldsBeforeAsking() {
        // The checks run in a fixed order: mobile, code, password, then password length. Each tap
        // reports only the first rule that fails.
        RegisterAcitivity register = Robolectric.setupActivity(RegisterAcitivity.class);
        // A mobile made only of spaces counts as empty.
        type(register, R.id.mobile, "  ");
        assertEquals("请输入手机号码", tapForToast(register, R.id.submitBtn));
        type(register, R.id.mobile, "13800000008");
        assertEquals("请输入验证码", tapForToast(register, R.id.submitBtn));
        type(register, R.id.code, "123456");
        assertEquals("请输入密码", tapForToast(register, R.id.submitBtn));
        // The length must be 6 to 26 after trimming. Five characters and 27 characters are both
        // refused.
        type(register, R.id.pwd, "12345");
        assertEquals("密码仅支持6到26位", tapForToast(register, R.id.submitBtn));
        type(register, R.id.pwd, "123456789012345678901234567");
        assertEquals("密码仅支持6到26位", tapForToast(register, R.id.submitBtn));
        // Spaces around the password are trimmed before its length is counted.
        type(register, R.id.pwd, " 12345 ");
        assertEquals("密码仅支持6到26位", tapForToast(register, R.id.submitBtn));
        assertFalse(register.isFinishing());
        // No code was ever requested here, so the stub holds none for this mobile.
        assertNull(server.lastCode("13800000008"));
    }

    @Test
    public void registerRefusesAWrongCodeAndATakenMobile() {
        server.addUser("13800000009", "secret9");
        RegisterAcitivity register = Robolectric.setupActivity(RegisterAcitivity.class);
        // Kept so its state can be checked after the refusal.
        Button codeBtn = register.findViewById(R.id.codeBtn);

        // A taken mobile gets no code, and the button is ready again.
        type(register, R.id.mobile, "13800000009");
        // The server refuses to send a code to a registered mobile. The button goes straight back
        // to enabled with its original label and no countdown.
        assertEquals("该手机号已注册", tapForToast(register, R.id.codeBtn));
        assertTrue(codeBtn.isEnabled());
        assertEquals("获取验证码", codeBtn.getText().toString());
        assertNull(server.lastCode("13800000009"));

        // A wrong code is refused, and so is the code of another mobile.
        type(register, R.id.mobile, "13800000010");
        String code = askCode(register, "13800000010");
        // This guarantees a six-digit code that differs from the real one: if the real code is
        // 000000 it uses 000001, otherwise 000000.
        type(register, R.id.code, code.equals("000000") ? "000001" : "000000");
        type(register, R.id.pwd, "secret10");
        assertEquals("验证码错误", tapForToast(register, R.id.submitBtn));
        // The correct code sent with a different mobile is refused, so the server ties each code
        // to the mobile it was sent to.
        type(register, R.id.mobile, "13800000011");
        type(register, R.id.code, code);
        assertEquals("验证码错误", tapForToast(register, R.id.submitBtn));
        assertNull(CacheUtils.getUser());

        // A mobile registered meanwhile cannot be registered again, even with its code.
        type(register, R.id.mobile, "13800000010");
        type(register, R.id.code, code);
        server.addUser("13800000010", "other10");
        assertEquals("该手机号已注册", tapForToast(register, R.id.submitBtn));
        assertFalse(register.isFinishing());
        assertNull(CacheUtils.getUser());
    }

    @Test
    public void passwordChangeChecksAndRefusals() {
        server.addUser("13800000012", "secret12");
        // Built in forgot-password mode with no user logged in, so the mobile field starts empty.
        ForgetPwdAcitivity forget = Robolectric.buildActivity(ForgetPwdAcitivity.class,
                new Intent().putExtra("title", "忘记密码")).setup().get();
        assertEquals("请输入手机号码", tapForToast(forget, R.id.submitBtn));
        type(forget, R.id.mobile, "13800000012");
        assertEquals("请输入验证码", tapForToast(forget, R.id.submitBtn));
        type(forget, R.id.code, "123456");
        // A password of spaces counts as empty, so the empty-password prompt wins over the length
        // rule.
        type(forget, R.id.pwd, "   ");
        assertEquals("请输入密码", tapForToast(forget, R.id.submitBtn));

        // No code for a mobile nobody registered.
        type(forget, R.id.mobile, "13800000013");
        // In forgot mode the server sends no code to an unregistered mobile, and the button stays
        // usable.
        assertEquals("该手机号未注册", tapForToast(forget, R.id.codeBtn));
        assertTrue(forget.findViewById(R.id.codeBtn).isEnabled());

        // A wrong code, then a code used once already, change nothing.
        type(forget, R.id.mobile, "13800000012");
        String code = askCode(forget, "13800000012");
        // The same trick as in the register test makes a code that is surely wrong.
        type(forget, R.id.code, code.equals("000000") ? "000001" : "000000");
        type(forget, R.id.pwd, "newpass12");
        assertEquals("验证码错误", tapForToast(forget, R.id.submitBtn));
        // The real code followed by a too-short password hits the local length rule. The code then
        // still works on the next tap, so neither the wrong code nor the local refusal used it up.
        type(forget, R.id.code, code);
        type(forget, R.id.pwd, "short");
        assertEquals("密码仅支持6到26位", tapForToast(forget, R.id.submitBtn));
        type(forget, R.id.pwd, "newpass12");
        assertEquals("密码修改成功", tapForToast(forget, R.id.submitBtn));

        // A new screen with the code already used once is refused, and the password stays as
        // newpass12, as the login below confirms.
        ForgetPwdAcitivity again = Robolectric.setupActivity(ForgetPwdAcitivity.class);
        type(again, R.id.mobile, "13800000012");
        type(again, R.id.code, code);
        type(again, R.id.pwd, "thirdpass");
        assertEquals("验证码错误", tapForToast(again, R.id.submitBtn));
        assertEquals("登录成功", logIn("13800000012", "newpass12"));
    }

    @Test
    public void bindMobileRefusalsAndCodesKeptPerType() {
        // This mobile belongs to another account, while the logged-in user keeps the 138 mobile.
        server.addUser("13900000014", "secret14");
        TestSupport.logIn("13800000014");
        BindMobileActivity bind = Robolectric.setupActivity(BindMobileActivity.class);

        type(bind, R.id.mobile, "13900000014");
        // The server refuses to send a bind code to a mobile bound to another account.
        assertEquals("该手机号已被其他账号绑定", tapForToast(bind, R.id.codeBtn));
        assertTrue(bind.findViewById(R.id.codeBtn).isEnabled());

        // The code goes with the mobile it was sent to.
        type(bind, R.id.mobile, "13900000015");
        String code = askCode(bind, "13900000015");
        // A code sent to one mobile does not verify another.
        type(bind, R.id.mobile, "13900000016");
        type(bind, R.id.code, code);
        assertEquals("验证码错误", tapForToast(bind, R.id.submitBtn));
        // A bound mobile is refused again at submit, and the cached user's mobile stays as it was.
        type(bind, R.id.mobile, "13900000014");
        assertEquals("该手机号已被其他账号绑定", tapForToast(bind, R.id.submitBtn));
        assertFalse(bind.isFinishing());
        assertEquals("13800000014", CacheUtils.getUser().getMobile());

        // A bind code (type 4) of the user's own mobile does not change its password (type 3).
        BindMobileActivity own = Robolectric.setupActivity(BindMobileActivity.class);
        type(own, R.id.mobile, "13800000014");
        String ownCode = askCode(own, "13800000014");
        ForgetPwdAcitivity change = Robolectric.setupActivity(ForgetPwdAcitivity.class);
        type(change, R.id.code, ownCode);
        type(change, R.id.pwd, "newpass14");
        assertEquals("验证码错误", tapForToast(change, R.id.submitBtn));
    }
}
