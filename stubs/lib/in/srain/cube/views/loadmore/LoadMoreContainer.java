/*
 * Stand-in for cube-sdk's in.srain.cube.views.loadmore: the served cube-sdk 1.0.44 lacks members
 * the app calls. A container that asks its LoadMoreHandler for more rows.
 */
package in.srain.cube.views.loadmore;

public interface LoadMoreContainer {

    void setLoadMoreHandler(LoadMoreHandler handler);

    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
