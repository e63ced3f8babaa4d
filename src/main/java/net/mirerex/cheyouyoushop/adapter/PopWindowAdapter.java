/*
 * Adapter for drop-down choices, showing each string in its own tv_text row; its
 * onItemClickListener interface is what MyPopupWindow hands the chosen position to.
 */
package net.mirerex.cheyouyoushop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.mirerex.cheyouyoushop.R;

/**
 *  描述 :下拉选择框适配器
 */
public class PopWindowAdapter extends BaseAdapter<String> {

	public PopWindowAdapter(Context context, List<String> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list supplies one, and inflates a new row only otherwise.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.myspinner_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_text)).setText((String) getItem(position));
		return convertView;
	}

	/**
	 * 条目点击回调
	 */
	public interface onItemClickListener {
		void click(int position, View view);
	}
}
