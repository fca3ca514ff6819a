/*
 * Hosts a seven-page ViewPager and coordinates its fragments: page 0 ads view, 1 airports, 2
 * departures, 3 arrivals, 4 flight detail, 5 ads, 6 airports view. Pages 0 and 6 are edge copies
 * that jump to 5 and 1 after 500 ms, so swiping wraps around. onCreate opens the SQLite database
 * and fills shared static state in Services (open time, default time slot, labelled time entries)
 * before building the pager. Fragments call back into the public methods to forward airports and
 * flights, switch pages, change titles and show the loading dialog. Each page change redraws the
 * custom action bar and shows or hides the ad views.
 */
package com.lanritor.vietnam.airports.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.lanritor.vietnam.airports.R;
import com.lanritor.vietnam.airports.adapters.Airport_Adapter;
import com.lanritor.vietnam.airports.adapters.Screen_PagerAdapter;
import com.lanritor.vietnam.airports.entitys.Airport;
import com.lanritor.vietnam.airports.entitys.Flight;
import com.lanritor.vietnam.airports.fragments.AdsView_Fragment;
import com.lanritor.vietnam.airports.fragments.Ads_Fragment;
import com.lanritor.vietnam.airports.fragments.AirportsView_Fragment;
import com.lanritor.vietnam.airports.fragments.Airports_Fragment;
import com.lanritor.vietnam.airports.fragments.FlightDetail_Fragment;
import com.lanritor.vietnam.airports.fragments.FlightsFrom_Fragment;
import com.lanritor.vietnam.airports.fragments.FlightsTo_Fragment;
import com.lanritor.vietnam.airports.services.SQLiteDatabaseStatic;
import com.lanritor.vietnam.airports.services.Services;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import vn.amobi.util.ads.AdEventInterface;
import vn.amobi.util.ads.AmobiAdView;

