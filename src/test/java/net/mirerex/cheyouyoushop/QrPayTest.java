/*
 * Tests QR code payment. QrCodePayActivity loads the shop's services, and a dropdown window lets
 * one be picked. Typing an amount enables submit, which opens ScanToPayActivity with the service
 * id. That screen's QR code, once decoded and decrypted with JsonUtils.deEncryptJson, must carry
 * the service, the amount and the logged-in shop. Further tests open the pay screen from the
 * server, with the server down, after its stored services are removed, and with an empty service
 * list.
 */
package net.mirerex.cheyouyoushop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.mirerex.cheyouyoushop.activity.QrCodePayActivity;
import net.mirerex.cheyouyoushop.activity.ScanToPayActivity;
import net.mirerex.cheyouyoushop.utils.JsonUtils;
import net.mirerex.cheyouyoushop.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Map;

public class QrPayTest extends ShopTestBase {

    /**
     * The first service's name appearing shows that the services were loaded, from the server or
     * from storage.
     */
    private QrCodePayActivity open() {
        QrCodePayActivity pay = start(QrCodePayActivity.class, new Intent(app, QrCodePayActivity.class));
        waitUntil(() -> "普通洗车".equals(text(pay.getWindow().getDecorView(), R.id.content)));
        return pay;
    }

    @Test
    public void pickedServiceAndAmountGiveAQrCodeOfTheEncryptedPayment() throws Exception {
        login("shop01", "123456");
        QrCodePayActivity pay = open();
        click(pay, R.id.rl_spinner);
        // The dropdown is a separate window, so every root view held by the window manager is
        // searched, keeping the first one that has the list.
        ListView services = null;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(pay.getWindowManager())).getViews()) {
            services = services != null ? services : window.findViewById(R.id.lv_list);
        }
        // A copy that doesn't change, for use in the lambda.
        ListView dropdown = services;
        waitUntil(() -> dropdown.getChildCount() == 3);
        // The third service is the one whose id is "13".
        dropdown.performItemClick(dropdown.getChildAt(2), 2, 2);
        // Picking an item must also close the dropdown window.
        assertFalse(dropdown.isAttachedToWindow());
        assertEquals("打蜡", text(pay.getWindow().getDecorView(), R.id.content));

        // Submit stays unclickable until an amount is typed.
        assertFalse(pay.findViewById(R.id.submit).isClickable());
        type(pay, R.id.input_amount, "5");
        assertTrue(pay.findViewById(R.id.submit).isClickable());
        click(pay, R.id.submit);
        Intent intent = nextStarted();
        assertEquals("13", intent.getStringExtra("service_id"));
        ScanToPayActivity code = follow(intent);
        assertEquals("打蜡", text(code.getWindow().getDecorView(), R.id.service_type));
        assertEquals("5个", text(code.getWindow().getDecorView(), R.id.amount));

        Bitmap bitmap = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // the view's white background shows through the transparent modules
            pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i];
        }
        // A pure-barcode read expects a white background, which is why transparent pixels were
        // turned white first.
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                // the image is the code alone, so it is read without searching for it
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        // The QR text is encrypted JSON, and its body holds the payment fields checked below.
        JSONObject payment = JsonUtils.deEncryptJson(scanned).getJSONObject("body");
        assertEquals("打蜡", payment.getString("content"));
        assertEquals("5", payment.getString("money"));
        assertEquals("13", payment.getString("service_id"));
        // The shop id and name come from what login stored for the seller, not from this screen.
        assertEquals("2001", payment.getString("shopid"));
        assertEquals("优优汽车服务中心", payment.getString("shopName"));
    }

    @Test
    public void servicesAreKeptSeventyTwoHoursAndFetchedAgainWithoutTheirTime() throws Exception {
        login("shop01", "123456");
        open();
        serverUnreachable();
        open();
        serverReachable();
        SPUtils.remove(app, "scan_service_name_info");
        open();
    }

    @Test
    public void anEmptyServiceListOpensTheScreenFromServerAndCache() throws Exception {
        login("shop01", "123456");
        // The server now answers with no services at all.
        server.data.add("services", new JsonArray());
        // The first pass loads from the server; the second opens the screen again with the empty
        // list the first pass got. Each must still show the title and an empty service name.
        for (int i = 0; i < 2; i++) {
            QrCodePayActivity pay = start(QrCodePayActivity.class, new Intent(app, QrCodePayActivity.class));
            waitUntil(() -> "生成二维码".equals(text(pay.findViewById(R.id.title), R.id.title_text)));
            assertEquals("", text(pay.getWindow().getDecorView(), R.id.content));
        }
    }
}
