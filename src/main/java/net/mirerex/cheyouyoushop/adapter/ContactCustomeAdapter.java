/*
 * List adapter that shows each customer-service entry as one card, filling its number_one text
 * with the entry's D_NAME value.
 */
package net.mirerex.cheyouyoushop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.domain.PhoneInfo;

/**
 *  描述 :客服电话适配器
 */
public class ContactCustomeAdapter extends BaseAdapter<PhoneInfo> {

	public ContactCustomeAdapter(Context context, List<PhoneInfo> infoList) {
		super(context, infoList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a card only when the list has no recycled row to reuse; the text view is looked
		// up again on every call.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_contact_card, null);
		}
		TextView number = (TextView) convertView.findViewById(R.id.number_one);
		number.setText(((PhoneInfo) getItem(position)).getD_NAME());
		return convertView;
	}
}
