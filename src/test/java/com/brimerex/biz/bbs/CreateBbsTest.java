/*
 * Tests the new-topic screen, CreateBbsActivity, as a logged-in user against a fresh StubServer.
 * pick drives the image grid: it taps the grid's last cell, which starts PopWindowSelectCaremer
 * for a result. It then writes a small PNG where the chosen route expects it, delivers the result
 * by hand and waits until the upload has added a cell. post fills in the title and the text and
 * taps send. The tests post a topic with images and tags and find it in the list, check the
 * required fields, and check the nine-image limit and that a removed image is left out of the
 * posted topic.
 */
package com.brimerex.biz.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.common.MainActivity;
import com.brimerex.views.grid9.NineGridLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

import stubserver.StubServer;

/** A new topic: its tags, its images (each uploaded when picked) and the screen's own checks. */
@RunWith(RobolectricTestRunner.class)
public class CreateBbsTest {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private StubServer server;
    /**
     * Counts the files picked so far, giving each picked file its own name in the cache dir.
     */
    private int picked;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Every test here posts as this logged-in user.
        TestSupport.logIn("13800000001");
    }

    private static void tap(GridView grid, int position) {
        // A freshly inflated cell is passed as the clicked view, and the position doubles as the
        // id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Taps the add cell and hands back, as the picker does, a PNG written to the app's cache dir
     * as its file:// Uri with this result code; waits for the upload. The camera's result code
     * goes through the picker's camera button: the photo is written to the FileProvider address
     * that it gives the camera.
     */
    private void pick(Activity a, int resultCode) throws IOException {
        GridView grid = a.findViewById(R.id.gridView);
        int before = grid.getAdapter().getCount();
        // The add cell comes after the images, so before - 1 is its position.
        tap(grid, before - 1);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PopWindowSelectCaremer.class.getName(), picker.getComponent().getClassName());
        if (resultCode == PopWindowSelectCaremer.RESULT_CAMERA) {
            PopWindowSelectCaremer pop = Robolectric.buildActivity(PopWindowSelectCaremer.class, picker).setup().get();
            pop.findViewById(R.id.btn_camera).performClick();
            Intent camera = shadowOf(pop).getNextStartedActivityForResult().intent;
            // The PNG is written through the content resolver to the EXTRA_OUTPUT Uri the camera
            // was given, the way a camera writes its photo.
            try (OutputStream out = a.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                out.write(PNG);
            }
            shadowOf(pop).receiveResult(camera, Activity.RESULT_OK, null);
            // The picker's own result is then forwarded to the create screen, so the camera route
            // takes two hand-delivered results.
            shadowOf(a).receiveResult(picker, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
        } else {
            File png = new File(a.getCacheDir(), "picked" + (++picked) + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                out.write(PNG);
            }
            shadowOf(a).receiveResult(picker, resultCode, new Intent().setData(Uri.fromFile(png)));
        }
        // Only result codes 1 and 2 are expected to add a cell; with RESULT_CANCELED (0) the count
        // must stay the same, so the wait returns at once.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == before + (resultCode == 1 || resultCode == 2 ? 1 : 0));
    }

    private static void post(Activity a, String title, String content) {
        ((EditText) a.findViewById(R.id.txt_title)).setText(title);
        ((EditText) a.findViewById(R.id.txt_detail)).setText(content);
        a.findViewById(R.id.tv_right).performClick();
    }

    @Test
    public void aNewTopicWithTagsAndImagesHeadsTheList() throws IOException {
        server.addTopic(server.addUser("13900000002", "123456"), "旧话题", "旧内容");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View view = BbsTest.openCommunity(main);
        ListView list = view.findViewById(R.id.listView);
        BbsTest.waitForRows(list, 1);

        view.findViewById(R.id.addBtn).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        CreateBbsActivity a = Robolectric.buildActivity(CreateBbsActivity.class, started).setup().get();
        // Codes 1 and 2 each add one uploaded image.
        pick(a, 1);
        pick(a, 2);
        GridView tags = a.findViewById(R.id.gridView_tag);
        // Tag cells 2 and 7 are toggled on; the loop at the end finds the topic under popup
        // positions 2 and 7.
        tags.getAdapter().getView(2, null, tags).findViewById(R.id.tv_tag).performClick();
        tags.getAdapter().getView(7, null, tags).findViewById(R.id.tv_tag).performClick();
        post(a, "我家的猫", "看电影的猫");
        TestSupport.waitFor(a::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

        // The list adds the new topic at its head only after being handed the create screen's
        // result.
        shadowOf(main).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        BbsTest.waitForRows(list, 2);
        assertEquals("看电影的猫", BbsTest.shown(list, R.id.content).get(0));
        View row = list.getAdapter().getView(0, null, list);
        // The row's nine-grid holds one child per uploaded image, two here.
        assertEquals(2, ((NineGridLayout) row.findViewById(R.id.nineGridLayout)).getChildCount());
        // It was posted under both tags it was given (影视, 宠物).
        for (int tag : new int[]{2, 7}) {
            BbsTest.pickTag(view, tag);
            BbsTest.waitForRows(list, 1);
            assertEquals("看电影的猫", BbsTest.shown(list, R.id.content).get(0));
        }
    }

    // ---- rules and error paths ----------------------------------------------------------------

    @Test
    public void theTitleAndTheTextAreRequired() {
        CreateBbsActivity a = Robolectric.buildActivity(CreateBbsActivity.class).setup().get();
        // The title is checked first, so a blank title is reported even though the text is filled
        // in.
        post(a, "  ", "内容");
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        post(a, "标题", "   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void nineImagesAtMostAndARemovedImageIsNotPosted() throws IOException {
        CreateBbsActivity a = Robolectric.buildActivity(CreateBbsActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gridView);
        // A cancelled picker, or one with no image, adds nothing.
        pick(a, Activity.RESULT_CANCELED);
        tap(grid, 0);
        // Result code 2 with an intent that carries no data is refused with a toast instead of
        // adding a cell.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 2, new Intent());
        assertEquals("图片为空", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 9; i++) {
            pick(a, 2);
        }
        // With nine images the add cell sits at position 9; tapping it shows the limit toast and
        // starts no picker.
        tap(grid, 9);
        assertEquals("已达图片最大上传数", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // Removing one frees a place; the topic goes out with the eight left.
        tap(grid, 0);
        BbsTest.confirm();
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 9);
        post(a, "九宫格", "八张图");
        TestSupport.waitFor(a::isFinishing);

        // The new topic is the first on this fresh server, so it is read back as id 1.
        ListView rows = Robolectric.buildActivity(BbsDetailActivity.class,
                new Intent(a, BbsDetailActivity.class).putExtra("id", 1)).setup().get().findViewById(R.id.listView);
        // The header, eight image rows, the time row and the footer.
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 11);
        // Positions 1 to 8 are image rows of type 0 and position 9 is the time row of type 1, so
        // exactly eight images were posted.
        assertEquals(0, rows.getAdapter().getItemViewType(8));
        assertEquals(1, rows.getAdapter().getItemViewType(9));
    }
}
