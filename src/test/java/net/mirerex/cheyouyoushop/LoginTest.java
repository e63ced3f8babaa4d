/*
 * Robolectric tests of login and start-up: the launcher entry, a good login caching the seller,
 * the reason given for each kind of failed login, the start-up version check, and the
 * forgotten-password dialog.
 */
package net.mirerex.cheyouyoushop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import net.mirerex.cheyouyoushop.activity.LoginActivity;
import net.mirerex.cheyouyoushop.activity.MainActivity;
import net.mirerex.cheyouyoushop.utils.SPUtils;

import net.zalvozo.cheyouyoushop.CheyouyouApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LoginTest extends ShopTestBase {

    @Test
    public void launcherIntentOpensLoginScreenWithItsFields() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one activity in the app answers the launcher intent, and it must be the login
        // screen.
        assertEquals(1, found.size());
        launcher.setClassName(app, found.get(0).activityInfo.name);
        Activity login = follow(launcher);
        assertNotNull((EditText) login.findViewById(R.id.user_name));
        assertNotNull((EditText) login.findViewById(R.id.user_password));
        assertNotNull(login.findViewById(R.id.submit));
    }

    @Test
    public void goodLoginCachesTheSellerOpensTheMenuAndPrefillsTheNameOnReturn() throws Exception {
        MainActivity main = login("shop01", "123456");
        assertNotNull(main);
        // A good login stores a token, the shop's name and its id, and later login screens prefill
        // the user name.
        assertFalse(((String) SPUtils.get(app, "token", "")).isEmpty());
        assertEquals("优优汽车服务中心", SPUtils.get(app, "shopName", ""));
        assertEquals("2001", SPUtils.get(app, "shopid", ""));
        LoginActivity again = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        assertEquals("shop01", text(again.getWindow().getDecorView(), R.id.user_name));
    }

    @Test
    public void emptyFieldsWrongPasswordUnknownUserAndNoNetworkEachSayWhy() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.user_name, "shop01");
        // Only the name is filled; the toast saying name or password cannot be empty is checked at
        // once.
        click(login, R.id.submit);
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.user_password, "000000");
        click(login, R.id.submit);
        // A wrong password shows the password hint and leaves the user hint hidden.
        waitUntil(() -> login.findViewById(R.id.password_remain).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.user_remain).getVisibility());

        // An unknown name shows the user hint instead.
        type(login, R.id.user_name, "nobody");
        click(login, R.id.submit);
        waitUntil(() -> login.findViewById(R.id.user_remain).getVisibility() == View.VISIBLE);

        serverUnreachable();
        click(login, R.id.submit);
        // With the server down, the toast asks to retry and the login screen stays open.
        waitUntil(() -> "登陆失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void startUpCheckStoresTheNewerVersionsAddressOrNothing() {
        ((CheyouyouApplication) app).onCreate();
        // Calling onCreate again reruns the start-up check; a newer server version leaves its
        // download address stored under new_app_url.
        waitUntil(() -> !((String) SPUtils.get(app, "new_app_url", "")).isEmpty());
        assertEquals("http://api.shop.example/files/CheYouYouShop.apk", SPUtils.get(app, "new_app_url", ""));

        // At server version 1.0.0 the check stores an empty address.
        server.data.getAsJsonObject("version").addProperty("number", "1.0.0");
        ((CheyouyouApplication) app).onCreate();
        // The default x fails the wait when the key is missing, so the key must hold an empty
        // string.
        waitUntil(() -> ((String) SPUtils.get(app, "new_app_url", "x")).isEmpty());
    }

    @Test
    public void forgotPasswordCallsTheServiceNumberOrCloses() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        click(login, R.id.forget_remain);
        // The forgot-password dialog shows a number; tapping it dials that number and closes the
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String number = text(dialog.getWindow().getDecorView(), R.id.phone_number);
        dialog.findViewById(R.id.phone_number).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
        assertFalse(dialog.isShowing());

        click(login, R.id.forget_remain);
        Dialog second = ShadowDialog.getLatestDialog();
        // Cancel just closes the second dialog.
        second.findViewById(R.id.cancel).performClick();
        assertFalse(second.isShowing());
    }
}
