/*
 * Shows the about screen, whose back arrow closes it and whose check-update row starts a version
 * check behind a progress dialog. When VersionUtils reports a non-empty download path, the path is
 * kept in mNewAppUrl and a dialog offers the update. Confirming downloads the package into the
 * cache directory and, once the download succeeds, hands the same file to FileUtils.installApp.
 * mNewAppUrl is the only state shared between the check callback and the dialog, so it must be set
 * before showNewVersionDialog runs.
 */
package net.mirerex.cheyouyoushop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.utils.DialogUtils;
import net.mirerex.cheyouyoushop.utils.FileUtils;
import net.mirerex.cheyouyoushop.utils.UIUtils;
import net.mirerex.cheyouyoushop.utils.VersionUtils;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity{

	private TextView mTitle;

	private ImageView mBack;

	private RelativeLayout mCheckUpdate;

	/**
	 * Holds the latest download path from an update check; it is only assigned when that path is
	 * non-empty.
	 */
	private String mNewAppUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mTitle = (TextView) findViewById(R.id.title_text);
		mTitle.setText("关于车油优商户");
		mTitle.setTextColor(Color.BLACK);

		mBack = (ImageView) findViewById(R.id.btn_back);
		mBack.setImageResource(R.drawable.icon_back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mCheckUpdate = (RelativeLayout) findViewById(R.id.rl_check_update);
		mCheckUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.showProcessDialog(AboutActivity.this, "正在检查新版本...");

				VersionUtils.checkUpdate(new VersionUtils.OnSucess() {

					@Override
					public void onSucess(String sourcePath) {
						// An empty or null path means no newer build, so no dialog is opened.
						if (!TextUtils.isEmpty(sourcePath)) {
							mNewAppUrl = sourcePath;
							showNewVersionDialog();
						}
					}
				});
			}

		});
	}


	protected void showNewVersionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);

		builder.setView(View.inflate(AboutActivity.this, R.layout.dialog_new_app_detected, null));

		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The download target and the install path must be the same string, or the
				// installer would not find the file.
				FileUtils.downLoadFile(mNewAppUrl, getCacheDir() + "/CheYouYouShop.apk", new FileUtils.OnDownSuccess() {

					@Override
					public void onSuccess() {
						FileUtils.installApp(UIUtils.getContext(), getCacheDir() + "/CheYouYouShop.apk");
					}
				});
			}
		});

		// A null listener just closes the dialog without downloading.
		builder.setNegativeButton("以后再说", null);
		builder.create().show();
	}
}
