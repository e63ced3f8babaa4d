/*
 * Lets a shop pick a service from a list and enter an amount, then opens ScanToPayActivity with
 * both so it can show a payment QR code. onCreate builds the views in initView and then calls
 * initData. initData either reuses the service list cached through FileUtils.getsortInfoJson or
 * fetches it again with requestService, and both paths end in initViewData. initViewData parses
 * the list into mItems for the popup labels and serviceInfoList for ids and names, then wires the
 * controls. The chosen service's name is kept in mContent and its id in mClickedServiceId, and the
 * default choice and each popup pick set both together.
 */
package net.mirerex.cheyouyoushop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalvozo.cheyouyoushop.Config;
import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.adapter.PopWindowAdapter;
import net.mirerex.cheyouyoushop.domain.ServiceInfo;
import net.mirerex.cheyouyoushop.utils.FileUtils;
import net.mirerex.cheyouyoushop.utils.GsonUtils;
import net.mirerex.cheyouyoushop.utils.HttpHelper;
import net.mirerex.cheyouyoushop.utils.JsonUtils;
import net.mirerex.cheyouyoushop.utils.SPUtils;
import net.mirerex.cheyouyoushop.utils.ToastUtils;
import net.mirerex.cheyouyoushop.utils.UIUtils;
import net.mirerex.cheyouyoushop.view.MyPopupWindow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrCodePayActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mBack;
	private TextView mTitle;
	private TextView mSubmit;
	private TextView mContent;
	private RelativeLayout mSpinner;
	private EditText mAmount;
	/**
	 * Popup labels: the string D_NAME values of the cached list, in list order, appended by
	 * map2Items.
	 */
	private List<String> mItems;
	private Intent intent;
	private List<Map<String, Object>> changeGsonToListMaps;
	/**
	 * Id and name pairs built in parseJson; popup positions index into this list.
	 */
	private List<ServiceInfo> serviceInfoList;
	/**
	 * Id of the service currently shown in mContent, sent on as the service_id extra.
	 */
	private String mClickedServiceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * Refetches when there is no cached JSON, when the scan_service_name_info preference is empty,
	 * or when the time it stores is more than UPDATE_FREQUENCY old; otherwise the screen is built
	 * straight from the cache.
	 */
	private void initData() {

		String sortInfoJson = FileUtils.getsortInfoJson(this);
		if (sortInfoJson == null || TextUtils.isEmpty(sortInfoJson)) {
			requestService();
		} else {

			if (!TextUtils.isEmpty((String) SPUtils.get(
					UIUtils.getContext(), "scan_service_name_info", ""))) {
				Long currentTime = System.currentTimeMillis();
				String serviceNameUpdateTime = (String) SPUtils.get(
						UIUtils.getContext(), "scan_service_name_info", "");
				// The preference must hold a millisecond timestamp as a string; for example,
				// stored 1000 and now 259201001 differ by 259200001, just over the limit, so the
				// list is requested again.
				Long lastDownloadTime = Long.parseLong(serviceNameUpdateTime);
				if (currentTime - lastDownloadTime > UPDATE_FREQUENCY) {
					requestService();
				} else {
					initViewData();
				}
			} else {
				requestService();
			}
		}
	}

	/**
	 * 259200000 ms is 3 × 24 × 3600 × 1000, so the cached list is used for up to 72 hours.
	 */
	private static final Long UPDATE_FREQUENCY = 259200000L;

	/**
	 * Called from initData on a fresh cache and from requestService after a download; it rereads
	 * the cache rather than taking the downloaded JSON as an argument.
	 */
	private void initViewData() {
		String sortInfoJson = FileUtils.getsortInfoJson(this);
		if (sortInfoJson != null && !TextUtils.isEmpty(sortInfoJson)) {
			parseJson(sortInfoJson);

		}
		mTitle.setText("生成二维码");
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSpinner.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so this must come after it to keep submit
		// disabled until an amount is typed.
		mSubmit.setClickable(false);
		mAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Any non-empty input enables submit and switches to the active style; clearing
				// the field restores the disabled look.
				if (s.length() > 0) {
					mAmount.setTextColor(QrCodePayActivity.this.getResources()
							.getColor(R.color.input_text_color));
					mAmount.setTextSize(30);
					mSubmit.setClickable(true);
					mSubmit.setTextColor(Color.WHITE);
					mSubmit.setBackgroundResource(R.drawable.qr_code_selector);
				} else {
					mSubmit.setClickable(false);
					mSubmit.setBackgroundResource(R.drawable.service_submit_bg);
					mAmount.setTextSize(16);
					mSubmit.setTextColor(QrCodePayActivity.this.getResources()
							.getColor(R.color.sumbit_text));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Defaults the selection to the first service so that the id matches the label map2Items
		// already showed.
		if (!serviceInfoList.isEmpty()) {
			mContent.setText(serviceInfoList.get(0).getServiceName());
			mClickedServiceId = serviceInfoList.get(0).getServiceId();
		}
	}



	/**
	 * Posts the saved token to sortInfo. On a success status, body.list is saved through
	 * FileUtils.saveExpress and the screen is built; any other status shows the server message,
	 * and a network failure shows a generic notice.
	 */
	private void requestService() {
		String token = (String) SPUtils
				.get(UIUtils.getContext(), "token", "");
		final JSONObject requestMsg = JsonUtils.makeJson("token", token);

		HttpHelper.sendPost("sortInfo", requestMsg,
				new HttpHelper.SuccessCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseResult) {
						// The payload is decrypted for data, while the status code and message are
						// read from the raw result.
						JSONObject jsonData = JsonUtils
								.deEncryptJson(responseResult.result);
						int headStatusCode = JsonUtils
								.getHeadStatusCode(responseResult.result);
						if (headStatusCode == Config.STATUS_SUCCESS) {
							try {
								JSONObject jsonDataBoday = jsonData
										.getJSONObject("body");
								String jsonValue = jsonDataBoday
										.getJSONArray("list").toString();

								FileUtils.saveExpress(QrCodePayActivity.this,
										jsonValue);
								initViewData();
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							String msg = JsonUtils
									.getMsg(responseResult.result);
							ToastUtils.showSafeTost(QrCodePayActivity.this, msg);
						}
					}

				}, new HttpHelper.FailureCallBack() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showSafeTost(UIUtils.getContext(),
								UIUtils.getString(R.string.net_problem));

					}
				});
	}

	/**
	 * Only finds views and sets the back handler; listeners that depend on data are added later in
	 * initViewData.
	 */
	private void initView() {
		setContentView(R.layout.activity_qr_code);
		mItems = new ArrayList<String>();
		mBack = (ImageView) findViewById(R.id.title)
				.findViewById(R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.title).findViewById(
				R.id.title_text);
		mSubmit = (TextView) findViewById(R.id.submit);
		mContent = (TextView) findViewById(R.id.content);
		mSpinner = (RelativeLayout) findViewById(R.id.rl_spinner);
		mAmount = (EditText) findViewById(R.id.input_amount);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Reads the same JSON twice: once as maps for the label list and once as JSONArray objects for
	 * id and name pairs.
	 */
	private void parseJson(String sortInfoJson) {
		changeGsonToListMaps = GsonUtils.changeGsonToListMaps(sortInfoJson);
		map2Items(changeGsonToListMaps);
		try {
			serviceInfoList = new ArrayList<ServiceInfo>();
			JSONArray jsonArray = new JSONArray(sortInfoJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				ServiceInfo serviceInfo = new ServiceInfo();
				// getString throws if D_ID or D_NAME is missing; the catch then stops the loop,
				// keeping the entries already added.
				serviceInfo.setServiceId(jsonArray.getJSONObject(i).getString(
						"D_ID"));
				serviceInfo.setServiceName(jsonArray.getJSONObject(i)
						.getString("D_NAME"));
				serviceInfoList.add(serviceInfo);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Entries whose D_NAME is absent or not a String add no label, then the first label is shown.
	 */
	private void map2Items(List<Map<String, Object>> serviceMaps) {
		for (int i = 0; i < serviceMaps.size(); i++) {
			Object object = serviceMaps.get(i).get("D_NAME");
			if (object instanceof String) {
				mItems.add((String) object);
			}
		}
		if (!mItems.isEmpty()) {
			mContent.setText(mItems.get(0));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit:
				// Only moves on when a service name is shown; submit itself stays unclickable
				// while the amount is empty.
				if (!TextUtils.isEmpty(mContent.getText().toString())) {
					setStartActivity();
				}
				break;
			case R.id.rl_spinner:
				showPopwindow();
				break;
		}
	}
	/**
	 * The extra keys mContent, mAmount and service_id must match those read by ScanToPayActivity.
	 */
	private void setStartActivity() {
		intent = new Intent(QrCodePayActivity.this, ScanToPayActivity.class);
		intent.putExtra("mContent", mContent.getText().toString().trim());
		intent.putExtra("mAmount", mAmount.getText().toString().trim());
		intent.putExtra("service_id", mClickedServiceId);
		startActivity(intent);


	}

	/**
	 * The popup is as wide as the spinner row and drops down directly beneath it.
	 */
	private void showPopwindow() {
		MyPopupWindow myPopupWindow = new MyPopupWindow(this,
				mSpinner.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT,
				mItems);

		myPopupWindow.showAsDropDown(mSpinner, 0, 0);
		myPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		myPopupWindow.setOnItemClickListener(new PopWindowAdapter.onItemClickListener() {

			@Override
			public void click(int position, View view) {
				// Treats the popup position as an index into serviceInfoList, so it relies on
				// mItems and serviceInfoList listing the same services in the same order.
				mContent.setText(serviceInfoList.get(position).getServiceName());
				mClickedServiceId = serviceInfoList.get(position).getServiceId();
			}
		});
	}
}
