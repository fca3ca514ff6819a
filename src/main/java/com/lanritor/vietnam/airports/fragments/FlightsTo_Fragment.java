/*
 * Shows the flights for one airport over a chosen time slot, with pull-to-refresh that steps
 * between slots, a dialog to pick a slot and a dialog that searches the loaded flights. updateData
 * starts a LoadFlightsTask, which works out a date and hour window from the static slot index in
 * Services, fetches online or offline on a worker thread, and refills the list that flightAdapter
 * holds. The slot index is shared through Services, and the slot dialog and pulls also call the
 * activity's updateFlightFrom with the same airport. createData must run, through getInstance or
 * onCreate, before any load, dialog or the status loop.
 */
package com.lanritor.vietnam.airports.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanritor.vietnam.airports.R;
import com.lanritor.vietnam.airports.activities.Main_Activity;
import com.lanritor.vietnam.airports.adapters.FlightSearch_Adapter;
import com.lanritor.vietnam.airports.adapters.FlightTo_Adapter;
import com.lanritor.vietnam.airports.adapters.TimeLoadData_Adapter;
import com.lanritor.vietnam.airports.entitys.Airport;
import com.lanritor.vietnam.airports.entitys.Flight;
import com.lanritor.vietnam.airports.services.Services;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"InflateParams", "DefaultLocale"})
public class FlightsTo_Fragment extends Supper_Fragment implements OnClickListener, OnRefreshListener<ListView> {

	private Airport mAirport;

	private PullToRefreshListView mLvFlight;

	private FlightTo_Adapter flightAdapter;
	private LoadFlightsTask mLoadFlightTask;
	private AlertDialog mDialogChooseTime;
	private AlertDialog mDialogSearchFlight;
	private EditText mEtSearch;
	private SearchFlightTask mSearchFlightTask;
	private ListView mLvSearchFlights;
	private FlightSearch_Adapter mFlightSearchAdapter;
	private TextView mTvTime;
	private ListView mLvChooseTime;
	private TimeLoadData_Adapter timeAdapter;
	private Main_Activity mActivity;
	private ArrayList<Flight> flights;
	private boolean isLoadNewData;
	private boolean isNotShowLoadingWhenLoad;
	private boolean isLoading;
	private boolean isShowSearchFlight;
	private int mItemFlightSearchSelected;

	private short mStatusFlights;
	private Handler handler;

