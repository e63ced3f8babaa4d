/*
 * Merchant login screen. The submit button checks that both fields are non-blank, and then login
 * sends the trimmed credentials in a "sellerLogin" POST while a progress dialog is shown. On a
 * success status the response is parsed into a UserInfo, and its token, shop name and shop id are
 * saved to preferences together with the login name. MainActivity is then started with the
 * UserInfo as the "user_info" extra, and this screen finishes. Status -201 reveals the password
 * hint and -202 the user-name hint. The "forgot password" link opens a bottom dialog whose phone
 * text starts a call.
 */
package net.mirerex.cheyouyoushop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import net.zalvozo.cheyouyoushop.Config;
import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.domain.UserInfo;
import net.mirerex.cheyouyoushop.utils.DialogUtils;
import net.mirerex.cheyouyoushop.utils.HttpHelper;
import net.mirerex.cheyouyoushop.utils.JsonUtils;
import net.mirerex.cheyouyoushop.utils.MyDialog;
import net.mirerex.cheyouyoushop.utils.SPUtils;
import net.mirerex.cheyouyoushop.utils.ToastUtils;
import net.mirerex.cheyouyoushop.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView mUserNameMessg;
	private EditText mUserName;
	private EditText mUserPassword;
	private TextView mCancle;
	private TextView mCall;
	private ImageView mBack;
	private TextView mTitle;
	private TextView mSubmit;
	private TextView mForgetPassword;
	private TextView mUserPasswordMessg;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_login);
		mBack = (ImageView) findViewById(R.id.title).findViewById(
				R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.title).findViewById(
				R.id.title_text);
		mUserName = (EditText) findViewById(R.id.user_name);
		mUserPassword = (EditText) findViewById(R.id.user_password);
		mUserNameMessg = (TextView) findViewById(R.id.user_remain);
		mUserPasswordMessg = (TextView) findViewById(R.id.password_remain);
		mSubmit = (TextView) findViewById(R.id.submit);
		mForgetPassword = (TextView) findViewById(R.id.forget_remain);
		mTitle.setText("商户登录");
		mBack.setVisibility(View.INVISIBLE);
		mForgetPassword.setOnClickListener(this);
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty, which matches the trimming done in login.
				if (TextUtils.isEmpty(mUserName.getText().toString().trim())
						|| TextUtils.isEmpty(mUserPassword.getText().toString()
								.trim())) {
					ToastUtils.showToast(UIUtils.getContext(), "用户名或密码不能为空");
				} else {
					login(mUserName.getText().toString(), mUserPassword
							.getText().toString());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and refills the last login name saved by cacheUserInfo, so the name
		// reappears after a logout from MainActivity.
		mUserName.setText((String) SPUtils.get(UIUtils.getContext(),
				"loginname", ""));
	}

	protected void login(String userName, String password) {
		DialogUtils.showProcessDialog(this, "登录中...");
		JSONObject requestJsonBody = JsonUtils.makeJson("loginname",
				userName.trim(), "passwd", password.trim());
		HttpHelper.sendPost("sellerLogin", requestJsonBody,
				new HttpHelper.SuccessCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseResult) {
						// Dismissed before any branch, so the progress dialog closes on every
						// status code.
						DialogUtils.dismissProcessDialog();
						JSONObject userJson = JsonUtils
								.deEncryptJson(responseResult.result);
						int statusCode = JsonUtils
								.getHeadStatusCode(responseResult.result);
						if (Config.STATUS_SUCCESS == statusCode) {
							UserInfo userInfo = parseJson(userJson);
							cacheUserInfo(userInfo);
							Intent intent = new Intent(LoginActivity.this,
									MainActivity.class);
							intent.putExtra("user_info", userInfo);
							startActivity(intent);
							finish();
						} else {
							// Status codes other than these two leave the screen unchanged.
							if (-201 == statusCode) {
								mUserPasswordMessg.setVisibility(View.VISIBLE);
							} else if (-202 == statusCode) {
								mUserNameMessg.setVisibility(View.VISIBLE);
							}
						}
					}

				}, new HttpHelper.FailureCallBack() {

					@Override
					public void onFailure(HttpException e, String msg) {
						DialogUtils.dismissProcessDialog();
						ToastUtils.showSafeTost(UIUtils.getContext(),
								"登陆失败,请重试");
					}
				});
	}

	/**
	 * 将用户信息保存起来
	 */
	protected void cacheUserInfo(UserInfo userInfo) {
		// MainActivity and ContactCustomeServiceActivity read these keys; the login name comes
		// from the text field as typed, not from the trimmed value that was sent.
		SPUtils.put(UIUtils.getContext(), "token", userInfo.getToken());
		SPUtils.put(UIUtils.getContext(), "shopName",
				userInfo.getU_COMPANY_NAME());
		SPUtils.put(UIUtils.getContext(), "shopid", userInfo.getID());
		SPUtils.put(UIUtils.getContext(), "loginname",
				mUserName.getText().toString());
	}

	/**
	 * Fields are set in order, and the first missing key stops parsing. For example, a response
	 * without "token" still returns a UserInfo whose earlier fields are filled but whose token is
	 * never set.
	 */
	protected UserInfo parseJson(JSONObject userJson) {
		UserInfo userInfo = new UserInfo();
		try {

			JSONObject infoJson = userJson.getJSONObject("body").getJSONObject(
					"userinfo");

			userInfo.setID(infoJson.getString("ID"));
			userInfo.setU_COMPANY_ADDRESS(infoJson
					.getString("U_COMPANY_ADDRESS"));
			userInfo.setU_COMPANY_NAME(infoJson.getString("U_COMPANY_NAME"));
			userInfo.setU_CONTACT_NAME(infoJson.getString("U_CONTACT_NAME"));
			userInfo.setU_CONTENT_TEL(infoJson.getString("U_CONTENT_TEL"));
			userInfo.setU_LOGIN_NAME(infoJson.getString("U_LOGIN_NAME"));
			userInfo.setToken(infoJson.getString("token"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the forgot-password link is registered with this listener.
		case R.id.forget_remain:
			showDialog();
			break;
		}
	}

	private void showDialog() {
		// Each call builds a new dialog and replaces the field, so the click listeners below
		// always dismiss the dialog currently shown.
		dialog = new MyDialog(this, R.style.dialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_reset_password);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogStyle);
		// A bottom padding of 56 lifts the dialog content off the screen edge.
		window.getDecorView().setPadding(0, 0, 0, 56);
		dialog.show();
		mCall = (TextView) dialog.findViewById(R.id.phone_number);
		mCancle = (TextView) dialog.findViewById(R.id.cancel);
		mCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNmuber = mCall.getText().toString();
				// ACTION_CALL dials immediately with the number shown in the dialog.
				Intent mIntent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phoneNmuber));
				startActivity(mIntent);
				dialog.dismiss();
			}
		});
		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

}
