/*
 * Robolectric tests of the booking screens: the management menu opening one list per status,
 * paging, refresh and error views of a list, and a booking moving through status codes as the
 * detail screen's buttons are confirmed. In the data these tests use, status 0 has twelve
 * bookings, loaded ten then two. Helpers keep one list open at a time and check what reached the
 * server by reading server.data.
 */
package net.mirerex.cheyouyoushop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TimePicker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.mirerex.cheyouyoushop.activity.ChangePasswordActivity;
import net.mirerex.cheyouyoushop.activity.MaintainDetailActivity;
import net.mirerex.cheyouyoushop.activity.MaintainHandleActivity;
import net.mirerex.cheyouyoushop.activity.MaintainManangmentActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends ShopTestBase {

    /**
     * Controller of the list opened last; list() tears it down before opening another.
     */
    private ActivityController<MaintainHandleActivity> shown;

    /** Opens the list of a status, leaving the list shown before, as the back key does. */
    private MaintainHandleActivity list(String status) {
        // Pausing, stopping and destroying in that order runs the old list's full teardown;
        // aClosedListTakesNoMorePages depends on the destroyed list no longer growing.
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        shown = open(MaintainHandleActivity.class, new Intent(app, MaintainHandleActivity.class).putExtra("status", status));
        return shown.get();
    }

    /**
     * Counts bookings only: the list carries header or footer views, so its adapter is a
     * HeaderViewListAdapter and the wrapped adapter's count leaves them out.
     */
    private static int rows(Activity screen) {
        ListView list = screen.findViewById(R.id.list);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Looks the booking up by ID among the first seller's bookings on the server side; an unknown
     * ID fails the test with that ID as message.
     */
    private JsonObject booking(String id) {
        for (JsonElement booking : server.data.getAsJsonArray("sellers").get(0).getAsJsonObject().getAsJsonArray("bookings")) {
            if (booking.getAsJsonObject().get("ID").getAsString().equals(id)) {
                return booking.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /** Opens the detail of the first booking of a status, from its list. */
    private MaintainDetailActivity detail(String status) throws Exception {
        MaintainHandleActivity screen = list(status);
        // Waits for rows and for the screen to settle so the click lands on a loaded row.
        waitUntil(() -> rows(screen) > 0 && settled(screen));
        ListView list = screen.findViewById(R.id.list);
        // Child and position 1 are the first booking, since the row before it is the list's
        // header.
        list.performItemClick(list.getChildAt(1), 1, 1);
        return follow(nextStarted());
    }

    private static void confirm(Activity screen, int button) {
        // Each action asks first; pressing the positive button of the newest alert is what sends
        // it.
        click(screen, button);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Collects the visibility of each id in the given order, for comparison as one array.
     */
    private static int[] visibility(Activity screen, int... ids) {
        int[] state = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            state[i] = screen.findViewById(ids[i]).getVisibility();
        }
        return state;
    }

    @Test
    public void eachManagementRowOpensTheListOfItsStatus() throws Exception {
        MaintainManangmentActivity management = start(MaintainManangmentActivity.class,
                new Intent(app, MaintainManangmentActivity.class));
        // Rows in menu order, each expected to pass its index as the status text: 0 unhandled, 1
        // in progress, 2 not arrived, 3 arrived, 4 cancelled, matching the titles below.
        int[] rows = {R.id.rl_unhandle, R.id.rl_handing, R.id.rl_unarrive, R.id.rl_arrived, R.id.rl_cancle};
        String[] titles = {"未处理", "处理中", "未到店", "已到店", "已取消"};
        for (int i = 0; i < rows.length; i++) {
            click(management, rows[i]);
            Intent intent = nextStarted();
            assertEquals(String.valueOf(i), intent.getStringExtra("status"));
            Activity list = follow(intent);
            assertEquals(titles[i], text(list.findViewById(R.id.title), R.id.title_text));
        }
    }

    @Test
    public void listLoadsPagesAtTheEndAndRefreshesBackToTheFirst() throws Exception {
        login("shop01", "123456");
        MaintainHandleActivity screen = list("0");
        // The first page holds ten rows; the first booking's plate sits in child 1, after the
        // header.
        waitUntil(() -> rows(screen) == 10 && settled(screen));
        ListView list = screen.findViewById(R.id.list);
        assertEquals("沪A12345", text(list.getChildAt(1), R.id.car_number));
        // Scrolling to the last row asks for the next page, which adds the two remaining bookings.
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> rows(screen) == 12);
        // Back at the top before pulling; the pull-down refresh drops the second page and reloads
        // ten rows.
        list.setSelection(0);
        waitUntil(() -> list.getFirstVisiblePosition() == 0);
        pullDown(screen.findViewById(R.id.load_more_list_view_ptr_frame));
        waitUntil(() -> rows(screen) == 10);

        // a refresh that fails after two pages, on coming back to the list, is retried from the first page
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> rows(screen) == 12);
        // Pausing and resuming stand for leaving and returning to the screen, which reloads while
        // the server is down.
        serverUnreachable();
        shown.pause().resume();
        waitUntil(() -> screen.findViewById(R.id.net_error).isShown());
        serverReachable();
        screen.findViewById(R.id.net_error).performClick();
        // Twelve here would mean the second page had been kept from before the failure.
        waitUntil(() -> list.isShown() && rows(screen) == 10);
        list.setSelection(0);
        waitUntil(() -> list.getFirstVisiblePosition() == 0);
        assertEquals("沪A12345", text(list.getChildAt(1), R.id.car_number));
    }

    @Test
    public void aClosedListTakesNoMorePages() throws Exception {
        login("shop01", "123456");
        MaintainHandleActivity closed = list("0");
        waitUntil(() -> rows(closed) == 10);
        // The closed list must keep its ten rows while list 1 loads its two.
        MaintainHandleActivity open = list("1");
        waitUntil(() -> rows(open) == 2);
        assertEquals(10, rows(closed));
    }

    @Test
    public void emptyStatusShowsNoRecordAndNoNetworkShowsTheErrorView() throws Exception {
        login("shop01", "123456");
        MaintainHandleActivity empty = list("4");
        // Status 4 starts with no bookings: the empty result shows both the error view and the
        // no-record text and hides the list frame.
        waitUntil(() -> empty.findViewById(R.id.net_error).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_no_record).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.load_more_list_view_ptr_frame).getVisibility());

        serverUnreachable();
        MaintainHandleActivity failed = list("0");
        // A network failure instead shows the error view without the no-record text and toasts the
        // net_problem string.
        waitUntil(() -> failed.findViewById(R.id.net_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.tv_no_record).getVisibility());
        assertEquals(app.getString(R.string.net_problem), ShadowToast.getTextOfLatestToast());
        serverReachable();
        // Tapping the error view retries the load.
        failed.findViewById(R.id.net_error).performClick();
        waitUntil(() -> rows(failed) == 10);
        assertTrue(failed.findViewById(R.id.list).isShown());
        assertEquals(View.GONE, failed.findViewById(R.id.net_error).getVisibility());

        // a new password ends the login the list was opened with: its next page is refused
        ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent(app, ChangePasswordActivity.class));
        type(change, R.id.old_pwd, "123456");
        type(change, R.id.new_pwd, "888888");
        type(change, R.id.confirm_new_pwd, "888888");
        click(change, R.id.submit);
        // The result screen's start is taken off and not followed; the test stays on the old list.
        nextStarted();
        ListView rows = failed.findViewById(R.id.list);
        rows.setSelection(rows.getCount() - 1);
        // Scrolling to the end requests page two, and the footer then reads the login-expired
        // message.
        waitUntil(() -> "登录已过期，请重新登录".equals(footer(rows)));
    }

    @Test
    public void bookingIsAcceptedFinishedArrivedOrCancelled() throws Exception {
        login("shop01", "123456");
        MaintainDetailActivity detail = detail("0");
        // Action areas of the detail screen whose visibility marks the booking's status; status 0
        // shows only accept.
        int[] actions = {R.id.accept, R.id.deal_info, R.id.unarrived, R.id.ll_time, R.id.iv_editor};
        assertEquals("沪A12345", text(detail.findViewById(R.id.title), R.id.title_text));
        assertArrayEquals(new int[] {View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE}, visibility(detail, actions));
        serverUnreachable();
        // With the server down the accept fails: the toast appears and the visible actions stay as
        // they were.
        confirm(detail, R.id.accept);
        waitUntil(() -> app.getString(R.string.net_problem).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new int[] {View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE}, visibility(detail, actions));
        serverReachable();
        confirm(detail, R.id.accept);
        waitUntil(() -> detail.findViewById(R.id.deal_info).getVisibility() == View.VISIBLE);
        // Booking 101 is the first status-0 booking; the server now holds status 1 for it.
        assertEquals("1", booking("101").get("UP_KEEP_STATUS").getAsString());
        assertArrayEquals(new int[] {View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE}, visibility(detail, actions));
        // finish_accept moves it to status 2, bringing up the arrived and cancel choices.
        confirm(detail, R.id.finish_accept);
        waitUntil(() -> detail.findViewById(R.id.unarrived).getVisibility() == View.VISIBLE);
        assertEquals("2", booking("101").get("UP_KEEP_STATUS").getAsString());
        assertArrayEquals(new int[] {View.VISIBLE, View.VISIBLE}, visibility(detail, R.id.arrived, R.id.cancle_maintain));
        // Confirming arrival sets status 3, hides both choices and shows the time area.
        confirm(detail, R.id.arrived);
        waitUntil(() -> detail.findViewById(R.id.ll_time).getVisibility() == View.VISIBLE);
        assertEquals("3", booking("101").get("UP_KEEP_STATUS").getAsString());
        assertArrayEquals(new int[] {View.GONE, View.GONE, View.VISIBLE}, visibility(detail, R.id.arrived, R.id.cancle_maintain, R.id.ll_time));

        MaintainHandleActivity arrived = list("3");
        // Status 3 now has two rows: the one it had plus booking 101.
        waitUntil(() -> rows(arrived) == 2);
        // The first in-progress booking is 113; cancelling it moves it to status 4, whose list
        // then shows one row.
        MaintainDetailActivity accepted = detail("1");
        confirm(accepted, R.id.cancle);
        waitUntil(() -> "4".equals(booking("113").get("UP_KEEP_STATUS").getAsString()));
        MaintainHandleActivity cancelled = list("4");
        waitUntil(() -> rows(cancelled) == 1);
    }

    @Test
    public void rescheduleSendsAndShowsThePaddedTime() throws Exception {
        login("shop01", "123456");
        MaintainDetailActivity detail = detail("1");
        click(detail, R.id.iv_editor);
        // The newest alert is the picker; its DatePicker counts months from zero, so month 11 is
        // December.
        AlertDialog picker = latestAlert();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2026, 11, 20);
        TimePicker time = picker.findViewById(R.id.time_picker);
        // Hour 9 and minute 5 must come back padded to two digits each, both on screen and in what
        // the server stored.
        time.setHour(9);
        time.setMinute(5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2026-12-20 09:05", text(detail.getWindow().getDecorView(), R.id.appoint_date));
        assertEquals("2026-12-20 09:05", booking("113").get("ARRVICE_TIME").getAsString());
        // Rescheduling leaves the booking's status at 1.
        assertEquals("1", booking("113").get("UP_KEEP_STATUS").getAsString());
    }
}
