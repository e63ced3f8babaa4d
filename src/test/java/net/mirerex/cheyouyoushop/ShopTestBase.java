package net.mirerex.cheyouyoushop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import net.mirerex.cheyouyoushop.activity.LoginActivity;
import net.mirerex.cheyouyoushop.activity.MainActivity;
import net.mirerex.cheyouyoushop.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/** Starts the stand-in server on fresh data and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public abstract class ShopTestBase {

    protected ApiServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();
    protected Context app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the start-up version check of CheyouyouApplication may still be on its way: let it end
        waitUntil(() -> app.getSharedPreferences("config", 0).contains("new_app_url")
                || "获取新版本失败".equals(ShadowToast.getTextOfLatestToast()));
        server = ApiServer.startFresh();
        SPUtils.remove(app, "new_app_url");
        ShadowToast.reset();
    }

    @After
    public void leaveScreens() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
    }

    @After
    public void serverReachable() {
        System.setProperty("http.proxyPort", System.getProperty("api.port"));
    }

    /** Points the app's requests at a closed port, as when the network is down. */
    protected static void serverUnreachable() {
        System.setProperty("http.proxyPort", "9");
    }

    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // lets a frame pass, so that views are laid out
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts an activity; it is destroyed after the test, so that its event handlers leave. */
    protected <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return open(type, intent).get();
    }

    /** The next activity the app started (or the host received), waiting for it. */
    protected Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Intent intent) throws ClassNotFoundException {
        assertNotNull(intent.getComponent());
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through the login screen and opens the main menu. */
    protected MainActivity login(String user, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.user_name, user);
        type(login, R.id.user_password, password);
        click(login, R.id.submit);
        return follow(nextStarted());
    }

    /** Whether a list screen's pull-to-refresh frame has ended its refresh (a later reply would replace the rows). */
    protected static boolean settled(Activity screen) {
        return !((PtrFrameLayout) screen.findViewById(R.id.load_more_list_view_ptr_frame)).isRefreshing();
    }

    /** A finger pulling the frame down from its top and letting go, once its last refresh has ended. */
    protected static void pullDown(View view) {
        waitUntil(() -> !((PtrFrameLayout) view).isRefreshing());
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 410; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 410, 0));
    }

    protected static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The text below a list's rows, where a page that is loading or has failed is told of. */
    protected static String footer(ListView list) {
        View last = list.getAdapter().getView(list.getCount() - 1, null, list);
        return last instanceof TextView ? ((TextView) last).getText().toString() : "";
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
