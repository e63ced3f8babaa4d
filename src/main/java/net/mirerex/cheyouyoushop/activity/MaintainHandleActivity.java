/*
 * Shows a paged list of appointments, filtered by the status string from the launching intent and
 * fetched from bespeakList ten rows at a time. Pull-to-refresh, the first automatic refresh,
 * onResume and regetData all request page 1 as PULL_DOWN, while the load-more footer requests
 * pageNumber + 1 as PULL_UP. A successful non-empty response is parsed, pageNumber and mActionType
 * are updated, and the rows are posted through EventCenter to the handler registered in setPTR,
 * which updates the adapter. Server errors and load-more network failures go the same way as an
 * ErrorMessageDataEvent; empty pages and failed refreshes instead show the shared error or
 * no-record layout.
 */
package net.mirerex.cheyouyoushop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.zalvozo.cheyouyoushop.Config;
import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.adapter.MaintainHandleAdapter;
import net.mirerex.cheyouyoushop.domain.ErrorMessageDataEvent;
import net.mirerex.cheyouyoushop.domain.HandleInfo;
import net.mirerex.cheyouyoushop.event.EventCenter;
import net.mirerex.cheyouyoushop.event.SimpleEventHandler;
import net.mirerex.cheyouyoushop.utils.HttpHelper;
import net.mirerex.cheyouyoushop.utils.JsonUtils;
import net.mirerex.cheyouyoushop.utils.SPUtils;
import net.mirerex.cheyouyoushop.utils.ToastUtils;
import net.mirerex.cheyouyoushop.utils.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按状态显示预约列表界面
 */
