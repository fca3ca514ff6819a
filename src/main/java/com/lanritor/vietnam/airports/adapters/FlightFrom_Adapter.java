/*
 * Turns Flight records into item_flights_from rows showing the scheduled departure and arrival
 * clock times, flight number, destination city, an airline icon and a status remark. The remark
 * text comes from two choices: the flight's status string, matched against the Datas constants,
 * and the display mode set through setStatus. For most statuses a delay in milliseconds is worked
 * out and passed to setColorRemark, which maps it through calcuTimeDelay onto three colour bands.
 * The constructor hands the same list to ArrayAdapter and to the flights field, and getView and
 * getCount read that field directly.
 */
package com.lanritor.vietnam.airports.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.format.DateUtils;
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

import java.util.ArrayList;

@SuppressLint({ "DefaultLocale", "InflateParams" })
public class FlightFrom_Adapter extends ArrayAdapter<Flight> {
	private Context 					mContext;
	// Display mode: 1 shows on-time or late text with the delay, and 2 shows the check-in text
	// when it is not empty. 3 shows English status names. Any other value, including the default 0
	// before setStatus is called, shows Vietnamese status names.
	private short 						mStatus;
	
	private ArrayList<Flight> 			flights;
	private Services 					mServices;
	private ViewHolder 					mViHolder;


	public FlightFrom_Adapter(Context context, int resource,
			ArrayList<Flight> flights) {
		super(context, R.layout.item_flights_from, flights);
		this.mContext = context;
		this.flights = flights;
		this.mServices = new Services();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is kept only when a row is inflated; for a recycled row it is replaced
		// by the holder stored in the row's tag.
		mViHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.item_flights_from, null);
			
			mViHolder.tvTimeFrom 	= (TextView)convertView.
					findViewById(R.id.tv_time_from__item_flights_from);
			
			mViHolder.tvNameFlight 	= (TextView)convertView.
					findViewById(R.id.tv_flight_name__item_flights_from);
			
			mViHolder.tvCityTo 		= (TextView)convertView.
					findViewById(R.id.tv_city_to__item_flights_from);
		
			mViHolder.tvStatus 		= (TextView)convertView.
					findViewById(R.id.tv_status__item_flights_from);
		
			mViHolder.ivIcon	 	= (ImageView)convertView.
					findViewById(R.id.iv_icon_flight__item_flights_from);
		
