/*
 * Loads the shop's orders once, when the screen is created, and shows them in a list. One
 * sellerOrder request asks for page 1 with up to 100 rows, using the stored token. Either callback
 * hides the progress bar; the adapter is created only when rows arrive, and otherwise toasts alone
 * report the outcome.
 */
package net.mirerex.cheyouyoushop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import net.zalvozo.cheyouyoushop.Config;
import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.adapter.OrderMaintainAdapter;
import net.mirerex.cheyouyoushop.domain.OrderInfo;
import net.mirerex.cheyouyoushop.utils.HttpHelper;
import net.mirerex.cheyouyoushop.utils.JsonUtils;
import net.mirerex.cheyouyoushop.utils.SPUtils;
import net.mirerex.cheyouyoushop.utils.ToastUtils;
import net.mirerex.cheyouyoushop.utils.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保养订单界面
 *
 */
public class MaintainOrderActivity extends BaseActivity {

	private ImageView mBack;
	private TextView mTitle;
	private ListView mListView;
	private List<OrderInfo> mOrderMaintainList;
	private OrderMaintainAdapter mOrderMaintainAdpter;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intiView();
		// intiView must run first because the request callbacks use mProgressBar and mListView.
		initData();
	}

	private void initData() {
		// sortmark "1" and page_size "100" are fixed, so at most 100 orders are shown and there is
		// no paging.
		JSONObject requestJsonBody = JsonUtils.makeJson("token",(String)SPUtils.get(this, "token", ""),"sortmark","1","page_num","1","page_size","100");
		HttpHelper.sendPost("sellerOrder", requestJsonBody, new HttpHelper.SuccessCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseResult) {
				mProgressBar.setVisibility(View.GONE);
				int statusCode = JsonUtils.getHeadStatusCode(responseResult.result);
				if (Config.STATUS_SUCCESS == statusCode){
					mOrderMaintainList = parseJson(responseResult.result);
					// The list is made visible only when at least one order was parsed; an empty
					// result leaves the list as the layout set it and shows a toast.
					if (mOrderMaintainList != null && mOrderMaintainList.size() > 0) {
						mOrderMaintainAdpter = new OrderMaintainAdapter(MaintainOrderActivity.this,mOrderMaintainList);
						mListView.setAdapter(mOrderMaintainAdpter);
						mListView.setVisibility(View.VISIBLE);
					}else {
						ToastUtils.showSafeTost(UIUtils.getContext(), "没有订单");
					}
				}else {
					// A non-success status shows the server's message, followed by a generic
					// network-error toast.
					ToastUtils.showSafeTost(UIUtils.getContext(), JsonUtils.getMsg(responseResult.result));
					ToastUtils.showSafeTost(UIUtils.getContext(), "网络错误");
				}
			}
		},  new HttpHelper.FailureCallBack() {
			@Override
			public void onFailure(HttpException e, String msg) {
				// A network failure only hides the progress bar; the list is left as it was and no
				// message is shown.
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Reads body.orders into OrderInfo objects. ORDERINFO becomes the content, ORDERID the order
	 * id, CTIME the time and UUB goes to setOrderUUB. A JSONException stops parsing and returns
	 * the rows built so far, so the list may be empty or partial but is never null.
	 */
	protected List<OrderInfo> parseJson(String json) {
		List<OrderInfo> list = new ArrayList<OrderInfo>();
		JSONObject object = JsonUtils.deEncryptJson(json);
		try {
			JSONArray orderInfos = object.getJSONObject("body").getJSONArray("orders");
			for (int i = 0; i < orderInfos.length(); i++) {
				JSONObject infoJson = orderInfos.getJSONObject(i);
				OrderInfo info = new OrderInfo();
				info.setId(infoJson.getString("ID"));
				info.setOrderContent(infoJson.getString("ORDERINFO"));
				info.setOrderId(infoJson.getString("ORDERID"));
				info.setOrderTime(infoJson.getString("CTIME"));
				info.setOrderUUB(infoJson.getString("UUB"));
				list.add(info);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	private void intiView() {
		setContentView(R.layout.activity_maintain_order);

		mBack = (ImageView) findViewById(R.id.title).findViewById(
				R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.title).findViewById(
				R.id.title_text);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mListView = (ListView) findViewById(R.id.list);

		mTitle.setText("保养订单");
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
