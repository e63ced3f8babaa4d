/*
 * Shows the paged orders of one category, identified by the "id" extra, in a pull-to-refresh list
 * with a load-more footer. Both gestures, the initial auto refresh and each onResume call
 * initData, which posts to "sellerOrder" for ten rows at a time. Results are not applied directly:
 * a successful non-empty page is posted through EventCenter as a List of OrderInfo, and a status
 * error as an ErrorMessageDataEvent, to the handler bound in setPTR. That handler appends or
 * replaces adapter rows and ends the refresh or load-more state. pageNumber, mTotalPage and
 * mActionType are shared between the request callback and that handler.
 */
package net.mirerex.cheyouyoushop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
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
import net.mirerex.cheyouyoushop.adapter.OrderMaintainAdapter;
import net.mirerex.cheyouyoushop.domain.ErrorMessageDataEvent;
import net.mirerex.cheyouyoushop.domain.OrderInfo;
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
 * @desc 订单明细页面
 */
@SuppressLint("CutPasteId")
public class OrderDetailActivity extends BaseActivity {

	private OrderMaintainAdapter mOtherAdpter;
	/**
	 * Starts as the empty list handed to the adapter, then is reassigned to each newly parsed
	 * page; the adapter receives later pages only through updateData.
	 */
	private List<OrderInfo> mOtherorderList;
	// plf_listview下来刷新上拉加载
    private PtrClassicFrameLayout mPtrFrameLayout; 
	/**
	 * Last page loaded with rows; load-more asks for pageNumber + 1, and a non-empty refresh
	 * resets it to 1.
	 */
	private int pageNumber = 1;
	private LoadMoreListViewContainer mLoadMoreContainer; // 加载更多容器
	// 总页数
	private int mTotalPage;
    // 1代表上啦加载，2代表下拉刷新
	private int mActionType;
	private TextView mTitle;
	private ImageView mBack;
	private ListView mListView;
	private RelativeLayout mNetError;
	private ImageView mIv;
	private TextView mNoRemian;
	private String mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * @desc请求网络数据
	 */
	private void initData(final int pageNum, String Id, final int actionType) {

		// page_size is fixed at 10 and, like page_num, sent as a string; the category id goes in
		// as "sortmark".
		JSONObject requestJsonBody = JsonUtils.makeJson("token",
		        (String) SPUtils.get(this, "token", ""), "sortmark", Id,
		        "page_num", pageNum+"", "page_size", "10");
		HttpHelper.sendPost("sellerOrder", requestJsonBody,
				new HttpHelper.SuccessCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseResult) {
					    int statusCode = JsonUtils.getHeadStatusCode(responseResult.result);
					    if(Config.STATUS_SUCCESS == statusCode){
	                                    mOtherorderList = parseJson(responseResult
	                                            .result);
	
	                                    // Stored so the event handler, which receives only the
	                                    // list, knows whether to replace rows or append them.
	                                    mActionType = actionType;
	                                    // Example: after page 2 has loaded, load-more requests
	                                    // page 3; rows in the reply raise pageNumber to 3, while
	                                    // an empty reply leaves it at 2 and shows the no-record
	                                    // view.
	                                    if (mOtherorderList != null
	                                            && mOtherorderList.size() > 0) {
	                                        // 上啦的时候
	                                        if (actionType == Config.PULL_UP) {
	                                            // 加载所要的页码
	                                            pageNumber += 1;
	                                        } else {
	                                            // 默认总是请求第一页
	                                            pageNumber = 1;
	                                        }
	                                        // Delivered to the onEvent(List) handler registered in
	                                        // setPTR, which updates the adapter and ends the pull
	                                        // or footer state.
	                                        EventCenter.getInstance().post(
	                                                mOtherorderList);    
	                                    } else {
	                                        // 下拉刷新隐藏ListView
	                                        if (actionType == Config.PULL_DOWN) {
	                                            mPtrFrameLayout
	                                                    .setVisibility(View.GONE);
	                                        } else if (actionType == Config.PULL_UP) {
	                                            mNetError
	                                                    .setVisibility(View.GONE);
	                                        }
	                                        // Reuses the error view as an empty-state view by
	                                        // swapping its image and showing the no-record text.
	                                        mIv.setImageResource(R.drawable.no_record);
	                                        mNoRemian.setVisibility(View.VISIBLE);
	                                        mNetError
	                                                .setVisibility(View.VISIBLE);                                 
	                                    }
					    }else{
					        ToastUtils.showSafeTost(OrderDetailActivity.this, JsonUtils.getMsg(responseResult.result));
					        // The event carries the action type so the handler can end either the
					        // pull refresh or the load-more footer.
					        EventCenter.getInstance().post(new ErrorMessageDataEvent(JsonUtils.getMsg(responseResult.result), actionType));
					    }

					}
				}, new HttpHelper.FailureCallBack() {
					@Override
					public void onFailure(HttpException e, String msg) {
						// A failed load-more keeps the rows already shown and says so in the footer;
						// a failed refresh hides the pull frame and shows the error view instead.
						if (actionType == Config.PULL_UP) {
							EventCenter.getInstance().post(new ErrorMessageDataEvent(UIUtils.getString(R.string.net_problem), actionType));
						} else {
							mNetError.setVisibility(View.VISIBLE);
							mPtrFrameLayout.setVisibility(View.GONE);
						}
						ToastUtils.showSafeTost(UIUtils.getContext(),UIUtils.getString(R.string.net_problem));
					}
				});

	}

	/**
	 * @desc 解析Json
	 */
	protected List<OrderInfo> parseJson(String result) {
		List<OrderInfo> newData = new ArrayList<OrderInfo>();
		// The response is decrypted here, and mTotalPage is set as a side effect for the footer's
		// has-more check.
		JSONObject bodyJson =JsonUtils.deEncryptJson(result);
		JSONArray orderInfos;
		try {
			orderInfos = bodyJson.getJSONObject("body").getJSONArray("orders");
			// Read before the rows, so a JSONException here yields an empty list and leaves
			// mTotalPage unchanged.
			mTotalPage = Integer.parseInt(bodyJson.getJSONObject("body").getString("total_page"));
			for (int i = 0; i < orderInfos.length(); i++) {
				JSONObject infoJson = orderInfos.getJSONObject(i);
				OrderInfo info = new OrderInfo();
				info.setId(infoJson.getString("ID"));
				info.setOrderContent(infoJson.getString("ORDERINFO"));
				info.setOrderId(infoJson.getString("ORDERID"));
				info.setOrderTime(infoJson.getString("CTIME"));
				info.setOrderUUB(infoJson.getString("UUB"));
				newData.add(info);
			}
			return newData;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a parse error, the rows collected before the failing entry are returned.
		return newData;	
	}

	private void initView() {
		setContentView(R.layout.activity_other_order);
		mBack = (ImageView) findViewById(R.id.title).findViewById(R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.title).findViewById(R.id.title_text);
		mListView = (ListView) findViewById(R.id.other_list);
		mNetError = (RelativeLayout) findViewById(R.id.net_error);
		mIv = (ImageView) findViewById(R.id.iv);
		mNoRemian = (TextView) findViewById(R.id.tv_no_record);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderDetailActivity.this.finish();
			}
		});

		Intent mIntent = getIntent();
		// The title extra is shown ahead of the word for orders; the id extra selects the category
		// for every request.
		mTitle.setText(mIntent.getStringExtra("title")+ "订单");
		mId =  mIntent.getStringExtra("id");

		// 设置listview的适配器
		mOtherorderList = new ArrayList<OrderInfo>();
		// The adapter starts empty; rows arrive only through the event handler.
		mOtherAdpter = new OrderMaintainAdapter(this, mOtherorderList);

		// 设置PTR
		setPTR();
	}
	/**
	 * @desc 设置PTR刷新框架
	 */
	private void setPTR() {
		mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		mLoadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

		mPtrFrameLayout.setResistance(2);
		mPtrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrameLayout.setDurationToClose(200);
		mPtrFrameLayout.setDurationToCloseHeader(1000);
		mPtrFrameLayout.setPullToRefresh(false);
		mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh is allowed only when the list itself is scrolled to its top, checked
				// on mListView rather than the passed content view.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);				}
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// Always reloads page 1; pageNumber is reset only after a reply that has rows.
				initData(1, mId, Config.PULL_DOWN);
			}

		});

		// 设置PTR和listview中间的space
		View headerMarginView =new View(this);
		// A 20dp spacer added as a list header, so list-view positions are one higher than adapter
		// positions.
		headerMarginView.setLayoutParams(new AbsListView.LayoutParams(
		                AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
		mListView.addHeaderView(headerMarginView);
		mListView.setAdapter(mOtherAdpter);
		// Same view as mLoadMoreContainer, fetched again as a final local for use inside the
		// callbacks.
		final LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		loadMoreListViewContainer.useDefaultFooter();

		// listview上啦加载更多
		loadMoreListViewContainer
				.setLoadMoreHandler(new LoadMoreHandler() {
					@Override
					public void onLoadMore(LoadMoreContainer loadMoreContainer) {
					                
						// Requests the page after the last loaded one; pageNumber advances only
						// when that page returns rows.
						initData(pageNumber+1, mId, Config.PULL_UP);	
					}
				});

		EventCenter.bindContainerAndHandler(OrderDetailActivity.this, new SimpleEventHandler() {
            @SuppressWarnings("unused")
			public void onEvent(List<OrderInfo> list) {
                // Ends the pull header for both action types. loadMoreFinish then gets whether the
                // page was empty and whether pages remain; pageNumber has already advanced, so
                // pageNumber 3 with mTotalPage 3 reports no more pages.
                mPtrFrameLayout.refreshComplete();               
                // 加载结束
                loadMoreListViewContainer.loadMoreFinish(list.size() == 0,
                        pageNumber < mTotalPage);
                // 下拉刷新
                if (mActionType == Config.PULL_DOWN) {
                    // A refresh replaces rows: existing rows are cleared before the new page is
                    // added, whereas a load-more appends to them.
                    loadMoreListViewContainer.removeFooterView();
                    mOtherAdpter.getCouponsInfoList().clear();
                }
                mOtherAdpter.updateData(list);
                // Restores the list that an earlier empty or failed refresh may have hidden.
                mPtrFrameLayout.setVisibility(View.VISIBLE);
                mNetError.setVisibility(View.GONE);
                    
            }
                    
            public void onEvent(ErrorMessageDataEvent msg) {
                // A failed refresh only toasts and closes the header; a failed load-more shows the
                // message in the footer with code 0.
                if(msg.errType == Config.PULL_DOWN){
                    ToastUtils.showSafeTost(UIUtils.getContext(), "获取数据失败,请重试");
                    mPtrFrameLayout.refreshComplete();  
                }else{
                    loadMoreListViewContainer.loadMoreError(0, msg.errInfo);
                }
                    
            }
                    
        }).tryToRegisterIfNot();

		// Posted to the view's queue so the first refresh starts after the current setup has
		// finished.
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one alongside the auto-refresh, and reloads
		// page 1 as a refresh.
		initData(1, mId, Config.PULL_DOWN);
	}
}
