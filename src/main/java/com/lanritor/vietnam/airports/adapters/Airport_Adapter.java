/*
 * Fills each row of the item_airports layout with an Airport's name, location and IATA code. Items
 * come from the ArrayAdapter's own list, which the constructor leaves empty. getView inflates a
 * row only when no recycled view is passed in. It then looks up the three TextViews once and keeps
 * them in a ViewHolder set as the row's tag, so recycled rows skip the lookups.
 */
package com.lanritor.vietnam.airports.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanritor.vietnam.airports.R;
import com.lanritor.vietnam.airports.entitys.Airport;

@SuppressLint("InflateParams")
public class Airport_Adapter extends ArrayAdapter<Airport> {

	private LayoutInflater 	inflater;
	private ViewHolder 		holder;

	public Airport_Adapter(Context context, int textViewResourceId) {
		super(context, R.layout.item_airports);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_airports, null);

			holder.tvNameAir = (TextView) convertView
					.findViewById(R.id.listview_airport_name);

			holder.tvLocationAir = (TextView) convertView
					.findViewById(R.id.listview_airport_location);

			holder.tvIata = (TextView) convertView
					.findViewById(R.id.listview_airport_iata);

			// The recycled-row branch reads this tag back; without it that branch would get null
			// and the setText calls below would fail.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Airport inforAirport = getItem(position);

		holder.tvNameAir.setText(inforAirport.getName());
		holder.tvLocationAir.setText(inforAirport.getLocation());
		holder.tvIata.setText(inforAirport.getIata());

		return convertView;
	}

	public static class ViewHolder {
		private TextView tvNameAir;
		private TextView tvLocationAir;
		private TextView tvIata;
	}
}
