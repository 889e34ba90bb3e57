package com.brimerex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brimerex.common.Constant;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The tests' one shared helper: a fresh stubs/server per test, the app pointed at it by api.url,
 * the app's static state cleared, and a bounded wait that idles the main looper until a
 * condition holds.
 */
public final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    /**
     * Starts a server with fresh state (stopping the last one), points the app at it and clears
     * the logged-in user. Robolectric gives each test fresh preferences and a new application.
     */
    public static StubServer startServer() {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(0);
        System.setProperty("api.url", server.baseUrl());
        Constant.USER_ID = "";
        Constant.CITY_ID_DISPLAY = 1;
        Constant.CITY_ID_REQUEST = 1;
        return server;
    }

    /**
     * Idles the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the condition did not hold within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
