/*
 * Robolectric tests of changing the password: submit becomes clickable only once all three fields
 * are filled, success replaces the stored token and lets only the new password log in, and each
 * failure path gives its own toast or screen.
 */
package net.mirerex.cheyouyoushop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import net.mirerex.cheyouyoushop.activity.ChangePasswordActivity;
import net.mirerex.cheyouyoushop.activity.ConfirmPasswordActivity;
import net.mirerex.cheyouyoushop.activity.LoginActivity;
import net.mirerex.cheyouyoushop.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordTest extends ShopTestBase {

    /**
     * Opens a fresh change screen and checks submit stays unclickable until the third field has
     * text.
     */
    private ChangePasswordActivity fill(String oldPassword, String newPassword, String confirm) {
        ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent(app, ChangePasswordActivity.class));
        assertFalse(change.findViewById(R.id.submit).isClickable());
        type(change, R.id.old_pwd, oldPassword);
        type(change, R.id.new_pwd, newPassword);
        assertFalse(change.findViewById(R.id.submit).isClickable());
        type(change, R.id.confirm_new_pwd, confirm);
        assertTrue(change.findViewById(R.id.submit).isClickable());
        return change;
    }

    @Test
    public void changedPasswordIsStoredShownAsSuccessAndLogsIn() throws Exception {
        login("shop01", "123456");
        // Kept to show that the change stores a new token.
        String oldToken = (String) SPUtils.get(app, "token", "");
        click(fill("123456", "888888", "888888"), R.id.submit);
        ConfirmPasswordActivity result = follow(nextStarted());
        // The result text means the password was changed successfully; its image comes from
        // change_password_success.
        assertEquals("密码更改成功", text(result.getWindow().getDecorView(), R.id.remain));
        assertEquals(R.drawable.change_password_success,
                shadowOf(((ImageView) result.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());
        assertNotEquals(oldToken, SPUtils.get(app, "token", ""));
        click(result, R.id.submit);
        assertTrue(result.isFinishing());

        // Only the password is typed: the name is prefilled from the last login, so the old
        // password is turned away with the password hint.
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.user_password, "123456");
        click(login, R.id.submit);
        waitUntil(() -> login.findViewById(R.id.password_remain).getVisibility() == View.VISIBLE);
        login("shop01", "888888");
    }

    @Test
    public void wrongOldPasswordDifferentNewOnesAndExpiredLoginAreToasted() throws Exception {
        login("shop01", "123456");
        // Old password wrong, then new passwords differing, then a token the server does not know;
        // each gives its own toast.
        click(fill("111111", "888888", "888888"), R.id.submit);
        waitUntil(() -> app.getString(R.string.old_pwd_error).equals(ShadowToast.getTextOfLatestToast()));
        click(fill("123456", "888888", "999999"), R.id.submit);
        waitUntil(() -> app.getString(R.string.two_pwd_not_same).equals(ShadowToast.getTextOfLatestToast()));
        SPUtils.put(app, "token", "expired");
        click(fill("123456", "888888", "888888"), R.id.submit);
        waitUntil(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unreachableServerShowsTheFailureScreen() throws Exception {
        // No login is needed here: the server is down, so the result screen reports failure with
        // the change_failure image.
        serverUnreachable();
        click(fill("123456", "888888", "888888"), R.id.submit);
        ConfirmPasswordActivity result = follow(nextStarted());
        assertEquals("密码更改失败", text(result.getWindow().getDecorView(), R.id.remain));
        assertEquals(R.drawable.change_failure,
                shadowOf(((ImageView) result.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());
    }
}