@SuppressLint("CutPasteId")
public class MaintainHandleActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Starts as the list handed to the adapter; each successful response then reassigns it to the
	 * newly parsed page.
	 */
	private List<HandleInfo> mHandleList;
	private ListView mListView;
	private ImageView mBack;
	private TextView mTitle;
	private String status;
	private String mClickedId;
	private Intent mIntent;
	private PtrClassicFrameLayout mPtrFrameLayout;
	private LoadMoreListViewContainer mLoadMoreContainer;
	private MaintainHandleAdapter mHandleAdpter;
	/**
	 * Last page loaded. Load-more asks for pageNumber + 1, and only a PULL_UP response that has
	 * rows advances it.
	 */
	private int pageNumber = 1;
	/**
	 * Set from body.total_page while parsing and compared with pageNumber to decide whether the
	 * footer still offers more.
	 */
	private int mTotalPage;
	/**
	 * Action type of the latest successful response, set before the rows are posted so the event
	 * handler knows whether to clear the adapter first.
	 */
	private int mActionType;
	private ImageView mIv;
	private TextView mNoRemian;
	private RelativeLayout mNetError;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * Runs after initView because setTitle needs mTitle bound. status and token are only used
	 * later, when the posted auto-refresh or onResume sends a request, so they are set in time;
	 * the token falls back to an empty string if none is stored.
	 */
	private void initData() {
		mIntent = getIntent();
		status = mIntent.getStringExtra("status");
		token = (String) SPUtils.get(UIUtils.getContext(), "token", "");
		setTitle();
	}

	private void getDataFromService(int pageNum,String status,final int actionType) {
		// Page size is fixed at 10 and the page number is sent as a string; for example, load-more
		// after page 2 sends page_num "3".
		JSONObject requestJsonBody = JsonUtils.makeJson("token",token, "state", status, "page_num", pageNum +"", "page_size", "10");
		HttpHelper.sendPost("bespeakList", requestJsonBody, new HttpHelper.SuccessCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseResult) {
				int statusCode = JsonUtils.getHeadStatusCode(responseResult.result);
				if (Config.STATUS_SUCCESS == statusCode){
					mHandleList = parseJson(responseResult.result);
					mActionType = actionType;
					if (mHandleList != null && mHandleList.size() > 0) {
						if (actionType == Config.PULL_UP) {
							//加载更多则page++
							pageNumber ++;
						} else {
							//第一次加载记为默认值1
							pageNumber = 1;
						}
						// pageNumber is updated before posting so the handler compares the new
						// value. For example, with total_page 3, after page 3 loads, 3 < 3 is
						// false and the footer stops offering more.
						EventCenter.getInstance().post(mHandleList);
					}else {
						// An empty page posts no event. The no-record image and text are shown in
						// the error layout instead, and on a refresh the list itself is hidden.
						if (actionType == Config.PULL_DOWN) {
							mPtrFrameLayout.setVisibility(View.GONE);
						}else if (actionType == Config.PULL_UP) {
							mNetError.setVisibility(View.GONE);
						}
						mIv.setImageResource(R.drawable.no_record);
						mNoRemian.setVisibility(View.VISIBLE);
						mNetError.setVisibility(View.VISIBLE);
					}
				}else {
					// A non-success status shows the server's message and also posts it, so the
					// header or footer can end in its failed state.
					ToastUtils.showSafeTost(MaintainHandleActivity.this, JsonUtils.getMsg(responseResult.result));
					EventCenter.getInstance().post(new ErrorMessageDataEvent(JsonUtils.getMsg(responseResult.result), actionType));
				}
			}
		},  new HttpHelper.FailureCallBack() {
			@Override
			public void onFailure(HttpException e, String msg) {
				// A failed load-more keeps the rows already shown and says so in the footer.
				if (actionType == Config.PULL_UP) {
					EventCenter.getInstance().post(new ErrorMessageDataEvent(UIUtils.getString(R.string.net_problem), actionType));
				} else {
					// A failed refresh hides the list and shows the error layout in its place.
					mNetError.setVisibility(View.VISIBLE);
					mPtrFrameLayout.setVisibility(View.GONE);
				}
				ToastUtils.showToast(UIUtils.getContext(), UIUtils.getString(R.string.net_problem));
			}
		});
	}

	/**
	 * Reads body.orders into HandleInfo objects and, as a side effect, stores body.total_page in
	 * mTotalPage. On a JSONException (a missing key or wrong type) parsing stops and the rows
	 * built so far are returned, so the result may be empty or partial but is never null.
	 */
	protected List<HandleInfo> parseJson(String result) {
		List<HandleInfo> newData = new ArrayList<HandleInfo>();
		JSONObject json = JsonUtils.deEncryptJson(result);
		try {
			JSONArray infos = json.getJSONObject("body").getJSONArray("orders");
			mTotalPage  = json.getJSONObject("body").getInt("total_page");
			for (int i = 0; i < infos.length(); i++) {
				JSONObject infoJson = infos.getJSONObject(i);
				HandleInfo Info = new HandleInfo();
				Info.setID(infoJson.getString("ID"));
				Info.setUID(infoJson.getString("UID"));
				Info.setUSER_ID(infoJson.getString("USER_ID"));
				Info.setCAR_NAME(infoJson.getString("CAR_NAME"));
				Info.setARRVICE_TIME(infoJson.getString("ARRVICE_TIME"));
				Info.setKM(infoJson.getString("KM"));
				Info.setNAME(infoJson.getString("NAME"));
				Info.setPHONE(infoJson.getString("PHONE"));
				Info.setADD_TIME(infoJson.getString("ADD_TIME"));
				Info.setCARNUM(infoJson.getString("CARNUM"));
				Info.setUP_KEEP_STATUS(infoJson.getString("UP_KEEP_STATUS"));
				Info.setORDER_TIME(infoJson.getString("ORDER_TIME"));
				newData.add(Info);
			}
			return newData;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newData;
	}

	/**
	 * Binds views from the shared activity_maintain_common layout. The back button and title text
	 * are looked up inside the title include, and the adapter is created over an empty list before
	 * setPTR attaches it.
	 */
	private void initView() {
		setContentView(R.layout.activity_maintain_common);

		mBack = (ImageView) findViewById(R.id.title).findViewById(R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.title).findViewById(R.id.title_text);
		mListView = (ListView) findViewById(R.id.list);
		/*通用网络异常布局*/
		mNetError = (RelativeLayout) findViewById(R.id.net_error);
		mIv = (ImageView) findViewById(R.id.iv);
		mNoRemian = (TextView) findViewById(R.id.tv_no_record);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHandleList = new ArrayList<HandleInfo>();
		mHandleAdpter = new MaintainHandleAdapter(this, mHandleList);
		mListView.setOnItemClickListener(this);

		setPTR();
	}

	private void setPTR() {
		mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		mLoadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		// Resistance 2 moves the header half as far as the finger, and the pull must reach 1.2
		// times the header height. With pull-to-refresh off, the refresh starts on release rather
		// than as soon as that distance is crossed.
		mPtrFrameLayout.setResistance(2f);
		mPtrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);//越小刷新越快
		mPtrFrameLayout.setDurationToClose(200);
		mPtrFrameLayout.setDurationToCloseHeader(1000);
		mPtrFrameLayout.setPullToRefresh(false);
		mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh is allowed only when the list itself is scrolled to the top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				//刷新从第一页刷新
				getDataFromService(1, status, Config.PULL_DOWN);
			}
		});

		// This blank 20 dp header adds top spacing and takes list position 0.
		View headerMarginView = new View(this);
		headerMarginView.setLayoutParams(new AbsListView.LayoutParams
				(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
		mListView.addHeaderView(headerMarginView);
		// The header view is added before setAdapter, which older ListView versions require.
		mListView.setAdapter(mHandleAdpter);

		// load more container
		final LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		loadMoreListViewContainer.useDefaultFooter();
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Requests the page after the last one loaded; pageNumber changes only if that
				// response has rows.
				getDataFromService(pageNumber + 1, status, Config.PULL_UP);
			}
		});


		EventCenter.bindContainerAndHandler(this, new SimpleEventHandler() {
			public void onEvent(List<HandleInfo> list) {//加载成功或者加载空
				// Both the refresh header and the load-more footer are finished here, whichever
				// action produced the rows. The footer gets empty = list.size() == 0 and hasMore =
				// pageNumber < mTotalPage.
				mPtrFrameLayout.refreshComplete();
				loadMoreListViewContainer.loadMoreFinish(list.size() == 0, pageNumber < mTotalPage);
				// On a refresh, the footer view is removed and the adapter's current rows are
				// cleared before the new page is handed to updateData.
				if(mActionType == Config.PULL_DOWN){
					loadMoreListViewContainer.removeFooterView();
					mHandleAdpter.getInfoList().clear();
				}
				mHandleAdpter.updateData(list);
				mPtrFrameLayout.setVisibility(View.VISIBLE);
				mNetError.setVisibility(View.GONE);
			}

			public void onEvent(ErrorMessageDataEvent msg) {//加载失败
				// A failed refresh ends the header and shows a toast; a failed load-more puts the
				// footer into its error state with code 0 and the message.
				if (msg.errType == Config.PULL_DOWN) {
					ToastUtils.showSafeTost(UIUtils.getContext(), "获取数据失败,请重试");
					mPtrFrameLayout.refreshComplete();
				} else {
					loadMoreListViewContainer.loadMoreError(0, msg.errInfo);
				}

			}
		}).tryToRegisterIfNot();

		// Posting defers the first automatic refresh until onCreate has returned, by which time
		// initData has set status. onResume also requests page 1, so a fresh start asks for the
		// first page from both paths.
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 0);


	}
	public void regetData(View view) {
		// Reloads from the first page as a refresh, so the page fetched here replaces the list.
		getDataFromService(1, status, Config.PULL_DOWN);
	}

	/**
	 * Maps status codes "0" to "4" to the titles of the five management rows; any other value
	 * leaves the layout's title text unchanged.
	 */
	private void setTitle() {
		if ("0".equals(status)) {
			mTitle.setText("未处理");
		} else if ("1".equals(status)) {
			mTitle.setText("处理中");
		} else if ("2".equals(status)) {
			mTitle.setText("未到店");
		} else if ("3".equals(status)) {
			mTitle.setText("已到店");
		} else if ("4".equals(status)) {
			mTitle.setText("已取消");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		HandleInfo info = (HandleInfo) mListView.getItemAtPosition(position);
		// 点击顶部留白的头布局时没有对应数据
		if (info == null) {
			return;
		}
		// The detail screen gets the appointment id, this list's status code and the HandleInfo
		// itself, which therefore has to be storable as an Intent extra.
		mIntent = new Intent(this, MaintainDetailActivity.class);

		mClickedId = info.getID();
		mIntent.putExtra("id", mClickedId);
		mIntent.putExtra("maintain_type", status);
		mIntent.putExtra("HandleInfo",info);
		startActivity(mIntent);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including the first, reloads page 1 as a refresh, replacing whatever pages
		// were loaded before.
		getDataFromService(1,status, Config.PULL_DOWN);
	}

}
