package com.lanritor.vietnam.airports.fragments;

/**
 * Page 0: the copy of the ad page that the pager wraps around from.
 */
public class AdsView_Fragment extends Ads_Fragment {
}
