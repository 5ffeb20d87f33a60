package com.brilenia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brilenia.httpClient.AppRequestBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets the app as the manifest joins it (BrileniaApplication created first) and its own
 * stub server with fresh state on a free port of 127.0.0.1, which the base-URL setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		File state = File.createTempFile("brilenia-state", ".json");
		state.delete();
		System.setProperty("brilenia.server.state", state.getPath());
		server = StubServer.start(0);
		System.setProperty("brilenia.baseUrl", "http://127.0.0.1:" + server.getPort());
		app = RuntimeEnvironment.getApplication();
		AppRequestBuilder.setContext(app);
	}

	@After
	public void stopServer() {
		server.stop();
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

	/** Opens the activity an intent names, as the system would. */
	protected Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