			mViHolder.tvTimeTo 		= (TextView)convertView.
					findViewById(R.id.tv_time_to__item_flights_from);
			convertView.setTag(mViHolder);
		} else {
			mViHolder = (ViewHolder) convertView.getTag();
		}
		Flight flight = flights.get(position);
		
		// Characters 11 to 15 of the schedule string are taken as the clock time, which is the
		// HH:mm part when the string follows a yyyy-MM-dd HH:mm layout. The string must be at
		// least 16 characters long or substring throws.
		mViHolder.tvTimeTo.setText(flight.getArr_schd().substring(11, 16));
		mViHolder.tvNameFlight.setText(flight.getAirnumber());
		// Only the text before the first comma is shown, and a city with no comma is shown whole.
		// setSelected(true) on the next line lets the TextView scroll long names when its layout
		// enables marquee.
		mViHolder.tvCityTo.setText(flight.getTo_city().split(",")[0]);
		mViHolder.tvCityTo.setSelected(true);
		mViHolder.tvTimeFrom.setText(flight.getDep_schd().substring(11, 16));
		if(Datas.STATUS_FLIGHT_SCHEDULED.equalsIgnoreCase(flight.getStatus())){
			// The flight has not departed yet, so the delay runs from the scheduled departure to
			// now. It is negative while departure is still ahead, which keeps it in the on-time
			// band.
			long timeDelay = System.currentTimeMillis() -
					mServices.convertStringToTime(flight.getDep_schd());
			if(mStatus == 1){
				// 300000 ms is 5 minutes, the same edge calcuTimeDelay uses for band 0, so 'Đúng
				// giờ' always comes with the band 0 colour. For example, 600000 ms gives 'Trễ '
				// plus convertTimeToString's text and the band 1 colour.
				if(timeDelay < 300000L){
					mViHolder.tvStatus.setText("Đúng giờ");
				}else{
					mViHolder.tvStatus.setText("Trễ " + 
							mServices.convertTimeToString(timeDelay, false, true));						}
				setColorRemark(mViHolder, timeDelay);
			}else if(mStatus == 2
					&& !"".equalsIgnoreCase(flight.getCheckin())){
				// Reached only when the check-in text is not empty. In mode 2 with empty check-in
				// text the chain falls through to the final else and shows the Vietnamese label
				// instead.
				mViHolder.tvStatus.setText(flight.getCheckin());
				mViHolder.tvStatus.setTextColor(Color.WHITE);
			}else if(mStatus == 3){
				mViHolder.tvStatus.setText("Scheduled");
				setColorRemark(mViHolder, timeDelay);
			}else{
				mViHolder.tvStatus.setText("Chưa bay");
				setColorRemark(mViHolder, timeDelay);
			}
		} else if (Datas.STATUS_FLIGHT_DEPARTED.equalsIgnoreCase(flight
				.getStatus())) {
			// Once the flight has departed, the delay is actual departure minus scheduled
			// departure, so it stays fixed instead of growing with the clock.
			long timeDelay = mServices.convertStringToTime(flight.getDeparture())
					- mServices.convertStringToTime(flight.getDep_schd());
			if(mStatus == 1){
				if(timeDelay < 300000L){
					mViHolder.tvStatus.setText("Đúng giờ");
				}else{
					mViHolder.tvStatus.setText("Trễ " + 
							mServices.convertTimeToString(timeDelay, false, true));						
				}
				setColorRemark(mViHolder, timeDelay);
			}else if(mStatus == 2
					&& !"".equalsIgnoreCase(flight.getCheckin())){
				mViHolder.tvStatus.setText(flight.getCheckin());
				mViHolder.tvStatus.setTextColor(Color.WHITE);
			} else if(mStatus == 3){
					mViHolder.tvStatus.setText("Departed");
					setColorRemark(mViHolder, timeDelay);
			}else {
				mViHolder.tvStatus.setText("Đã cất cánh");
				setColorRemark(mViHolder, timeDelay);
			}
		} else if (Datas.STATUS_FLIGHT_AIRBORNE.equalsIgnoreCase(flight
				.getStatus())) {
			// Airborne flights use the same actual-minus-scheduled departure measure as departed
			// ones.
			long timeDelay = mServices.convertStringToTime(flight.getDeparture())
					- mServices.convertStringToTime(flight.getDep_schd());
			if(mStatus == 1){
				if(timeDelay < 300000L){
					mViHolder.tvStatus.setText("Đúng giờ");
				}else{
					mViHolder.tvStatus.setText("Trễ " + 
							mServices.convertTimeToString(timeDelay, false, true));						
				}
				setColorRemark(mViHolder, timeDelay);
			}else if(mStatus == 2
					&& !"".equalsIgnoreCase(flight.getCheckin())){
				mViHolder.tvStatus.setText(flight.getCheckin());
				mViHolder.tvStatus.setTextColor(Color.WHITE);
			}else if(mStatus == 3){
					mViHolder.tvStatus.setText("Airborne");
					setColorRemark(mViHolder, timeDelay);
			}else {
				mViHolder.tvStatus.setText("Đang bay");
				setColorRemark(mViHolder, timeDelay);
			}
		} else if (Datas.STATUS_FLIGHT_LANDED.equalsIgnoreCase(flight
				.getStatus())) {
			// Landed flights measure the delay on arrival: actual arrival minus scheduled arrival.
			long timeDelay = mServices.convertStringToTime(flight.getArrival())
					- mServices.convertStringToTime(flight.getArr_schd());
			if(mStatus == 1){
				if(timeDelay < 300000L){
					mViHolder.tvStatus.setText("Đúng giờ");
				}else{
					mViHolder.tvStatus.setText("Trễ " + 
							mServices.convertTimeToString(timeDelay, false, true));						
				}
				setColorRemark(mViHolder, timeDelay);
			}else if(mStatus == 2
					&& !"".equalsIgnoreCase(flight.getCheckin())){
				mViHolder.tvStatus.setText(flight.getCheckin());
				mViHolder.tvStatus.setTextColor(Color.WHITE);
			}else if(mStatus == 3){
					mViHolder.tvStatus.setText("Landed");
					setColorRemark(mViHolder, timeDelay);
			}else {
				mViHolder.tvStatus.setText("Đã hạ cánh");
				setColorRemark(mViHolder, timeDelay);
			}
		} else if (Datas.STATUS_FLIGHT_DELAYED.equalsIgnoreCase(flight
				.getStatus())) {
			// Delayed flights have no mode 1 or 2 handling. Every mode except 3 shows 'Trễ ' with
			// the time elapsed since scheduled departure.
			long timeDelay = System.currentTimeMillis() -
					mServices.convertStringToTime(flight.getDep_schd());
			if(mStatus == 3){
				mViHolder.tvStatus.setText("Delayed");
				setColorRemark(mViHolder, timeDelay);
			}else {
				mViHolder.tvStatus.setText("Trễ " + 
						mServices.convertTimeToString(timeDelay, false, true));	
				setColorRemark(mViHolder, timeDelay);
			}
		} else if (Datas.STATUS_FLIGHT_ESTIMATED.equalsIgnoreCase(flight
				.getStatus())) {
			// Estimated is handled exactly like scheduled, including the English 'Scheduled' label
			// in mode 3.
			long timeDelay = System.currentTimeMillis() -
					mServices.convertStringToTime(flight.getDep_schd());
			if(mStatus == 1){
				if(timeDelay < 300000L){
					mViHolder.tvStatus.setText("Đúng giờ");
				}else{
					mViHolder.tvStatus.setText("Trễ " + 
							mServices.convertTimeToString(timeDelay, false, true));						}
				setColorRemark(mViHolder, timeDelay);
			}else if(mStatus == 2
					&& !"".equalsIgnoreCase(flight.getCheckin())){
				mViHolder.tvStatus.setText(flight.getCheckin());
				mViHolder.tvStatus.setTextColor(Color.WHITE);
			}else if(mStatus == 3){
				mViHolder.tvStatus.setText("Scheduled");
				setColorRemark(mViHolder, timeDelay);
			}else{
				mViHolder.tvStatus.setText("Chưa bay");
				setColorRemark(mViHolder, timeDelay);
			}
		} else if (Datas.STATUS_FLIGHT_CANCELED.equalsIgnoreCase(flight
				.getStatus())) {
			if(mStatus == 3){
				mViHolder.tvStatus.setText("Canceled");
				// DAY_IN_MILLIS (86400000 ms) is far above 900000 ms, so cancelled flights always
				// get the band 2 colour.
				setColorRemark(mViHolder, DateUtils.DAY_IN_MILLIS);
			}else {
				mViHolder.tvStatus.setText("Hủy chuyến");
				setColorRemark(mViHolder, DateUtils.DAY_IN_MILLIS);
			}
		} else if (Datas.STATUS_FLIGHT_UNKNOWN.equalsIgnoreCase(flight
				.getStatus())) {
			// An unknown status shows the check-in text in white, whatever the mode.
			mViHolder.tvStatus.setText(flight.getCheckin());
			mViHolder.tvStatus.setTextColor(Color.WHITE);
		} else {
			// A status string that matches no Datas constant is shown as it stands, in white.
			mViHolder.tvStatus.setText(flight.getStatus());
			mViHolder.tvStatus.setTextColor(Color.WHITE);
		}
		// The first two characters of the flight number, lower-cased, fill the <?> slot of
		// Datas.IMAGE to name the airline drawable. When no drawable has that name, getIdentifier
		// returns 0 and the default icon is used.
		if (flight.getAirnumber().length() >= 2) {
			String 	nameIcon = Datas.IMAGE.replace("<?>",
					flight.getAirnumber().substring(0, 2).toLowerCase());
			int 	idIcon = getIdentifier(mContext, nameIcon);
			if (idIcon != 0) {
				mViHolder.ivIcon.setImageResource(idIcon);
			} else {
				mViHolder.ivIcon.setImageResource(R.drawable.ic_airline_default);
			}
		}
		return convertView;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return flights != null ? flights.size() : 0;
	}
	
	public void setStatus(short status){
		// Only rows drawn after this call use the new mode; rows already on screen change when the
		// list is redrawn.
		this.mStatus = status;
	}
	
	private static class ViewHolder {
		private TextView 	tvTimeFrom;
		private TextView 	tvNameFlight;
		private TextView 	tvCityTo;
		private TextView 	tvTimeTo;
		private TextView 	tvStatus;
		private ImageView 	ivIcon;
		
	}
	
	// Looks up a drawable by name in this app's package and returns 0 when none exists. Everything
	// from the last '.' is cut off first, so 'name.png' looks up 'name'. A name without a dot
	// makes lastIndexOf return -1, and substring then throws.
	private int getIdentifier(Context mContext, String icon) {
		Resources resources = mContext.getResources();
		final String pkgName = mContext.getPackageName();
		icon = icon.substring(0, icon.lastIndexOf("."));
		int resId = resources.getIdentifier(icon, "drawable", pkgName);
		return resId;
	}
	
	// calcuTimeDelay returns only 0, 1 or 2, so exactly one case sets the colour.
	private void setColorRemark(ViewHolder 	mViHolder, long timeDelay){
		switch (calcuTimeDelay(timeDelay)) {
		case 0:
			mViHolder.tvStatus.setTextColor(Color.parseColor(mContext.getResources().getString(R.color.color_dunggio)));
			break;
		case 1:
			mViHolder.tvStatus.setTextColor(Color.parseColor(mContext.getResources().getString(R.color.color_tregio_vang)));
			break;
		case 2:
			mViHolder.tvStatus.setTextColor(Color.parseColor(mContext.getResources().getString(R.color.color_tregio_do)));
			break;
		}
	}
	
	// tính thời gian trễ
	private int calcuTimeDelay(long time) {
		// Bands: below 300000 ms (5 min) is 0, from 300000 up to 900000 ms (15 min) is 1,
		// everything else is 2. Negative values, meaning early or not yet due, land in band 0.
		int delay = 0;
		if(time < 300000L){
			delay = 0;
		}else if(time <= 900000L && time >= 300000L){
			delay = 1;
		}else {
			delay = 2;
		}
		return delay;
	}
}