	// The activity and adapters are set before the fragment is attached, so updateData may run
	// before any view exists; the view-dependent steps it takes are null-checked for that case.
	public static FlightsTo_Fragment getInstance(Main_Activity activity) {
		FlightsTo_Fragment fragment = new FlightsTo_Fragment();
		fragment.mActivity = activity;
		fragment.createData();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the system recreates skips getInstance, so it takes its activity and data here.
		if (mActivity == null) {
			mActivity = (Main_Activity) getActivity();
			createData();
		}

		handler = new Handler();
		// Starting 5 s after creation, the status value steps 1, 2, 3, 0, ... every 3 s and the
		// list is redrawn with it. Needs flightAdapter, which createData builds.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mStatusFlights++;

				if (mStatusFlights > 3)
					mStatusFlights = 0;

				flightAdapter.setStatus(mStatusFlights);
				flightAdapter.notifyDataSetChanged();

				handler.postDelayed(this, 3000);
			}
		}, 5000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.flights_to, container, false);

		mLvFlight = (PullToRefreshListView) view.findViewById(R.id.lv_flight__frag_flight_to);
		mTvTime = (TextView) view.findViewById(R.id.tv_time_load__flight_to);

		TextView textView = (TextView) view.findViewById(R.id.tv_date_now__flights_to);
		Services services = new Services();
		String inputDate = services.convertTimeToStringDate("dd-MM-yyyy", Services.timeOpenApp);
		textView.setText(inputDate);

		View ivSearch = view.findViewById(R.id.iv_search__flights_to);
		ivSearch.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// createData always builds timeAdapter first, so the else branch is the usual one: the
		// label shows the current slot and opens the slot chooser when tapped.
		if (timeAdapter == null) {
			Log.e("AVN: FlightTo", "time adapter null");
			timeAdapter = new TimeLoadData_Adapter(mActivity, R.layout.item_times_load_data);

			for (int i = 0; i < Services.times.length; i++) {
				timeAdapter.add(Services.times[i]);
			}
		} else {

			mTvTime.setText(timeAdapter.getItem(Services.mItemTimeSelected));
			mTvTime.setOnClickListener(this);
		}

		timeAdapter.notifyDataSetChanged();

		// Fallback for a fragment whose createData did not run; it reuses the same flights list
		// that loads refill.
		if (flightAdapter == null) {
			flightAdapter = new FlightTo_Adapter(mActivity, R.layout.item_flights_to, flights);
		}

		if (mLvFlight != null && flightAdapter != null) {
			try {
				mLvFlight.setAdapter(flightAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Both pull directions start enabled; onRefresh and the slot dialog narrow this to one end
		// when the first or last slot is selected.
		mLvFlight.setOnItemClickListener(new ItemFlightsClickListener());
		mLvFlight.setMode(Mode.BOTH);
		mLvFlight.setOnRefreshListener(this);
		mLvFlight.setScrollingWhileRefreshingEnabled(false);

		// isLoadNewData stays true from updateData until a load finishes, so a load started before
		// this view existed still shows its spinner here.
		if (isLoadNewData) {
			showLoading();
		} else {
			hideLoading();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// The empty message is held back while a load is running, so a pending load does not
			// briefly show "no data".
			if (flightAdapter != null && flightAdapter.isEmpty() && !isLoading)
				showNotData();
			else
				hideNotData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {

		if (mLoadFlightTask != null) {
			mLoadFlightTask.cancel(true);
			mLoadFlightTask = null;
		}

		if (mSearchFlightTask != null) {
			mSearchFlightTask.cancel(true);
			mSearchFlightTask = null;
		}

		// Ends the status loop started in onCreate.
		handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_search__flights_to:
				searchClickListener();
				break;

			case R.id.tv_time_load__flight_to:
				showDialogChooseTime();
				break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// In BOTH mode getCurrentMode tells which end was pulled; in the single-end modes the mode
		// itself says so. Pulling from the start moves one slot earlier and pulling from the end
		// one slot later.
		if (mLvFlight.getMode() == Mode.BOTH) {

			if (mLvFlight.getCurrentMode() == Mode.PULL_FROM_START) {

				if (Services.mItemTimeSelected > 0) {

					Services.mItemTimeSelected--;

					// Example: at slot 1, a pull from the start moves to slot 0; no earlier slot
					// exists, so only pulling from the end stays enabled.
					if (Services.mItemTimeSelected > 0) {
						mLvFlight.setMode(Mode.BOTH);
					} else {
						mLvFlight.setMode(Mode.PULL_FROM_END);
					}

					// A pull load keeps the current rows and skips the full-screen spinner, since
					// the pull header already shows progress.
					isNotShowLoadingWhenLoad = true;
					refreshData();
					mActivity.updateFlightFrom(mAirport);
				}

			} else if (mLvFlight.getCurrentMode() == Mode.PULL_FROM_END) {

				if (Services.mItemTimeSelected < timeAdapter.getCount() - 1) {

					Services.mItemTimeSelected++;

					// Example with N slots: at N-2 a pull from the end moves to N-1, the last
					// slot, so only pulling from the start stays enabled.
					if (Services.mItemTimeSelected < timeAdapter.getCount() - 1) {
						mLvFlight.setMode(Mode.BOTH);
					} else {
						mLvFlight.setMode(Mode.PULL_FROM_START);
					}

					isNotShowLoadingWhenLoad = true;
					refreshData();
					mActivity.updateFlightFrom(mAirport);
				}
			}

		} else if (mLvFlight.getMode() == Mode.PULL_FROM_START) {

			if (Services.mItemTimeSelected > 0) {

				Services.mItemTimeSelected--;

				if (Services.mItemTimeSelected > 0) {
					mLvFlight.setMode(Mode.BOTH);
				} else {
					mLvFlight.setMode(Mode.PULL_FROM_END);
				}

				isNotShowLoadingWhenLoad = true;
				refreshData();
				mActivity.updateFlightFrom(mAirport);
			}

		} else if (mLvFlight.getMode() == Mode.PULL_FROM_END) {

			if (Services.mItemTimeSelected < timeAdapter.getCount() - 1) {

				Services.mItemTimeSelected++;

				if (Services.mItemTimeSelected < timeAdapter.getCount() - 1) {
					mLvFlight.setMode(Mode.BOTH);
				} else {
					mLvFlight.setMode(Mode.PULL_FROM_START);
				}

				isNotShowLoadingWhenLoad = true;
				refreshData();
				mActivity.updateFlightFrom(mAirport);
			}
		}

		// A pull that starts no load (at an end of the time list, or with no airport yet) is
		// completed here; a load completes it when it ends.
		if (!isLoading) {
			mLvFlight.onRefreshComplete();
		}
	}

	// A null airport is ignored. Any running load is cancelled, so only the newest request fills
	// the list; a new task is built each time because an AsyncTask can run only once.
	public void updateData(Airport airport) {

		if (airport != null) {

			mAirport = airport;

			if (mLoadFlightTask != null)
				mLoadFlightTask.cancel(true);

			mLoadFlightTask = new LoadFlightsTask();

			if (mActivity != null)
				mActivity.setTitleActionBar(1, airport.getName());

			// Set before execute so that onActivityCreated, if it runs later, shows the spinner
			// for this load.
			isLoadNewData = true;
			mLoadFlightTask.execute(airport.getIata());

			if (mTvTime != null) {
				mTvTime.setText(timeAdapter.getItem(Services.mItemTimeSelected));
			}
		}
	}

	// Reloads the current airport with the current slot; nothing happens while no airport has been
	// set.
	public void refreshData() {
		updateData(mAirport);
	}

	// Private
	private void createData() {
		// flights is shared by reference with flightAdapter; LoadFlightsTask refills it in place
		// instead of replacing it.
		timeAdapter = new TimeLoadData_Adapter(mActivity, R.layout.item_times_load_data);

		for (int i = 0; i < Services.times.length; i++) {
			timeAdapter.add(Services.times[i]);
		}

		flights = new ArrayList<>();
		flightAdapter = new FlightTo_Adapter(mActivity, R.layout.item_flights_to, flights);
		mFlightSearchAdapter = new FlightSearch_Adapter(mActivity, R.layout.search_flights);
	}

	private void hideNotData() {
		View view = getView();

		if (view != null) {
			view.findViewById(R.id.tv_not_data__flight_to).setVisibility(View.INVISIBLE);
		}
	}

	private void hideLoading() {
		View view = getView();

		if (view != null) {
			view.findViewById(R.id.loading__flight_to).setVisibility(View.INVISIBLE);
		}
	}

	private void searchClickListener() {
		if (!isShowSearchFlight) {
			isShowSearchFlight = true;
			showDialogSearch();
		}
	}

	private void showLoading() {
		View view = getView();

		if (view != null)
			view.findViewById(R.id.loading__flight_to).setVisibility(View.VISIBLE);
	}

	private void showNotData() {
		View view = getView();

		if (view != null)
			view.findViewById(R.id.tv_not_data__flight_to).setVisibility(View.VISIBLE);
	}

	private void showDialogChooseTime() {

		// A new dialog is built on each open, reusing the shared timeAdapter so its rows match the
		// current slots.
		mDialogChooseTime = new AlertDialog.Builder(mActivity).create();
		mDialogChooseTime.setIcon(R.drawable.ic_launcher);
		mDialogChooseTime.setTitle("Chọn giờ");
		View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_choose_time_load_data, null);
		mDialogChooseTime.setView(view);

		mLvChooseTime = (ListView) view.findViewById(R.id.lv_choose_time__layout_choose_time_load_data);
		mLvChooseTime.setAdapter(timeAdapter);
		mLvChooseTime.setOnItemClickListener(new ItemTimesClickListener());

		// Button
		mDialogChooseTime.setButton(Dialog.BUTTON_NEGATIVE, "Hủy", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		mDialogChooseTime.show();

		// Scrolls to the selected slot after show, once the list is part of the dialog.
		mLvChooseTime.smoothScrollToPosition(Services.mItemTimeSelected);

		timeAdapter.notifyDataSetChanged();
	}

	private void showDialogSearch() {

		// -1 means no search row is selected.
		mItemFlightSearchSelected = -1;

		mFlightSearchAdapter.setmItemSelected(mItemFlightSearchSelected);

		// Seeds the search list with every loaded flight, so the dialog opens showing all of them
		// before anything is typed.
		mFlightSearchAdapter.clear();
		for (int i = 0; i < flightAdapter.getCount(); i++) {
			mFlightSearchAdapter.add(flightAdapter.getItem(i));
		}

		mDialogSearchFlight = new AlertDialog.Builder(mActivity).create();
		mDialogSearchFlight.setIcon(R.drawable.ic_launcher);
		mDialogSearchFlight.setTitle("Search flights");
		View view = LayoutInflater.from(mActivity).inflate(R.layout.search_flights, null);
		mDialogSearchFlight.setView(view);

		mEtSearch = (EditText) view.findViewById(R.id.et_search__layout_search_flights);
		mLvSearchFlights = (ListView) view.findViewById(R.id.lv_search__layout_search_flights);
		mLvSearchFlights.setAdapter(mFlightSearchAdapter);
		mFlightSearchAdapter.notifyDataSetChanged();

		mEtSearch.addTextChangedListener(new TextSearchListener());
		mLvSearchFlights.setOnItemClickListener(new ItemFlightsSearchClickListener());

		// Button
		mDialogSearchFlight.setButton(Dialog.BUTTON_NEGATIVE, "Hủy", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The Cancel button, a cancel and a row tap each clear isShowSearchFlight, so the
				// search icon can open the dialog again.
				isShowSearchFlight = false;
			}
		});

		// Cancel
		mDialogSearchFlight.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isShowSearchFlight = false;
			}
		});

		mDialogSearchFlight.show();
	}

	// Inner class
	private class LoadFlightsTask extends AsyncTask<String, Void, List<Flight>> {

		private String mStrDate;
		private String mTimeFrom;
		private String mTimeTo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Slot index picks the date and hour window: index 0 is the whole previous day, the
			// last index the whole next day, and each index i between covers hours (i-1)*4 to i*4
			// of the app-open day, e.g. i=2 gives 04:00 to 08:00.
			int timeFrom = 0;
			int timeTo = 24;
			long time = Services.timeOpenApp;

			if (Services.mItemTimeSelected == 0) {

				time = Services.timeOpenApp - DateUtils.DAY_IN_MILLIS;

			} else if (Services.mItemTimeSelected == timeAdapter.getCount() - 1) {

				time = Services.timeOpenApp + DateUtils.DAY_IN_MILLIS;

			} else {
				timeFrom = (Services.mItemTimeSelected - 1) * 4;
				timeTo = Services.mItemTimeSelected * 4;
			}

			mStrDate = new Services().convertTimeToStringDate("yyyy-MM-dd", time);
			mTimeFrom = timeFrom + ":00";
			// Pads single-digit hours: 4 gives "4:00", four characters, which becomes "04:00"; 12
			// and 24 are left as "12:00" and "24:00".
			if (mTimeFrom.length() < 5) mTimeFrom = "0" + mTimeFrom;
			mTimeTo = timeTo + ":00";
			if (mTimeTo.length() < 5) mTimeTo = "0" + mTimeTo;

			isLoading = true;

			// A full load clears the rows and shows the spinner; a pull load leaves the old rows
			// visible until the result arrives.
			if (!isNotShowLoadingWhenLoad) {
				flightAdapter.clear();

				showLoading();
			}

			hideNotData();
		}

		@Override
		protected List<Flight> doInBackground(String... params) {
			// The only parameter is the airport's IATA code, passed by updateData.
			String iata = params[0];

			List<Flight> flights = new ArrayList<>();
			Services services = new Services();

			if (mActivity.isHasNetwork()) {
				// The network check picks the source. A non-empty online result is also handed to
				// UpdateDatabaseTask to be stored.
				flights = services.getFlightsOnline(2, iata, mStrDate, mTimeFrom, mTimeTo, flights);
				Log.e("AVN: flights to online", flights.size() + "");

				if (!flights.isEmpty()) {
					new UpdateDatabaseTask().execute(flights);
				}
			} else {
				flights = services.getFlightsOffline(2, iata, mStrDate, mTimeFrom, mTimeTo, flights);
				Log.e("AVN: flights to offline", flights.size() + "");
			}

			return flights;
		}

		@Override
		protected void onPostExecute(List<Flight> result) {
			super.onPostExecute(result);

			isLoadNewData = false;
			isLoading = false;

			isNotShowLoadingWhenLoad = false;
			// Refills the list the adapter already holds, so notifyDataSetChanged redraws with the
			// new flights.
			flights.clear();

			if (!result.isEmpty()) {
				for (Flight flight : result) {
					flights.add(flight);
				}
				hideNotData();
			} else {
				showNotData();
			}

			flightAdapter.notifyDataSetChanged();

			if (mLvFlight != null) {
				mLvFlight.setAdapter(flightAdapter);
			}

			// With no flights, the activity's flight detail is cleared by passing null.
			if (flightAdapter.isEmpty()) {
				mActivity.updateFlightDetail(null);
			}

			if (mLvFlight != null)
				mLvFlight.onRefreshComplete();

			hideLoading();
		}

		/**
		 * A cancelled load leaves the current rows as they are; it only resets the load flags and
		 * ends any pull in progress.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			isNotShowLoadingWhenLoad = false;
			isLoading = false;

			if (mLvFlight != null) {
				mLvFlight.onRefreshComplete();
			}
		}

	}

	// Stores the list on its own worker and logs the value updateFlights returns.
	private class UpdateDatabaseTask extends AsyncTask<List<Flight>, Void, Void> {

		@SafeVarargs
		@Override
		protected final Void doInBackground(List<Flight>... params) {
			Services services = new Services();
			Log.e("AVN: update database flights to", services.updateFlights(params[0]) + "");
			return null;
		}
	}


	private class ItemFlightsClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is offset by one because the pull-to-refresh list puts a header row
			// before the first flight.
			mActivity.updateFlightDetail(flightAdapter.getItem(position - 1));
			mActivity.setScreen(4);
		}
	}

	private class ItemFlightsSearchClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Highlights the tapped row among the visible child views and clears the others.
			View child;
			for (int i = 0; i < mLvSearchFlights.getCount(); i++) {
				child = mLvSearchFlights.getChildAt(i);

				if (child != null) {
					if (position == i) {
						child.setBackgroundResource(R.color.bg_item_selected);
					} else {
						child.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}

			// The index is stored in the adapter as well, then the dialog closes and the tapped
			// flight is sent to the activity's detail screen.
			mItemFlightSearchSelected = position;
			mFlightSearchAdapter.setmItemSelected(mItemFlightSearchSelected);

			mDialogSearchFlight.dismiss();

			isShowSearchFlight = false;

			mActivity.updateFlightDetail(mFlightSearchAdapter.getItem(mItemFlightSearchSelected));
			mActivity.setScreen(4);
		}
	}

	private class ItemTimesClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Written to the static index that LoadFlightsTask and onRefresh read.
			Services.mItemTimeSelected = position;

			View child;
			for (int i = 0; i < timeAdapter.getCount(); i++) {
				child = mLvChooseTime.getChildAt(i);

				if (child != null) {
					if (position == i) {
						child.setBackgroundResource(R.color.bg_item_selected);
					} else {
						child.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}

			mTvTime.setText(timeAdapter.getItem(Services.mItemTimeSelected));

			// The first slot can only be left by pulling from the end and the last only by pulling
			// from the start; every other slot allows both.
			if (Services.mItemTimeSelected <= 0) {
				mLvFlight.setMode(Mode.PULL_FROM_END);
			} else if (Services.mItemTimeSelected >= timeAdapter.getCount() - 1) {
				mLvFlight.setMode(Mode.PULL_FROM_START);
			} else {
				mLvFlight.setMode(Mode.BOTH);
			}

			mDialogChooseTime.dismiss();

			// This load leaves isNotShowLoadingWhenLoad false, so unlike a pull it clears the rows
			// and shows the spinner.
			refreshData();
			mActivity.updateFlightFrom(mAirport);
		}
	}

	private class SearchFlightTask extends AsyncTask<String, Void, List<Flight>> {
		// Copied on the main thread, since a load may refill the list while the search runs.
		private final List<Flight> mFlights = new ArrayList<>(flights);

		@Override
		protected List<Flight> doInBackground(String... params) {
			// Matching is a case-insensitive substring test on flight number, destination city and
			// origin city; for example "han" matches a city written "HAN". An empty query matches
			// every flight, because indexOf of an empty string returns 0.
			params[0] = params[0].toLowerCase();

			List<Flight> flightSearchs;

			flightSearchs = new ArrayList<>();
			Flight flight;
			String airnumber;
			String cityTo;
			String cityFrom;
			for (int i = 0; i < mFlights.size(); i++) {
				flight = mFlights.get(i);

				airnumber = flight.getAirnumber().toLowerCase();
				cityTo = flight.getTo_city().toLowerCase();
				cityFrom = flight.getFrom_city().toLowerCase();

				if (airnumber.indexOf(params[0]) != -1 ||
						cityTo.indexOf(params[0]) != -1 ||
						cityFrom.indexOf(params[0]) != -1) {

					flightSearchs.add(flight);
				}
			}

			return flightSearchs;
		}

		@Override
		protected void onPostExecute(List<Flight> result) {
			super.onPostExecute(result);

			// Results are dropped once the dialog is closed; otherwise they replace the search
			// list and clear any selection.
			if (isShowSearchFlight) {

				mItemFlightSearchSelected = -1;
				mFlightSearchAdapter.setmItemSelected(mItemFlightSearchSelected);

				mFlightSearchAdapter.clear();

				for (int i = 0; i < result.size(); i++) {
					mFlightSearchAdapter.add(result.get(i));
				}

				mFlightSearchAdapter.notifyDataSetChanged();
			}
		}
	}

	private class TextSearchListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {

			// Each edit cancels the previous search, and a cancelled task skips onPostExecute, so
			// only the newest query's results fill the list unless an older one already finished.
			if (mSearchFlightTask != null) {
				mSearchFlightTask.cancel(true);
			}

			mSearchFlightTask = new SearchFlightTask();
			mSearchFlightTask.execute(editable.toString());
		}

	}

}
