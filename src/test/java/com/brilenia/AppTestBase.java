package com.brilenia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.brilenia.httpClient.AppRequestBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets the app as the manifest joins it (BrileniaApplication created first) and its own
 * stub server with fresh state on a free port of 127.0.0.1, which the base-URL setting points at.
 * The device's geocoder knows no place until the test reports a fix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.DeviceGeocoder.class)
public abstract class AppTestBase {

	/**
	 * The device's geocoder names the locality of the last fix (none: no address). Robolectric's own
	 * shadow answers per Geocoder instance, and the app makes a new one for each look-up.
	 */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		static String locality;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			if (locality == null) {
				return Collections.emptyList();
			}
			Address address = new Address(Locale.getDefault());
			address.setLatitude(lat);
			address.setLongitude(lng);
			address.setLocality(locality);
			return Collections.singletonList(address);
		}
	}

	protected StubServer server;
	protected Application app;
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		DeviceGeocoder.locality = null;
		File state = File.createTempFile("brilenia-state", ".json");
		state.delete();
		System.setProperty("brilenia.server.state", state.getPath());
		server = StubServer.start(0);
		System.setProperty("brilenia.baseUrl", "http://127.0.0.1:" + server.getPort());
		app = RuntimeEnvironment.getApplication();
		AppRequestBuilder.setContext(app);
	}

	/** Closes the screens the test opened, so that none of their loaders answers into the next test; then stops the server. */
	@After
	public void stopServer() {
		try {
			for (ActivityController<? extends Activity> screen : screens) {
				screen.pause().stop().destroy();
			}
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper (with its clock) and the app's threads until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** Lets pending work run for the given app time. */
	protected void settle(long millis) throws Exception {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** Waits for the next activity the app starts and returns its intent. */
	protected Intent nextActivity() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the activity an intent names, as the system would, and keeps it to be closed after the test. */
	protected Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		screens.add(Robolectric.buildActivity(cls, intent).setup());
		return screens.get(screens.size() - 1).get();
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The device's GPS reports a fix at the point, whose locality the geocoder names as the given city (null: none). */
	protected void locatedIn(String city, double lat, double lng) throws Exception {
		DeviceGeocoder.locality = city;
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		settle(200);
	}

	/** The laid-out row of the list at the adapter position. */
	protected static View row(RecyclerView list, int position) {
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** A single tap on the row at the adapter position, as a finger gives it (down, up). */
	protected static void tapRow(RecyclerView list, int position) {
		View row = row(list, position);
		float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * The stub server's saved state (users, sessions, devices, reports, check-ins); empty before the
	 * server first saves it, and read again while the server is half-way through writing it.
	 */
	protected static JsonObject serverState() throws Exception {
		File file = new File(System.getProperty("brilenia.server.state"));
		if (!file.isFile()) {
			return JsonParser.parseString("{\"users\":{},\"sessions\":{},\"devices\":{},\"reports\":[],\"checkIns\":[]}")
					.getAsJsonObject();
		}
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException halfWritten) {
			return serverState();
		}
	}
}
