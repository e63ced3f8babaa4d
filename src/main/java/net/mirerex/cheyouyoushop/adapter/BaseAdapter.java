/*
 * Generic base for list adapters: it holds the backing list and answers count, item and id from
 * it, so subclasses only write getView.
 */
package net.mirerex.cheyouyoushop.adapter;

import android.content.Context;

import java.util.List;

// 此类为adapter基类，抽取了共性代码，mInfoList类型为T。减少冗余代码
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
	protected Context mContext;
	private List<T> mInfoList;
	
	public BaseAdapter(Context context, List<T> infoList) {
		this.mContext = context;
		this.mInfoList = infoList;
	}

	public void setData(List<T> dataList){
        this.mInfoList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for an item.
		return mInfoList == null ? 0 : mInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
