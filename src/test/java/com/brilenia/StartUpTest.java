/*
 * Tests how the launcher routes to SplashActivity, LoginActivity, LocationEnableActivity or
 * HomeActivity according to the saved profile, the saved city, the location providers, the network
 * and whether the server can be reached. Each test sets preferences, connectivity and the shadow
 * LocationManager first. launch then opens the manifest's launcher and returns the next started
 * activity, whose class is asserted. Synced data is checked through PreferenceKeeper values and
 * DAO row counts, and count closes each cursor. shownTexts finds the ViewPager page that lines up
 * with the pager's scroll position and gathers every text on it.
 */
package com.brilenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilenia.activity.HomeActivity;
import com.brilenia.activity.LoadingActivity;
import com.brilenia.activity.LocationEnableActivity;
import com.brilenia.activity.LoginActivity;
import com.brilenia.activity.SplashActivity;
import com.brilenia.db.dao.CategoryDao;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.db.dao.ShopPlaceDao;
import com.brilenia.model.Profile;
import com.brilenia.model.ShopPlace;
import com.brilenia.util.PreferenceKeeper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up, first visit, login screen, choosing a city or location, and session expiry, with the
 * routing rules and error paths they rest on.
 */
public class StartUpTest extends AppTestBase {

	/**
	 * The exact toast shown when no network is active, compared through lastToast.
	 */
	private static final String NO_NETWORK = "Internet is not available. Please check your connection.";

	// ------------------------------------------------------------------ start-up

