/*
 * Robolectric tests of the customer-service screen: its two numbers are listed with two icons, a
 * confirmed tap dials the chosen one, and the numbers come from a cache when the network fails,
 * while a cache four days old is fetched again.
 */
package net.mirerex.cheyouyoushop;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import net.mirerex.cheyouyoushop.activity.ContactCustomeServiceActivity;
import net.mirerex.cheyouyoushop.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ContactTest extends ShopTestBase {

    private ListView open() {
        ContactCustomeServiceActivity contact = start(ContactCustomeServiceActivity.class,
                new Intent(app, ContactCustomeServiceActivity.class));
        ListView list = contact.findViewById(R.id.list);
        // Waits for the adapter and both rows to be in place.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        return list;
    }

    @Test
    public void listsTheNumbersWithIconsAndCallsTheChosenOne() throws Exception {
        login("shop01", "123456");
        ListView list = open();
        assertEquals("02150001234", text(list.getChildAt(1), R.id.number_one));
        ViewGroup info = (ViewGroup) list.getParent();
        // Runs pending main-thread work so views added by posted tasks are counted too.
        ShadowLooper.idleMainLooper();
        int icons = 0;
        for (int i = 0; i < info.getChildCount(); i++) {
            icons += info.getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        assertEquals(2, icons);

        // Row 1 is the second number; the positive button of the confirm dialog dials it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02150001234", call.getDataString());
    }

    @Test
    public void numbersAreKeptThreeDaysWholeAndANetworkFailureIsToasted() throws Exception {
        login("shop01", "123456");
        // longer than the 1024 bytes the cache is read by at a time, in characters of three bytes
        String name = "客服热线".repeat(100);
        // Four characters repeated 100 times give 400 characters, 1200 bytes; the first entry's
        // name is set to it before the first open caches it.
        server.data.getAsJsonArray("support").get(0).getAsJsonObject().addProperty("D_NAME", name);
        open();
        serverUnreachable();
        // With the server down the list still comes from the cache, and the whole name survives
        // being read in pieces.
        assertEquals(name, text(open().getChildAt(0), R.id.number_one));
        // Stores a timestamp four days back, 345,600,000 ms, so the cache counts as stale and the
        // screen goes to the network, which is down.
        SPUtils.put(app, "contact_phone_info", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L + "");
        start(ContactCustomeServiceActivity.class, new Intent(app, ContactCustomeServiceActivity.class));
        waitUntil(() -> app.getString(R.string.net_problem).equals(ShadowToast.getTextOfLatestToast()));
    }
}
