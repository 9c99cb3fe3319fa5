/*
 * Robolectric tests of the game's WristSurgeryDoctor activity, each launching it through start()
 * and then driving its static ad, analytics and dialog helpers. Ad outcomes are read from the
 * Chartboost stub: its dialogs carry the ad location as their message, and their close button
 * reaches the activity's delegate. Analytics outcomes are read back from the SDK's own SQLite
 * database by hits(), and setNetwork() fakes the network through the ConnectivityManager shadow.
 */
package com.seldeza.tmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WristSurgeryDoctorTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/** The analytics SDK keeps the application it first started in, and so its database, for the process. */
	private static Application analyticsApp;

	/** Starts the app as Android does, from the manifest's launcher intent. */
	private ActivityController<WristSurgeryDoctor> start() {
		// Set only from the first test's application, so hits() keeps opening the database under
		// that application's path in every later test.
		if (analyticsApp == null) analyticsApp = app;
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() creates, starts and resumes the activity, so its ads and the stub's started
		// activity are in place before the test acts.
		return Robolectric.buildActivity(WristSurgeryDoctor.class, launch).setup();
	}

	/** The dialog last shown, which must say the message: an ad's location, or the exit question. */
	private static AlertDialog shown(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage());
		return dialog;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Dialog buttons dismiss through a message on the main looper; idling runs it, and the
		// listener's work, before the caller asserts, as the exit test's isShowing check needs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setNetwork(NetworkInfo.State state) {
		// A null state leaves no active network; any other state gives a Wi-Fi network marked
		// available, so DISCONNECTED differs from CONNECTED only in its state.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(state == null ? null
				: ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	/** Hits the analytics SDK stored in its own database, which it writes on a worker thread. */
	private static List<String> hits(String part, int count) throws InterruptedException {
		List<String> found = new ArrayList<>();
		// Polls every 50 ms for up to 200 tries, about ten seconds, until count matching rows
		// exist; the list is cleared each round so rows are not counted twice.
		for (int tries = 0; tries < 200 && found.size() < count; tries++) {
			Thread.sleep(50);
			found.clear();
			try (SQLiteDatabase db = SQLiteDatabase.openDatabase(analyticsApp.getDatabasePath("google_analytics_v4.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
					Cursor cursor = db.rawQuery("SELECT hit_string FROM hits2 WHERE hit_string LIKE ?", new String[] {"%" + part + "%"})) {
				while (cursor.moveToNext()) found.add(cursor.getString(0));
			} catch (SQLiteException notYetWritten) {
			}
		}
		// May hold fewer than count rows after the last try, and a caller's get then fails.
		return found;
	}

	@Test
	public void startSetsUpAdsAndAnalytics() throws Exception {
		WristSurgeryDoctor activity = start().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdView);
		assertTrue(Chartboost.hasMoreApps("LAST_SCREENS") && Chartboost.hasInterstitial("CB_REV") && Chartboost.hasInterstitial("CB_CROSSPROMO"));
		assertTrue(hits("t=screenview", 1).get(0).contains("cd=" + WristSurgeryDoctor.class.getName()));
	}

	@Test
	public void sendStatsToGoogleStoresEventsUnderTheScreenName() throws Exception {
		start();
		WristSurgeryDoctor.sendStatsToGoogle("menu");
		WristSurgeryDoctor.sendStatsToGoogle("level");
		List<String> events = hits("t=event", 2);
		for (String event : events) assertTrue(event, event.contains("&ec=UX&") && event.contains("&ea=click&") && event.contains("&el=submit&"));
		// The screen name is a space before the argument, which the hit encodes as %20; the events
		// are expected in the order sent.
		assertTrue(events.get(0).contains("cd=%20menu&") && events.get(1).contains("cd=%20level&"));
	}

	@Test
	public void isNetworkAvailableOnlyWithAConnectedNetwork() {
		WristSurgeryDoctor activity = start().get();
		// Trace: CONNECTED gives true, DISCONNECTED gives false although the network is available,
		// and no network at all gives false.
		setNetwork(NetworkInfo.State.CONNECTED);
		assertTrue(WristSurgeryDoctor.isNetworkAvailable(activity));
		setNetwork(NetworkInfo.State.DISCONNECTED);
		assertFalse(WristSurgeryDoctor.isNetworkAvailable(activity));
		setNetwork(null);
		assertFalse(WristSurgeryDoctor.isNetworkAvailable(activity));
	}

	@Test
	public void showChartBoostMoreAppsShowsOnlyWhenCachedAndRecachesOnClose() {
		start();
		WristSurgeryDoctor.showChartBoostMoreApps();
		AlertDialog moreApps = shown("LAST_SCREENS");
		// The first show used up the cached ad, so this call adds no dialog.
		WristSurgeryDoctor.showChartBoostMoreApps();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Closing tells the activity's delegate, whose callback caches More Apps at the location
		// again.
		click(moreApps, DialogInterface.BUTTON_POSITIVE);
		assertTrue(Chartboost.hasMoreApps("LAST_SCREENS"));
	}

	@Test
	public void showAdmobInterstitalFallsBackToChartboostOnlyWithANetwork() {
		start();
		setNetwork(NetworkInfo.State.CONNECTED);
		// With a connected network the call ends in the CB_CROSSPROMO dialog; with none it shows
		// nothing at all.
		WristSurgeryDoctor.showAdmobInterstital();
		shown("CB_CROSSPROMO");
		setNetwork(null);
		WristSurgeryDoctor.showAdmobInterstital();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * Shows the ad at location, then uses up the other location's ad directly; closing location's
	 * dialog must cache both again. Of two later shows, the first uses the ad and the second shows
	 * nothing but caches location again.
	 */
	private void showsCachedInterstitialElseRecaches(Runnable show, String location, String other) {
		start();
		show.run();
		AlertDialog dialog = shown(location);
		Chartboost.showInterstitial(other);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(Chartboost.hasInterstitial(location) && Chartboost.hasInterstitial(other));
		show.run();
		int dialogs = ShadowDialog.getShownDialogs().size();
		show.run();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertTrue(Chartboost.hasInterstitial(location));
	}

	@Test
	public void showCBIRevenueShowsCachedAdElseRecaches() {
		showsCachedInterstitialElseRecaches(WristSurgeryDoctor::showCBIRevenue, "CB_REV", "CB_CROSSPROMO");
	}

	@Test
	public void showCBIGamePlayScreenShowsCachedAdElseRecaches() {
		showsCachedInterstitialElseRecaches(WristSurgeryDoctor::showCBIGamePlayScreen, "CB_CROSSPROMO", "CB_REV");
	}

	@Test
	public void stoppedActivityShowsNoAds() {
		ActivityController<WristSurgeryDoctor> controller = start();
		// Stopping clears the stub's started activity, so the show returns early and leaves the ad
		// cached for after the restart.
		controller.stop();
		WristSurgeryDoctor.showChartBoostMoreApps();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		controller.start();
		WristSurgeryDoctor.showChartBoostMoreApps();
		shown("LAST_SCREENS");
	}

	/** Records the banners that are destroyed; AdView.destroy only bridges to its superclass's. */
	@Implements(className = "com.google.android.gms.ads.BaseAdView")
	public static class ShadowBanner extends ShadowViewGroup {
		static final List<View> destroyed = new ArrayList<>();
		@RealObject private View banner;

		@Implementation
		protected void destroy() {
			destroyed.add(banner);
		}
	}

	@Test
	@Config(shadows = ShadowBanner.class)
	public void closingAnEarlierLaunchDestroysOnlyItsBannerAndKeepsTheNewOnesAds() {
		ActivityController<WristSurgeryDoctor> first = start();
		ViewGroup content = first.get().findViewById(android.R.id.content);
		AdView firstBanner = (AdView) content.getChildAt(content.getChildCount() - 1);
		// The second launch becomes the stub's started activity, so stopping the first leaves it
		// in place.
		start();
		first.pause().stop().destroy();
		// Only the first launch's banner may be destroyed, and the static ad calls must then reach
		// the second launch.
		assertEquals(List.of(firstBanner), ShadowBanner.destroyed);
		WristSurgeryDoctor.showChartBoostMoreApps();
		shown("LAST_SCREENS");
	}

	@Test
	public void exitDialogNotNowKeepsTheGameRunning() {
		WristSurgeryDoctor activity = start().get();
		WristSurgeryDoctor.showExitDialog();
		AlertDialog dialog = shown("Are you sure you want to exit?");
		assertEquals("Amateur Doctor Bone Surgery", shadowOf(dialog).getTitle());
		// Back and touches outside cannot cancel it; only its buttons close it.
		assertFalse(shadowOf(dialog).isCancelable());
		// The negative button closes the dialog and leaves the activity running.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
