package com.brilenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brilenia.activity.HomeActivity;
import com.brilenia.activity.LoginActivity;
import com.brilenia.adapter.MenuAdapter;
import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.broadcast.SyncUpdateListner;
import com.brilenia.constant.AppConstant;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.location.LocationTrackerService;
import com.brilenia.util.PreferenceKeeper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home, change city and the city check, share and rate, the forced-update pop-up and sign out /
 * sign in from Home.
 */
public class HomeTest extends AppTestBase {

	private ServiceController<LocationTrackerService> tracker;

	@After
	public void stopTracker() {
		System.clearProperty("brilenia.server.popup");
		if (tracker != null) {
			tracker.destroy();
		}
	}

	// ------------------------------------------------------------------ user flows

	/** Signed in in New Delhi, Home shows the city, the drawer menu and both tabs. */
	@Test
	public void homeShowsCityMenuAndTabs() throws Exception {
		HomeActivity home = firstVisit(true);
		serverCall("/follow/shopping/destination/SD1/1");
		serverCall("/offer/like/OF01/1");
		locatedIn("New Delhi", 28.5286, 77.219);
		ListView offers = tabList(home, 1);
		waitFor(() -> offers.getAdapter().getCount() > 1); // offers beside the list's footer
		assertEquals(View.GONE, ((View) offers.getParent().getParent()).findViewById(R.id.tv_empty_view).getVisibility());

		assertEquals("New Delhi", title(home).getText().toString());
		assertEquals("Sign out", ((Button) home.findViewById(R.id.btn_signout)).getText().toString());
		RecyclerView menu = home.findViewById(R.id.rv_menu_options);
		assertEquals(6, menu.getAdapter().getItemCount());
		assertEquals("Welcome Asha!", ((TextView) row(menu, 0).findViewById(R.id.name)).getText().toString());
		assertEquals("Rate us", ((TextView) row(menu, 5).findViewById(R.id.rowText)).getText().toString());
		assertEquals(1, ((MenuAdapter) menu.getAdapter()).getFollowingCount());
		assertEquals(1, ((MenuAdapter) menu.getAdapter()).getLikesCount());

		ListView places = tabList(home, 0);
		waitFor(() -> places.getAdapter().getCount() == 2);
		assertEquals(View.INVISIBLE, home.findViewById(R.id.filter_title).getVisibility());
		home.findViewById(R.id.btn_offers).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.filter_title).getVisibility());
	}

	/** The title opens the city list; picking Mumbai syncs Mumbai and Home shows it. */
	@Test
	public void changeCityFromTitle() throws Exception {
		HomeActivity home = firstVisit(false);
		locatedIn("New Delhi", 28.5286, 77.219);
		ListView offers = tabList(home, 1);
		waitFor(() -> offers.getAdapter().getCount() > 1);

		deliverResult(home, pickCity(home, "Mumbai"));
		ListView places = tabList(home, 0);
		waitFor(() -> places.getAdapter().getCount() == 1);

		assertEquals("Mumbai", title(home).getText().toString());
		assertEquals("Palladium Arcade", ((TextView) places.getChildAt(0).findViewById(R.id.tv_mall_name)).getText().toString());
		assertEquals("BOM", PreferenceKeeper.getBrileniaCityCode());
		assertTrue(title(home).isEnabled());
	}

	/** Located outside the app's cities, the city check asks for one and syncs it. */
	@Test
	public void cityCheckOutsideAppCities() throws Exception {
		HomeActivity home = firstVisit(false);
		locatedIn("Pune", 18.52, 73.85);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog check = ShadowDialog.getLatestDialog();
		assertEquals("Pune", ((TextView) check.findViewById(R.id.txtCurrentCity)).getText().toString());

		check.findViewById(R.id.btn_email_done).performClick();
		assertEquals("Please select a city", lastToast());
		assertTrue(check.isShowing());

		check.findViewById(R.id.et_city).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("Mumbai", ((TextView) check.findViewById(R.id.et_city)).getText().toString());
		check.findViewById(R.id.btn_email_done).performClick();
		assertFalse(check.isShowing());

		ListView places = tabList(home, 0);
		waitFor(() -> places.getAdapter().getCount() == 1);
		assertEquals("Mumbai", title(home).getText().toString());
	}

	/** Drawer item 4 shares the app through the system chooser. */
	@Test
	public void shareAppFromDrawer() throws Exception {
		HomeActivity home = firstVisit(false);
		tapMenu(home, 4);

		Intent chooser = nextActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.brilenia"));
	}

	/** Drawer item 5, "yes" then "rate now" opens the store page; "not really" the forum. */
	@Test
	public void rateAppFromDrawer() throws Exception {
		HomeActivity home = firstVisit(false);
		tapMenu(home, 5);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		Dialog rating = ShadowDialog.getLatestDialog();
		assertNotNull(rating.findViewById(R.id.btnRateNow));
		rating.findViewById(R.id.btnRateNow).performClick();
		assertEquals("market://details?id=com.brilenia", nextActivity().getDataString());
		assertFalse(rating.isShowing());

		tapMenu(home, 5);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNotReally).performClick();
		Intent forum = nextActivity();
		assertEquals(Intent.ACTION_VIEW, forum.getAction());
		assertEquals("https://feedback.example", forum.getDataString());
	}

	/** A sync answer asking for the update pop-up shows it on the next Home; Update goes to the store. */
	@Test
	public void forcedUpdatePopup() throws Exception {
		System.setProperty("brilenia.server.popup", "A new version is out");
		HomeActivity home = firstVisit(true);
		locatedIn("New Delhi", 28.5286, 77.219);
		waitFor(() -> PreferenceKeeper.getPopUpJson() != null);

		home = relaunch();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals("A new version is out", ((TextView) popup.findViewById(R.id.txtMessage)).getText().toString());
		assertEquals("Update", ((Button) popup.findViewById(R.id.btnUpdate)).getText().toString());
		popup.findViewById(R.id.btnUpdate).performClick();
		assertEquals("market://details?id=com.brilenia", nextActivity().getDataString());
		assertFalse(popup.isShowing());
	}

	/** Sign out clears the user's data and restarts Home signed out; Sign in opens the login screen. */
	@Test
	public void signOutThenSignIn() throws Exception {
		HomeActivity home = firstVisit(true);
		serverCall("/follow/shopping/destination/SD1/1");
		serverCall("/offer/like/OF01/1");
		locatedIn("New Delhi", 28.5286, 77.219);
		ListView offers = tabList(home, 1);
		waitFor(() -> OffersDao.getLikedOffer().getCount() == 1);

		home.findViewById(R.id.btn_signout).performClick();
		Intent restart = nextActivity();
		assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
		assertFalse(PreferenceKeeper.isProfileActivate());
		assertNull(PreferenceKeeper.getProfile().getName());
		assertEquals("", PreferenceKeeper.getCookie());
		assertEquals(0, OffersDao.getLikedOffer().getCount());

		home = (HomeActivity) open(restart);
		Button button = home.findViewById(R.id.btn_signout);
		assertEquals("Sign in", button.getText().toString());
		RecyclerView menu = home.findViewById(R.id.rv_menu_options);
		settle(100);
		assertEquals("Welcome!", ((TextView) row(menu, 0).findViewById(R.id.name)).getText().toString());
		button.performClick();
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	// ------------------------------------------------------------------ rules and error paths

	/** The title opens one city screen however often it is tapped; leaving it without a pick enables the title again. */
	@Test
	public void cityTitleOpensOneScreenAndCancelKeepsCity() throws Exception {
		HomeActivity home = firstVisit(false);
		locatedIn("New Delhi", 28.5286, 77.219);
		ListView offers = tabList(home, 1);
		waitFor(() -> offers.getAdapter().getCount() > 1);

		title(home).performClick();
		title(home).performClick();
		Intent request = nextActivity();
		settle(200);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(title(home).isEnabled());

		Activity change = open(request);
		shadowOf(change).clickMenuItem(android.R.id.home);
		assertTrue(change.isFinishing());
		deliverResult(home, change);
		assertTrue(title(home).isEnabled());
		assertEquals("New Delhi", title(home).getText().toString());
	}

	/** Changing the city without a network: the app says so instead of syncing. */
	@Test
	public void changeCityOfflineSaysNoInternet() throws Exception {
		HomeActivity home = firstVisit(false);
		locatedIn("New Delhi", 28.5286, 77.219);
		ListView offers = tabList(home, 1);
		waitFor(() -> offers.getAdapter().getCount() > 1);

		android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		List<Boolean> running = new ArrayList<>();
		BroadCastManager.getInstance().register(new SyncUpdateListner() {
			@Override
			public void handleEvent(Context context, Intent intent) {
				running.add(intent.getBooleanExtra("isSyncApiIsRunning", false));
			}
		});
		deliverResult(home, pickCity(home, "Mumbai"));
		assertEquals("Internet is not available. Please check your connection.", lastToast());
		// The sync's start and its end reach the lists as such, and the next sync may run.
		settle(100);
		assertEquals(Arrays.asList(true, false), running);
		assertFalse(AppConstant.isSyncApiIsRunning);
	}

	/** With location off and no city yet, the city check opens at once; a wrong email is refused. */
	@Test
	public void cityCheckWithoutLocationRefusesBadEmail() throws Exception {
		shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
		firstVisit(false);
		Dialog check = ShadowDialog.getLatestDialog();
		assertTrue(check.isShowing());
		assertEquals("", ((TextView) check.findViewById(R.id.txtCurrentCity)).getText().toString());

		check.findViewById(R.id.et_city).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		((TextView) check.findViewById(R.id.et_email)).setText("asha@");
		check.findViewById(R.id.btn_email_done).performClick();
		assertEquals("Please enter a valid email", lastToast());
		assertTrue(check.isShowing());
	}

	/** Fixes that keep arriving outside the app's cities open the city check only once. */
	@Test
	public void cityCheckOpensOnceForRepeatedFixes() throws Exception {
		firstVisit(false);
		locatedIn("Pune", 18.52, 73.85);
		locatedIn("Pune", 18.53, 73.86);
		int checks = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.btn_email_done) != null && d.isShowing()) {
				checks++;
			}
		}
		assertEquals(1, checks);
	}

	/** Cancel on the update pop-up closes it for good: the next start shows none. */
	@Test
	public void updatePopupCancelledIsNotShownAgain() throws Exception {
		System.setProperty("brilenia.server.popup", "A new version is out");
		firstVisit(true);
		locatedIn("New Delhi", 28.5286, 77.219);
		waitFor(() -> PreferenceKeeper.getPopUpJson() != null);

		relaunch();
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.btnCancel).performClick();
		assertFalse(popup.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());

		relaunch();
		assertSame(popup, ShadowDialog.getLatestDialog());
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * A first visit from the launcher: the loading screen, then Splash; signs in as Asha (the
	 * device's Facebook user) through Let's start and the login screen, or skips. Runs the tracking
	 * service the app started and opens the Home the app starts.
	 */
	private HomeActivity firstVisit(boolean signIn) throws Exception {
		app.getSharedPreferences("com.facebook.stub", 0).edit().putString("userId", "token-asha").commit();
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Activity splash = open(nextActivity());
		tracker = Robolectric.buildService(LocationTrackerService.class, shadowOf(app).getNextStartedService()).create();
		if (signIn) {
			splash.findViewById(R.id.btn_start).performClick();
			open(nextActivity()).findViewById(R.id.btn_fb_login).performClick();
		} else {
			splash.findViewById(R.id.btn_skip).performClick();
		}
		return (HomeActivity) open(nextActivity());
	}

	/** The app started again from the launcher by a returning user; returns the Home it opens. */
	private HomeActivity relaunch() throws Exception {
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		shadowOf(app).getNextStartedService();
		return (HomeActivity) open(nextActivity());
	}

	/** Taps the title, picks the city in the city list and returns the finished city screen. */
	private Activity pickCity(HomeActivity home, String city) throws Exception {
		title(home).performClick();
		Activity change = open(nextActivity());
		ListView cities = change.findViewById(R.id.lv_areas);
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			if (city.equals(((TextView) cities.getChildAt(i).findViewById(R.id.area_name)).getText().toString())) {
				cities.performItemClick(cities.getChildAt(i), i, i);
			}
		}
		assertTrue(change.isFinishing());
		return change;
	}

	/** Hands a finished screen's result to Home, as the system does. */
	private void deliverResult(HomeActivity home, Activity finished) {
		Intent request = new Intent(home, finished.getClass());
		shadowOf(home).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/**
	 * Taps the toolbar's menu button, then the menu row at position with a real touch.
	 * The drawer's slide is not checked: Robolectric draws nothing, so the animation never runs.
	 */
	private void tapMenu(HomeActivity home, int position) throws Exception {
		android.support.v7.widget.Toolbar toolbar = home.findViewById(R.id.toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View child = toolbar.getChildAt(i);
			if (toolbar.getNavigationContentDescription().equals(child.getContentDescription())) {
				child.performClick();
			}
		}
		settle(500); // the drawer's slide; also keeps two taps from reading as a double tap
		tapRow(home.findViewById(R.id.rv_menu_options), position);
		settle(100);
	}

	private Button title(HomeActivity home) {
		return home.findViewById(R.id.toolbar_title);
	}

	/** Taps Home's tab button (0 shop places, 1 offers) and returns the tab's list. */
	private ListView tabList(HomeActivity home, int position) throws Exception {
		waitFor(() -> home.findViewById(R.id.view_pager) != null);
		home.findViewById(position == 0 ? R.id.btn_shop_places : R.id.btn_offers).performClick();
		ViewPager pager = home.findViewById(R.id.view_pager);
		waitFor(() -> pager.getChildCount() > position);
		final ListView[] list = new ListView[1];
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView lv = pager.getChildAt(i).findViewById(R.id.lv_offers);
				View marker = pager.getChildAt(i).findViewById(position == 0 ? R.id.tv_shop_near : R.id.swipeRefreshLayout);
				if (lv != null && marker != null) {
					list[0] = lv;
				}
			}
			return list[0] != null;
		});
		return list[0];
	}

	/** A call to the server in the signed-in user's session: what the user did earlier elsewhere. */
	private void serverCall(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
		c.setRequestProperty("Cookie", PreferenceKeeper.getCookie());
		assertTrue(new String(readAll(c), "UTF-8").contains("\"status\":true"));
	}

	private static byte[] readAll(HttpURLConnection c) throws Exception {
		try (java.io.InputStream in = c.getInputStream()) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
