/*
 * Shows an order summary for each category: two totals, plus a list of category rows where each
 * row opens a detail screen. On creation the layout is built and a progress dialog shown. If a
 * cached response in the app cache directory was saved less than three days ago, it is shown;
 * otherwise the "orderSort" endpoint is called. A successful response is written to the cache
 * file, its save time is stored under the "order_type_info" preference key, and showData renders
 * it, filling the totals and building the list through parseJson. mInfoList is shared between
 * rendering and item clicks.
 */
package net.mirerex.cheyouyoushop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import net.mirerex.cheyouyoushop.adapter.MyOrderAdapter;
import net.mirerex.cheyouyoushop.domain.OrderRecordInfo;
import net.mirerex.cheyouyoushop.utils.DialogUtils;
import net.mirerex.cheyouyoushop.utils.HttpHelper;
import net.mirerex.cheyouyoushop.utils.JsonUtils;
import net.mirerex.cheyouyoushop.utils.SPUtils;
import net.mirerex.cheyouyoushop.utils.ToastUtils;
import net.mirerex.cheyouyoushop.utils.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 维修订单
 */
public class MyOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private TextView mCurrentSum;
	private TextView mLastSum;
	/**
	 * Rows currently bound to the list; onItemClick indexes it by the clicked position, so it must
	 * match what the adapter shows.
	 */
	List<OrderRecordInfo> mInfoList;
	private MyOrderAdapter mMyOrderAdapter;
	private Intent mIntent;
	private TextView mTitle;
	private ImageView mBack;
	private ListView mListView;
	/**
	 * Cache lifetime in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259200000, which is three days.
	 */
	private static final Long UPDATE_FREQUENCY = 259200000L;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private void initData(){
		// Null when the cache file is missing or unreadable, which falls through to a network
		// request.
		String orderInfo = getOrderInfo();
		if(orderInfo != null && !TextUtils.isEmpty(orderInfo)){
			try {
				// The preference holds the save time as a decimal string written by saveOrderInfo;
				// an empty value means nothing has been cached yet.
				if (!TextUtils.isEmpty((String)SPUtils.get(UIUtils.getContext(), "order_type_info", ""))) {
					Long lastDownloadTime = Long.parseLong((String)SPUtils.get(UIUtils.getContext(), "order_type_info", ""));
					// Example: if the data was saved at time T and the screen opens at T + 4 days,
					// the difference exceeds three days and the data is fetched again; at T + 1
					// day the cached copy is shown.
					if(System.currentTimeMillis() - lastDownloadTime > UPDATE_FREQUENCY) {
						requestService();
					}else{
						// The dialog opened in initView is closed here because no request callback
						// runs on this path to close it.
						DialogUtils.dismissProcessDialog();
						showData(new JSONObject(orderInfo));
					}
				} else {
					requestService();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				requestService();
			}  
		}else{
			requestService();
		}
	}
	
	private void showData(JSONObject deEncryptJson) { 
		try {
			// T_ALL goes to the sum_count view and B_ALL to current_count; a missing key skips the
			// remaining total, but the list is still parsed.
			mLastSum.setText(deEncryptJson.getJSONObject("body").getString("T_ALL"));
			mCurrentSum.setText(deEncryptJson.getJSONObject("body").getString("B_ALL"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mInfoList = parseJson(deEncryptJson);
		// With an empty list no adapter is set, so whatever the list already showed stays.
		if(mInfoList != null && mInfoList.size()>0){
			mMyOrderAdapter = new MyOrderAdapter(this, mInfoList);
			mListView.setAdapter(mMyOrderAdapter);
		}
	}
	
    protected void saveOrderInfo(JSONObject json) {
		try {
			// Same path that getOrderInfo reads; the two must stay in sync.
			String path = getCacheDir().getAbsolutePath() + File.separator + "order_info.json";
			FileOutputStream fos = new FileOutputStream(path);
            fos.write(json.toString().getBytes());
            fos.close();
            // The timestamp is written only after the file write succeeds, so a failed write keeps
            // the previous save time.
            SPUtils.put(UIUtils.getContext(), "order_type_info", System.currentTimeMillis()+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getOrderInfo() {
		try {
			   String path = getCacheDir().getAbsolutePath() +File.separator + "order_info.json";
			   // Decoded with the platform default charset, matching getBytes() in saveOrderInfo.
			   InputStreamReader fis = new InputStreamReader(new FileInputStream(path));
			   StringWriter sw = new StringWriter();
			   char[] buffer = new char[1024];
			   int len = -1;
			   while((len = fis.read(buffer)) != -1){
				   sw.write(buffer,0,len);
			   }
			   fis.close();
			   return sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * @desc         请求网络数据
	 */
	private void requestService() {
		
		// Only the stored session token is sent; the response carries both totals and the category
		// list.
		JSONObject requestJsonBody =JsonUtils.makeJson(
				"token", (String) SPUtils.get(this, "token", ""));
		
		HttpHelper.sendPost("orderSort", requestJsonBody,
				new HttpHelper.SuccessCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseResult) {
						// Closes the dialog on both status outcomes so the loading indicator does
						// not outlive the response.
						DialogUtils.dismissProcessDialog();
						int statusCode = JsonUtils.getHeadStatusCode(responseResult.result);
						if(Config.STATUS_SUCCESS == statusCode){
							// Responses are decrypted before caching, so the cache file holds JSON
							// that showData can read directly on the next launch.
							JSONObject deEncryptJson = JsonUtils.deEncryptJson(responseResult.result);
							saveOrderInfo(deEncryptJson);
							showData(deEncryptJson);
							
						}else{
							ToastUtils.showSafeTost(MyOrderActivity.this, JsonUtils.getMsg(responseResult.result));
						}
					}
				}, new HttpHelper.FailureCallBack() {

					@Override
					public void onFailure(HttpException e, String msg) {
						DialogUtils.dismissProcessDialog();
						ToastUtils.showSafeTost(UIUtils.getContext(), UIUtils.getString(R.string.net_problem));
					}
				});

	}
	
	/**
	 * @desc  	解析Json
	 */
	protected List<OrderRecordInfo> parseJson(JSONObject deEncryptJson) {
		// Reassigns the field as well as returning it; on a parse error, the rows read before the
		// failing entry are returned.
		mInfoList = new ArrayList<OrderRecordInfo>();
		JSONArray infos;
		try {
			infos = deEncryptJson.getJSONObject("body").getJSONArray("list");
			for(int i = 0; i < infos.length(); i++) {
				JSONObject infoJson = infos.getJSONObject(i);
				OrderRecordInfo info = new OrderRecordInfo();
				info.setT_TOTAL(infoJson.getString("T_TOTAL"));
				info.setD_ID(infoJson.getString("D_ID"));
				info.setB_TOTAL(infoJson.getString("B_TOTAL"));
				info.setD_NAME(infoJson.getString("D_NAME"));
				info.setD_ICON(infoJson.getString("D_ICON"));
				mInfoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mInfoList;			
	}
	
	private void initView() {
		setContentView(R.layout.activity_my_order);
		// The back button and title live inside the included title bar, so they are looked up
		// through it.
		mBack = (ImageView) findViewById(R.id.title).findViewById(R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.title).findViewById(R.id.title_text);
		mLastSum = (TextView) findViewById(R.id.sum_count);
		mCurrentSum = (TextView) findViewById(R.id.current_count);
		mListView = (ListView) findViewById(R.id.maintain_list);
		mTitle.setText("我的订单");
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOrderActivity.this.finish();
			}
		});
		
		// Shown before initData runs; it is dismissed either on the cached path or in the request
		// callbacks.
		DialogUtils.showProcessDialog(this, "努力加载中...");
		
		mListView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mIntent = new Intent(this, OrderDetailActivity.class);
		// The category name becomes the detail title, and D_ID becomes the "sortmark" sent in
		// every detail request.
		mIntent.putExtra("title", mInfoList.get(position).getD_NAME());
		mIntent.putExtra("id", mInfoList.get(position).getD_ID());
		startActivity(mIntent);

	}
}
