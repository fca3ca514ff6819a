/*
 * Fills each row of a flight list with the scheduled arrival, the airline icon, the departure
 * time, the origin city and a colored status remark, and reuses row views through a ViewHolder
 * kept in the view tag. getView reads the Flight at the position and picks an icon from the first
 * two letters of the flight number. It then branches on the flight status: most statuses compute a
 * delay in milliseconds, choose the status text by the mode set through setStatus, and let
 * setColorRemark color the text by the three bands of calcuTimeDelay. Until setStatus is called
 * the mode is 0, so the default labels show.
 */
package com.lanritor.vietnam.airports.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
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
public class FlightTo_Adapter extends ArrayAdapter<Flight> {
	private Context mContext;
	private ViewHolder mViHolder;
	private ArrayList<Flight> flights;
	// Display mode for the status column: 1 shows an on-time or late text from the delay, 2 shows
	// the flight's checkout text when it is not empty, 3 shows an English status word, and any
	// other value shows a Vietnamese label.
	private short mStatus;
	private Services mServices;

	// The resource argument is ignored, so rows always use item_flights_to. The same list object
	// is kept in flights and passed to ArrayAdapter, so getView and getCount read the list the
	// adapter holds.
	public FlightTo_Adapter(Context context, int resource,
			ArrayList<Flight> objects) {
		super(context, R.layout.item_flights_to, objects);
		this.mContext = context;
		this.flights = objects;
		mServices = new Services();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		long delay;
		// A fresh holder is built on every call, but for a recycled row it is replaced by the
		// tagged one, so only newly inflated rows use it.
		mViHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_flights_to, null);
			mViHolder.tvArr_sch = (TextView) convertView
					.findViewById(R.id.tv_arr_schd__item_flights_to);
			mViHolder.tvNameFlight = (TextView) convertView
					.findViewById(R.id.tv_flight_name__item_flights_to);
			mViHolder.tvCity = (TextView) convertView
					.findViewById(R.id.tv_city__item_flights_to);
			mViHolder.tvStatus = (TextView) convertView
					.findViewById(R.id.tv_status__item_flights_to);
			mViHolder.ivIconFlight = (ImageView) convertView
					.findViewById(R.id.iv_icon_flight__item_flights_to);
			mViHolder.tvDep = (TextView) convertView
					.findViewById(R.id.tv_dep__item_flights_to);
			convertView.setTag(mViHolder);
		} else {
			mViHolder = (ViewHolder) convertView.getTag();
		}
		Flight flight = flights.get(position);
		// Characters 11 to 15 of the scheduled arrival string are shown, so the string must be at
		// least 16 characters long or substring throws.
		mViHolder.tvArr_sch.setText(flight.getArr_schd().substring(11, 16));
		// Flight numbers shorter than two characters leave the icon untouched, so a recycled row
		// keeps the previous flight's icon.
		if (flight.getAirnumber().length() >= 2) {
			// get code airline
			final String iata = flight.getAirnumber().substring(0, 2)
					.toLowerCase();
			// The lowercase two-letter prefix replaces the <?> placeholder to form a file name; an
			// identifier of 0 means no such drawable exists, so the default airline icon is shown.
			final String nameFile = Datas.IMAGE.replace("<?>", iata);
			int identifier = getIdentifier(mContext, nameFile);
			if (identifier != 0) {
				mViHolder.ivIconFlight.setImageResource(identifier);
			} else {
				mViHolder.ivIconFlight
						.setImageResource(R.drawable.ic_airline_default);
			}
		}
		mViHolder.tvNameFlight.setText(flight.getAirnumber());
		mViHolder.tvDep.setText(flight.getDeparture().substring(11, 16));
		// Only the text before the first comma of the origin city is shown; a name with no comma
		// is shown whole.
		mViHolder.tvCity.setText(flight.getFrom_city().split(",")[0]);
		mViHolder.tvCity.setSelected(true);
		// set status flight
		if (Datas.STATUS_FLIGHT_SCHEDULED.equalsIgnoreCase(flight.getStatus())) {
			// The delay is the time elapsed since the scheduled departure, so it is negative
			// before that time and the remark stays in the on-time color.
			delay = System.currentTimeMillis()
					- mServices.convertStringToTime(flight.getDep_schd());
			// Mode 1 uses the same 5-minute cut as calcuTimeDelay, so the on-time text always
			// comes with the on-time color; at 600000 ms (10 minutes) the late label plus the
			// duration is shown in the middle color. In mode 2 with an empty checkout text, the
			// chain falls through to the mode-3 test and then to the default label.
			if (mStatus == 1) {
				if (delay < 300000L) {
					mViHolder.tvStatus.setText("Đúng giờ");
				} else {
					mViHolder.tvStatus.setText("Trễ "
							+ mServices.convertTimeToString(delay, false, true));
				}
				setColorRemark(mViHolder, delay);
			} else if (mStatus == 2
					&& !"".equalsIgnoreCase(flight.getCheckout())) {
				mViHolder.tvStatus.setText(flight.getCheckout());
				mViHolder.tvStatus.setTextColor(Color.WHITE);
			} else if (mStatus == 3) {
				mViHolder.tvStatus.setText("Scheduled");
				setColorRemark(mViHolder, delay);
			} else {
				mViHolder.tvStatus.setText("Chưa bay");
				setColorRemark(mViHolder, delay);
			}
		} else if (Datas.STATUS_FLIGHT_DEPARTED.equalsIgnoreCase(flight.getStatus())) {
			// For departed flights the delay is actual minus scheduled departure, whatever the
			// current time.
			delay = mServices.convertStringToTime(flight.getDeparture())
					- mServices.convertStringToTime(flight.getDep_schd());
			if (mStatus == 1) {
				if (delay < 300000L) {
					mViHolder.tvStatus.setText("Đúng giờ");
				} else {
					mViHolder.tvStatus.setText("Trễ "
							+ mServices.convertTimeToString(delay, false, true));
				}
				setColorRemark(mViHolder, delay);
			} else if (mStatus == 2
					&& !"".equalsIgnoreCase(flight.getCheckout())) {
				mViHolder.tvStatus.setText(flight.getCheckout());
				mViHolder.tvStatus.setTextColor(Color.WHITE);
			} else if (mStatus == 3) {
				mViHolder.tvStatus.setText("Departed");
				setColorRemark(mViHolder, delay);
			} else {
				mViHolder.tvStatus.setText("Đã cất cánh");
				setColorRemark(mViHolder, delay);
			}
		} else if (Datas.STATUS_FLIGHT_AIRBORNE.equalsIgnoreCase(flight.getStatus())) {
			delay = mServices.convertStringToTime(flight.getDeparture())
					- mServices.convertStringToTime(flight.getDep_schd());
			if (mStatus == 1) {
				if (delay < 300000L) {
					mViHolder.tvStatus.setText("Đúng giờ");
				} else {
					mViHolder.tvStatus.setText("Trễ "
							+ mServices.convertTimeToString(delay, false, true));
				}
				setColorRemark(mViHolder, delay);
			} else if (mStatus == 2
					&& !"".equalsIgnoreCase(flight.getCheckout())) {
				mViHolder.tvStatus.setText(flight.getCheckout());
				mViHolder.tvStatus.setTextColor(Color.WHITE);
			} else if (mStatus == 3) {
				mViHolder.tvStatus.setText("Airborne");
				setColorRemark(mViHolder, delay);
			} else {
				mViHolder.tvStatus.setText("Đang bay");
				setColorRemark(mViHolder, delay);
			}
		} else if (Datas.STATUS_FLIGHT_LANDED.equalsIgnoreCase(flight.getStatus())) {
			// Landed flights measure lateness on arrival: actual minus scheduled arrival.
			delay = mServices.convertStringToTime(flight.getArrival())
					- mServices.convertStringToTime(flight.getArr_schd());
			if (mStatus == 1) {
				if (delay < 300000L) {
					mViHolder.tvStatus.setText("Đúng giờ");
				} else {
					mViHolder.tvStatus.setText("Trễ "
							+ mServices.convertTimeToString(delay, false, true));
				}
				setColorRemark(mViHolder, delay);
			} else if (mStatus == 2
					&& !"".equalsIgnoreCase(flight.getCheckout())) {
				mViHolder.tvStatus.setText(flight.getCheckout());
				mViHolder.tvStatus.setTextColor(Color.WHITE);
			} else if (mStatus == 3) {
				mViHolder.tvStatus.setText("Landed");
				setColorRemark(mViHolder, delay);
			} else {
				mViHolder.tvStatus.setText("Đã hạ cánh");
				setColorRemark(mViHolder, delay);
			}
		} else if (Datas.STATUS_FLIGHT_DELAYED.equalsIgnoreCase(flight.getStatus())) {
			// Delayed flights have no mode-1 or mode-2 case: every mode except 3 shows the late
			// label with the departure delay, even a delay under 5 minutes.
			delay = mServices.convertStringToTime(flight.getDeparture())
					- mServices.convertStringToTime(flight.getDep_schd());
			if (mStatus == 3) {
				mViHolder.tvStatus.setText("Delayed");
				setColorRemark(mViHolder, delay);
			} else {
				mViHolder.tvStatus.setText("Trễ "
						+ mServices.convertTimeToString(delay, false, true));
				setColorRemark(mViHolder, delay);
			}
		} else if (Datas.STATUS_FLIGHT_ESTIMATED.equalsIgnoreCase(flight.getStatus())) {
			// Estimated flights are handled exactly like scheduled ones, labels included.
			delay = System.currentTimeMillis()
					- mServices.convertStringToTime(flight.getDep_schd());
			if (mStatus == 1) {
				if (delay < 300000L) {
					mViHolder.tvStatus.setText("Đúng giờ");
				} else {
					mViHolder.tvStatus.setText("Trễ "
							+ mServices.convertTimeToString(delay, false, true));
				}
				setColorRemark(mViHolder, delay);
			} else if (mStatus == 2
					&& !"".equalsIgnoreCase(flight.getCheckout())) {
				mViHolder.tvStatus.setText(flight.getCheckout());
				mViHolder.tvStatus.setTextColor(Color.WHITE);
			} else if (mStatus == 3) {
				mViHolder.tvStatus.setText("Scheduled");
				setColorRemark(mViHolder, delay);
			} else {
				mViHolder.tvStatus.setText("Chưa bay");
				setColorRemark(mViHolder, delay);
			}
		} else if (Datas.STATUS_FLIGHT_CANCELED.equalsIgnoreCase(flight.getStatus())) {
			// A day in milliseconds is far above 900000, so cancelled flights always get the third
			// color band.
			if (mStatus == 3) {
				mViHolder.tvStatus.setText("Canceled");
				setColorRemark(mViHolder, DateUtils.DAY_IN_MILLIS);
			} else {
				mViHolder.tvStatus.setText("Hủy chuyến");
				setColorRemark(mViHolder, DateUtils.DAY_IN_MILLIS);
			}
		} else if (Datas.STATUS_FLIGHT_UNKNOWN.equalsIgnoreCase(flight.getStatus())) {
			// An unknown status shows the checkout text in white in every mode; any other status
			// string is shown as it stands, also in white.
			mViHolder.tvStatus.setText(flight.getCheckout());
			mViHolder.tvStatus.setTextColor(Color.WHITE);
		} else {
			mViHolder.tvStatus.setText(flight.getStatus());
			mViHolder.tvStatus.setTextColor(Color.WHITE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return flights != null ? flights.size() : 0;
	}

	// Only rows drawn after this call use the new mode; rows already on screen keep their text
	// until they are redrawn.
	public void setStatus(short status) {
		mStatus = status;
	}

	// Drops everything from the last '.' of name and looks the rest up as a drawable in this
	// package, returning 0 when none exists; a name without a '.' makes substring throw.
	private int getIdentifier(Context context, String name) {
		return context.getResources().getIdentifier(
				name.substring(0, name.lastIndexOf(".")), "drawable",
				context.getPackageName());
	}

	// The colors are string values of color resources, parsed with Color.parseColor;
	// calcuTimeDelay returns only 0, 1 or 2, so one case always applies.
	private void setColorRemark(ViewHolder holder, long timeDelay) {
		switch (calcuTimeDelay(timeDelay)) {
		case 0:
			holder.tvStatus.setTextColor(Color.parseColor(mContext
					.getResources().getString(R.color.color_dunggio)));
			break;
		case 1:
			holder.tvStatus.setTextColor(Color.parseColor(mContext
					.getResources().getString(R.color.color_tregio_vang)));
			break;
		case 2:
			holder.tvStatus.setTextColor(Color.parseColor(mContext
					.getResources().getString(R.color.color_tregio_do)));
			break;
		}
	}

	// classify the delay: 0 on time, 1 slightly late, 2 late
	private int calcuTimeDelay(long time) {
		// Under 5 minutes gives 0, from 5 up to 15 minutes gives 1, and everything else gives
		// 2.
		if (time < 300000L) {
			return 0;
		} else if (time <= 900000L && time >= 300000L) {
			return 1;
		} else {
			return 2;
		}
	}

	// Caches the row's child views so recycled rows skip findViewById.
	private static class ViewHolder {
		private TextView tvArr_sch, tvNameFlight, tvCity, tvDep, tvStatus;
		private ImageView ivIconFlight;
	}
}
