/*
 * AlertDialog showing the given view with the given theme; the view is set in the constructor,
 * before the dialog is shown.
 */
package net.mirerex.cheyouyoushop.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 *  描述 : 显示指定布局的对话框
 */
public class TransDialog extends AlertDialog {

    public TransDialog(Context context, int theme, View view) {
        super(context, theme);
        setView(view);
    }
}
