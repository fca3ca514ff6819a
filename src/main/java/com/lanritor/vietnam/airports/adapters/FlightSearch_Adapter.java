/*
 * Binds Flight search results to item_search_flights rows showing the flight number, an airline
 * icon, one city and two clock times. The Flight's type picks the direction. Type 1 shows the
 * scheduled departure, destination city and scheduled arrival. Type 2 shows the scheduled arrival,
 * origin city and scheduled departure. Items live in the ArrayAdapter's own list, which starts
 * empty, and the one row chosen through setmItemSelected gets the selected background.
 */
package com.lanritor.vietnam.airports.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanritor.vietnam.airports.R;
import com.lanritor.vietnam.airports.entitys.Flight;
import com.lanritor.vietnam.airports.services.Datas;
import com.lanritor.vietnam.airports.services.Services;

@SuppressLint({ "DefaultLocale", "InflateParams" })
public class FlightSearch_Adapter extends ArrayAdapter<Flight> {

	private Context 	mContext;
	private ViewHolder 	mViHolder;
	// Position of the highlighted row; the start value -1 matches no position, so no row is
	// highlighted at first.
	private int 		mItemSelected;

	private Services 	mServices;

	public FlightSearch_Adapter(Context context, int resource) {
		super(context, R.layout.item_search_flights);
		this.mContext = context;
		this.mServices = new Services();
		this.mItemSelected = -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mViHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_flights, null);

			mViHolder.tvTime1 		= (TextView) convertView
					.findViewById(R.id.tv_time1__item_search_flights);

			mViHolder.tvNameFlight 	= (TextView) convertView
					.findViewById(R.id.tv_flight_name__item_search_flights);

			mViHolder.tvCity 		= (TextView) convertView
					.findViewById(R.id.tv_city__item_search_flights);


			mViHolder.ivIcon 		= (ImageView) convertView
					.findViewById(R.id.iv_icon_flight__item_search_flights);

			mViHolder.tvTime2 		= (TextView) convertView
					.findViewById(R.id.tv_time2__item_search_flights);
			
			convertView.setTag(mViHolder);
		} else
			mViHolder = (ViewHolder) convertView.getTag();
		
		Flight flight = getItem(position);
		
		mViHolder.tvNameFlight.setText(flight.getAirnumber());

		// Only types 1 and 2 fill the times and the city.
		switch (flight.getType()) {
		case 1:

			// The first time is formatted from the parsed timestamp through formatTime. The second
			// is cut straight out of the string as characters 11 to 15.
			mViHolder.tvTime1.setText(formatTime(mServices
					.convertStringToTime(flight.getDep_schd())));
			
			mViHolder.tvCity.setText(flight.getTo_city().split(",")[0]);
			
			mViHolder.tvTime2.setText(flight.getArr_schd().substring(11, 16));
			
			break;
		case 2:

			mViHolder.tvTime1.setText(formatTime(mServices
					.convertStringToTime(flight.getArr_schd())));
			 
			 mViHolder.tvCity.setText(flight.getFrom_city().split(",")[0]);
			 
			 mViHolder.tvTime2.setText(flight.getDep_schd().substring(11, 16));
			break;
		}
		 mViHolder.tvCity.setSelected(true);
		if (flight.getAirnumber().length() >= 2) {
			String nameIcon = Datas.IMAGE.replace("<?>",
					flight.getAirnumber().substring(0, 2).toLowerCase());
			int idIcon = getIdentifier(mContext, nameIcon);
			if (idIcon != 0) {
				mViHolder.ivIcon.setImageResource(idIcon);
			} else {
				mViHolder.ivIcon
						.setImageResource(R.drawable.ic_airline_default);
			}
		}
		
		// Both branches set the background, so a recycled row that was highlighted loses the
		// colour when it shows another position.
		if(position == mItemSelected){
			convertView.setBackgroundColor(Color.parseColor(mContext.getString(R.color.bg_item_selected)));
		}else{
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	public void setmItemSelected(int mItemSelected) {
		// Rows already drawn keep their background until the list is redrawn.
		this.mItemSelected = mItemSelected;
	}

	private static class ViewHolder {
		private TextView tvTime1;
		private TextView tvNameFlight;
		private TextView tvCity;
		private TextView tvTime2;
		private ImageView ivIcon;
	}

	// Same lookup as in FlightFrom_Adapter: everything from the last '.' is dropped, the rest is
	// searched as a drawable name, and 0 means not found.
	private int getIdentifier(Context mContext, String icon) {
		Resources resources = mContext.getResources();
		final String pkgName = mContext.getPackageName();
		icon = icon.substring(0, icon.lastIndexOf("."));
		int resId = resources.getIdentifier(icon, "drawable", pkgName);
		return resId;
	}
	
	private String formatTime(long time) {
		return mServices.convertTimeToStringDate("kk:mm", time);
	}
}