@SuppressLint("InflateParams")
public class Main_Activity extends ActionBarActivity implements
		ViewPager.OnPageChangeListener {

	private ActionBar mActionBar;

	private ViewPager vpScreen;

	private Screen_PagerAdapter mAdapterScreen;

	/**
	 * Kept as fields so the public update and refresh methods can forward data to the same
	 * instances the pager shows.
	 */
	private Ads_Fragment mAds_Fragment;
	private FlightsTo_Fragment mFlightsTo_Fragment;
	private FlightsFrom_Fragment mFlightsFrom_Fragment;
	private FlightDetail_Fragment mFlightDetail_Fragment;
	private Airports_Fragment mAirports_Fragment;

	private Handler mHandler;
	private Runnable runChangeScreen;

	private ProgressDialog mLoadingDialog;
	private AlertDialog dialogNetwork;

	private Tracker tracker;
	
	/**
	 * Indexed by the action-bar indicator index (0 to 4), not by page index; page 2 uses title 1,
	 * for example.
	 */
	private String[] mTitles;
	private AdsView_Fragment mAdsView_Fragment;
	private AirportsView_Fragment mAirportsView_Fragment;

	public static Airport_Adapter mAirport_Adapter;

	/**
	 * Page that was showing when setScreen(4) opened the detail page; onBackPressed reads it, and
	 * it stays 0 until then.
	 */
	private int mScreenIndexBefore;

	private AmobiAdView adsAmobiFull;
	private AmobiAdView adsAmobiBanner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored, so the pager shows the fragments built below, which are
		// the ones this activity updates.
		super.onCreate(null);

		// The database is opened first; when isNewDatabase returns true it is deleted and opened
		// again under the same name before anything else uses it.
		SQLiteDatabaseStatic.openDatabase(getApplicationContext(),
				getString(R.string.database_name));
		Services services = new Services();
		if (services.isNewDatabase(this)) {
			SQLiteDatabaseStatic.deleteDatabase();
			SQLiteDatabaseStatic.openDatabase(getApplicationContext(),
					getString(R.string.database_name));
		}

		tracker = GoogleAnalytics.getInstance(this).getTracker(
				getString(R.string.id_google_analytics));

		initActionBar();

		// Set time open application.
		Services.timeOpenApp = System.currentTimeMillis();

		// Set time select default.
		Services.mItemTimeSelected = Calendar.getInstance(TimeZone
				.getTimeZone("GMT+7")).get(Calendar.HOUR_OF_DAY) / 4 + 1;

		// Label the first and last time entries with yesterday's and tomorrow's date.
		Services.times = getResources().getStringArray(R.array.times_load_data);
		// One day is 24*60*60*1000 = 86,400,000 ms, which fits in an int before being added to the
		// long open time; the entries are written into the array that getStringArray returned.
		Services.times[0] = "Hôm qua - "
				+ services.convertTimeToStringDate("dd/MM/yyyy",
						Services.timeOpenApp - 24 * 60 * 60 * 1000);
		Services.times[Services.times.length - 1] = "Ngày mai - "
				+ services.convertTimeToStringDate("dd/MM/yyyy",
						Services.timeOpenApp + 24 * 60 * 60 * 1000);

		mTitles = getResources().getStringArray(R.array.titles_actionbar);

		setContentView(R.layout.activity_main);

		// Must run after setContentView, because it looks up the pager in the inflated layout.
		initView();

		mAds_Fragment = new Ads_Fragment();
		mFlightDetail_Fragment = FlightDetail_Fragment.getInstance(this);
		mFlightsTo_Fragment = FlightsTo_Fragment.getInstance(this);
		mFlightsFrom_Fragment = FlightsFrom_Fragment.getInstance(this);
		mAirports_Fragment = new Airports_Fragment();
		mAdsView_Fragment = new AdsView_Fragment();
		mAirportsView_Fragment = new AirportsView_Fragment();

		// The order of this list fixes the page indices that every switch in this class relies on.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(mAdsView_Fragment);
		fragments.add(mAirports_Fragment);
		fragments.add(mFlightsFrom_Fragment);
		fragments.add(mFlightsTo_Fragment);
		fragments.add(mFlightDetail_Fragment);
		fragments.add(mAds_Fragment);
		fragments.add(mAirportsView_Fragment);

		// Jumps from the edge pages (0 and 6) to their wrap-around targets.
		mHandler = new Handler();
		// The jump passes false so it happens without animation; if the user has already left page
		// 0 or 6 within the 500 ms, neither case matches and nothing happens.
		runChangeScreen = new Runnable() {

			@Override
			public void run() {
				switch (vpScreen.getCurrentItem()) {
				case 0:
					vpScreen.setCurrentItem(5, false);
					break;

				case 6:
					vpScreen.setCurrentItem(1, false);
					break;
				}
			}
		};

		mAdapterScreen = new Screen_PagerAdapter(getSupportFragmentManager(),
				fragments);
		vpScreen.setAdapter(mAdapterScreen);
		vpScreen.setOnPageChangeListener(this);
		// Starts on the airports page rather than the edge copy at index 0.
		vpScreen.setCurrentItem(1, false);

		adsAmobiFull = (AmobiAdView) findViewById(R.id.ads_amobi_full_screen__main);
		adsAmobiBanner = (AmobiAdView) findViewById(R.id.ads_amobi_banner__main);
		// findViewById returns null when the layout lacks the view, so every use of either ad view
		// is guarded.
		if (adsAmobiBanner != null) {
			adsAmobiBanner.loadAd(AmobiAdView.WidgetSize.SMALL);
			adsAmobiBanner.setEventListener(new AdEventInterface() {

				@Override
				public void onLoadAdError(AdEventInterface.ErrorCode code) {
				}

				// Matches onPageSelected: if a banner finishes loading while the ads page (5) is
				// showing, it stays hidden there.
				@Override
				public void onAdViewLoaded() {
					if (vpScreen.getCurrentItem() ==  5)
						adsAmobiBanner.setVisibility(View.GONE);
					else
						adsAmobiBanner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdViewClose() {
				}
			});
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		EasyTracker.getInstance(this).activityStart(this);
		// The check runs on every start, so returning from the WiFi settings still offline shows
		// the dialog again.
		if (!isHasNetwork())
			showDialogNetwork();
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Uses the EasyTracker singleton, while sendScreenAnalyticsTracker uses the tracker built from
	 * the id in onCreate; both set the screen name (&cd) on the tracker, so later hits from it
	 * carry that name too.
	 */
	public void sendScreenAnalytics(String nameScreen) {
		Tracker easyTracker = EasyTracker.getInstance(this);

		// Set screen name.
		easyTracker.set("&cd", nameScreen);

		// Send a screen view.
		easyTracker.send(MapBuilder.createAppView().build());
	}

	public void sendScreenAnalyticsTracker(String nameScreen) {

		// Set screen name.
		tracker.set("&cd", nameScreen);

		// Send a screen view.
		tracker.send(MapBuilder.createAppView().build());
	}

	/**
	 * 
	 * Check is network available in device.
	 * @return isHasNetwork : boolean
	 */
	public boolean isHasNetwork() {
		// No active network gives false; a connection that is still being set up counts as
		// available.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null)
			return activeNetInfo.isConnectedOrConnecting();
		return false;
	}

	public void toast(String mess) {
		Toast.makeText(this, mess, Toast.LENGTH_SHORT).show();
	}

	public void showDialogNetwork() {
		// A new dialog is built only when none is visible, so repeated calls while it shows do not
		// stack dialogs.
		if (dialogNetwork == null || !dialogNetwork.isShowing()) {
			dialogNetwork = new AlertDialog.Builder(this).create();
			dialogNetwork.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
			dialogNetwork.setTitle("Thông báo");
			dialogNetwork
					.setMessage("Thiết bị của bạn hiện không có kết nối Internet! Vui lòng bật kết nối Wifi hoặc 3G để sử dụng ứng dụng!");
			dialogNetwork.setButton(DialogInterface.BUTTON_POSITIVE,
					"Cài đặt", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Present the WiFi picker screen.
							startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
						}
					});

			dialogNetwork.setButton(DialogInterface.BUTTON_NEGATIVE, "Đóng",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialogNetwork.show();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes any open dialogs before the window goes away.
		if (mLoadingDialog != null)
			mLoadingDialog.cancel();
		if (dialogNetwork != null)
			dialogNetwork.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays true for the two items handled here; other items defer to the superclass result.
		boolean flag = true;
		switch (item.getItemId()) {
		case android.R.id.home: // ImageView Home in ActionBar
			setScreen(1);
			break;

		case R.id.refresh__menu_main:
			if (isHasNetwork()) {
				// Refresh applies only to the airports, departures and arrivals pages; on other
				// pages it does nothing.
				switch (vpScreen.getCurrentItem()) {
				case 1:
					mAirports_Fragment.refreshData();
					break;

				case 2:
					mFlightsFrom_Fragment.refreshData();
					break;

				case 3:
					mFlightsTo_Fragment.refreshData();
					break;
				}
			} else
				showDialogNetwork();
			break;

		default:
			flag = super.onOptionsItemSelected(item);
		}

		return flag;
	}

	@Override
	public void onBackPressed() {
		// Pages above 1 step back one page, except the detail page, which returns to the
		// departures or arrivals page it was opened from: opening detail from page 2 and pressing
		// back goes to 2, not 3. Pages 0 and 1 ask whether to exit.
		int screenIndex = vpScreen.getCurrentItem();
		if (screenIndex > 1) {
			if (screenIndex == 4
					&& (mScreenIndexBefore == 2 || mScreenIndexBefore == 3))
				screenIndex = mScreenIndexBefore;
			else
				screenIndex--;
			vpScreen.setCurrentItem(screenIndex, true);
		} else
			showDialogExit();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Each page maps to an indicator index: pages 1–4 map to 0–3, page 5 to 4, and the edge
		// copies use their targets' indices (0 to 4, 6 to 0). The ads page hides the banner and
		// loads the full-screen ad; the other content pages hide the full-screen ad and show the
		// banner.
		switch (position) {
		case 0:

			setActionBarScreenIndex(4);

			if (adsAmobiBanner != null)
				adsAmobiBanner.setVisibility(View.GONE);

			// Page 0 is only a copy of the ads page; the delayed runnable moves to page 5.
			mHandler.postDelayed(runChangeScreen, 500);

			break;
		case 1:

			setActionBarScreenIndex(0);

			if (adsAmobiFull != null)
				adsAmobiFull.hide();
			if (adsAmobiBanner != null)
				adsAmobiBanner.setVisibility(View.VISIBLE);

			break;

		case 2:

			setActionBarScreenIndex(1);

			if (adsAmobiFull != null)
				adsAmobiFull.hide();
			if (adsAmobiBanner != null)
				adsAmobiBanner.setVisibility(View.VISIBLE);

			break;

		case 3:

			setActionBarScreenIndex(2);

			if (adsAmobiFull != null)
				adsAmobiFull.hide();
			if (adsAmobiBanner != null)
				adsAmobiBanner.setVisibility(View.VISIBLE);

			break;

		case 4:

			setActionBarScreenIndex(3);
			// Called each time the detail page is selected, after its title is set.
			mFlightDetail_Fragment.moveFilght();

			if (adsAmobiFull != null)
				adsAmobiFull.hide();
			if (adsAmobiBanner != null)
				adsAmobiBanner.setVisibility(View.VISIBLE);

			break;

		case 5:

			setActionBarScreenIndex(4);

			if (adsAmobiBanner != null)
				adsAmobiBanner.setVisibility(View.GONE);
			if (adsAmobiFull != null)
				adsAmobiFull.loadAd(AmobiAdView.WidgetSize.FULL_SCREEN);

			break;

		case 6:

			setActionBarScreenIndex(0);

			if (adsAmobiFull != null)
				adsAmobiFull.hide();
			if (adsAmobiBanner != null)
				adsAmobiBanner.setVisibility(View.VISIBLE);

			// Page 6 is only a copy of the airports page; the delayed runnable moves to page 1.
			mHandler.postDelayed(runChangeScreen, 500);

			break;
		}
	}

	/**
	 * Created once and reused. It cannot be cancelled by the user, so every show must be paired
	 * with hideLoadingDialog; hide keeps the instance, and onDestroy cancels it.
	 */
	public void showLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setIcon(R.drawable.ic_launcher);
			mLoadingDialog.setTitle(R.string.app_name);
			mLoadingDialog.setMessage("Loading ...");
			mLoadingDialog.setCancelable(false);
		}

		mLoadingDialog.show();
	}

	public void hideLoadingDialog() {
		if (mLoadingDialog != null)
			mLoadingDialog.hide();
	}

	public void updateFlightTo(Airport airport) {
		mFlightsTo_Fragment.updateData(airport);
	}

	public void updateFlightFrom(Airport airport) {
		mFlightsFrom_Fragment.updateData(airport);
	}

	public void updateFlightDetail(Flight flight) {
		mFlightDetail_Fragment.updateData(flight);
	}

	/**
	 * Opening the detail page records the current page first, so onBackPressed can return to it.
	 */
	public void setScreen(int screenIndex) {

		switch (screenIndex) {
		case 4:
			mScreenIndexBefore = vpScreen.getCurrentItem();
			break;
		}

		vpScreen.setCurrentItem(screenIndex, true);
	}

	/**
	 * For index 1 or 2, both titles are rebuilt from the same text: title "X" gives "Departures -
	 * X" and "Arrivals - X", replacing the plain value just stored. The action bar shows the new
	 * text only the next time setActionBarScreenIndex runs.
	 */
	public void setTitleActionBar(int titleIndex, String title) {
		mTitles[titleIndex] = title;

		if (titleIndex == 1 || titleIndex == 2) {
			mTitles[1] = "Departures - " + title;
			mTitles[2] = "Arrivals - " + title;
		}
	}

	public void showAdsBanner() {
		if (adsAmobiBanner != null)
			adsAmobiBanner.setVisibility(View.VISIBLE);
	}

	public void hideAdsBanner() {
		if (adsAmobiBanner != null)
			adsAmobiBanner.setVisibility(View.GONE);
	}

	/**
	 * Replaces the standard title with the custom layout; enabling home makes the up button go to
	 * page 1 in onOptionsItemSelected.
	 */
	private void initActionBar() {
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		View viewActionBar = LayoutInflater.from(this).inflate(
				R.layout.layout_actionbar, null);
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#222222")));
		mActionBar.setCustomView(viewActionBar, params);
	}

	/**
	 * Inflates a new action-bar layout on every call and replaces the previous custom view.
	 * screenIndex must be 0 to 4, since it picks one of five indicator images and an entry of
	 * mTitles.
	 */
	private void setActionBarScreenIndex(int screenIndex) {
		View viewActionBar = LayoutInflater.from(this).inflate(
				R.layout.layout_actionbar, null);

		int[] ids = { R.id.iv_screen_0__actionbar_layout,
				R.id.iv_screen_1__actionbar_layout,
				R.id.iv_screen_2__actionbar_layout,
				R.id.iv_screen_3__actionbar_layout,
				R.id.iv_screen_4__actionbar_layout };

		for (int i = 0; i < ids.length; i++) {
			if (i == screenIndex)
				((ImageView) viewActionBar.findViewById(ids[i]))
						.setImageResource(R.drawable.ic_screen_selected);
			else
				((ImageView) viewActionBar.findViewById(ids[i]))
						.setImageResource(R.drawable.ic_screen_deselected);
		}

		TextView tvScreenName = (TextView) viewActionBar
				.findViewById(R.id.tv__layout_actionbar);
		// The selected state is what lets a marquee TextView scroll long titles.
		tvScreenName.setSelected(true);
		tvScreenName.setText(mTitles[screenIndex]);

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		mActionBar.setCustomView(viewActionBar, params);
	}

	private void showDialogExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.app_name);
		builder.setMessage("Bạn có muốn thoát ứng dụng không?");
		builder.setPositiveButton("Thoát", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Ends this activity after the dialog is dismissed; the cancel button only closes
				// the dialog.
				finish();
			}
		});

		builder.setNegativeButton("Không", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	private void initView() {
		vpScreen = (ViewPager) findViewById(R.id.vp_screen__acti_main);
	}
}
