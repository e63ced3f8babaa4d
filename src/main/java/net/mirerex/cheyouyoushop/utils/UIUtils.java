/*
 * Reaches the application object's context, resources and strings without the caller needing its
 * own Context; results come from the application, not from any activity.
 */
package net.mirerex.cheyouyoushop.utils;

import android.content.Context;
import android.content.res.Resources;

import net.zalvozo.cheyouyoushop.CheyouyouApplication;

/**
 *  描述 : UI 相关工具类
 */
public class UIUtils {

    public static Context getContext() {
        return CheyouyouApplication.getApplication();
    }

    public static Resources getResource() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getResource().getString(resId);
    }
}
