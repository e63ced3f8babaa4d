/*
 * Stand-in for cube-sdk's in.srain.cube.views.loadmore: the served cube-sdk 1.0.44 lacks
 * useDefaultFooter(), loadMoreError(int, String) and a public removeFooterView(). Holds a ListView
 * as its child and asks its handler for more rows when the list is scrolled to its end and more
 * remain; the default footer shows loading, no more, or the error.
 */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Takes its first child as the ListView and asks the handler for more rows when the last row comes
 * into view, once per load, until loadMoreFinish or loadMoreError clears the flag. mHasMore starts
 * false, so nothing is requested before loadMoreFinish(_, true), and no footer is shown until
 * useDefaultFooter is called.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView mListView;
    private TextView mFooter;
    private boolean mFooterAdded;
    private LoadMoreHandler mLoadMoreHandler;
    private boolean mLoading;
    private boolean mHasMore;

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mListView = (ListView) getChildAt(0);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    tryToLoadMore();
                }
            }
        });
    }

    public void useDefaultFooter() {
        mFooter = new TextView(getContext());
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setPadding(0, 30, 0, 30);
        showFooter(null);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    private void tryToLoadMore() {
        if (mLoading || !mHasMore || mLoadMoreHandler == null) {
            return;
        }
        mLoading = true;
        showFooter("加载中...");
        mLoadMoreHandler.onLoadMore(this);
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mLoading = false;
        mHasMore = hasMore;
        showFooter(emptyResult ? "暂无数据" : hasMore ? null : "没有更多了");
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        mLoading = false;
        showFooter(errorMessage == null ? "加载失败" : errorMessage);
    }

    public void removeFooterView() {
        if (mFooterAdded) {
            mListView.removeFooterView(mFooter);
            mFooterAdded = false;
        }
    }

    private void showFooter(String text) {
        if (mFooter == null) {
            return;
        }
        mFooter.setText(text);
        if (!mFooterAdded) {
            mListView.addFooterView(mFooter, null, false);
            mFooterAdded = true;
        }
    }
}
