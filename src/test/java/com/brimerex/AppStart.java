/*
 * Runs the app once for a person to look at, with no assertion. It starts the stub server through
 * TestSupport, opens the main screen and waits. It then walks the window's view tree depth-first
 * and prints each visible, non-empty text on its own line.
 */
package com.brimerex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimerex.biz.common.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start command (README): starts stubs/server, opens MainActivity, the launcher, under
 * Robolectric against it, and prints the texts that the first screen shows. Not a test: surefire's
 * default includes leave it out; `mvn -B test -Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = TestSupport.startServer();
        System.out.println("stubs/server: " + server.baseUrl());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Gives the first screen's requests a moment to be answered.
        long end = System.currentTimeMillis() + 3000;
        // waitFor idles the main looper on every round, so answers that arrive in time run their
        // callbacks before anything is printed.
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        System.out.println("MainActivity shows:");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            // A hidden view is skipped whole, children included, since none of them can show
            // either.
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children print in layout order with the same indent, so the output is one flat list.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
