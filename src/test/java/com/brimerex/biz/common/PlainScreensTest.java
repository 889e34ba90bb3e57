/*
 * Checks screens with little server logic: the first-run guide, the task guide, the image viewer
 * opened from a nine-image grid, and the plain web page. Pages are read through the pager's own
 * children: currentPage finds the one scrolled into view, and a touch helper sends a real
 * down-and-up pair where a click would not reach the view's touch handling.
 */
package com.brimerex.biz.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.home.LazyActivity;
import com.brimerex.biz.login.GuideActivity;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.me.MeTabTest;
import com.brimerex.biz.me.ProfileTest;
import com.brimerex.biz.task.CreateTaskActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.views.grid9.Image;
import com.brimerex.views.grid9.NineGridLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

    @Before
    public void setUp() {
        // The server's handle is not kept, since no test here changes its replies.
        TestSupport.startServer();
    }

    /**
     * Drawables inflated from the same resource share one constant state through the resource
     * cache, so comparing those tells which resource is shown; an image view with no drawable
     * gives false.
     */
    private static boolean shows(ImageView view, int drawable) {
        return view.getDrawable() != null && view.getDrawable().getConstantState()
                .equals(view.getContext().getDrawable(drawable).getConstantState());
    }

    private static void assertDots(GuideActivity guide, int current) {
        // Four dots for the first four pages; the one at current shows heidian, and the others
        // show huangdian.
        int[] dots = {R.id.iv_firstimage, R.id.iv_secondimage, R.id.iv_thirdimage, R.id.iv_fourthimage};
        for (int i = 0; i < dots.length; i++) {
            ImageView dot = guide.findViewById(dots[i]);
            assertEquals(View.VISIBLE, dot.getVisibility());
            assertTrue(shows(dot, i == current ? R.drawable.heidian : R.drawable.huangdian));
        }
    }

    @Test
    public void theGuideShowsItsPagesAndDotsAndItsLastPageOpensTheApp() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertDots(guide, 0);
        pager.setCurrentItem(2);
        assertDots(guide, 2);

        pager.setCurrentItem(4);
        // On page 4, the fifth page, the dots are made invisible rather than gone.
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.iv_firstimage).getVisibility());
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.iv_fourthimage).getVisibility());
        // Lets the pager lay out the last page before its children are searched.
        TestSupport.waitFor(() -> true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // the last page, the one without an image
            if (pager.getChildAt(i).findViewById(R.id.imageView) == null) {
                pager.getChildAt(i).performClick();
            }
        }
        // Clicking the last page opens the main screen and finishes the guide.
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theTaskGuideShowsItsStepsAndLeadsToTheMarketOrToANewTask() {
        // The main screen is set up first because the guide's watch_other leads back to its task
        // tab, which is checked a few lines below.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ProfileTest.settle();
        LazyActivity lazy = Robolectric.buildActivity(LazyActivity.class).setup().get();
        assertEquals(3, ((ViewPager) lazy.findViewById(R.id.viewpager)).getAdapter().getCount());
        lazy.findViewById(R.id.watch_other).performClick();
        assertTrue(lazy.isFinishing());
        assertTrue(((RadioButton) main.findViewById(R.id.footerTask)).isChecked());

        // 发布任务 asks for a log-in first
        ProfileTest.settle();
        // A fresh guide for each part, since the previous one has finished.
        lazy = Robolectric.buildActivity(LazyActivity.class).setup().get();
        lazy.findViewById(R.id.release_task).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(lazy).getNextStartedActivity().getComponent().getClassName());

        ProfileTest.settle();
        TestSupport.logIn("13800000001");
        // After logging in, the same guide screen opens task creation instead of the log-in.
        lazy.findViewById(R.id.release_task).performClick();
        Intent create = shadowOf(lazy).getNextStartedActivity();
        assertEquals(CreateTaskActivity.class.getName(), create.getComponent().getClassName());
        // a task created (result 49) closes the guide with RESULT_OK
        shadowOf(lazy).receiveResult(create, 49, null);
        assertTrue(lazy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lazy).getResultCode());
    }

    /** The page of the pager that is shown. */
    private static ViewGroup currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager places pages side by side and scrolls to the current one, so the page
            // shown is the one whose left edge equals the scroll offset: with no page margin,
            // 480-pixel pages and item 2 shown, that is the page at 960.
            if (page.getLeft() == pager.getScrollX()) {
                return (ViewGroup) page;
            }
        }
        // Thrown when no page lines up, as during a scroll.
        throw new AssertionError("no page shown");
    }

    private static void tap(View view) {
        // Sends a down and an up at the centre, 50 ms apart, so the view's touch handling sees a
        // real tap that performClick would bypass.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTapInANineGridOpensTheImagesAndATapOnAnImageClosesThem() {
        TestSupport.logIn("13800000001");
        // an image the server serves, and one it does not
        String served = CacheUtils.getUser().getQrcode();
        String missing = served.replace("seed.png", "missing.png");
        // A bare activity hosts the grid so the test sets the grid's images directly.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NineGridLayout grid = new NineGridLayout(host);
        host.setContentView(grid);
        grid.setImagesData(Arrays.asList(new Image(served, 1, 1), new Image(missing, 1, 1),
                new Image(served, 1, 1)));
        assertEquals(3, grid.getChildCount());
        // Tapping the third child opens the viewer at that image with every url of the grid, in
        // order.
        grid.getChildAt(2).performClick();
        // peek leaves the intent queued, so ProfileTest.follow can take it.
        Intent open = shadowOf(host).peekNextStartedActivity();
        ArrayList<String> urls = open.getStringArrayListExtra(ImageActivity.EXTRA_IMAGE_URLS);
        assertEquals(Arrays.asList(served, missing, served), urls);

        ImageActivity images = ProfileTest.follow(host, ImageActivity.class);
        ViewPager pager = images.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The viewer opens on index 2, and its indicator counts from 1, giving 3/3.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", MeTabTest.text(images, R.id.indicator));
        ImageView image = currentPage(pager).findViewById(R.id.image);
        TestSupport.waitFor(() -> image.getDrawable() != null);
        // Once the image has a drawable, its loading view is gone.
        assertEquals(View.GONE, currentPage(pager).findViewById(R.id.loading).getVisibility());

        pager.setCurrentItem(1);
        assertEquals("2/3", MeTabTest.text(images, R.id.indicator));
        // The missing picture ends in an error toast, but the viewer stays open.
        TestSupport.waitFor(() -> "下载错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(images.isFinishing());

        pager.setCurrentItem(2);
        // Lets the pager lay out page 2 again before its image is tapped.
        TestSupport.waitFor(() -> true);
        tap(currentPage(pager).findViewById(R.id.image));
        // A tap on the image closes the viewer.
        TestSupport.waitFor(images::isFinishing);
    }

    @Test
    public void theWebPageLoadsItsUrlUnderItsTitle() {
        // The title and url come in through extras, which the next lines check on the title view
        // and the WebView.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", "http://h5.app.example/woqu/expect");
        intent.putExtra("title", "敬请期待");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("敬请期待", MeTabTest.text(web, R.id.tv_title));
        WebView view = web.findViewById(R.id.webView);
        assertEquals("http://h5.app.example/woqu/expect", shadowOf(view).getLastLoadedUrl());
        // JavaScript is turned on for the page.
        assertTrue(view.getSettings().getJavaScriptEnabled());
        web.findViewById(R.id.tv_left).performClick();
        assertTrue(web.isFinishing());
        // The left header button only closes the page; nothing else is launched.
        assertNull(shadowOf(web).getNextStartedActivity());
    }
}
