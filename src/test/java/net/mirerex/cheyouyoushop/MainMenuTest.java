/*
 * Drives the main menu, log-out and the update check through Robolectric, with each step done
 * through the screens as a user would. Every menu entry must start its own screen, and one back
 * press must only warn. Log-out must clear the stored seller and return to login. A newer version,
 * found at start-up or from the About screen, must end in an install intent whose content URI
 * yields the same bytes as the test resource package, with nothing left at the shared-storage
 * path. The static FileProvider cache is emptied before each test so that those URIs resolve
 * against the current test's data directory.
 */
package net.mirerex.cheyouyoushop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import androidx.core.content.FileProvider;

import net.mirerex.cheyouyoushop.activity.AboutActivity;
import net.mirerex.cheyouyoushop.activity.LoginActivity;
import net.mirerex.cheyouyoushop.activity.MainActivity;
import net.mirerex.cheyouyoushop.utils.SPUtils;
import net.mirerex.cheyouyoushop.view.TransDialog;

import net.zalvozo.cheyouyoushop.CheyouyouApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

public class MainMenuTest extends ShopTestBase {

    /** Shared storage, where any app could swap the package before it is installed. */
    private static final String APK = "/sdcard/CheYouYouShop.apk";

    /**
     * Without this, a later test's content URI would point into an earlier test's directory, and
     * openInputStream in the install check would read the wrong file or none.
     */
    @Before
    public void forgetTheCacheDirectoryOfEarlierTests() throws Exception {
        // each test has its own data directory, but FileProvider keeps the one it saw first
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void eachEntryOpensItsScreenAndBackAsksBeforeLeaving() throws Exception {
        MainActivity main = login("shop01", "123456");
        // entries and screens are paired by index, since assertArrayEquals compares position by
        // position, so both arrays must keep the same order.
        int[] entries = {R.id.about, R.id.erwei_pay, R.id.order_record, R.id.maintain_appoint, R.id.change_password, R.id.lianxi};
        String[] screens = {"AboutActivity", "QrCodePayActivity", "MyOrderActivity", "MaintainManangmentActivity",
                "ChangePasswordActivity", "ContactCustomeServiceActivity"};
        String[] opened = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            // For a class under the app package, getShortClassName gives for example
            // ".activity.AboutActivity", and removing ".activity." leaves "AboutActivity";
            // nextStarted also takes the intent off the queue, so each click is read once.
            opened[i] = nextStarted().getComponent().getShortClassName().replace(".activity.", "");
        }
        assertArrayEquals(screens, opened);

        // Only a single back press is sent, so the toast is shown and the activity must still be
        // running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void logOutClearsTheSellerAndReturnsToLogin() throws Exception {
        MainActivity main = login("shop01", "123456");
        // The arrow opens a confirmation dialog; only its positive button logs out.
        click(main, R.id.right_arrow);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // With the default "", each check passes whether log-out removed the key or stored an
        // empty string.
        assertEquals("", SPUtils.get(app, "token", ""));
        assertEquals("", SPUtils.get(app, "shopName", ""));
        assertEquals("", SPUtils.get(app, "shopid", ""));
    }

    @Test
    public void newerVersionFoundAtStartIsDownloadedAndInstalledFromTheMenu() throws Exception {
        // The storage is marked mounted, and any package left at the shared path is deleted, so
        // the final existence check in assertInstallOfDownloadedPackage reflects this run only.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(APK).delete();
        ((CheyouyouApplication) app).onCreate();
        // The setup removed new_app_url, so running onCreate again repeats the start-up version
        // check; the wait ends once that check has stored a download URL.
        waitUntil(() -> !((String) SPUtils.get(app, "new_app_url", "")).isEmpty());
        login("shop01", "123456");
        AlertDialog prompt = latestAlert();
        assertTrue(prompt.isShowing());
        // Once the main screen has shown the prompt, the key is empty again, so the prompt is not
        // offered a second time.
        assertEquals("", SPUtils.get(app, "new_app_url", ""));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertInstallOfDownloadedPackage();
    }

    @Test
    public void aboutChecksForUpdateAndSaysWhenItIsTheLatestOrFails() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(APK).delete();
        AboutActivity about = start(AboutActivity.class, new Intent(app, AboutActivity.class));
        click(about, R.id.rl_check_update);
        // the progress dialog (a TransDialog) shows first; wait for the new-version dialog after it
        waitUntil(() -> latestAlert() != null && !(latestAlert() instanceof TransDialog));
        // The positive button starts the download; the install intent is awaited inside the
        // helper.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertInstallOfDownloadedPackage();

        // Changing the version the server reports makes the next check find nothing newer, so a
        // toast is shown instead of a dialog.
        server.data.getAsJsonObject("version").addProperty("number", "1.0.0");
        click(about, R.id.rl_check_update);
        waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // With the proxy on a closed port, the check's request fails and the failure toast is
        // expected.
        serverUnreachable();
        click(about, R.id.rl_check_update);
        waitUntil(() -> "获取新版本失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Must run after a download dialog's positive click, since it takes the next started intent
     * and waits for it.
     */
    private void assertInstallOfDownloadedPackage() throws Exception {
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer reads the package from the app's own storage, by a granted content URI
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver and comparing with the test resource proves that
        // the URI points at the complete downloaded file.
        assertArrayEquals(getClass().getResourceAsStream("/files/CheYouYouShop.apk").readAllBytes(),
                app.getContentResolver().openInputStream(install.getData()).readAllBytes());
        assertFalse(new File(APK).exists());
    }
}
