/*
 * Dialog helpers: a login-expired prompt that drops the stored token and opens LoginActivity, and
 * a single tracked loading dialog. showProcessDialog replaces any earlier loading dialog, so
 * dismissProcessDialog and isShowing always act on the latest one.
 */
package net.mirerex.cheyouyoushop.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.activity.BaseActivity;
import net.mirerex.cheyouyoushop.activity.LoginActivity;
import net.mirerex.cheyouyoushop.view.TransDialog;

/**
 * 对话框工具类
 */
public class DialogUtils {
    /**
     * Holds the most recent loading dialog. It is not cleared after dismissal, so isShowing also
     * checks the dialog's own state.
     */
    private static AlertDialog processDialog;

    /**
     * 登录过期弹出确认框
     */
    public static void showConfrimDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View v = View.inflate(context, R.layout.dialog_remind, null);
        TextView remindContent = (TextView) v.findViewById(R.id.remind_content);
        remindContent.setText("登陆过期,点击确定重新登陆");

        // The context must be a BaseActivity, because the OK handler casts it so it can finish
        // that screen after starting login.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stale token is removed before LoginActivity starts.
                clearUserRelatedCache();

                Intent intent = new Intent(context, LoginActivity.class);
                // Sends the caller's class name along under the key intent_activity.
                intent.putExtra("intent_activity", context.getClass().getName());
                context.startActivity(intent);
                
                ((BaseActivity)context).finish();
            }
        });

        builder.setView(v);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    
    public static void showProcessDialog(Activity activty,String hintText) {
        // Dismisses any dialog that is still open before the field is overwritten, so none is left
        // on screen untracked.
        dismissProcessDialog();
        View v = View.inflate(activty, R.layout.dialog_loading, null); // 加载布局

        TextView hint = (TextView) v.findViewById(R.id.text_hint);
        hint.setText(hintText);
        
        processDialog = new TransDialog(activty, -1, v);
        // Taps outside the dialog do not close it.
        processDialog.setCanceledOnTouchOutside(false);
        processDialog.show();
    }
    
    /**
     * 进度对话框消失
     */
    public static void dismissProcessDialog(){
        if(processDialog != null){
            processDialog.dismiss();
        }
    }
    
    public static boolean isShowing(){
       return processDialog != null && processDialog.isShowing();
    }
    
    
    
    /**
     * 清楚缓存--用于清楚个人中心相关的缓存
     */
    public static void clearUserRelatedCache(){
        //移除token值
        SPUtils.remove(UIUtils.getContext(), "token");
    }
}
