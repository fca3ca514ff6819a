/*
 * Base fragment whose helpers subclasses share: they record a screen view with analytics, check
 * network connectivity, pack a Flight into a Bundle, turn a file name into a drawable resource ID,
 * and show a dialog that can open Wi-Fi settings. No state is kept here. The connectivity check
 * and the dialog need the fragment to be attached, because they go through the activity and the
 * fragment's resources.
 */
package com.lanritor.vietnam.airports.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.lanritor.vietnam.airports.R;
import com.lanritor.vietnam.airports.entitys.Flight;

public class Supper_Fragment extends Fragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	protected void sendScreenAnalytics(Context context, String nameScreen)
	{
		Tracker easyTracker = EasyTracker.getInstance(context);
		// Setting "&cd" names the screen on the tracker, so the app-view hit sent next is reported
		// under nameScreen.
		easyTracker.set("&cd", nameScreen);
		easyTracker.send(MapBuilder.createAppView().build());
	}

	protected boolean isConnectInternet()
	{
		// When the fragment is detached there is no activity to ask for the connectivity service,
		// so the method reports no connection.
		if (getActivity() != null)
		{
			ConnectivityManager connection = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connection.getActiveNetworkInfo();
			if (info != null && info.isConnectedOrConnecting())
				return true;
		}
		return false;
	}
	
	protected Bundle sendBundleExtra(Flight flight) {
		Bundle bundle = new Bundle();
		// Receivers must read the flight back under the key "info_flight".
		bundle.putSerializable("info_flight", flight);
		return bundle;
	}
	
	protected int getIdentifier(Context context, String name)
	{
		// Cuts the name at its last dot, so "logo.png" becomes "logo". A name with no dot makes
		// substring throw. The call returns 0 when no drawable has that name.
		return context.getResources().getIdentifier(
				name.substring(0, name.lastIndexOf(".")), "drawable",
				context.getPackageName());
	}
	
	protected void showDialogNetwork(Context context) {
		if(context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			// getResources here belongs to the fragment, not the passed context, so the fragment
			// must still be attached.
			builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
			builder.setTitle("Thông báo");
			builder.setMessage("Thiết bị của bạn hiện không có kết nối Internet! " +
					"Vui lòng bật kết nối Wifi hoặc 3G để sử dụng ứng dụng!");
			
			builder.setNegativeButton("Cài đặt", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the system screen for choosing a Wi-Fi network.
					startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
				}
			});
			
			builder.setPositiveButton("Đóng", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			builder.show();
		}
	}
	
}
