/*
 * Every test calls startServer first. It drains the last test's HTTP work, resets static state,
 * and starts a new StubServer whose URL goes into the api.url property. logIn registers users and
 * logs them in through the real login screen. waitFor is the loop that lets the main looper run
 * until a condition holds. The two shadows keep that loop finite: StepScroller ends scrolls on its
 * own, and WorkerSleep keeps worker sleeps off the shared clock.
 */
package com.brimerex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.Scroller;

import com.brimerex.biz.login.LoginActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.CacheUtils;
import com.brimerex.webservice.ApiHttpClient;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The tests' one shared helper: a fresh stubs/server per test, the app pointed at it by api.url,
 * the app's static state cleared, and a bounded wait that idles the main looper until a
 * condition holds.
 */
public final class TestSupport {

    /**
     * A server that cannot be reached: nothing listens on port 1, so each try is refused at once
     * and loopj tries once more after its retry wait.
     */
    public static final String UNREACHABLE = "http://127.0.0.1:1/1.0";

    /**
     * The server started last. It is null before the first startServer, and each later call stops
     * it before starting the next.
     */
    private static StubServer server;
    /**
     * Maps the mobiles this server already knows to their open_ids; it is cleared with each new
     * server, since a fresh server has no users.
     */
    private static final Map<String, String> users = new HashMap<>();

    private TestSupport() {
    }

    /**
     * Starts a server with fresh state (stopping the last one), points the app at it and clears
     * the logged-in user. Robolectric gives each test fresh preferences and a new application.
     */
    public static StubServer startServer() {
        // A request of the last test still under way would answer into this one: let those
        // answers come and run now, and clear what they leave below.
        AsyncHttpClient client = ReflectionHelpers.getStaticField(ApiHttpClient.class, "client");
        // The cast throws unless ApiHttpClient's client runs on a ThreadPoolExecutor. The loop
        // polls every 20 ms, for up to 15 s, until no request is still running.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) client.getThreadPool();
        long end = System.currentTimeMillis() + 15000;
        while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        try {
            // Runs the callbacks those answers posted, so they do not run inside the next test's
            // waitFor.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException e) {
            // the last test's screens are gone; what their late answers do does not matter
        }
        // Drops the toasts seen so far, so a test checking the latest toast sees only its own.
        ShadowToast.reset();
        // FileProvider keeps the roots it resolved, but each test has a new external cache dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(0);
        users.clear();
        System.setProperty("api.url", server.baseUrl());
        // Clears the user id and the cached user, and sets both city ids back to 1, so a test
        // inherits neither the last test's login nor its city.
        Constant.USER_ID = "";
        CacheUtils.exit();
        Constant.CITY_ID_DISPLAY = 1;
        Constant.CITY_ID_REQUEST = 1;
        return server;
    }

    /**
     * Logs the mobile in through LoginActivity, as a user would, registering it on the server
     * first (password 123456) when this test has not; returns the user's open_id.
     */
    public static String logIn(String mobile) {
        // Registers a mobile at most once per server; a second logIn in the same test reuses the
        // stored open_id.
        String openId = users.get(mobile);
        if (openId == null) {
            openId = server.addUser(mobile, "123456");
            users.put(mobile, openId);
        }
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        String expected = openId;
        // Waits for this mobile's user, not just any user, so a user left by an earlier logIn in
        // the same test cannot end the wait early.
        waitFor(() -> CacheUtils.getUser() != null && expected.equals(CacheUtils.getUser().getOpen_id()));
        return openId;
    }

    /**
     * Makes every scroll end in a bounded number of steps, whatever the looper's clock: each
     * computeScrollOffset moves the scroll's start one frame into the past. Without it, a
     * pull-to-refresh header that is scrolling reposts itself at the same paused instant and
     * Robolectric's own idling (in setup, for one) never returns. robolectric.properties names it.
     */
    @Implements(Scroller.class)
    public static class StepScroller {
        @RealObject
        private Scroller real;

        @Implementation
        protected boolean computeScrollOffset() {
            // Moving the start back 16 ms on each call makes the elapsed time grow by at least
            // that much per call, with or without the clock. For example, a 250 ms scroll ends by
            // the 16th call, at 256 ms.
            if (!real.isFinished()) {
                long start = ReflectionHelpers.getField(real, "mStartTime");
                ReflectionHelpers.setField(real, "mStartTime", start - 16);
            }
            // The @Direct reflector calls Scroller's own code, skipping this shadow, so the call
            // does not recurse.
            return reflector(ScrollerReflector.class, real).computeScrollOffset();
        }
    }

    /**
     * SystemClock.sleep off the main thread holds only that thread, as on a device. Robolectric's
     * own moves the one shared clock on at once, so loopj's 5 s wait before it retries a refused
     * request (on its worker thread) would end the screens' scrolls and delays in one jump: a
     * pull-to-refresh header then stops before it starts its refresh. robolectric.properties
     * names it.
     */
    @Implements(SystemClock.class)
    public static class WorkerSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            // The main thread keeps Robolectric's paused-clock sleep.
            if (Looper.getMainLooper().isCurrentThread()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared, so the worker's
                // own code can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }

    /**
     * Runs the main looper's tasks, moving its clock on by 20 ms a round so that scrolls and
     * animations end (the pull-to-refresh header posts itself until its scroll is over), until the
     * condition holds; fails after 30 seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Uses a real-time deadline, because the looper's clock is the one this loop moves on.
        long end = System.currentTimeMillis() + 30000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            // Runs at most 200 tasks per round, so a task that keeps reposting itself cannot hold
            // the loop, and the condition is checked between rounds.
            for (int i = 0; i < 200 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the condition did not hold within 30 s");
            }
            // Brings delayed posts and frames 20 ms closer to due. The real 20 ms sleep that
            // follows gives worker threads time to deliver their answers.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
