/*
 * Shows the airport list in a second ListView by using the adapter that Airports_Fragment stores
 * in Main_Activity.mAirport_Adapter, so both lists show the same data.
 */
package com.lanritor.vietnam.airports.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanritor.vietnam.airports.R;
import com.lanritor.vietnam.airports.activities.Main_Activity;

public class AirportsView_Fragment extends Fragment {
	private ListView lvAirport;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.airports, container, false);
		lvAirport = (ListView) rootView
				.findViewById(R.id.lv_airport__frag_airport);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The shared adapter may not exist yet when this view is created, so it is attached on
		// each resume once it is available.
		if (Main_Activity.mAirport_Adapter != null) {
			lvAirport.setAdapter(Main_Activity.mAirport_Adapter);
		}
	}
}
