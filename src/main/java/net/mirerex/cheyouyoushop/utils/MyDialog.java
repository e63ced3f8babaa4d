/*
 * Plain Dialog whose appearance comes from the style resource given as theme.
 */
package net.mirerex.cheyouyoushop.utils;

import android.app.Dialog;
import android.content.Context;

/**
 *  描述 : 指定样式的对话框
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int theme) {
        super(context, theme);
    }
}
