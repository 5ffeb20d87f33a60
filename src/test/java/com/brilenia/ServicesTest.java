/*
 * Drives the app's push handling, location tracking, geofence check-in and like analytics under
 * Robolectric, reading results back from the stub server through serverState. push builds a GCM
 * receive broadcast, and deliver sends it and then runs the GcmIntentService that the broadcast
 * started, because Robolectric only records service starts and does not run them. The notification
 * that results is fetched by its tag and id. textView walks a view tree depth-first for a shown
 * TextView with an exact text, and it is used both to wait for screen content and to find the view
 * to tap. PreferenceKeeper values and server records carry across the steps of a test, so the
 * order of steps matters.
 */
package com.brilenia;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilenia.activity.FilterResultActivity;
import com.brilenia.activity.HomeActivity;
import com.brilenia.activity.OfferDetailActivity;
import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.broadcast.LocationUpdateListener;
import com.brilenia.gcm.GcmIntentService;
import com.brilenia.location.LocationTrackerService;
import com.brilenia.model.GeoLoc;
import com.brilenia.model.NotificationBean;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.SyncDataUtil;
import com.flurry.android.FlurryAgent;
import com.google.gson.JsonObject;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MobileAppTracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications, location and geofence check-in, and analytics. */
public class ServicesTest extends AppTestBase {

