/*
 * Collects the old, new and confirmation passwords and enables submit only while all three trimmed
 * fields are non-empty. Submitting posts them, with the stored token, under the change-password
 * action. Status 200 saves the returned token and opens ConfirmPasswordActivity with status "0",
 * and 202 or 203 show fixed toasts. Other codes show the server message, and a network failure
 * opens the result page with status "1". onTextChanged refreshes the three string fields on every
 * keystroke, so requestService sends whatever was last typed.
 */
package net.mirerex.cheyouyoushop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import net.zalvozo.cheyouyoushop.Config;
import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.utils.HttpHelper;
import net.mirerex.cheyouyoushop.utils.JsonUtils;
import net.mirerex.cheyouyoushop.utils.SPUtils;
import net.mirerex.cheyouyoushop.utils.ToastUtils;
import net.mirerex.cheyouyoushop.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class ChangePasswordActivity extends BaseActivity implements
		OnClickListener, TextWatcher {
	
	private ImageView mBack;
	
	private TextView mTitle;

	private TextView mSubmit;

	private TextView mOldPwd;

	private TextView mNewPwd;
	
	private TextView mConfirmPwd;
	
	private String oldPassword;

	private String newPassword;
	
	private String confirmPassword;
	
	/**
	 * Re-read from SPUtils at each request, so a token saved by an earlier change is used.
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_change_password);
		
		// Both views are looked up inside the title include, so the shared title layout's ids
		// resolve within that block.
		mBack = (ImageView) findViewById(R.id.title).findViewById(R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.title).findViewById(R.id.title_text);
		
		mSubmit = (TextView) findViewById(R.id.submit);
		mOldPwd = (TextView) findViewById(R.id.old_pwd);
		mNewPwd = (TextView) findViewById(R.id.new_pwd);
		mConfirmPwd = (TextView) findViewById(R.id.confirm_new_pwd);
		
		setTextHintSize();
		
		mTitle.setText("修改密码");
		mBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		mSubmit.setOnClickListener(this);
		// This must follow setOnClickListener, since attaching a listener makes a view clickable
		// again; onTextChanged toggles it afterwards.
		mSubmit.setClickable(false);

		mOldPwd.addTextChangedListener(this);
		mNewPwd.addTextChangedListener(this);
		mConfirmPwd.addTextChangedListener(this);
	}

	private void setTextHintSize() {
		String hint = "请输入新密码 (密码由6位数字组成)";
		SpannableString spanString = new SpannableString(hint);		
		// "请输入新密码" (indices 0–6) keeps full size, and the note from index 6 to 18, the string's
		// full length, shrinks to 85%.
		spanString.setSpan(new RelativeSizeSpan(1), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new RelativeSizeSpan(0.85f), 6, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mNewPwd.setHint(spanString);
		
		String hint2 = "确认新密码 (两次输入数字需要完全一致)";
		SpannableString spanstr = new SpannableString(hint2);		
		// The same split for the second hint: "确认新密码" is 5 characters, and the note runs from 5 to
		// the string's length of 20.
		spanstr.setSpan(new RelativeSizeSpan(1), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spanstr.setSpan(new RelativeSizeSpan(0.85f), 5, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mConfirmPwd.setHint(spanstr);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.submit:
			requestService();
			break;
		}
	}

	private void requestService() {
		// Falls back to an empty token when none has been stored.
		token = (String) SPUtils.get(UIUtils.getContext(), "token", "");
		JSONObject makeJson = JsonUtils.makeJson(Config.KEY_TOKEN, token, Config.KEY_OLD_PWD, oldPassword, Config.KEY_NEW_PWD, newPassword, Config.KEY_CONFIRM_PWD, confirmPassword);
		HttpHelper.sendPost(Config.ACTION_CHANGE_PASSWORD, makeJson, new HttpHelper.SuccessCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> responseResult) {
				// The status is taken from the response header before the body is decrypted, so
				// non-200 replies are never decrypted.
				int statusCode = JsonUtils.getHeadStatusCode(responseResult.result);
				
				if (Config.STATUS_SUCCESS == statusCode) {
					JSONObject object = JsonUtils.deEncryptJson(responseResult.result);
					try {
						// The new token replaces the stored one; this local shadows the field. A
						// JSONException is only logged, and the success page still opens.
						Object token = object.getJSONObject(Config.KEY_BODY).get(Config.KEY_TOKEN);
						SPUtils.put(UIUtils.getContext(), "token", token);
					} catch (JSONException e) {						
						e.printStackTrace();
					}
					Intent mIntent = new Intent(UIUtils.getContext(), ConfirmPasswordActivity.class);
					// "0" makes ConfirmPasswordActivity show the success image and text.
					mIntent.putExtra(Config.KEY_STATUS, "0");
					startActivity(mIntent);	
					finish();
				} else if (203 == statusCode) {
					ToastUtils.showToast(UIUtils.getContext(), R.string.two_pwd_not_same);
				} else if (202 == statusCode) {
					ToastUtils.showToast(UIUtils.getContext(), R.string.old_pwd_error);
				} else {
					ToastUtils.showSafeTost(ChangePasswordActivity.this, JsonUtils.getMsg(responseResult.result));
				}
			}},new HttpHelper.FailureCallBack() {

				@Override
				public void onFailure(HttpException e, String msg) {
					// "1" makes ConfirmPasswordActivity show the failure state.
					Intent mIntent = new Intent(UIUtils.getContext(), ConfirmPasswordActivity.class);
					mIntent.putExtra(Config.KEY_STATUS, "1");
					startActivity(mIntent);	
					finish();
				}
			});
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// One watcher serves all three fields, so all three are re-read whichever one changed.
		oldPassword = mOldPwd.getText().toString().trim();
		newPassword = mNewPwd.getText().toString().trim();
		confirmPassword = mConfirmPwd.getText().toString().trim();
		
		// Only emptiness is checked here; length and matching are left to the server's 202/203
		// replies.
		if (!TextUtils.isEmpty(oldPassword)
				&& !TextUtils.isEmpty(newPassword)
				&& !TextUtils.isEmpty(confirmPassword)) {
			mSubmit.setClickable(true);
			mSubmit.setTextColor(Color.WHITE);
			mSubmit.setBackgroundResource(R.drawable.change_password_selector);
		} else {
			mSubmit.setClickable(false);
			mSubmit.setTextColor(getResources().getColor(R.color.sumbit_text));
			mSubmit.setBackgroundResource(R.drawable.service_submit_bg);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	
	@Override
	public void afterTextChanged(Editable s) {}
}
