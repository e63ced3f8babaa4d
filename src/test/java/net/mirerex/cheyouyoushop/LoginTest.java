package net.mirerex.cheyouyoushop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import org.junit.Test;

import java.util.List;

public class LoginTest extends ShopTestBase {

    @Test
    public void launcherIntentOpensLoginScreenWithItsFields() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        launcher.setClassName(app, found.get(0).activityInfo.name);
        Activity login = follow(launcher);
        assertNotNull((EditText) login.findViewById(R.id.user_name));
        assertNotNull((EditText) login.findViewById(R.id.user_password));
        assertNotNull(login.findViewById(R.id.submit));
    }
}
