/*
 * Shows maintenance booking records, one row per OrderRecordInfo, and reuses inflated rows through
 * a ViewHolder kept in each row's tag. Each row loads a brand icon through the app's shared
 * BitmapUtils and fills in a name and two count fields.
 */
package net.mirerex.cheyouyoushop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.domain.OrderRecordInfo;
import net.mirerex.cheyouyoushop.utils.BitmapHelper;

/**
 *  描述 :我的保养预约
 */
public class MyOrderAdapter extends BaseAdapter<OrderRecordInfo> {

	List<OrderRecordInfo> mList;

	private BitmapUtils bitmapUtils;

	public MyOrderAdapter(Context context, List<OrderRecordInfo> mOrderInfo) {
		super(context, mOrderInfo);
		mContext = context;
		mList = mOrderInfo;
		// Shares one BitmapUtils, and its caches, with every other caller of BitmapHelper.
		bitmapUtils = BitmapHelper.getBitmapUtils();
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and given a holder; recycled rows reuse the holder stored
		// in their tag and skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_maintain, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderRecordInfo info = (OrderRecordInfo) getItem(position);
		// The record carries only a relative icon path, so a fixed host prefix is added to form
		// the full URL.
		String d_ICON = "http://api.shop.example" + info.getD_ICON();
		bitmapUtils.display(holder.mIcon, d_ICON);
		holder.mMaintainType.setText(info.getD_NAME());
		holder.mTopCount.setText(info.getT_TOTAL());
		holder.mLowCount.setText(info.getB_TOTAL());
		return convertView;
	}

	private static class ViewHolder {
		private TextView mIcon;
		private TextView mMaintainType;
		private TextView mTopCount;
		private TextView mLowCount;

		ViewHolder(View view) {
			mIcon = (TextView) view.findViewById(R.id.iv_maintain);
			mMaintainType = (TextView) view.findViewById(R.id.mainyain_type);
			mTopCount = (TextView) view.findViewById(R.id.top_count);
			mLowCount = (TextView) view.findViewById(R.id.low_count);
		}
	}
}
