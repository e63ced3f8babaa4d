/*
 * List adapter for maintenance orders that shows order number, time, content and amount on each
 * row. It keeps the caller's list by reference: updateData appends to it and refreshes, and
 * getList and getCouponsInfoList both return that same live list.
 */
package net.mirerex.cheyouyoushop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.domain.OrderInfo;

/**
 *  描述 :订单保养适配器
 */
public class OrderMaintainAdapter extends android.widget.BaseAdapter {

	private Context mContext;
	private List<OrderInfo> mInfoList;

	public OrderMaintainAdapter(Context context, List<OrderInfo> infoList) {
		mContext = context;
		mInfoList = infoList;
	}

	@Override
	public int getCount() {
		// Unlike the generic base there is no null guard, so the list passed in must not be null.
		return mInfoList.size();
	}

	public List<OrderInfo> getCouponsInfoList() {
		return mInfoList;
	}

	// 追加数据并刷新
	public void updateData(List<OrderInfo> newData) {
		// Appends rather than replaces, so a page of 10 added to 20 rows gives 30, and the
		// caller's original list grows too.
		mInfoList.addAll(newData);
		notifyDataSetChanged();
	}

	public List<OrderInfo> getList() {
		return mInfoList;
	}
	@Override
	public Object getItem(int position) {
		return mInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once, when the row is inflated, and cached in the holder tag for
		// reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_maintain_order, null);
			holder.mOrderNumber = (TextView) convertView.findViewById(R.id.order_number);// 订单号
			holder.mDate = (TextView) convertView.findViewById(R.id.date);// 日期
			holder.mOrderContent = (TextView) convertView.findViewById(R.id.order_content);// 详情
			holder.mMoneyCount = (TextView) convertView.findViewById(R.id.money_count);// 价钱
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfo info = (OrderInfo) getItem(position);
		holder.mOrderNumber.setText(info.getOrderId());
		holder.mDate.setText(info.getOrderTime());
		holder.mOrderContent.setText(info.getOrderContent());
		holder.mMoneyCount.setText(info.getOrderUUB());
		return convertView;
	}

	private static class ViewHolder {
		TextView mOrderNumber;
		TextView mDate;
		TextView mOrderContent;
		TextView mMoneyCount;

	}
}
