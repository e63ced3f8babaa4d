/*
 * Shows the outcome of a password change from the status extra: "1" selects the failure image and
 * text, and any other value, including a missing extra, selects success. initView must run before
 * initData, because initData writes into the views that initView looks up. The submit button only
 * closes the page.
 */
package net.mirerex.cheyouyoushop.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import net.zalvozo.cheyouyoushop.Config;
import net.mirerex.cheyouyoushop.R;

/**
 * 密码修改结果页面
 */
public class ConfirmPasswordActivity extends BaseActivity {

	private TextView mSubmit;

	private ImageView mIv;
	
	private TextView mRemain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		String stringExtra = getIntent().getStringExtra(Config.KEY_STATUS);
		// Calling equals on the literal means a null extra falls through to the success branch.
		if ("1".equals(stringExtra)) {
			mIv.setImageDrawable(getResources().getDrawable(R.drawable.change_failure));
			mRemain.setText("密码更改失败");
		} else {
			mIv.setImageDrawable(getResources().getDrawable(R.drawable.change_password_success));
			mRemain.setText("密码更改成功");
		}
	}

	private void initView() {
		setContentView(R.layout.activity_updated_successfully);
		mIv = (ImageView) findViewById(R.id.iv);
		mRemain = (TextView) findViewById(R.id.remain);
		mSubmit = (TextView) findViewById(R.id.submit);
		mSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
