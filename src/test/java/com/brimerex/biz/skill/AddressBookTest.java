/*
 * Drives the buyer's address book under Robolectric against the server TestSupport starts, with
 * the buyer logged in before every test. openBook starts ContactAdressActivity with the id of the
 * address to preselect. A tap on its add or edit control queues an intent; save opens that intent
 * as AddAdressActivity, fills it in, submits it and, once it finishes, hands its result back to
 * the book, which then reloads. rows waits for that reload, so the order add-tap, save, rows has
 * to be kept before any row is read.
 */
package com.brimerex.biz.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.beans.AddressBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The address book of a buyer: ContactAdressActivity with AddAdressActivity. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    @Before
    public void setUp() {
        // Every test calls startServer before logging in, so the screens' requests go to the
        // server TestSupport provides; the first test expects this buyer's book to start empty.
        TestSupport.startServer();
        TestSupport.logIn("13800000002");
    }

    private static ContactAdressActivity openBook(int selectedId) {
        // The id extra names the address to preselect; -1 is passed wherever nothing should be
        // selected.
        Intent intent = new Intent().putExtra("id", selectedId);
        // setup() takes the activity through create, start and resume, so its list request has
        // been sent when this returns, though the reply may still be pending.
        return Robolectric.buildActivity(ContactAdressActivity.class, intent).setup().get();
    }

    private static ListView list(Activity book) {
        return (ListView) book.findViewById(R.id.listview);
    }

    /** The rows once the list holds n of them. */
    private static ListView rows(ContactAdressActivity book, int n) {
        ListView list = list(book);
        // Both counts must reach n: the adapter can hold n items before the ListView has laid out
        // its children, and callers read rows with getChildAt, which gives null for a row not laid
        // out yet.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == n && list.getChildCount() == n);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the add/edit screen that the book started, fills it in and saves it; returns it. */
    private static AddAdressActivity save(ContactAdressActivity book, String name, String address, boolean isDefault) {
        // getNextStartedActivity removes the intent from the book's queue, so each add or edit tap
        // is matched by exactly one save.
        Intent started = shadowOf(book).getNextStartedActivity();
        AddAdressActivity edit = Robolectric.buildActivity(AddAdressActivity.class, started).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText(name);
        ((EditText) edit.findViewById(R.id.et_adress)).setText(address);
        ((CheckBox) edit.findViewById(R.id.checkbox)).setChecked(isDefault);
        edit.findViewById(R.id.tv_right).performClick();
        // Saving waits on the server, and the screen finishes only after the reply, so the result
        // code is read after this wait.
        TestSupport.waitFor(edit::isFinishing);
        // Robolectric does not pass results between activities by itself; receiveResult gives the
        // book the finished screen's code and data with the original intent, and that result is
        // what makes the book reload.
        shadowOf(book).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return edit;
    }

    @Test
    public void addAnAddressAsTheDefault() {
        ContactAdressActivity book = openBook(-1);
        // The empty view is attached once the first load has returned, so waiting for it shows the
        // load ended with no rows.
        TestSupport.waitFor(() -> list(book).getEmptyView() != null);
        assertEquals("暂无地址", ((TextView) list(book).getEmptyView()).getText().toString());

        book.findViewById(R.id.btn_addadress).performClick();
        // The first address is saved as the default, which is why its row shows the default marker
        // below.
        AddAdressActivity add = save(book, "张三", "文三路1号", true);
        assertEquals("新增地址", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        View row = rows(book, 1).getChildAt(0);
        assertEquals("张三", text(row, R.id.contact_name));
        // The phone, left as it was, is the user's own mobile.
        assertEquals("13800000002", text(row, R.id.contact_phonenumber));
        assertEquals("文三路1号", text(row, R.id.contact_address));
        assertEquals(View.VISIBLE, row.findViewById(R.id.status_moren).getVisibility());

        // Tapping the row picks it.
        row.findViewById(R.id.ll_address).performClick();
        // Picking a row finishes the book with RESULT_OK and the chosen AddressBean under data,
        // the way a screen that opened the book receives the choice.
        assertTrue(book.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        assertEquals("文三路1号", ((AddressBean) shadowOf(book).getResultIntent().getSerializableExtra("data")).getAddress());
    }

    @Test
    public void editAnAddressToMakeItTheDefaultThenDeleteOne() {
        ContactAdressActivity book = openBook(-1);
        book.findViewById(R.id.btn_addadress).performClick();
        save(book, "张三", "文三路1号", true);
        rows(book, 1);
        book.findViewById(R.id.btn_addadress).performClick();
        save(book, "李四", "文二路2号", false);
        // Index 0 holds the second address, saved without the default flag.
        ListView list = rows(book, 2);
        // The default comes last.
        assertEquals("李四", text(list.getChildAt(0), R.id.contact_name));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.status_moren).getVisibility());

        list.getChildAt(0).findViewById(R.id.contact_edit).performClick();
        // The contact_edit tap queues the same AddAdressActivity that add opens, but in edit mode,
        // as its title check shows.
        AddAdressActivity edit = save(book, "李四", "文二路22号", true);
        assertEquals("编辑地址", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The list reloads after the edit result and the two rows swap places, so the edited
        // address is waited for at index 1.
        TestSupport.waitFor(() -> "文二路22号".equals(text(list.getChildAt(1), R.id.contact_address)));
        // One default only: the edited one, now last; the old one is no longer marked.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.status_moren).getVisibility());
        assertEquals("张三", text(list.getChildAt(0), R.id.contact_name));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.status_moren).getVisibility());

        list.getChildAt(1).findViewById(R.id.contact_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否删除该地址", shadowOf(dialog).getMessage().toString());
        // Only the positive button sends the delete; the list then shrinks to one row.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows(book, 1);
        // The server forgot it too.
        assertEquals("张三", text(rows(openBook(-1), 1).getChildAt(0), R.id.contact_name));
    }

    @Test
    public void leavingReturnsTheSelectedAddressOrNone() {
        ContactAdressActivity book = openBook(-1);
        book.findViewById(R.id.btn_addadress).performClick();
        save(book, "张三", "文三路1号", true);
        // The server assigns the id, so it is read back from the adapter item rather than assumed.
        int id = ((AddressBean) rows(book, 1).getAdapter().getItem(0)).getId();

        ContactAdressActivity selected = openBook(id);
        rows(selected, 1);
        // The back key goes straight to onKeyDown; leaving this way returns the preselected
        // address with RESULT_OK, not a cancel.
        selected.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(selected).getResultCode());
        assertEquals(id, ((AddressBean) shadowOf(selected).getResultIntent().getSerializableExtra("data")).getId());

        // An id that is not in the list: leaving returns none.
        ContactAdressActivity other = openBook(id + 100);
        rows(other, 1);
        // tv_left leaves the same way as the back key: RESULT_OK, but with no data extra when the
        // id was not found.
        other.findViewById(R.id.tv_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertNull(shadowOf(other).getResultIntent().getSerializableExtra("data"));
    }

    @Test
    public void theScreenAsksForNameAndAddress() {
        ContactAdressActivity book = openBook(-1);
        book.findViewById(R.id.btn_addadress).performClick();
        Intent started = shadowOf(book).getNextStartedActivity();
        AddAdressActivity add = Robolectric.buildActivity(AddAdressActivity.class, started).setup().get();
        // The checks run name first: with both fields empty only the name toast shows, and the
        // address toast needs the name filled in.
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
        // A failed check leaves the screen open, so nothing is sent back to the book.
        assertFalse(add.isFinishing());
    }
}
