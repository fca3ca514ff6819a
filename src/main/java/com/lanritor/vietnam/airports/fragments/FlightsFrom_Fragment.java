/*
 * Shows the flights of one airport for a chosen time slot in a pull-to-refresh list, and keeps
 * that list in step with the slot, the host activity and a search dialog. A call to updateData
 * with an airport starts LoadFlightTask, which works out a date and hour window from the shared
 * index Services.mItemTimeSelected. It fetches online or offline, refills the shared flights list
 * in place, and hands the first flight to the activity; non-empty online results are also passed
 * to UpdateDatabaseTask. Choosing a slot in the time dialog, or pulling either end of the list,
 * moves that index and reloads through refreshData. The search dialog filters a copy of the loaded
 * flights in SearchFlightTask. The flags isLoading, isLoadNewData and isNotShowLoadingWhenLoad
 * decide when the spinner, the no-data label and the pull indicator change.
 */
package com.lanritor.vietnam.airports.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanritor.vietnam.airports.R;
import com.lanritor.vietnam.airports.activities.Main_Activity;
import com.lanritor.vietnam.airports.adapters.FlightFrom_Adapter;
import com.lanritor.vietnam.airports.adapters.FlightSearch_Adapter;
import com.lanritor.vietnam.airports.adapters.TimeLoadData_Adapter;
import com.lanritor.vietnam.airports.entitys.Airport;
import com.lanritor.vietnam.airports.entitys.Flight;
import com.lanritor.vietnam.airports.services.Services;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The fragment itself is the click listener for the time label and the search icon, and the
 * refresh listener of the flight list.
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class FlightsFrom_Fragment extends Supper_Fragment implements
	OnClickListener, OnRefreshListener<ListView> {

    // Set by getInstance or, after the system recreates the fragment, in onCreate; it is the
    // context for every adapter and dialog, and it receives the detail and screen changes.
    private Main_Activity mActivity;
    private PullToRefreshListView lvFlight;
    // The flight adapter keeps this same list object, so LoadFlightTask clears and refills it
    // rather than replacing it.
    private ArrayList<Flight> flights;
    // Stays null until updateData gets a non-null airport, and until then refreshData starts no
    // load.
    private Airport mAirport;
    private TextView mTvTime;
    private AlertDialog mDialogChooseTime,mDialogSearchFlight;
    private TimeLoadData_Adapter mTimeAdapter;
    private FlightFrom_Adapter mFlightAdapter;
    private ListView mLvChooseTime, mLvSearchFlights;
    private LoadFlightTask mLoadFlightTask;
    // True from updateData until a load posts its result, so a view rebuilt mid-load shows the
    // spinner again in onStart.
    private boolean isLoadNewData;
    // Set by a pull-refresh so the old rows stay visible and no spinner shows while the next slot
    // loads; cleared when the load ends or is cancelled.
    private boolean isNotShowLoadingWhenLoad;
    private EditText mEtSearch;
    private FlightSearch_Adapter mFlightSearchAdapter;
    private SearchFlightTask mSearchFlightTask;
    // True between a load's onPreExecute and its onPostExecute or onCancelled; onRefresh and
    // onResume read it.
    private boolean isLoading;
    private int mItemFlightSearchSelected;
    // Blocks a second search dialog and tells SearchFlightTask whether its results still have a
    // dialog to go to.
    private boolean isShowSearchFlight;
    // Runs through 0 to 3 and is passed to the flight adapter as its display status.
    private short mStatusFlights;
    private Handler mHandler;
    private String mStrDate;

    public FlightsFrom_Fragment() {
    }

    // The activity is set before createData because every adapter built there takes it as context.
    public static FlightsFrom_Fragment getInstance(Main_Activity _activity) {
	FlightsFrom_Fragment f = new FlightsFrom_Fragment();
	f.mActivity = _activity;
	f.createData();
	return f;
    }

    // Entries go into the time adapter in the order of Services.times, so adapter positions line
    // up with the index kept in Services.mItemTimeSelected.
    private void createData() {
	flights = new ArrayList<Flight>();
	mTimeAdapter = new TimeLoadData_Adapter(mActivity, R.layout.item_times_load_data);
	for (int i = 0; i < Services.times.length; i++) {
	    mTimeAdapter.add(Services.times[i]);
	}

	mFlightAdapter = new FlightFrom_Adapter(mActivity,
		R.layout.item_flights_to, flights);
	
	mFlightSearchAdapter = new FlightSearch_Adapter(mActivity, R.layout.search_flights);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// A fragment the system recreates skips getInstance, so it takes its activity and data here.
    	if (mActivity == null) {
    		mActivity = (Main_Activity) getActivity();
    		createData();
    	}
    	// The handler binds to the looper of the thread running onCreate, which is the main
    	// thread, so its runnable can touch the adapter.
    	mHandler = new Handler();
    	// cycles the status shown by the flight list every few seconds
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Trace: the status goes 1, 2, 3, 0, 1 and so on, first changing after 5 seconds
				// and then every 3 seconds.
				mStatusFlights++;
				if(mStatusFlights > 3){
					mStatusFlights = 0;
				}
				mFlightAdapter.setStatus(mStatusFlights);
				mFlightAdapter.notifyDataSetChanged();
				// Reposting itself keeps the loop alive until onDestroy removes the handler's
				// callbacks.
				mHandler.postDelayed(this, 3000);
			}
		}, 5000);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	super.onCreateView(inflater, container, savedInstanceState);
	// Only the views are found here; adapter, modes and listeners are attached in onStart, which
	// runs each time the fragment becomes visible.
	View v = inflater.inflate(R.layout.flights_from, container, false);
	lvFlight = (PullToRefreshListView) v
		.findViewById(R.id.lv_flight__frag_flight_from);
	mTvTime = (TextView) v.findViewById(R.id.tv_time_load__frag_flight_from);
	TextView tvNow = (TextView) v.findViewById(R.id.tv_date_now__frag_flights_from);
	
	// The date shown is built from Services.timeOpenApp, the same base LoadFlightTask uses, not
	// from the current clock.
	tvNow.setText(new Services().convertTimeToStringDate("dd-MM-yyyy", Services.timeOpenApp));
	v.findViewById(R.id.iv_search__frag_flights_from).setOnClickListener(this);
	return v;

    }
    
    @Override
    public void onStart() {
	super.onStart();
	if (mTimeAdapter == null) {
	    Log.e("AVN: FlightFrom", "time adapter null");
	    
	    mTimeAdapter = new TimeLoadData_Adapter(mActivity,
		    R.layout.item_times_load_data);
	    for (int i = 0; i < Services.times.length; i++) {
		mTimeAdapter.add(Services.times[i]);
	    }
	}
	
	// The time label is filled and made clickable only when the adapter has an item at the shared
	// index.
	if (mTimeAdapter != null && mTimeAdapter.getItem(Services.mItemTimeSelected) != null) {
	    mTvTime.setText(mTimeAdapter.getItem(Services.mItemTimeSelected));
	    mTvTime.setOnClickListener(this);
	    
	}
	mTimeAdapter.notifyDataSetChanged();
	if (mFlightAdapter == null) {
	    mFlightAdapter = new FlightFrom_Adapter(mActivity, R.layout.item_flights_to, flights);
	}
	if (lvFlight != null && mFlightAdapter != null) {
		try {
			lvFlight.setAdapter(mFlightAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	lvFlight.setOnItemClickListener(new ItemFlightsClickListener());
	// Mode is reset to BOTH on every start; only a slot change narrows it to one end.
	lvFlight.setMode(Mode.BOTH);
	lvFlight.setOnRefreshListener(this);
	// Blocks scrolling during a pull, so the list cannot move while the next slot is loading.
	lvFlight.setScrollingWhileRefreshingEnabled(false);
	// Puts the spinner back in the state of a load that was started before this view existed.
	if (isLoadNewData){
	    showLoading();
	} else {
		hideLoading();
	}

    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	try {
    		// The no-data label shows only for an empty list with no load running, so it never
    		// appears while flights are still being fetched.
    		if (mFlightAdapter != null && mFlightAdapter.isEmpty() && !isLoading) {
        	    showNotData();
        	} else {
        	    hideNotData();
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }

    @Override
    public void onDestroy() {
	// With cancel(true) a task still running gets onCancelled instead of onPostExecute.
	if (mLoadFlightTask != null) {
	    mLoadFlightTask.cancel(true);
	    mLoadFlightTask = null;
	}
	if (mSearchFlightTask != null) {
	    mSearchFlightTask.cancel(true);
	    mSearchFlightTask = null;
	}
	// Ends the status loop started in onCreate.
	mHandler.removeCallbacksAndMessages(null);
	super.onDestroy();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_time_load__frag_flight_from:
	    showDialogChooseTime();
	    break;
	case R.id.iv_search__frag_flights_from:
		searchClickListener();
		break;
	default:
	    break;
	}
    }
    @Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    	// A pull from the start moves to the previous slot and a pull from the end to the next; in
    	// BOTH mode getCurrentMode tells which end was pulled. Example: at index 1 a start pull
    	// gives 0, and the mode becomes PULL_FROM_END, since no slot lies before the first.
    	if(lvFlight.getMode() == Mode.BOTH){
    		if(lvFlight.getCurrentMode() == Mode.PULL_FROM_START){
    			if(Services.mItemTimeSelected > 0){
    				Services.mItemTimeSelected--;
    				if(Services.mItemTimeSelected > 0){
    					lvFlight.setMode(Mode.BOTH);
    				} else {
    					lvFlight.setMode(Mode.PULL_FROM_END);
    				}
    				// Set before refreshData because the new task's onPreExecute reads it to keep
    				// the old rows and skip the spinner.
    				isNotShowLoadingWhenLoad = true;
    				refreshData();
    				// After each slot change the same airport is passed on to the activity, as the
    				// time dialog also does.
    				mActivity.updateFlightTo(mAirport);
    			}
    		} else if (lvFlight.getCurrentMode() == Mode.PULL_FROM_END){
    			// Example: with count items, index count-2 pulled from the end becomes count-1,
    			// and the mode becomes PULL_FROM_START.
    			if(Services.mItemTimeSelected < (mTimeAdapter.getCount() - 1)){
    				Services.mItemTimeSelected++;
    				if(Services.mItemTimeSelected < (mTimeAdapter.getCount() - 1)){
    					lvFlight.setMode(Mode.BOTH);
    				} else {
    					lvFlight.setMode(Mode.PULL_FROM_START);
    				}
    				isNotShowLoadingWhenLoad = true;
    				refreshData();
    				mActivity.updateFlightTo(mAirport);
    			}
    		}
    	} else if (lvFlight.getMode() == Mode.PULL_FROM_START){
    		if(Services.mItemTimeSelected > 0){
				Services.mItemTimeSelected--;
				if(Services.mItemTimeSelected > 0){
					lvFlight.setMode(Mode.BOTH);
				} else {
					lvFlight.setMode(Mode.PULL_FROM_END);
				}
				isNotShowLoadingWhenLoad = true;
				refreshData();
				mActivity.updateFlightTo(mAirport);
			}
    	} else if(lvFlight.getMode() == Mode.PULL_FROM_END) {
    		if(Services.mItemTimeSelected < (mTimeAdapter.getCount() - 1)){
				Services.mItemTimeSelected++;
				if(Services.mItemTimeSelected < (mTimeAdapter.getCount() - 1)){
					lvFlight.setMode(Mode.BOTH);
				} else {
					lvFlight.setMode(Mode.PULL_FROM_START);
				}
				isNotShowLoadingWhenLoad = true;
				refreshData();
				mActivity.updateFlightTo(mAirport);
			}
    	}
		
    	// A pull that starts no load (at an end of the time list, or with no airport yet) is
    	// completed here; a load completes it when it ends.
    	if (!isLoading) {
    		lvFlight.onRefreshComplete();
    	}
    }
    // A null airport is ignored; otherwise any running load is cancelled so only the newest one
    // posts its result into the list.
    public void updateData(Airport _airport) {
    	if (_airport != null) {
			mAirport = _airport;
			if (mLoadFlightTask != null) {
				mLoadFlightTask.cancel(true);
			}
			mLoadFlightTask = new LoadFlightTask();
			if (mActivity != null)
			    mActivity.setTitleActionBar(1, _airport.getName());
		
			isLoadNewData = true;
			// The airport's IATA code is the task's only parameter.
			mLoadFlightTask.execute(new String[] { _airport.getIata() });
		
			if (mTvTime != null) {
				// Keeps the time label in step with the slot the new load uses.
				mTvTime.setText(mTimeAdapter.getItem(Services.mItemTimeSelected));
			}
		}
	}
    public void refreshData() {
    	updateData(mAirport);
    }
	
	private void hideNotData(){
		// Loads can finish while the fragment has no view, so each show and hide helper checks
		// getView first.
		View v = getView();
		if(v != null){
			v.findViewById(R.id.tv_not_data__frag_flight_from).setVisibility(View.INVISIBLE);
		}
	}
	private void hideLoading(){
		View v = getView();
		if(v!= null){
			v.findViewById(R.id.layout_loading__frag_flight_from).setVisibility(View.INVISIBLE);
		}
	}
	private void searchClickListener(){
		if(!isShowSearchFlight){
			isShowSearchFlight = true;
			showDialogSearchFlight();
		}
	}
    private void showLoading() {
    	View v = getView();
    	if(v!= null){
    		v.findViewById(R.id.layout_loading__frag_flight_from).setVisibility(View.VISIBLE);
    	}
	}

    private void showNotData() {
    	View v = getView();
		if(v != null){
			v.findViewById(R.id.tv_not_data__frag_flight_from).setVisibility(View.VISIBLE);
		}
	}

    private void showDialogChooseTime() {
	mDialogChooseTime = new AlertDialog.Builder(mActivity).create();
	mDialogChooseTime.setTitle("Chọn giờ");
	LayoutInflater inflater = LayoutInflater.from(mActivity);
	View dialogLayout = inflater.inflate(R.layout.layout_choose_time_load_data, null);
	mDialogChooseTime.setIcon(R.drawable.ic_launcher);
	mDialogChooseTime.setView(dialogLayout);
	mLvChooseTime = (ListView) dialogLayout.findViewById(R.id.lv_choose_time__layout_choose_time_load_data);
	mLvChooseTime.setAdapter(mTimeAdapter);
	mLvChooseTime.setOnItemClickListener(new ItemTimesClickListener());
	mDialogChooseTime.setButton(DialogInterface.BUTTON_NEGATIVE, "Hủy",
		new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

		    }
		});
	mDialogChooseTime.show();
	mLvChooseTime.smoothScrollToPosition(Services.mItemTimeSelected);
	mTimeAdapter.notifyDataSetChanged();

    }
    
    private void showDialogSearchFlight(){
    	// Selection is reset and the search adapter is seeded with every loaded flight, so the
    	// dialog opens showing the whole list before anything is typed.
    	mItemFlightSearchSelected = -1;
    	mFlightSearchAdapter.setmItemSelected(mItemFlightSearchSelected);
    	mFlightSearchAdapter.clear();
		for(int i = 0; i < mFlightAdapter.getCount(); i++){
			mFlightSearchAdapter.add(mFlightAdapter.getItem(i));
		}
    	mDialogSearchFlight = new AlertDialog.Builder(mActivity).create();
    	mDialogSearchFlight.setIcon(R.drawable.ic_launcher);
    	mDialogSearchFlight.setTitle("Search flights");
    	View dialogLayout = LayoutInflater.from(mActivity).inflate(R.layout.search_flights, null, false);
    	mDialogSearchFlight.setView(dialogLayout);
    	mEtSearch = (EditText) dialogLayout.findViewById(R.id.et_search__layout_search_flights);
    	mLvSearchFlights = (ListView) dialogLayout.findViewById(R.id.lv_search__layout_search_flights);
    	mLvSearchFlights.setAdapter(mFlightSearchAdapter);
    	mFlightSearchAdapter.notifyDataSetChanged();
    	// Each edit of the field starts a new filter through TextSearchListener.
    	mEtSearch.addTextChangedListener(new TextSearchListener());
    	mLvSearchFlights.setOnItemClickListener(new ItemFlightsSearchClickListener());

    	mDialogSearchFlight.setButton(DialogInterface.BUTTON_NEGATIVE, "Hủy",
    		new DialogInterface.OnClickListener() {

    		    @Override
    		    public void onClick(DialogInterface dialog, int which) {
    		    	// The cancel button and a back-press cancel both clear the flag, so the search
    		    	// icon can open the dialog again.
    		    	isShowSearchFlight = false;

    		    }
    		});
    	mDialogSearchFlight.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				isShowSearchFlight = false;
				
			}
		});
    	mDialogSearchFlight.show();
    }
    
    // Marks the picked row among the list's visible child views, stores the slot in the shared
    // index, then reloads.
    private class ItemTimesClickListener implements
	    android.widget.AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
		int position, long id) {
	    Services.mItemTimeSelected = position;
	    for (int i = 0; i < mTimeAdapter.getCount(); i++) {
		View itemTime = mLvChooseTime.getChildAt(i);
		if (itemTime != null) {
		    if (Services.mItemTimeSelected == i) {
			itemTime.setBackgroundResource(R.color.bg_item_selected);
		    } else {
			itemTime.setBackgroundColor(Color.TRANSPARENT);
		    }
		}
	    }
	    mTvTime.setText(mTimeAdapter.getItem(Services.mItemTimeSelected));
	    // The first slot allows only a pull from the end and the last only a pull from the start;
	    // every other slot allows both.
	    if(Services.mItemTimeSelected <= 0 ){
	    	lvFlight.setMode(Mode.PULL_FROM_END);
	    } else if (Services.mItemTimeSelected >= (mTimeAdapter.getCount() - 1)){
	    	lvFlight.setMode(Mode.PULL_FROM_START);
	    } else {
	    	lvFlight.setMode(Mode.BOTH);
	    }
	    // The dialog is dismissed before reloading, and the load clears the list and shows the
	    // spinner because no pull is pending.
	    mDialogChooseTime.dismiss();
	    refreshData();
	    mActivity.updateFlightTo(mAirport);

	}
    }
    
    // Marks the picked row, closes the dialog and passes the chosen filtered flight to the
    // activity before switching it to screen 4.
    private class ItemFlightsSearchClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			for(int i = 0; i < mLvSearchFlights.getCount(); i++){
				View item = mLvSearchFlights.getChildAt(i);
				if(item != null){
					if(position == i){
						item.setBackgroundResource(R.color.bg_item_selected);
					} else {
						item.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
			mItemFlightSearchSelected = position;
			mFlightSearchAdapter.setmItemSelected(mItemFlightSearchSelected);
			isShowSearchFlight = false;
			mDialogSearchFlight.dismiss();
			mActivity.updateFlightDetail(mFlightSearchAdapter.getItem(mItemFlightSearchSelected));
	    	mActivity.setScreen(4);
		}
    }

    private class ItemFlightsClickListener implements android.widget.AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // the pull-to-refresh list counts its header row as position 0
	    mActivity.updateFlightDetail(mFlightAdapter.getItem(position-1));
	    mActivity.setScreen(4);
	}
    }

    // onPreExecute runs on the main thread and stores the date and hour window in fields that
    // doInBackground then reads.
    private class LoadFlightTask extends AsyncTask<String, Void, List<Flight>>{

    	private String mTimeFrom;
    	private String mTimeTo;
    	
	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    isLoading = true;
	    // Middle slots keep the launch day, while the two end slots move it a whole day,
	    // 86,400,000 ms, either way.
	    long timeInfo = Services.timeOpenApp;
	    int timeFrom = 0, timeTo = 24;
	    // first item is the previous day, last item the next day, the rest are 4-hour slots of today
	    if(Services.mItemTimeSelected == 0){
	    	timeInfo = (Services.timeOpenApp - 24 * 60 * 60 * 1000);
	    } else if (Services.mItemTimeSelected == (mTimeAdapter.getCount() - 1)){
	    	timeInfo = (Services.timeOpenApp + 24 * 60 * 60 * 1000);
	    } else {
	    	// Example: index 2 gives hours 4 to 8, so "04:00" to "08:00"; index 1 gives "00:00" to
	    	// "04:00"; the end slots keep 0 to 24, the whole day.
	    	timeFrom = (Services.mItemTimeSelected - 1) * 4;
	    	timeTo = Services.mItemTimeSelected * 4;
	    }
	    mStrDate = new Services().convertTimeToStringDate("yyyy-MM-dd", timeInfo);
	    mTimeFrom = timeFrom + ":00";
	    // Pads one-digit hours: "4:00" has length 4 and becomes "04:00", while "12:00" and "24:00"
	    // stay as they are.
	    if(mTimeFrom.length() < 5){
	    	mTimeFrom = "0" + mTimeFrom;
	    }
	    mTimeTo = timeTo + ":00";
	    if(mTimeTo.length() < 5){
	    	mTimeTo = "0" + mTimeTo;
	    }
	    // A normal load empties the list and shows the spinner; a pull-refresh leaves the old rows
	    // in place until the result arrives.
	    if(!isNotShowLoadingWhenLoad){
	    	mFlightAdapter.clear();
	    	showLoading();
	    }
	    hideNotData();
	}

	@Override
	protected List<Flight> doInBackground(String... params) {
	    String iata = params[0];
	    List<Flight> list = new ArrayList<Flight>();
	    Services services = new Services();
	    // The activity's network check picks the source, and both calls get the same arguments and
	    // the empty list to fill.
	    if(mActivity.isHasNetwork()){
	    	list = services.getFlightsOnline(1, iata, mStrDate, mTimeFrom, mTimeTo, list);
	    	Log.e("AVN: flights from online", ""+ list.size());
	    	if(!list.isEmpty()){
	    		// Only non-empty online results are handed on, to be stored through
	    		// Services.updateFlights.
	    		new UpdateDatabaseTask().execute(list);
	    	}
	    } else {
	    	list = services.getFlightsOffline(1, iata, mStrDate, mTimeFrom, mTimeTo, list);
	    	Log.e("AVN: flights from offline", ""+ list.size());
	    }
	    
	    return list;
	}

	@Override
	protected void onPostExecute(List<Flight> result) {
	    super.onPostExecute(result);
	    isLoadNewData = false;
	    // The shared list is cleared and refilled in place, and the adapter is notified of the new
	    // contents.
	    flights.clear();
	    if(isNotShowLoadingWhenLoad){
	    	mFlightAdapter.notifyDataSetChanged();
	    }
	    if (!result.isEmpty()) {
		for (Flight flight : result) {
		    flights.add(flight);
		}
		hideNotData();
	    } else {
	    	showNotData();
	    }
	    mFlightAdapter.notifyDataSetChanged();
	    if(lvFlight != null){
	    	lvFlight.setAdapter(mFlightAdapter);
	    }
	    // The first loaded flight becomes the activity's detail; an empty result passes null.
	    if(!mFlightAdapter.isEmpty()){
	    	mActivity.updateFlightDetail(mFlightAdapter.getItem(0));
	    } else {
	    	mActivity.updateFlightDetail(null);
	    }
	    if(lvFlight != null){
	    	// Ends the pull indicator, and isLoading is cleared only after all the list and view
	    	// updates.
	    	lvFlight.onRefreshComplete();
	    }
	    isNotShowLoadingWhenLoad = false;
	    hideLoading();
	    isLoading = false;
	}

	@Override
	protected void onCancelled() {
	    super.onCancelled();
	    isLoading = false;
	    isNotShowLoadingWhenLoad = false;
	    if(lvFlight != null){
	    	lvFlight.onRefreshComplete();
	    }
	}
    	
    }
    // Only afterTextChanged acts: it cancels the previous search and filters again with the whole
    // current text.
    private class TextSearchListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			if(mSearchFlightTask != null){
				mSearchFlightTask.cancel(true);
			}
			mSearchFlightTask = new SearchFlightTask();
			mSearchFlightTask.execute(new String[]{s.toString()});
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
    	
    }
    private class SearchFlightTask extends AsyncTask<String, Void, List<Flight>> {
    	// Copied on the main thread, since a load may refill the list while the search runs.
    	private final List<Flight> mFlights = new ArrayList<Flight>(flights);

		@Override
		protected List<Flight> doInBackground(String... params) {
			// Query and fields are lowercased with the same default locale, so the match is a
			// case-insensitive substring test on flight number, destination city or origin city;
			// an empty query matches every flight.
			params[0] = params[0].toLowerCase(Locale.getDefault());
			List<Flight> result = new ArrayList<Flight>();
			Flight flight;
			String fNumber, fCityTo, fCityFrom;
			for(int i = 0; i < mFlights.size(); i++){
				flight = mFlights.get(i);
				fNumber = flight.getAirnumber().toLowerCase(Locale.getDefault());
				fCityTo = flight.getTo_city().toLowerCase(Locale.getDefault());
				fCityFrom = flight.getFrom_city().toLowerCase(Locale.getDefault());
				if(fNumber.indexOf(params[0]) != -1 || fCityTo.indexOf(params[0]) != -1 || fCityFrom.indexOf(params[0]) != -1){
					result.add(flight);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Flight> result) {
			super.onPostExecute(result);
			// Results are dropped if the dialog has been closed, and the selection is reset
			// because row positions change.
			if(isShowSearchFlight){
				mItemFlightSearchSelected = -1;
				mFlightSearchAdapter.setmItemSelected(mItemFlightSearchSelected);
				mFlightSearchAdapter.clear();
				for(int i = 0; i < result.size(); i++){
					mFlightSearchAdapter.add(result.get(i));
				}
				mFlightSearchAdapter.notifyDataSetChanged();
			}
		}
    	
    }
    
    // Runs the store through Services.updateFlights off the main thread and logs what that call
    // returns.
    private class UpdateDatabaseTask extends AsyncTask<List<Flight>, Void, Void>{

			@Override
			protected Void doInBackground(List<Flight>... params) {
				Log.e("AVN: update database flights from", "" + new Services().updateFlights(params[0]));
				return null;
			}
    	
    }
}