	/**
	 * Action "3" with a place code routes to FilterResultActivity. The desc is split at its
	 * newline: "Flat 30% off\nThis weekend" gives the text "Flat 30% off" and the sub-text "This
	 * weekend".
	 */
	@Test
	public void pushOfShopPlaceShowsNotificationThatOpensThePlace() throws Exception {
		Notification n = push("3", "SD1", "New at Citywalk", "Flat 30% off\nThis weekend");
		assertEquals("New at Citywalk", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Flat 30% off", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("This weekend", n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());

		// The shadow exposes the Intent wrapped by the PendingIntent, so the tap can be opened
		// directly.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(FilterResultActivity.class.getName(), tap.getComponent().getClassName());
		Activity place = open(tap);
		waitFor(() -> hasText(place.getWindow().getDecorView(), "Citywalk Plaza"));
		// The place fetched by its code is the screen's own: its stores tab lists its stores.
		place.findViewById(R.id.tv_store).performClick();
		waitFor(() -> ((ListView) place.findViewById(R.id.lv_stores)).getCount() == 3);

		// GCM's own notice of deleted messages posts nothing; the service ends and releases the wake lock.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing first lets the final count of zero prove that the deleted-messages broadcast
		// posted nothing, instead of counting the earlier notification.
		nm.cancelAll();
		deliver(gcmBroadcast().putExtra("message_type", "deleted_messages"));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// Polls at most 500 times at 10 ms each, about five seconds of real time, and stops early
		// once the lock is released.
		for (int i = 0; i < 500 && lock.isHeld(); i++)
			Thread.sleep(10); // the app's clock stands still, so the lock's own time-out can't end it
		assertFalse(lock.isHeld());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void notificationTapOpensHomeOrOfferByAction() throws Exception {
		// Action "1" without a place code opens HomeActivity, which carries the NotificationBean
		// as a serializable extra.
		Intent home = shadowOf(push("1", null, "Hello", "New offers near you").contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, ((NotificationBean) home.getSerializableExtra("notificationBean")).getAction());
		// Home opened by the notification, left on the liked page, keeps that page when resumed.
		ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class, home).setup();
		settle(500);
		// Row 2 of the menu is the page whose lv_liked_offers list is checked after the resume.
		tapRow(shown.get().findViewById(R.id.rv_menu_options), 2);
		settle(500);
		shown.pause().stop().restart().resume();
		settle(500);
		assertNotNull(shown.get().findViewById(R.id.lv_liked_offers));
		shown.pause().stop().destroy();

		// Action "5" with an offer code opens OfferDetailActivity, which then shows OF01's offer
		// text.
		Intent offer = shadowOf(push("5", "OF01", "Denim deal", "Today only").contentIntent).getSavedIntent();
		assertEquals(OfferDetailActivity.class.getName(), offer.getComponent().getClassName());
		Activity pager = open(offer);
		waitFor(() -> hasText(pager.getWindow().getDecorView(), "Flat 30% off on denim"));

		// An action without a screen of its own opens Home with its page.
		Activity other = open(shadowOf(push("4", null, "News", "Something new").contentIntent).getSavedIntent());
		// The presence of view_pager shows that Home has built its paged content for action "4".
		waitFor(() -> other.findViewById(R.id.view_pager) != null);
	}

	@Test
	public void locationUpdateIsBroadcastAndSentAndDwellChecksIn() throws Exception {
		// The id and city are set before the service starts, so the device record the fix sends is
		// stored under "device-1".
		PreferenceKeeper.setGcmId("device-1");
		PreferenceKeeper.setBrileniaCity("DEL");
		// startCommand(0, 1) gives one start with no flags and start id 1.
		ServiceController<LocationTrackerService> tracker = Robolectric.buildService(LocationTrackerService.class).create().startCommand(0, 1);
		settle(100); // onConnected: location updates requested
		HomeActivity home = (HomeActivity) open(new Intent(app, HomeActivity.class));
		// The geofence list is read only once it exists, and SD1 must be among the codes the sync
		// produced.
		SyncDataUtil.callSyncApi(home, null);
		waitFor(() -> PreferenceKeeper.getGeofenceUpdatedList() != null);
		assertTrue(PreferenceKeeper.getGeofenceUpdatedList().contains("SD1"));

		// The one-element array lets the anonymous listener store the GeoLoc it receives, because
		// a captured local can't be reassigned.
		final GeoLoc[] heard = new GeoLoc[1];
		BroadCastManager.getInstance().register(new LocationUpdateListener() {
			@Override
			public void handleEvent(Context context, Intent intent) {
				heard[0] = (GeoLoc) intent.getSerializableExtra("geoLoc");
			}
		});
		// A fix with no address at these coordinates must reach both the local broadcast and the
		// server's record for "device-1".
		locatedIn(null, 28.5287, 77.2191);
		waitFor(() -> heard[0] != null);
		assertEquals(28.5287, heard[0].getLat(), 1e-6);
		waitFor(() -> serverState().getAsJsonObject("devices").has("device-1"));
		assertEquals(28.5287, serverState().getAsJsonObject("devices").getAsJsonObject("device-1").get("lat").getAsDouble(), 1e-6);

		// The geofence PendingIntent starts GcmIntentService; run it as the system would.
		Intent dwell = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), dwell.getComponent().getClassName());
		Robolectric.buildService(GcmIntentService.class, dwell).create().startCommand(0, 1);
		waitFor(() -> serverState().getAsJsonArray("checkIns").size() == 1);
		JsonObject checkIn = serverState().getAsJsonArray("checkIns").get(0).getAsJsonObject();
		assertEquals("SD1", checkIn.get("sdCode").getAsString());
		assertEquals("device-1", checkIn.get("did").getAsString());
		assertEquals("SD1", PreferenceKeeper.getLastGeoFenceSdId());
		tracker.destroy();
	}

	@Test
	public void likeIsRecordedByAnalytics() throws Exception {
		assertEquals("YOUR_FLURRY_API_KEY", FlurryAgent.apiKey);
		Activity pager = open(new Intent(app, OfferDetailActivity.class).putExtra("offerCode", "OF01"));
		waitFor(() -> textView(pager.getWindow().getDecorView(), "14") != null);
		// Cleared just before the tap, so the newest measured event is the one caused by the like
		// and not by the opening of the screen.
		MobileAppTracker.MEASURED.clear();
		// The shown TextView with the text "14", found once the offer has loaded, is the view this
		// test taps to like the offer.
		textView(pager.getWindow().getDecorView(), "14").performClick();
		// Signed out: the like asks for Facebook first.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnFacebook).performClick();
		waitFor(() -> !MobileAppTracker.MEASURED.isEmpty());
		MATEvent like = MobileAppTracker.MEASURED.get(MobileAppTracker.MEASURED.size() - 1);
		assertEquals("like", like.name);
		assertEquals("Offer code : OF01", like.eventItems.get(0).item);
		assertEquals("Offer Liked", like.eventItems.get(0).attribute3);
		assertNotNull(like.userId);
		// The user id is the profile's email, so it only matches once the Facebook sign-in has
		// saved a profile.
		assertEquals(PreferenceKeeper.getProfile().getEmail(), like.userId);
	}

	/** Delivers a push message as GCM does and returns the notification it posts. */
	private Notification push(String action, String sdCode, String title, String desc) throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing first means the wait below can only be ended by this message's notification.
		nm.cancelAll();
		Intent message = gcmBroadcast().putExtra("action", action).putExtra("title", title).putExtra("desc", desc);
		// The place code is optional, and actions "1" and "4" are sent without one.
		if (sdCode != null) {
			message.putExtra("sdCode", sdCode);
		}
		deliver(message);
		// The notification is looked up by tag "Brilenia" and id 130, which is where the
		// notification for this message is expected.
		waitFor(() -> shadowOf(nm).getNotification("Brilenia", 130) != null);
		return shadowOf(nm).getNotification("Brilenia", 130);
	}

	private static Intent gcmBroadcast() {
		// Carries GCM's receive action and the app package as its category.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.brilenia");
	}

	/** Sends GCM's broadcast; the manifest's receiver starts GcmIntentService, run as the system would. */
	private void deliver(Intent broadcast) throws Exception {
		app.sendOrderedBroadcast(broadcast, null);
		Intent started = nextService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
	}

	private Intent nextService() throws Exception {
		final Intent[] next = new Intent[1];
		// The assignment inside the condition keeps the popped intent, because calling
		// getNextStartedService again would return the next start instead.
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedService()) != null);
		return next[0];
	}

	private static boolean hasText(View root, String text) {
		return textView(root, text) != null;
	}

	/** The shown TextView under root whose text is the given one, or null. */
	private static TextView textView(View view, String text) {
		// isShown excludes hidden views, so the same text in a gone or invisible view never
		// matches. The root itself is tested first.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
			return (TextView) view;
		}
		// A view that isn't a ViewGroup ends the loop at once. The first match in depth-first
		// child order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = textView(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
