/*
 * Runs a Cocos2d-x game activity and, around it, wires up analytics plus two ad networks:
 * Chartboost interstitials and a more-apps page, and an AdMob interstitial and banner. The static
 * methods work on the static `me` activity and `interstitial` fields, so onCreate must have run
 * before any of them is called. Each show method posts its work to the UI thread, checks whether
 * its preferred network has an ad ready, and otherwise falls back to the other network. Close
 * callbacks re-cache ads so a later show can find one, and the lifecycle overrides forward start,
 * stop and destroy to the SDKs.
 */
package com.seldeza.tmp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WristSurgeryDoctor extends Cocos2dxActivity {

	/**
	 * One AdMob interstitial object reused for every load and show; it is created in onCreate,
	 * which must happen before any static method touches it.
	 */
	private static InterstitialAd interstitial;
	private AdView adView;

	/**
	 * Lets the static methods, which have no instance, reach the UI thread and a Context; it is
	 * assigned first thing in onCreate.
	 */
	static Cocos2dxActivity me;
	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		me = this;

		analytics = GoogleAnalytics.getInstance(this);
	    // Analytics hits are queued locally and dispatched every 1800 seconds instead of one by
	    // one.
	    analytics.setLocalDispatchPeriod(1800);
	    tracker = analytics.newTracker("YOUR_ANALYTICS_TRACKING_ID");
	    tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);

		String appId = "YOUR_CHARTBOOST_APP_ID";
		String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
		// Chartboost is started before the delegate is set and onCreate is forwarded; caching at
		// "LAST_SCREENS" gives showChartBoostMoreApps something to display later.
		Chartboost.startWithAppId(this, appId, appSignature);
		Chartboost.setDelegate(delegate);
		Chartboost.onCreate(this);
		Chartboost.cacheMoreApps("LAST_SCREENS");

		interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
		// Both networks start caching at once, so either one can serve the first show request.
		loadChartBoostInterstital();
		LoadAdmobInterstital();
		// Reloading on close keeps the single InterstitialAd ready for the next
		// showAdmobInterstital call.
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
				LoadAdmobInterstital();
			}
		});

		try
		{
			LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The banner sits at the top, offset 320 pixels from the left edge.
			adParams.leftMargin = 320; adParams.topMargin = 0; adParams.gravity = Gravity.NO_GRAVITY;
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().build();
		    if (adView!=null) adView.loadAd(adRequest);
			me = this;
			// The banner is layered over the game view; any exception in this block is only
			// logged, and the game then runs without a banner.
			addContentView(adView,adParams);
		}
		catch (Exception e) { Log.d("", "error: " + e); }
	}

	/**
	 * True only when there is an active network that reports being connected; no active network
	 * gives false.
	 */
	public static  boolean isNetworkAvailable(final Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	public static void sendStatsToGoogle(final String screenName)
	{
		 Log.d("Google Analytics" , "sending stats to google here from java..........");
		 // Every event has the same category, action and label, so hits differ only by the screen
		 // name built from screenName.
		 tracker.setScreenName(" "+screenName);
		 tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("click").setLabel("submit").build());
	}

	/**
	 * More-apps content is shown only if it is already cached; otherwise the method just logs,
	 * with no fallback.
	 */
	public static void showChartBoostMoreApps()
   	{
        me.runOnUiThread(new Runnable()
		{
            @Override
			public void run()
				{
        			Log.d("Chartboost Moreapps" , "Showing chartboost Moreapps here from java..........");
        			if (Chartboost.hasMoreApps("LAST_SCREENS")){
    			        	Chartboost.showMoreApps("LAST_SCREENS");
          			 }
          			 else{
          					 Log.i("showAdmobInterstital Interstial","Showing chartboost interstial here from");
          			 }
				}
		 });
   }

	 //*******************************For Admob *****************************************************************


	 public static void LoadAdmobInterstital(){
				// The request is built on the calling thread, while loadAd itself runs on the UI
				// thread.
				Log.d("LoadAdmobInterstital","LoadAdmobInterstital..........");
				  final AdRequest adRequest = new AdRequest.Builder().build();
				  me.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							interstitial.loadAd(adRequest);
						}
					});
	 }

	  public static void showAdmobInterstital() {
							me.runOnUiThread(new Runnable(){
            						@Override
								public void run()
							{
									// If AdMob has no loaded ad, Chartboost's cross-promo location
									// is used instead, but only when the network is up; offline,
									// nothing is shown.
									if (interstitial.isLoaded()){
    									    	interstitial.show();
									}
       									else{
          								if (isNetworkAvailable(me))
                       						substituteChartBoostInterstital();
          								}
							}
				          });
		       }

	 ////******************************  For ChartBoost **************************************************************************************

		private ChartboostDelegate delegate = new ChartboostDelegate(){
       			// Closing either Chartboost interstitial re-caches both locations, not just the
       			// one that closed.
       			@Override
       			public void didCloseInterstitial(String location)
				{
       				loadChartBoostInterstital();
				}
       			@Override
       			public void didCloseMoreApps(String location)
				{
           				// Refills the more-apps cache so the next showChartBoostMoreApps call can
           				// succeed.
           				Chartboost.cacheMoreApps("LAST_SCREENS");
				}
       		} ;

	/**
	 * Requests both locations on every call: at startup, after each Chartboost close, and after
	 * each show that found no cached ad.
	 */
	public static void loadChartBoostInterstital() {
		Chartboost.cacheInterstitial("CB_REV");
	    Chartboost.cacheInterstitial("CB_CROSSPROMO");
	}

	/**
	 * Example: if "CB_REV" is not cached, the AdMob interstitial is shown instead and both
	 * Chartboost locations are requested again, so a later call may find a revenue ad ready.
	 */
	public static void showCBIRevenue()
   	{

		 me.runOnUiThread(new Runnable()
		 {
             @Override
			public void run()
			{
				if(Chartboost.hasInterstitial("CB_REV"))
       					{
          						Log.i("Chartboost Interstial","Showing chartboost interstial here from java..........");
          						Chartboost.showInterstitial("CB_REV");
       					}
       					else
       					{
          						Log.i("showAdmobInterstital Interstial","Showing chartboost interstial here from");
          						substituteAdmobInterstital();
          						loadChartBoostInterstital();
       					}
			}
		 });

   	}


	/**
	 * Same path as showCBIRevenue, but for the "CB_CROSSPROMO" location.
	 */
	public static void showCBIGamePlayScreen()
	{

	  me.runOnUiThread(new Runnable()
	  {
	      @Override
		 public void run()
			{
				if(Chartboost.hasInterstitial("CB_CROSSPROMO"))
       					{
          					Log.i("Chartboost Interstial","Showing chartboost interstial here from java..........");
          					Chartboost.showInterstitial("CB_CROSSPROMO");
       					}
       					else
       					{
          					Log.i("showAdmobInterstital Interstial","Showing chartboost interstial here from");
          					substituteAdmobInterstital();
          					loadChartBoostInterstital();
       					}
			}
	  });
   	}


	 /**
	  * Shows "CB_CROSSPROMO" directly, with no hasInterstitial check; showAdmobInterstital calls
	  * it as its fallback.
	  */
	 public static void substituteChartBoostInterstital() {
		    me.runOnUiThread(new Runnable() {
            		    @Override
         		    public void run() {
                					  Log.d("Chartboost Interstial" , "Showing chartboost interstial here from java..........");
                					  Chartboost.showInterstitial("CB_CROSSPROMO");
            				  }
			});
       }

	 /**
	  * Calls show without an isLoaded check; the Chartboost show methods use it as their fallback.
	  */
	 public static void substituteAdmobInterstital(){
						  me.runOnUiThread(new Runnable() {
            						  @Override
           						  public void run() {
               							  interstitial.show();
						  				Log.d("Admob Interstial","Showing Admob interstial here from java..........");
           							  }
       					    	});
       }


	protected void onStart() {
		super.onStart();
		// Chartboost receives the activity's start and stop events so it can track sessions.
		Chartboost.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Chartboost.onStop(this);
	}

	@Override
	protected void onDestroy() {
		// The banner is released before the activity's own teardown.
		if (adView!=null) adView.destroy();
		super.onDestroy();
	}

	/**
	 * The dialog cannot be cancelled, so only its two buttons close it. "Exit" finishes the
	 * activity and then ends the process with System.exit(0), and "Not Now" only dismisses the
	 * dialog.
	 */
	public static void showExitDialog()
  	 {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(me);
      			alertDialogBuilder.setTitle("Amateur Doctor Bone Surgery");
      			alertDialogBuilder.setMessage("Are you sure you want to exit?").setCancelable(false);
       			alertDialogBuilder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
       			    @Override
       			    public void onClick(DialogInterface dialog, int which) {
       			    	me.finish();System.exit(0);
       			    }
		        });
       			alertDialogBuilder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
       			    @Override
       			    public void onClick(DialogInterface dialog, int which) {
       			     	dialog.cancel();
            			}
       			});
       			AlertDialog alertDialog = alertDialogBuilder.create();
       			alertDialog.show();
       		}
        });
    }

	static {
        	// The native game library loads when the class is first loaded, before any instance's
        	// onCreate runs.
        	System.loadLibrary("cocos2dcpp");
    }
}
