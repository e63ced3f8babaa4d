/*
 * Shows a list of customer-service contacts, loaded either from a JSON cache file in the app cache
 * directory or from a "sellerService" POST. initData chooses the cache only when the file reads
 * back non-empty, a save timestamp exists in preferences, and that timestamp is no more than three
 * days old. Network results go through saveCustomerServicer, which writes the file and the
 * timestamp, and then through showData. showData parses the "servicelist" entries, fills the
 * ListView and, after layout, places one icon beside the list per entry. Tapping a row asks for
 * confirmation and then calls the number shown in that row.
 */
package net.mirerex.cheyouyoushop.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import net.zalvozo.cheyouyoushop.Config;
import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.adapter.ContactCustomeAdapter;
import net.mirerex.cheyouyoushop.domain.PhoneInfo;
import net.mirerex.cheyouyoushop.utils.HttpHelper;
import net.mirerex.cheyouyoushop.utils.JsonUtils;
import net.mirerex.cheyouyoushop.utils.SPUtils;
import net.mirerex.cheyouyoushop.utils.ToastUtils;
import net.mirerex.cheyouyoushop.utils.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactCustomeServiceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ImageView mBack;
	private ListView mListView;
	private TextView mTitle;
	private ImageView iv;
	private List<PhoneInfo> contactInfoList;
	private ContactCustomeAdapter mContactCustomeAdpter;
	private List<PhoneInfo> list;
	private RelativeLayout info;
	private int mListViewHeight;
	private int ivSpacing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * Three days in milliseconds: 3 * 24 * 60 * 60 * 1000 = 259,200,000.
	 */
	private static final Long UPDATE_FREQUENCY = 3 * 24 * 60 * 60 * 1000L;

	private void initData() {
		String customerServicer = getCustomerServicer();
		// A missing or unreadable cache file gives null from getCustomerServicer, and an empty
		// file gives "", so both cases go to the network.
		if (customerServicer == null || TextUtils.isEmpty(customerServicer)) {
			requestService();
		} else {
			try {
				String str = (String) SPUtils.get(UIUtils.getContext(),
						"contact_phone_info", "");
				
					if(!TextUtils.isEmpty(str)){
					// The stored value is the System.currentTimeMillis() string written by
					// saveCustomerServicer. For example, a save at 1,000,000 and a current time of
					// 260,300,000 give a gap of 259,300,000, which is above the limit, so the data
					// is fetched again.
					Long lastDownloadTime = Long.parseLong((String) SPUtils.get(
							UIUtils.getContext(), "contact_phone_info",
							""));
					if (System.currentTimeMillis() - lastDownloadTime > UPDATE_FREQUENCY) {
						requestService();
					} else {
						showData(new JSONObject(customerServicer));
					}
				} else {
					requestService();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Cached text that is not valid JSON falls back to a fresh request.
				requestService();
			}
		}
	}

	/**
	 * Posts the stored login token. On a success status the decrypted response is cached before it
	 * is shown, so the next visit within three days can skip the network. Other statuses show the
	 * server message, and transport failures show a generic network message with the list left
	 * empty.
	 */
	private void requestService() {
		String token = (String) SPUtils.get(UIUtils.getContext(),
				"token", "");
		JSONObject requestJsonBody = JsonUtils.makeJson("token", token);
		HttpHelper.sendPost("sellerService", requestJsonBody,
				new HttpHelper.SuccessCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseResult) {
						int statusCode = JsonUtils
								.getHeadStatusCode(responseResult.result);
						if (Config.STATUS_SUCCESS == statusCode) {
							JSONObject deEncryptJson = JsonUtils
									.deEncryptJson(responseResult.result);
							saveCustomerServicer(deEncryptJson);
							showData(deEncryptJson);
						} else {
							ToastUtils.showSafeTost(
									ContactCustomeServiceActivity.this,
									JsonUtils.getMsg(responseResult.result));
						}
					}

				}, new HttpHelper.FailureCallBack() {
					@Override
					public void onFailure(HttpException e, String msg) {
						ToastUtils.showToast(UIUtils.getContext(),
								UIUtils.getString(R.string.net_problem));
					}
				});
	}

	/**
	 * 将获取的客服信息保存到本地缓存目录中
	 */
	protected void saveCustomerServicer(JSONObject json) {
		// Overwrites the whole cache file. The timestamp is written only after the file write
		// completes, because any exception skips the put.
		try {
			// 保存数据到本地
			String path = getCacheDir().getAbsolutePath() + File.separator
					+ "servicemaninfo.json";// 获取本地的路径
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(json.toString().getBytes());// 写入本地
			fos.close();
			SPUtils.put(UIUtils.getContext(), "contact_phone_info",
					System.currentTimeMillis() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地获取客服信息
	 */
	public String getCustomerServicer() {
		// Reads the whole file in 1024-char chunks with the platform default charset and returns
		// null on any exception, including a missing file.
		try {
			// 读取本地数据
			String path = getCacheDir().getAbsolutePath() + File.separator
					+ "servicemaninfo.json";
			// 获取路径
			InputStreamReader fis = new InputStreamReader(new FileInputStream(path));
			StringWriter sw = new StringWriter();
			char[] buffer = new char[1024];
			int len = 0;
			while ((len = fis.read(buffer)) != -1) {
				sw.write(buffer, 0, len);
			}
			fis.close();
			return sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Also replaces the list field. A missing "body" or "servicelist" yields an empty list. A bad
	 * entry stops the loop but keeps the entries parsed before it, so a partly malformed response
	 * shows a partial list.
	 */
	protected List<PhoneInfo> parseJson(JSONObject deEncryptJson) {
		list = new ArrayList<PhoneInfo>();
		try {

			JSONArray phoneInfos = deEncryptJson.getJSONObject("body")
					.getJSONArray("servicelist");

			for (int i = 0; i < phoneInfos.length(); i++) {
				JSONObject infoJson = phoneInfos.getJSONObject(i);
				PhoneInfo phoneNumberInfo = new PhoneInfo();
				phoneNumberInfo.setD_ID(infoJson.getString("D_ID"));
				phoneNumberInfo.setD_NAME(infoJson.getString("D_NAME"));
				list.add(phoneNumberInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 列表布局完成后，按条目间距在列表左侧绘制图标
	 */
	private void drawView() {
		// Called before showData sets the adapter; the listener fires on the next layout pass,
		// once the list has a measured height.
		ViewTreeObserver vto = mListView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("WrongCall")
			@Override
			public void onGlobalLayout() {
				// Removing the listener first means the icons are added once rather than on every
				// later layout pass.
				mListView.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				mListViewHeight = mListView.getHeight();
				// Integer division: a 600px list with 4 entries gives 150px between icons.
				ivSpacing = mListViewHeight / contactInfoList.size();
				onMeasure(ivSpacing);
			}

		});
	}

	/**
	 * Adds one icon per contact, offset from the list's screen position. For example, a list at
	 * (100, 300) with a spacing of 150 puts the icons at x 65 and y 280, 430, 580 and so on.
	 */
	protected void onMeasure(int ivSpacing) {
		int[] position = new int[2];
		mListView.getLocationOnScreen(position);
		for (int i = 0; i < contactInfoList.size(); i++) {
			iv = new ImageView(this);
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_contact_left));
			iv.setY(position[1]-20 + i * ivSpacing);
			iv.setX(position[0] - 35);
			info.addView(iv);
		}
	}

	private void initView() {
		setContentView(R.layout.activity_test);
		mBack = (ImageView) findViewById(R.id.title).findViewById(
				R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.title).findViewById(
				R.id.title_text);
		mListView = (ListView) findViewById(R.id.list);
		info = (RelativeLayout) findViewById(R.id.info);
		mTitle.setText("联系客服");
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SPUtils.get(UIUtils.getContext(), "phone_number", "");
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The number is read from the tapped row's view rather than from PhoneInfo. It is kept in
		// a field so the positive-button listener can read it later.
		TextView mPhoneNumber = (TextView) view.findViewById(R.id.number_one);
		phoneNumber = mPhoneNumber.getText().toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = View.inflate(this, R.layout.dialog_remind, null);
		TextView mRemindContent = (TextView) v
				.findViewById(R.id.remind_content);
		mRemindContent.setText(phoneNumber);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				Intent mIntent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phoneNumber));
				startActivity(mIntent);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.setView(v);
		builder.create().show();
	}

	private String phoneNumber;

	private void showData(JSONObject deEncryptJson) {
		contactInfoList = parseJson(deEncryptJson);
		// An empty or null result leaves the list and icons untouched.
		if (contactInfoList != null && contactInfoList.size() > 0) {
			drawView();
			mContactCustomeAdpter = new ContactCustomeAdapter(this,
					contactInfoList);
			mListView.setAdapter(mContactCustomeAdpter);
		}
	}
}
