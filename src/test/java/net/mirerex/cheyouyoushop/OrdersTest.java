/*
 * Tests the order screens against the test server's data. My orders shows the totals and three
 * categories with icons, and still shows them, including a long name, when the server can't be
 * reached. A category screen loads pages of 10 orders, reports refused or failed pages in its
 * footer while keeping its rows, and reloads the first page on pull-down or restart without
 * repeating an order. An empty category shows the no-record view, and a failed first load shows
 * the error view. The maintenance screen lists 13 orders at once. category() keeps only one
 * category screen alive, held in shown, so that restarts act on the latest one.
 */
package net.mirerex.cheyouyoushop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import net.mirerex.cheyouyoushop.activity.MaintainOrderActivity;
import net.mirerex.cheyouyoushop.activity.MyOrderActivity;
import net.mirerex.cheyouyoushop.activity.OrderDetailActivity;
import net.mirerex.cheyouyoushop.domain.OrderInfo;
import net.mirerex.cheyouyoushop.utils.SPUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

public class OrdersTest extends ShopTestBase {

    /**
     * category() replaces this controller, and the tests call restart on it directly.
     */
    private ActivityController<OrderDetailActivity> shown;

    /** Opens the orders of a category, leaving the one shown before, as the back key does. */
    private OrderDetailActivity category(String id, String title) {
        // On the first call there is no earlier screen to leave.
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        shown = open(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra("id", id).putExtra("title", title));
        return shown.get();
    }

    /**
     * The wrapped adapter counts orders only, without the header and footer, for example 10 after
     * the first page.
     */
    private static int rows(Activity screen) {
        ListView list = screen.findViewById(R.id.other_list);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Going to the top, and waiting until it is there, turns the return to the end into a fresh
     * scroll to the last row, which is what asks for the next page again.
     */
    private static void scrollBackToTheEnd(ListView list) {
        list.setSelection(0);
        waitUntil(() -> list.getFirstVisiblePosition() == 0);
        // the last row; the footer below it can't be selected
        list.setSelection(list.getCount() - 2);
    }

    private MyOrderActivity myOrders() {
        MyOrderActivity screen = start(MyOrderActivity.class, new Intent(app, MyOrderActivity.class));
        ListView list = screen.findViewById(R.id.maintain_list);
        // Three children means all three categories have been laid out, so the checks below see
        // real rows.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("3162.00", text(screen.getWindow().getDecorView(), R.id.sum_count));
        assertEquals("0.00", text(screen.getWindow().getDecorView(), R.id.current_count));
        assertEquals("保养", text(list.getChildAt(0), R.id.mainyain_type));
        assertEquals("13", text(list.getChildAt(0), R.id.top_count));
        return screen;
    }

    @Test
    public void myOrdersShowTotalsAndCategoriesWithIconsKeptThreeDaysWhole() throws Exception {
        login("shop01", "123456");
        // longer than the 1024 bytes the cache is read by at a time, in characters of three bytes
        String name = "美容".repeat(200);
        // Index 2 is the third row, which is checked again at the end, this time read from the
        // cache.
        server.data.getAsJsonArray("categories").get(2).getAsJsonObject().addProperty("D_NAME", name);
        ListView list = myOrders().findViewById(R.id.maintain_list);
        // The icon is set as a background, so the wait looks for a BitmapDrawable there and not
        // for an image.
        waitUntil(() -> list.getChildAt(1).findViewById(R.id.iv_maintain).getBackground() instanceof BitmapDrawable);
        // Row 1 must open category id "2" with its title carried in the intent.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("洗车订单", text(follow(intent).findViewById(R.id.title), R.id.title_text));

        serverUnreachable();
        // The server is down here, so the same totals and rows can only come from what the first
        // visit kept.
        ListView cached = myOrders().findViewById(R.id.maintain_list);
        assertEquals(name, text(cached.getChildAt(2), R.id.mainyain_type));
    }

    @Test
    public void categoryOrdersLoadPagesKeepTheRowsWhenOneFailsRefreshAndShowEachOrderOnce() throws Exception {
        login("shop01", "123456");
        OrderDetailActivity screen = category("1", "保养");
        // The wait for settled makes sure the first refresh has ended, so that a late reply can't
        // replace the rows after these checks.
        waitUntil(() -> rows(screen) == 10 && settled(screen));
        ListView list = screen.findViewById(R.id.other_list);
        // a page that is refused, or can't be had, is told of below the rows, which stay
        String token = (String) SPUtils.get(app, "token", "");
        // A false token makes the server refuse the next page; the real one is put back before the
        // network failure is tried.
        SPUtils.put(app, "token", "expired");
        // count - 1 is the footer; reaching it asks for the second page.
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> "登录已过期，请重新登录".equals(footer(list)));
        SPUtils.put(app, "token", token);
        serverUnreachable();
        scrollBackToTheEnd(list);
        waitUntil(() -> app.getString(R.string.net_problem).equals(footer(list)));
        assertTrue(list.isShown());
        // The failed page must leave the first 10 rows in place.
        assertEquals(10, rows(screen));
        serverReachable();
        scrollBackToTheEnd(list);
        // The second page adds the remaining 3 of the 13 orders.
        waitUntil(() -> rows(screen) == 13);
        list.setSelection(0);
        waitUntil(() -> list.getFirstVisiblePosition() == 0);
        pullDown(screen.findViewById(R.id.load_more_list_view_ptr_frame));
        // Pull-down reloads from the first page and replaces the rows, so the count falls back to
        // 10.
        waitUntil(() -> rows(screen) == 10);

        // A restart reloads the screen; the distinct order ids below prove that the reload
        // replaced the rows and did not append them.
        shown.pause().stop().restart().resume();
        waitUntil(() -> rows(screen) == 10);
        Set<String> numbers = new HashSet<>();
        ListView rowsList = screen.findViewById(R.id.other_list);
        for (int i = 0; i < rows(screen); i++) {
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) rowsList.getAdapter();
            // Item 0 is the header, so the rows start at i + 1.
            numbers.add(((OrderInfo) adapter.getItem(i + 1)).getOrderId());
        }
        assertEquals(10, numbers.size());
    }

    @Test
    public void emptyCategoryShowsNoRecordAndNoNetworkTheErrorView() throws Exception {
        login("shop01", "123456");
        // Category 3 has no orders on the server.
        OrderDetailActivity empty = category("3", "美容");
        waitUntil(() -> empty.findViewById(R.id.tv_no_record).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.load_more_list_view_ptr_frame).getVisibility());
        serverUnreachable();
        OrderDetailActivity failed = category("1", "保养");
        waitUntil(() -> failed.findViewById(R.id.net_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.tv_no_record).getVisibility());
        // This retry fails too, since the server is still unreachable; the restart after
        // serverReachable is what recovers the screen.
        failed.findViewById(R.id.net_error).performClick();

        serverReachable();
        shown.pause().stop().restart().resume();
        waitUntil(() -> rows(failed) == 10);
        assertTrue(failed.findViewById(R.id.other_list).isShown());
        assertEquals(View.GONE, failed.findViewById(R.id.net_error).getVisibility());
    }

    @Test
    public void maintenanceOrdersListTheFirstCategoryOnOnePage() throws Exception {
        login("shop01", "123456");
        MaintainOrderActivity screen = start(MaintainOrderActivity.class, new Intent(app, MaintainOrderActivity.class));
        ListView list = screen.findViewById(R.id.list);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        // All 13 orders are in one adapter, unlike the category screen's pages of 10.
        assertEquals(13, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
        assertEquals("小保养：机油、机滤", text(list.getChildAt(0), R.id.order_content));
    }
}
