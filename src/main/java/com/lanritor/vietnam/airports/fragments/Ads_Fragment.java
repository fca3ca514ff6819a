/*
 * Gives the pager a page with no content: onCreateView returns a new empty FrameLayout from the
 * inflater's context, with nothing inflated and no state kept.
 */
package com.lanritor.vietnam.airports.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Page 5: an empty page that the full-screen ad covers.
 */
public class Ads_Fragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}
}
