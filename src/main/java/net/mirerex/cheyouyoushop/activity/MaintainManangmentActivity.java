/*
 * Shows the appointment management menu. It has five rows, each opening the status-filtered
 * appointment list with its own status code, and a back button that closes the screen.
 */
package net.mirerex.cheyouyoushop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.mirerex.cheyouyoushop.R;

/**
 * 保养管理界面
 * 
 */
public class MaintainManangmentActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mBack;
	private TextView mTitle;
	private RelativeLayout mUnHandle;
	private RelativeLayout mHanding;
	private RelativeLayout mUnArrive;
	private RelativeLayout mArrived;
	private RelativeLayout mCancel;
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_maintain_management);

		mBack = (ImageView) findViewById(R.id.title).findViewById(
				R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.title).findViewById(
				R.id.title_text);
		// In onClick these rows map to status codes "0" to "4", the same codes
		// MaintainHandleActivity turns into its titles.
		mUnHandle = (RelativeLayout) findViewById(R.id.rl_unhandle);
		mHanding = (RelativeLayout) findViewById(R.id.rl_handing);
		mUnArrive = (RelativeLayout) findViewById(R.id.rl_unarrive);
		mArrived = (RelativeLayout) findViewById(R.id.rl_arrived);
		mCancel = (RelativeLayout) findViewById(R.id.rl_cancle);

		mTitle.setText("预约管理");
		mUnHandle.setOnClickListener(this);
		mHanding.setOnClickListener(this);
		mUnArrive.setOnClickListener(this);
		mArrived.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the five rows register this listener, so one of the cases always builds mIntent
		// before startActivity. A new Intent is created on every click, so no extras carry over
		// from an earlier one.
		switch (v.getId()) {
		case R.id.rl_unhandle:
			mIntent = new Intent(this, MaintainHandleActivity.class);
			mIntent.putExtra("status", "0");
			break;
		case R.id.rl_handing:
			mIntent = new Intent(this, MaintainHandleActivity.class);
			mIntent.putExtra("status", "1");
			break;
		case R.id.rl_unarrive:
			mIntent = new Intent(this, MaintainHandleActivity.class);
			mIntent.putExtra("status", "2");
			break;
		case R.id.rl_arrived:
			mIntent = new Intent(this, MaintainHandleActivity.class);
			mIntent.putExtra("status", "3");
			break;
		case R.id.rl_cancle:
			mIntent = new Intent(this, MaintainHandleActivity.class);
			mIntent.putExtra("status", "4");
			break;

		}
		startActivity(mIntent);
	}

}
