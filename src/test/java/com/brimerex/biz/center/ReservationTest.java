/*
 * Walks a venue reservation through its screen against the stub server, as a user logged in before
 * each test. Helpers open the screen and wait for the venue's details, open a time field's picker
 * dialog and turn its day and slot wheels, press a dialog button by its label, fill the three text
 * fields and wait for a toast. Time choices are checked through each field's tag, which holds the
 * full date and time, and through its shown text, which ends with the time.
 */
package com.brimerex.biz.center;

import static com.brimerex.biz.center.CenterTest.find;
import static com.brimerex.biz.center.CenterTest.started;
import static com.brimerex.biz.center.CenterTest.tap;
import static com.brimerex.biz.center.CenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.TestSupport;
import com.brimerex.biz.common.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Reserving a venue: the screen's entries, the venue, the slots picked, the order created and confirmed. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

    /**
     * Tests replace its reply for one path with answerWith.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Every test in this class runs logged in.
        TestSupport.logIn("13800000001");
    }

    private static ReservationActivity open(int storeId, String name) {
        ReservationActivity r = Robolectric.buildActivity(ReservationActivity.class,
                new Intent().putExtra("store_id", storeId).putExtra("store_name", name)).setup().get();
        // The phone label fills once the venue's details arrive, so a nonempty tel marks the
        // screen as loaded.
        TestSupport.waitFor(() -> !text(r, R.id.tel).isEmpty());
        return r;
    }

    /** Taps the time field and waits for the picker: its day and slot wheels. */
    private static List<NumberPicker> picker(ReservationActivity r, int field) {
        r.findViewById(field).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The wheels come back in find's depth-first layout order; the helpers take index 0 as the
        // day wheel and index 1 as the slot wheel.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
    }

    /** Turns the day wheel as a user's scroll does (the slot wheel follows), then the slot wheel. */
    private static void turn(List<NumberPicker> wheels, int day, int slot) {
        // NumberPicker's public setValue does not notify its listener; calling setValueInternal
        // with notify set to true does, so the slot wheel is rebuilt for the chosen day the way a
        // scroll would rebuild it.
        ReflectionHelpers.callInstanceMethod(wheels.get(0), "setValueInternal",
                ClassParameter.from(int.class, day), ClassParameter.from(boolean.class, true));
        // The slot is set without notification and is then read when the dialog is confirmed.
        wheels.get(1).setValue(slot);
    }

    private static void press(String label) {
        // Clicks the first button in the latest dialog whose text equals label exactly; when none
        // matches, an AssertionError follows.
        for (Button b : find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            if (b.getText().toString().equals(label)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static void pick(ReservationActivity r, int field, int day, int slot) {
        // Picks and confirms in one go; day and slot are wheel indexes, not dates or hours.
        turn(picker(r, field), day, slot);
        press("确定");
    }

    /**
     * Empty strings leave a field blank, which the form-check test uses step by step.
     */
    private static void fill(ReservationActivity r, String purpose, String content, String people) {
        ((TextView) r.findViewById(R.id.purpose)).setText(purpose);
        ((TextView) r.findViewById(R.id.content)).setText(content);
        ((TextView) r.findViewById(R.id.people_num)).setText(people);
    }

    private static void toast(String text) {
        // Unlike a plain assert on the latest toast, this waits, so a toast raised after a server
        // reply can be awaited.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCentreAndHomeTabsOpenTheReservationOnTheFirstVenue() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        // The home tab's entry is tapped only after the home tab's spinner is gone.
        TestSupport.waitFor(() -> home.findViewById(R.id.progress_wheel).getVisibility() == View.GONE);
        home.findViewById(R.id.go_reservation).performClick();
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent fromHome = started(main, ReservationActivity.class);
        // Both entries open venue id 1.
        assertEquals(1, fromHome.getIntExtra("store_id", 0));

        ((RadioButton) main.findViewById(R.id.footerCenter)).setChecked(true);
        TestSupport.waitFor(() -> true);
        main.findViewById(R.id.nav_reservation).performClick();
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent fromCentre = started(main, ReservationActivity.class);
        assertEquals(1, fromCentre.getIntExtra("store_id", 0));
        assertEquals("城西创客中心", fromCentre.getStringExtra("store_name"));
    }

    @Test
    public void withoutAnyVenueTheHomeAndCentreTabsSaySo() {
        // A store-list reply with an empty result leaves no venue to offer.
        server.answerWith("/other/store/list", "{\"error\":false,\"message\":\"ok\",\"result\":{}}");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.go_reservation).performClick();
        toast("暂无门店");
        // Clears the first toast so the second wait cannot be met by it.
        ShadowToast.reset();
        ((RadioButton) main.findViewById(R.id.footerCenter)).setChecked(true);
        TestSupport.waitFor(() -> true);
        main.findViewById(R.id.nav_reservation).performClick();
        toast("暂无门店");
        // Neither tap started a screen; had the home tab's tap done so, getNextStartedActivity
        // would return that launch first.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void reserveAnotherVenueForTwoHoursWithADevice() {
        ReservationActivity r = open(1, "城西创客中心");
        assertEquals("0571-88000001", text(r, R.id.tel));
        r.findViewById(R.id.school).performClick();
        // Choosing a venue uses startActivityForResult so the choice comes back to this screen.
        IntentForResult choose = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(SelectCenterActivity.class.getName(), choose.intent.getComponent().getClassName());

        SelectCenterActivity s = Robolectric.buildActivity(SelectCenterActivity.class, choose.intent).setup().get();
        ListView venues = s.findViewById(R.id.listView);
        TestSupport.waitFor(() -> venues.getAdapter().getCount() == 2);
        tap(venues, 1);
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // The selection's result intent is fed back by hand; the phone and the name then switch to
        // the second venue.
        shadowOf(r).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        TestSupport.waitFor(() -> text(r, R.id.tel).equals("0571-88000002"));
        assertEquals("滨江活动中心", text(r, R.id.school));
        // The devices are read as check boxes in layout order; the one at index 1 is checked
        // before saving.
        List<CheckBox> devices = find(r.findViewById(R.id.deviceList), CheckBox.class, new ArrayList<>());
        assertEquals("麦克风", devices.get(1).getText().toString());

        // The day wheel's index 1 is taken as tomorrow, counted from the test machine's clock.
        String tomorrow = LocalDate.now().plusDays(1).toString();
        pick(r, R.id.startTime, 1, 0);
        assertEquals(tomorrow + " 09:00", r.findViewById(R.id.startTime).getTag());
        assertTrue(text(r, R.id.startTime).endsWith(" 09:00"));
        // The end wheel here starts one hour after the chosen start, so slot 1 after a 09:00 start
        // is 11:00, a two-hour booking.
        pick(r, R.id.endTime, 1, 1);
        assertEquals(tomorrow + " 11:00", r.findViewById(R.id.endTime).getTag());
        devices.get(1).setChecked(true);
        fill(r, "路演", "创业项目路演", "30");
        r.findViewById(R.id.save).performClick();
        // A saved reservation shows the thanks toast and closes the screen.
        toast("感谢您的预约请等待审核");
        assertTrue(r.isFinishing());
    }

    @Test
    public void aTakenSlotIsRefusedByTheServerAndNoLongerOffered() {
        ReservationActivity first = open(1, "城西创客中心");
        ReservationActivity second = open(1, "城西创客中心");
        for (ReservationActivity r : Arrays.asList(first, second)) {
            // Both screens ask for the same hour: start slot 2 is 11:00, and end slot 0, the first
            // hour after it, is 12:00.
            pick(r, R.id.startTime, 1, 2);
            pick(r, R.id.endTime, 1, 0);
            fill(r, "读书会", "共读一本书", "8");
        }
        assertTrue(text(first, R.id.endTime).endsWith(" 12:00"));
        first.findViewById(R.id.save).performClick();
        toast("感谢您的预约请等待审核");
        second.findViewById(R.id.save).performClick();
        // The second save is refused by the server, and the form stays open for another choice.
        toast("该时段不可预约");
        assertFalse(second.isFinishing());

        // Only open slots are offered: tomorrow 11:00 is gone, the hours around it are left.
        ReservationActivity third = open(1, "城西创客中心");
        List<NumberPicker> wheels = picker(third, R.id.startTime);
        turn(wheels, 1, 0);
        // The slot wheel's labels once the day wheel is on tomorrow.
        List<String> slots = Arrays.asList(wheels.get(1).getDisplayedValues());
        assertFalse(slots.contains("11:00"));
        assertTrue(slots.contains("10:00") && slots.contains("12:00"));
        press("取消");
        // Cancel leaves the start field without a tag.
        assertNull(third.findViewById(R.id.startTime).getTag());
    }

    @Test
    public void theFormIsCheckedOnTheScreenAndByTheServer() {
        ReservationActivity r = open(1, "城西创客中心");
        r.findViewById(R.id.save).performClick();
        // Asserted without waiting, so this check happens on the screen before any request is
        // sent.
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        r.findViewById(R.id.endTime).performClick();
        // The end field will not open until a start is set.
        assertEquals("请先选择开始时间", ShadowToast.getTextOfLatestToast());

        pick(r, R.id.startTime, 1, 0);
        pick(r, R.id.endTime, 0, 0); // today holds no end for a start tomorrow: the field stays empty
        assertNull(r.findViewById(R.id.endTime).getTag());
        assertEquals("", text(r, R.id.endTime));
        pick(r, R.id.endTime, 1, 0);
        pick(r, R.id.startTime, 1, 1); // a new start clears the end
        assertNull(r.findViewById(R.id.endTime).getTag());
        pick(r, R.id.endTime, 1, 0);

        // Each row holds purpose, content and people, then the toast expected: the fields are
        // checked in that order, and the first blank one is named.
        String[][] steps = {{"", "", "", "请填写活动目的"}, {"路演", "", "", "请填写活动内容"},
                {"路演", "项目路演", "", "请填写活动人数"}};
        for (String[] step : steps) {
            fill(r, step[0], step[1], step[2]);
            r.findViewById(R.id.save).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // A people count of 0 passes the blank check but is still refused; it is awaited with
        // toast because it can arrive later than the earlier checks.
        fill(r, "路演", "项目路演", "0");
        r.findViewById(R.id.save).performClick();
        toast("活动人数至少为1人");
        assertFalse(r.isFinishing());
    }
}