	@Test
	public void newUserStartUpSyncsStaticDataAndGoesToSplash() throws Exception {
		Activity loading = open(new Intent(app, LoadingActivity.class));
		// After 2000 ms the loading screen's bottom text is checked only for membership in
		// offerDetailsArray, so any of its entries passes.
		settle(2000);
		String shown = ((TextView) loading.findViewById(R.id.tv_bottom_text)).getText().toString();
		assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.offerDetailsArray)).contains(shown));
		Intent next = nextActivity();

		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		// Three cities come from the synced static data.
		assertEquals(3, PreferenceKeeper.getStaticData().getCities().size());
		// The six header categories of the seed plus the "All" entry.
		assertEquals(7, count(CategoryDao.queryData()));
		// The device id is registered off the main thread, then saved and sent.
		waitFor(() -> PreferenceKeeper.getGcmId() != null && PreferenceKeeper.getGcmId().equals(PreferenceKeeper.getLastGcmId()));
		// The stub server now holds a device record keyed by the saved GCM id.
		assertTrue(serverState().getAsJsonObject("devices").has(PreferenceKeeper.getGcmId()));
		// The first recorded service start after the launch is the location tracker.
		assertEquals("com.brilenia.location.LocationTrackerService",
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Left within the five seconds: nothing is opened or started afterwards.
		ActivityController<LoadingActivity> left = Robolectric.buildActivity(LoadingActivity.class).setup();
		settle(1000);
		left.pause().stop().destroy();
		// 5000 ms more carries past the five-second mark, so the two nulls show that the timed
		// step was dropped when the screen was destroyed.
		settle(5000);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void activeProfileWithSavedCitySyncsThatCityAndGoesHome() throws Exception {
		signedInUser();
		setLocationOn(false);
		// The profile is active and Mumbai is saved while GPS is off. The route is Home, and the
		// Mumbai sync stores 5 offers and a single place, "Palladium Arcade".
		PreferenceKeeper.setBrileniaCity("Mumbai");

		Intent next = launch();

		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, count(OffersDao.queryData()));
		List<ShopPlace> places = ShopPlaceDao.getShopPlaces();
		assertEquals(1, places.size());
		assertEquals("Palladium Arcade", places.get(0).getTitle());
	}

	@Test
	public void activeProfileRoutesHomeWithLocationOnAndToLocationEnableWithoutCity() throws Exception {
		signedInUser();
		// No city is saved. With the shadow's default providers the user reaches Home, and with
		// GPS off the same user is sent to LocationEnableActivity.
		assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());

		setLocationOn(false);
		assertEquals(LocationEnableActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void noNetworkShowsToastOnceAndRetriesUntilConnected() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The real network info is kept so it can be restored. Setting it to null makes the app
		// see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);

		open(new Intent(app, LoadingActivity.class));
		settle(3500);
		assertEquals(NO_NETWORK, lastToast());
		// 3500 ms pass without a network and exactly one toast is counted, so the toast is not
		// repeated while the screen keeps waiting.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(app).getNextStartedActivity());
		// Cities still null shows that no static data was synced while offline.
		assertNull(PreferenceKeeper.getStaticData().getCities());

		shadowOf(cm).setActiveNetworkInfo(network);
		assertEquals(SplashActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals(3, PreferenceKeeper.getStaticData().getCities().size());

		// The network drops during the five seconds: the screen waits for it, then routes.
		open(new Intent(app, LoadingActivity.class));
		settle(1000);
		// The network drops at 1 s, and the 6 s settle that follows passes five seconds with no
		// activity started.
		shadowOf(cm).setActiveNetworkInfo(null);
		settle(6000);
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(network);
		assertEquals(SplashActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void serverUnreachableShowsErrorAndStillRoutesToSplash() throws Exception {
		// With the stub server stopped, requests fail even though a network is reported.
		server.stop();

		Intent next = launch();

		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		// This message differs from NO_NETWORK: it follows failed requests. The empty last GCM id
		// shows that no registration was recorded as sent.
		assertEquals("Please check internet connection", lastToast());
		assertNull(PreferenceKeeper.getStaticData().getCities());
		assertEquals("", PreferenceKeeper.getLastGcmId());
	}

	// ------------------------------------------------------------------ splash

	@Test
	public void splashLetsStartOpensLoginAndSkipGoesHome() throws Exception {
		Activity splash = open(new Intent(app, SplashActivity.class));
		// Without a first-visit flag cleared, Splash shows its first-visit panel.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_first_visit).getVisibility());
		splash.findViewById(R.id.btn_start).performClick();
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		splash = open(new Intent(app, SplashActivity.class));
		splash.findViewById(R.id.btn_skip).performClick();
		assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
		// Skip reaches Home without activating a profile.
		assertFalse(PreferenceKeeper.isProfileActivate());
	}

	@Test
	public void splashFacebookSignInSavesActiveProfileAndGoesHome() throws Exception {
		launch();
		// launch runs first so that the launch steps have happened. Clearing first-visit then
		// makes Splash show its login panel.
		PreferenceKeeper.setFirstVisit(false);
		Activity splash = open(new Intent(app, SplashActivity.class));
		assertEquals(View.GONE, splash.findViewById(R.id.rl_first_visit).getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_login).getVisibility());

		splash.findViewById(R.id.btn_fb_login).performClick();

		assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(PreferenceKeeper.isProfileActivate());
		Profile profile = PreferenceKeeper.getProfile();
		assertNotNull(profile.get_id());
		assertEquals(profile.get_id(), PreferenceKeeper.getProfileId());
		// The session cookie is stored with the prefix "brsid=".
		assertTrue(PreferenceKeeper.getCookie().startsWith("brsid="));
		JsonObject state = serverState();
		assertTrue(state.getAsJsonObject("users").has(profile.get_id()));
		// Sign-in links the device record on the server to the new user's id.
		assertEquals(profile.get_id(), state.getAsJsonObject("devices")
				.getAsJsonObject(PreferenceKeeper.getGcmId()).get("userId").getAsString());
	}

	// ------------------------------------------------------------------ login screen

	@Test
	public void loginScreenShowsIntroPagesAndFacebookSignInSyncsAndGoesHome() throws Exception {
		launch();
		PreferenceKeeper.setBrileniaCity("Mumbai");
		Activity login = open(new Intent(app, LoginActivity.class));
		// Opening LoginActivity clears the first-visit flag.
		assertFalse(PreferenceKeeper.isFirstVisit());

		ViewPager pager = (ViewPager) login.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(shownTexts(pager).contains("Never Miss a Sale"));
		// Moves to the third page without a smooth scroll. The settle lets layout bring that page
		// into view before its texts are read.
		pager.setCurrentItem(2, false);
		settle(100);
		assertTrue(shownTexts(pager).contains("Follow Brands and Stores"));

		login.findViewById(R.id.btn_fb_login).performClick();

		assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(PreferenceKeeper.isProfileActivate());
		assertNotNull(PreferenceKeeper.getProfile().getName());
		assertEquals(5, count(OffersDao.queryData()));
		// Login finishes itself once it has routed to Home.
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginWithoutCityOrUsableLocationGoesHomeWithoutSync() throws Exception {
		launch();
		// No city is saved and GPS is off, so sign-in still reaches Home but nothing is synced and
		// the offer count is 0.
		setLocationOn(false);
		Activity login = open(new Intent(app, LoginActivity.class));

		login.findViewById(R.id.btn_fb_login).performClick();

		assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(PreferenceKeeper.isProfileActivate());
		assertEquals(0, count(OffersDao.queryData()));
	}

	// ------------------------------------------------------------------ city or location

	@Test
	public void choosingCityFromListSavesItAndSyncsToHome() throws Exception {
		signedInUser();
		setLocationOn(false);
		Activity enable = open(launch());

		enable.findViewById(R.id.btn_city).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog lists the three synced cities, and item 1 is "Mumbai". Choosing it sets the
		// button text, saves the name and the code "BOM", and syncs its offers.
		assertEquals(3, dialog.getListView().getAdapter().getCount());
		assertEquals("Mumbai", dialog.getListView().getAdapter().getItem(1));
		shadowOf(dialog).clickOnItem(1);

		assertEquals("Mumbai", ((TextView) enable.findViewById(R.id.btn_city)).getText().toString());
		assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("Mumbai", PreferenceKeeper.getBrileniaCity());
		assertEquals("BOM", PreferenceKeeper.getBrileniaCityCode());
		assertEquals(5, count(OffersDao.queryData()));
	}

	@Test
	public void cityButtonWithoutStaticDataShowsNoNetworkToast() throws Exception {
		// No launch ran, so there is no static data. The city button gives the no-network toast
		// even with a network up, and no dialog opens.
		setLocationOn(false);
		Activity enable = open(new Intent(app, LocationEnableActivity.class));

		enable.findViewById(R.id.btn_city).performClick();

		assertEquals(NO_NETWORK, lastToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void locationTurnedOnGivesOneFixThatIsSavedAndSynced() throws Exception {
		signedInUser();
		setLocationOn(false);
		Activity enable = open(launch());
		settle(2000);
		// While GPS is off the progress bar stays hidden. About 1500 ms after GPS is turned on it
		// shows, waiting for a fix.
		assertEquals(View.GONE, enable.findViewById(R.id.pbar).getVisibility());

		setLocationOn(true);
		settle(1500);
		assertEquals(View.VISIBLE, enable.findViewById(R.id.pbar).getVisibility());
		// A fix whose address is "Mumbai" is saved as the location and marks the app as
		// location-based.
		locatedIn("Mumbai", 19.07, 72.88);

		assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("Mumbai", PreferenceKeeper.getLocation().getAddress());
		assertTrue(PreferenceKeeper.isLocationBased());
		assertEquals("Palladium Arcade", ShopPlaceDao.getShopPlaces().get(0).getTitle());
	}

	@Test
	public void fixOutsideTheAppsCitiesGoesHomeWithoutSavingIt() throws Exception {
		signedInUser();
		setLocationOn(false);
		open(launch());
		setLocationOn(true);
		settle(1500);

		// Jaipur is not among the synced cities, so the user goes Home with no saved location and
		// 0 offers.
		locatedIn("Jaipur", 26.91, 75.79);

		assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertNull(PreferenceKeeper.getLocation());
		assertEquals(0, count(OffersDao.queryData()));

		// A screen left with Back while location is off takes no fix once location is turned on.
		setLocationOn(false);
		// Built directly rather than through launch, then left after 1500 ms while location is
		// still off.
		ActivityController<LocationEnableActivity> left = Robolectric.buildActivity(LocationEnableActivity.class).setup();
		settle(1500);
		left.pause().stop().destroy();
		setLocationOn(true);
		settle(1500);
		locatedIn("Jaipur", 26.91, 75.79);
		// Null shows that the destroyed screen did not route on the later fix.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ session expired

	@Test
	public void likedOffersWithoutSessionOpensLoginScreen() throws Exception {
		signedInUser();
		Activity home = open(launch());
		settle(1000);
		// The cookie is cleared after Home has loaded, so the next request that needs a session
		// has none.
		PreferenceKeeper.clearCookie();

		tapRow((RecyclerView) home.findViewById(R.id.rv_menu_options), 2);

		Intent next = nextActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Without a session the liked page sends the user to Login with CLEAR_TOP and a
		// not-logged-in toast.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("You are not logged in. Please login", lastToast());

		open(next).findViewById(R.id.btn_fb_login).performClick();
		assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
		// Signing in again stores a fresh "brsid=" cookie.
		assertTrue(PreferenceKeeper.getCookie().startsWith("brsid="));
	}

	// ------------------------------------------------------------------ helpers

	/** Starts the launcher screen and returns the screen it routes to. */
	private Intent launch() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher is asserted to be LoadingActivity, so every launch() starts the full
		// routing from there.
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
		open(launch);
		return nextActivity();
	}

	/** A user signed in earlier: an active profile as the sign-in saves it, with its session. */
	private void signedInUser() {
		// Saves profile "u1" as active with first-visit cleared, which is the state launch routes
		// past Splash in these tests.
		Profile profile = new Profile();
		profile.set_id("u1");
		profile.setName("Asha Verma");
		PreferenceKeeper.saveProfile(profile);
		PreferenceKeeper.setProfileActivate(true);
		PreferenceKeeper.setFirstVisit(false);
	}

	private void setLocationOn(boolean on) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Only GPS follows the flag. The network provider is always disabled, so GPS alone decides
		// whether location counts as on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	private static String shownTexts(ViewPager pager) {
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// The page whose left edge equals scrollX is the one in view: with page width w and no
			// margin, page 2 has left 2w after setCurrentItem(2). If none matches, page stays null
			// and collect appends nothing.
			if (child.getLeft() - pager.getScrollX() == 0) {
				page = child;
			}
		}
		StringBuilder texts = new StringBuilder();
		collect(page, texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView) {
			// Every TextView's text is appended with a newline, hidden ones included, so contains
			// sees all the texts of the page.
			texts.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static int count(Cursor cursor) {
		// The count is read before the close, and the cursor is closed here, so each call needs a
		// fresh query.
		int n = cursor.getCount();
		cursor.close();
		return n;
	}
}
