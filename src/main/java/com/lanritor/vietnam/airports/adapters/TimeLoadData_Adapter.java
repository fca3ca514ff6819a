/*
 * Shows one row per entry of the shared Services.times array and highlights the row whose position
 * equals Services.mItemTimeSelected.
 */
package com.lanritor.vietnam.airports.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanritor.vietnam.airports.R;
import com.lanritor.vietnam.airports.services.Services;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class TimeLoadData_Adapter extends ArrayAdapter<String> {
	private Context mContext;

	public TimeLoadData_Adapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. The row count comes from
		// the items added to this ArrayAdapter, so there must be no more items than entries in
		// Services.times.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_times_load_data, null, false);
		TextView tvTime = (TextView) view
				.findViewById(R.id.tv_time__item_times_load_data);
		tvTime.setText(Services.times[position]);
		if (Services.mItemTimeSelected == position) {
			view.setBackgroundResource(R.color.bg_item_selected);
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}
}
