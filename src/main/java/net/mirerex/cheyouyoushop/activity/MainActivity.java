/*
 * Merchant home menu. Each menu item opens its own activity through one shared click handler. The
 * exit icon asks for confirmation, then clears the token, shop name and shop id from preferences
 * and returns to LoginActivity. On creation a pending "new_app_url" in preferences is consumed and
 * offers to download an APK into the cache directory and install it. Back must be pressed twice
 * within two seconds to close the app.
 */
package net.mirerex.cheyouyoushop.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.utils.FileUtils;
import net.mirerex.cheyouyoushop.utils.SPUtils;
import net.mirerex.cheyouyoushop.utils.UIUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private TextView mMaintainAppoint;
	private TextView mAbout;
	private TextView mErWeiPay;
	private TextView mOrderRecord;
	private TextView mChahgePass;
	private ImageView mExit;
	private Intent mIntent;
	private TextView mContactCustomer;
	private String mNewAppUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		mNewAppUrl = (String) SPUtils.get(this, "new_app_url", "");
		if (!TextUtils.isEmpty(mNewAppUrl)) {
			// Removed before the dialog appears, so the prompt shows once per stored URL even if
			// the user chooses "later".
			SPUtils.remove(this, "new_app_url");
			showNewVersionDialog();
		}
	}

	/**
	 * 弹出有新版本的对话框
	 */
	@SuppressLint("SdCardPath")
	private void showNewVersionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = View.inflate(this, R.layout.dialog_new_app_detected, null);
		builder.setView(v);
		builder.setPositiveButton("立即更新",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 去下载新版本
						FileUtils.downLoadFile(mNewAppUrl, getCacheDir() + "/CheYouYouShop.apk",
								new FileUtils.OnDownSuccess() {

									@Override
									public void onSuccess() {
										// 安装全新版本
										FileUtils.installApp(
												UIUtils.getContext(), getCacheDir() + "/CheYouYouShop.apk");
									}
								});
					}
				});
		builder.setNegativeButton("以后再说", null);
		builder.create().show();
	}

	private void initView() {
		setContentView(R.layout.activity_main);
		mExit = (ImageView) findViewById(R.id.right_arrow);
		mErWeiPay = (TextView) findViewById(R.id.erwei_pay);
		mAbout = (TextView) findViewById(R.id.about);
		mOrderRecord = (TextView) findViewById(R.id.order_record);
		mMaintainAppoint = (TextView) findViewById(R.id.maintain_appoint);
		mChahgePass = (TextView) findViewById(R.id.change_password);
		mContactCustomer = (TextView) findViewById(R.id.lianxi);
		mErWeiPay.setOnClickListener(this);
		mOrderRecord.setOnClickListener(this);
		mMaintainAppoint.setOnClickListener(this);
		mChahgePass.setOnClickListener(this);
		mContactCustomer.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfrimDialog();
			}
		});

	}

	/**
	 * 条目的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each of the six ids registered in initView sets mIntent before startActivity runs.
		switch (v.getId()) {
		case R.id.about:
			mIntent = new Intent(this, AboutActivity.class);
			break;
		case R.id.erwei_pay:
			mIntent = new Intent(this, QrCodePayActivity.class);
			break;
		case R.id.order_record:
			mIntent = new Intent(this, MyOrderActivity.class);
			break;
		case R.id.maintain_appoint:
			mIntent = new Intent(this, MaintainManangmentActivity.class);
			break;
		case R.id.change_password:
			mIntent = new Intent(this, ChangePasswordActivity.class);
			break;
		case R.id.lianxi:
			mIntent = new Intent(this, ContactCustomeServiceActivity.class);
			break;
		}
		startActivity(mIntent);
	}

	private void showConfrimDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = View.inflate(this, R.layout.dialog_remind, null);
		TextView mRemindContent = (TextView) v
				.findViewById(R.id.remind_content);
		mRemindContent.setText("确定退出当前账号？");
		mRemindContent.setPadding(0, 30, 0, 30);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "loginname" is kept while the session keys are removed, so LoginActivity can
				// prefill the user name.
				mIntent = new Intent(MainActivity.this, LoginActivity.class);
				clearUserInfo();
				startActivity(mIntent);
				finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.setView(v);
		builder.create().show();
	}

	private long exitTime = 0;

	/**
	 * 退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the toast. For example,
			// presses at 10,000 and 11,500 are 1,500 apart and exit. A second press at 12,500 is
			// 2,500 apart, so it shows the toast again and restarts the window.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), R.string.confirm_exit,
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// After finish, System.exit ends the whole process, not just this activity.
				System.exit(0);
			}
			flag = true;
		} else {
			// Other keys, and back events other than key-down, get the default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Removes the keys written by LoginActivity.cacheUserInfo except the login name.
	 */
	protected void clearUserInfo() {
		SPUtils.remove(UIUtils.getContext(), "token");
		SPUtils.remove(UIUtils.getContext(), "shopName");
		SPUtils.remove(UIUtils.getContext(), "shopid");
	}
}
