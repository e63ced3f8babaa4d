/*
 * Stand-in for cube-sdk's in.srain.cube.views.loadmore: the served cube-sdk 1.0.44 lacks members
 * the app calls. Called when the list reaches its end and more rows remain.
 */
package in.srain.cube.views.loadmore;

public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
