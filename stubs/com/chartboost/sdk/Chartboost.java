/*
 * Stand-in for the Chartboost ad SDK, which no registry here serves; it fetches no ads. Caching
 * marks an ad ready at a location; showing uses it up and puts a plain dialog naming the location
 * on the activity last started until it stops, and closing that dialog tells the delegate.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	private static final Set<String> interstitials = new HashSet<>();
	private static final Set<String> moreApps = new HashSet<>();
	private static ChartboostDelegate delegate;
	private static Activity started;

	/**
	 * Ignores the app ID and signature, unlike the real SDK, which starts its session with them.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
		started = activity;
	}

	public static void onStop(Activity activity) {
		if (started == activity) started = null;
	}

	public static void cacheInterstitial(String location) {
		interstitials.add(location);
	}

	public static boolean hasInterstitial(String location) {
		return interstitials.contains(location);
	}

	public static void showInterstitial(String location) {
		show(interstitials, location, false);
	}

	public static void cacheMoreApps(String location) {
		moreApps.add(location);
	}

	public static boolean hasMoreApps(String location) {
		return moreApps.contains(location);
	}

	public static void showMoreApps(String location) {
		show(moreApps, location, true);
	}

	private static void show(Set<String> cached, final String location, final boolean isMoreApps) {
		if (started == null) return;
		cached.remove(location);
		new AlertDialog.Builder(started).setMessage(location).setCancelable(false)
				.setPositiveButton("Close", (dialog, which) -> {
					if (delegate == null) return;
					if (isMoreApps) delegate.didCloseMoreApps(location);
					else delegate.didCloseInterstitial(location);
				}).show();
	}
}
