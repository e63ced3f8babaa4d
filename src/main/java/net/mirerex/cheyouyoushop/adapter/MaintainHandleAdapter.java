/*
 * Adapter for the booking list: each row shows a booking's car plate and its arrival time, and
 * updateData lets a caller append a further page of bookings to the list the adapter was built
 * with.
 */
package net.mirerex.cheyouyoushop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.domain.HandleInfo;

/**
 *  描述 :预约列表适配器
 */
public class MaintainHandleAdapter extends BaseAdapter<HandleInfo> {

	/**
	 * The same list object the constructor received; getInfoList and updateData both work on it.
	 */
	private List<HandleInfo> mList;

	public MaintainHandleAdapter(Context context, List<HandleInfo> infoList) {
		super(context, infoList);
		mList = infoList;
	}

	public List<HandleInfo> getInfoList() {
		return mList;
	}

	// 追加数据并刷新
	public void updateData(List<HandleInfo> newData) {
		// New rows go after the current ones, so an empty newData only redraws the list unchanged.
		mList.addAll(newData);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is stored as the row's tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_maintain_common_info, null);
			holder.mCarNumber = (TextView) convertView.findViewById(R.id.car_number);// 车牌号
			holder.mDate = (TextView) convertView.findViewById(R.id.date);// 预约时间
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HandleInfo info = (HandleInfo) getItem(position);
		holder.mCarNumber.setText(info.getCARNUM());
		holder.mDate.setText(info.getARRVICE_TIME());
		return convertView;
	}

	private static class ViewHolder {
		TextView mCarNumber;
		TextView mDate;
	}
}
