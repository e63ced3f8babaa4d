/*
 * Shows short toasts from text or a string resource; showSafeTost moves the call onto the main
 * thread when needed.
 */
package net.mirerex.cheyouyoushop.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 *  描述 : 吐司工具类
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 任意线程都可调用
     */
    public static void showSafeTost(final Context context, final String text) {
        // A thread without a looper has a null myLooper, so it also takes the posting branch; the
        // toast then appears later, not before this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(context, text);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, text);
                }
            });
        }
    }
}
