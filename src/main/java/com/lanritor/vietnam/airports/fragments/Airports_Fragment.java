/*
 * Loads the airport list in the background, fills a list with it, and lets a tap or the device's
 * location choose the airport whose flights the activity shows. onCreate builds the adapter,
 * publishes it through Main_Activity.mAirport_Adapter, and starts LoadAirportTask; refreshData
 * restarts that task. The task prefers online data, which it stores through UpdateDatabaseTask,
 * and falls back to the offline store when there is no network or the online list is empty. The
 * loading and empty-list views are changed only while the fragment has a view.
 */
package com.lanritor.vietnam.airports.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lanritor.vietnam.airports.R;
import com.lanritor.vietnam.airports.activities.Main_Activity;
import com.lanritor.vietnam.airports.adapters.Airport_Adapter;
import com.lanritor.vietnam.airports.entitys.Airport;
import com.lanritor.vietnam.airports.services.Services;

import java.util.ArrayList;
import java.util.List;

public class Airports_Fragment extends Fragment implements
		OnItemClickListener {
	private static final String KEY_CITY_NAME = "city_name";
	private ListView mLvAirport;
	private ArrayList<Airport> airports;
	private Main_Activity mActivity;
	/**
	 * City code of the current location, or -1 when none is known; doInBackground writes it before
	 * onPostExecute reads it.
	 */
	private int mCityCode;
	private Airport_Adapter mAirportAdapter;
	private LoadAirportTask mLoadAirportTask;
	private UpdateDatabaseTask mUpdateDatabaseTask;
	private boolean isRefresh;
	private SharedPreferences mSharedPreference;

	public static Airports_Fragment getInstance(Main_Activity act) {
		Airports_Fragment airports_fragment = new Airports_Fragment();
		airports_fragment.mActivity = act;
		airports_fragment.airports = new ArrayList<Airport>();
		return airports_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity is taken again from the attached activity, so it is set even when the fragment
		// was not created by getInstance.
		mActivity = (Main_Activity) getActivity();
		mSharedPreference = mActivity.getSharedPreferences(
				mActivity.getPackageName(), Context.MODE_PRIVATE);
		mAirportAdapter = new Airport_Adapter(mActivity, 0);
		Main_Activity.mAirport_Adapter = mAirportAdapter;
		mLoadAirportTask = new LoadAirportTask();
		mLoadAirportTask.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.airports, container, false);
		mLvAirport = (ListView) rootView
				.findViewById(R.id.lv_airport__frag_airport);
		mLvAirport.setOnItemClickListener(this);
		mLvAirport.setAdapter(mAirportAdapter);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The load task may finish before or after the view resumes, so the empty-list text is
		// also set here from the adapter's current contents.
		if (mAirportAdapter.isEmpty()) {
			showNotData();
		} else {
			hideNotData();
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling a task that is still running keeps its onPostExecute from running.
		if (mLoadAirportTask != null) {
			mLoadAirportTask.cancel(true);
			mLoadAirportTask = null;
		}
		if (mUpdateDatabaseTask != null) {
			mUpdateDatabaseTask.cancel(true);
			mUpdateDatabaseTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped airport drives both flight lists before the activity switches to screen 2.
		mActivity.updateFlightFrom(mAirportAdapter.getItem(position));
		mActivity.updateFlightTo(mAirportAdapter.getItem(position));
		mActivity.setScreen(2);
	}

	/*
	 * Reload the airport list
	 */
	public void refreshData() {
		if (mLoadAirportTask != null) {
			mLoadAirportTask.cancel(true);
			mLoadAirportTask = null;
		}
		mLoadAirportTask = new LoadAirportTask();
		// A refresh keeps the current screen instead of jumping to the location airport.
		// doInBackground of a task that is not cancelled clears this flag again.
		isRefresh = true;
		mLoadAirportTask.execute();
	}

	private void showLoading() {
		View view = getView();
		if (view != null) {
			view.findViewById(R.id.layout_loading__frag_airport)
					.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoading() {
		View view = getView();
		if (view != null) {
			view.findViewById(R.id.layout_loading__frag_airport)
					.setVisibility(View.INVISIBLE);
		}
	}

	private void hideNotData() {
		View view = getView();
		if (view != null) {
			view.findViewById(R.id.tv_not_data__frag_airport).setVisibility(
					View.INVISIBLE);
		}
	}

	private void showNotData() {
		View view = getView();
		if (view != null) {
			view.findViewById(R.id.tv_not_data__frag_airport).setVisibility(
					View.VISIBLE);
		}
	}

	private class UpdateDatabaseTask extends
			AsyncTask<List<Airport>, Void, Void> {
		@Override
		protected Void doInBackground(List<Airport>... params) {
			Services services = new Services();
			services.removeAllAriport();
			services.updateAirports(params[0]);
			return null;
		}
	}

	private class LoadAirportTask extends
			AsyncTask<Void, Airport, List<Airport>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mActivity.showLoadingDialog();
			hideNotData();
		}

		@Override
		protected List<Airport> doInBackground(Void... params) {
			// This list is handed to each fetch method and replaced by the list that method
			// returns.
			List<Airport> aParseJSON = new ArrayList<Airport>();
			Airport airport = null;
			Services services = new Services();
			// The saved code is only a fallback: with a network, getLocation overwrites it, and
			// only a result other than -1 is saved back.
			mCityCode = mSharedPreference.getInt(KEY_CITY_NAME, -1);
			if (mActivity.isHasNetwork()) {
				mCityCode = services.getLocation();
				if (mCityCode != -1) {
					mSharedPreference.edit()
							.putInt(KEY_CITY_NAME, mCityCode).commit();
				}
				airport = services.getAirportForLocation(mCityCode);
				// The located airport is published at once, before the full list arrives, so the
				// activity can switch to it early; a refresh skips this.
				if (!isRefresh && airport != null) {
					publishProgress(airport);
				}
				aParseJSON = services.getAirportsOnline(aParseJSON);
				Log.e("AVN: airports online", aParseJSON.size() + "");
				if (!aParseJSON.isEmpty()) {
					if (mUpdateDatabaseTask != null) {
						mUpdateDatabaseTask.cancel(true);
					}
					mUpdateDatabaseTask = new UpdateDatabaseTask();
					mUpdateDatabaseTask.execute(aParseJSON);
				} else {
					aParseJSON = services.getAirportsOffline(aParseJSON);
				}
			} else {
				aParseJSON = services.getAirportsOffline(aParseJSON);
				Log.e("AVN: airports offline", aParseJSON.size() + "");
			}
			// If no airport was published yet, the location code is tried again and then matched
			// against the codes in the loaded list; publishProgress is called even with null,
			// which onProgressUpdate ignores.
			if (!isRefresh && airport == null) {
				airport = services.getAirportForLocation(mCityCode);
				if (airport == null) {
					for (int i = 0; i < aParseJSON.size(); i++) {
						if (mCityCode == aParseJSON.get(i).getCode()) {
							airport = aParseJSON.get(i);
							break;
						}
					}
				}
				publishProgress(airport);
			}
			if (!isCancelled()) {
				isRefresh = false;
			}
			return aParseJSON;
		}

		@Override
		protected void onProgressUpdate(Airport... values) {
			super.onProgressUpdate(values);
			if (values[0] != null) {
				mActivity.updateFlightFrom(values[0]);
				mActivity.updateFlightTo(values[0]);
				mActivity.setScreen(2);
			}
		}

		@Override
		protected void onPostExecute(List<Airport> result) {
			super.onPostExecute(result);
			mAirportAdapter.clear();
			if (!result.isEmpty()) {
				hideNotData();
				// When no city code is known, the first airport in the list drives both flight
				// lists, but the screen does not change.
				if (mCityCode == -1) {
					mActivity.updateFlightFrom(result.get(0));
					mActivity.updateFlightTo(result.get(0));
				}
				for (int i = 0; i < result.size(); i++) {
					mAirportAdapter.add(result.get(i));
				}
				mAirportAdapter.notifyDataSetChanged();
				if (mLvAirport != null && !mAirportAdapter.isEmpty()) {
					mLvAirport.smoothScrollToPosition(0);
				}
			} else {
				showNotData();
			}
			// The loading dialog is hidden whether the list came back filled or empty.
			mActivity.hideLoadingDialog();
		}
	}

}
