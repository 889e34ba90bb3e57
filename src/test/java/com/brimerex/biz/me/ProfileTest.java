/*
 * Tests the profile screens of a logged-in user: nick, sign and gender edits, and picking,
 * cropping and uploading an avatar, against a stub server. follow, settle and back are public
 * static, so other tests hand screens over the same way. follow builds the screen another one
 * started last, but only once the main looper has nothing due. edit chains the steps of one edit:
 * tap a profile button, follow to the edit screen, act on it, wait for it to finish and hand its
 * result back. Results are checked on the profile, on the Me tab and in the user cached by
 * CacheUtils.
 */
package com.brimerex.biz.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brimerex.biz.me.MeTabTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.bbs.PopWindowSelectCaremer;
import com.brimerex.biz.common.CropImageActivity;
import com.brimerex.biz.common.MainActivity;
import com.brimerex.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Consumer;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    /**
     * Builds the screen that from started last, as the system would. Setting it up idles the main
     * looper, so the home tab's pull-to-refresh header must have come to rest first.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        settle();
        // Peeking first turns a missing start into a clear assertion instead of a null pointer;
        // getNextStartedActivity then consumes it.
        Intent started = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing was started", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Waits until the main looper has nothing due, so that setting up a screen can idle it. */
    public static void settle() {
        // Polls instead of idling the looper here, so a header still moving keeps reposting until
        // it is at rest.
        TestSupport.waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Hands the result of the finished screen back to the one that started it. */
    public static void back(Activity from, Activity finished) {
        // Only a screen that has already finished has a result to hand back.
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Taps button on the profile, does what act does on the screen it opens, and comes back. */
    private static <T extends Activity> void edit(MyInfoActivity info, int button, Class<T> screen,
            Consumer<T> act) {
        // The click starts the edit screen; follow then builds it from the started Intent.
        info.findViewById(button).performClick();
        T edit = follow(info, screen);
        act.accept(edit);
        // Edit screens finish only after their save reply, so the result is handed back once that
        // has happened.
        TestSupport.waitFor(edit::isFinishing);
        back(info, edit);
    }

    private static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
        // Every text edit screen saves with saveBtn, so typing always submits.
        a.findViewById(R.id.saveBtn).performClick();
    }

    @Test
    public void nickSignAndGenderEditsAreStoredAndShownOnTheProfileAndTheMeTab() {
        TestSupport.logIn("13800000001");
        View me = MeTabTest.openMeTab();
        MainActivity main = (MainActivity) me.getContext();
        me.findViewById(R.id.myInfo).performClick();
        MyInfoActivity info = follow(main, MyInfoActivity.class);
        // A newly logged-in user has none of these set, so the profile shows its placeholders.
        assertEquals("未设置昵称", text(info, R.id.nick));
        assertEquals("未设置签名", text(info, R.id.sign));
        assertEquals("未设置", text(info, R.id.gender));
        assertEquals("13800000001", text(info, R.id.mobile));

        edit(info, R.id.nickBtn, EditNickActivity.class, a -> type(a, R.id.nick, "小明"));
        assertEquals("小明", text(info, R.id.nick));
        edit(info, R.id.signBtn, EditSignActivity.class, a -> type(a, R.id.sign, "爱运动"));
        assertEquals("爱运动", text(info, R.id.sign));
        // gender alone is sent: nick and sign stay as they were
        edit(info, R.id.genderBtn, EditGenderActivity.class, a -> a.findViewById(R.id.female).performClick());
        // Tapping female shows 女 on the profile and is stored as gender 2, checked on the cached
        // user below.
        assertEquals("女", text(info, R.id.gender));
        assertEquals("小明", text(info, R.id.nick));

        info.findViewById(R.id.backBtn).performClick();
        // Returning to the main screen makes the Me tab reload the user.
        back(main, info);
        // the Me tab reloads: its reply (the cache is dropped meanwhile) is what the server holds
        CacheUtils.exit();
        // The cache was dropped, so a user in it again means the reload's reply has been stored.
        TestSupport.waitFor(() -> CacheUtils.getUser() != null);
        assertEquals("小明", text(me, R.id.nick_name));
        assertEquals("爱运动", text(me, R.id.sign));
        assertEquals(2, CacheUtils.getUser().getGender());
    }

    /** A picked image: a PNG in the app's cache dir and its file:// Uri. */
    private static Uri pickedImage(Activity a) throws Exception {
        // A small 40 by 20 bitmap of one fill colour, written as a PNG the crop screen can decode.
        File png = new File(a.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(png);
    }

    @Test
    public void aNewAvatarIsPickedCroppedUploadedSavedAndShown() throws Exception {
        TestSupport.logIn("13800000001");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.avatar).performClick();
        PopWindowSelectCaremer picker = follow(info, PopWindowSelectCaremer.class);
        picker.findViewById(R.id.btn_album).performClick();
        // The album button starts a pick Intent; the test answers it with the picked Uri as the
        // gallery would.
        Intent album = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(pickedImage(info)));
        // The picker hands the pick on to the profile with its own result code.
        assertEquals(PopWindowSelectCaremer.RESULT_ALBUM, shadowOf(picker).getResultCode());
        back(info, picker);

        CropImageActivity crop = follow(info, CropImageActivity.class);
        // Confirming the crop uploads the image; the result carries the uploaded file's URL under
        // "file".
        crop.findViewById(R.id.tv_right).performClick();
        TestSupport.waitFor(crop::isFinishing);
        String file = shadowOf(crop).getResultIntent().getStringExtra("file");
        // the server serves what it keeps
        assertEquals(200, ((HttpURLConnection) new URL(file).openConnection()).getResponseCode());
        back(info, crop);

        // The profile stores the new URL as the cached user's avatar and then shows the image.
        TestSupport.waitFor(() -> file.equals(CacheUtils.getUser().getAvatar()));
        ImageView avatar = info.findViewById(R.id.avatar);
        TestSupport.waitFor(() -> avatar.getDrawable() != null);
        // the server keeps it: the Me tab shows it from /user/info
        View me = MeTabTest.openMeTab();
        ImageView meAvatar = me.findViewById(R.id.avatar);
        TestSupport.waitFor(() -> meAvatar.getDrawable() != null);
    }

    @Test
    public void aCancelledPickOrAnUnreadableImageChangesNothing() throws Exception {
        TestSupport.logIn("13800000001");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();

        info.findViewById(R.id.avatar).performClick();
        PopWindowSelectCaremer picker = follow(info, PopWindowSelectCaremer.class);
        // Cancelling the picker hands back no image, so no crop screen follows.
        picker.findViewById(R.id.btn_cancel).performClick();
        back(info, picker);
        assertNull(shadowOf(info).getNextStartedActivity());

        // an image that can't be read: the crop screen says so and returns nothing
        info.findViewById(R.id.avatar).performClick();
        picker = follow(info, PopWindowSelectCaremer.class);
        // The picker is skipped: the profile gets RESULT_ALBUM with the Uri of a file that does
        // not exist.
        shadowOf(info).receiveResult(picker.getIntent(), PopWindowSelectCaremer.RESULT_ALBUM,
                new Intent().setData(Uri.fromFile(new File(info.getCacheDir(), "gone.png"))));
        CropImageActivity crop = follow(info, CropImageActivity.class);
        // The crop screen reports an empty image and finishes with nothing to upload.
        assertEquals("图片为空", ShadowToast.getTextOfLatestToast());
        back(info, crop);
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals("", CacheUtils.getUser().getAvatar());
    }

    @Test
    public void nickAndSignRules() {
        String openId = TestSupport.logIn("13800000001");
        // The profile is set on the server only; the Me tab then brings it into the cache.
        server.setProfile(openId, "小明", "爱运动");
        // the Me tab brings the cache up to date
        MeTabTest.openMeTab();
        TestSupport.waitFor(() -> "小明".equals(CacheUtils.getUser().getNick()));
        // The edit screens below are built directly, so the looper must be idle first.
        settle();

        // an empty (or blank) nick is stopped on the screen
        EditNickActivity nick = Robolectric.buildActivity(EditNickActivity.class).setup().get();
        // The nick screen is filled from the cached user.
        assertEquals("小明", text(nick, R.id.nick));
        // Two spaces count as empty: the toast shows and the screen stays open.
        type(nick, R.id.nick, "  ");
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());

        // an empty sign is sent and clears the sign; the nick is kept
        EditSignActivity sign = Robolectric.buildActivity(EditSignActivity.class).setup().get();
        // An empty sign is accepted with RESULT_OK; the profile then shows the placeholder while
        // the nick is kept.
        type(sign, R.id.sign, "");
        TestSupport.waitFor(sign::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertEquals("未设置签名", text(info, R.id.sign));
        assertEquals("小明", text(info, R.id.nick));
    }
}
