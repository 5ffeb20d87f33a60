/*
 * Shows a loading screen that rotates shuffled offer texts while it waits for the network, then
 * decides which screen comes next. A Handler-posted Runnable runs the connectivity check and
 * repeats it every second while offline. Once online, it starts a five-second CountDownTimer, asks
 * for a push registration id and fetches static data, all side by side. The timer, not the static
 * data reply, decides when routing happens. When it finishes, it makes sure the location service
 * is running, then opens Home, Splash or the location screen, or starts a sync, based on the
 * stored profile, location and city state.
 */
package com.brilenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.db.dao.CategoryDao;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.gcm.GcmIdGenerator;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.location.LocationTrackerService;
import com.brilenia.model.StaticSyncData;
import com.brilenia.util.AppUtil;
import com.brilenia.util.Logger;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.SyncDataUtil;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;
import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.UserVoice;

import java.util.Arrays;
import java.util.Collections;

public class LoadingActivity extends BaseActivity {

	private static final String TAG = LoadingActivity.class.getSimpleName();

	private ProgressBar progress_bar;
	private TextView tvOffers;
	/**
	 * Offer texts shown at the bottom of the screen; they are shuffled once in onCreate, so their
	 * order can change between launches.
	 */
	private String[] offersDetails;
	/**
	 * Position in offersDetails of the next text to show; it is reset to 0 each time the timer
	 * starts and wrapped back to 0 when it reaches 4.
	 */
	private int offerIndex = 0;
	private Integer[] offerImages = { R.drawable.ladies_boot_icon,
			R.drawable.ladies_boot_icon, R.drawable.ladies_boot_icon,
			R.drawable.ladies_boot_icon };

	/**
	 * The handler and runnable are shared by onCreate, the offline retry, the timer's onFinish and
	 * onDestroy, which removes pending posts of this same runnable.
	 */
	private Handler handler;
	private Runnable runnable;
	private CountDownTimer timer;
	/**
	 * Keeps the offline toast to at most one per activity instance, however many one-second
	 * retries follow.
	 */
	private boolean isToastShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		offersDetails = new String[getResources().getStringArray(
				R.array.offerDetailsArray).length];
		offersDetails = getResources().getStringArray(R.array.offerDetailsArray);
		// Arrays.asList wraps the array without copying it, so shuffling the list reorders
		// offersDetails itself.
		Collections.shuffle(Arrays.asList(offersDetails));

		tvOffers = (TextView) findViewById(R.id.tv_bottom_text);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

		tvOffers.setTypeface(TypeFaceClass.getInstance(LoadingActivity.this)
				.getTypefaceAvenir());

		userVoiceIntegration();

		handler = new Handler();
		runnable = new Runnable() {
			public void run() {
				syncDataWithLocation(handler);
			}
		};
		// The first connectivity check runs on the main thread 100 ms after onCreate, not inline.
		handler.postDelayed(runnable, 100);

	}

	private void userVoiceIntegration() {
		Config config = new Config("feedback.example");
		UserVoice.init(config, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Each connectivity attempt starts here. With a network it starts the offer timer and both
	 * background requests. Without one it hides the progress bar and posts the same runnable again
	 * one second later, so the check repeats until a connection appears or onDestroy removes it.
	 */
	private void syncDataWithLocation(Handler handler) {
		if (Utils.isNetworkAvailable(this)) {
			offerIndex = 0;
			startTimer();
			progress_bar.setVisibility(View.VISIBLE);
			getGCMRegId();
			callStaticDataSyncApi();
		} else {
			if (!isToastShow) {
				isToastShow = true;
				AppUtil.showToast(this,
						getString(R.string.internet_not_available));
			}
			progress_bar.setVisibility(View.INVISIBLE);
			handler.postDelayed(runnable, 1000);
		}
	}

	private void startTimer() {
		// onTick fires about every 1.5 seconds and onFinish once after five seconds. Successive
		// ticks show indexes 0, 1, 2, 3; after 3 the index becomes 4, so the next tick resets it
		// and shows index 0 again.
		timer = new CountDownTimer(5000, 1500) {

			public void onTick(long millisUntilFinished) {
				if (offerIndex == 4) {
					offerIndex = 0;
				}
				tvOffers.setText(offersDetails[offerIndex]);
				offerIndex++;

			}

			public void onFinish() {
				// Routing needs the network at the moment the timer ends. If it is gone, the
				// connectivity check runs again and starts the timer once the network is back.
				if (Utils.isNetworkAvailable(LoadingActivity.this)) {
					// LocationTrackerService is started only when it is not already running, so a
					// repeated pass does not issue a second start.
					if (!Utils.isServiceRunning(LoadingActivity.this,
							LocationTrackerService.class)) {
						Logger.i(TAG, "Location service is not running");
						startService(new Intent(LoadingActivity.this,
								LocationTrackerService.class));
					} else {
						Logger.i(TAG, "Location service is running");

					}
					// An inactive profile leads to SplashActivity. An active profile goes to Home
					// when location is on; otherwise it starts a city-based sync if a city is
					// stored, or opens LocationEnableActivity if none is.
					if (PreferenceKeeper.isProfileActivate()) {
						if (Utils.isLocationEnabled(LoadingActivity.this)) {
							startActivity(new Intent(LoadingActivity.this,
									HomeActivity.class));
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
							finish();
						} else {
							// In this branch the activity neither opens another screen nor
							// finishes; what happens next is left to SyncDataUtil.callSyncApi.
							if (PreferenceKeeper.getBrileniaCity() != null) {
								Logger.d("SyncApiCall", "Loading Activity");
								SyncDataUtil.callSyncApi(LoadingActivity.this,
										null);
							} else {
								startActivity(new Intent(LoadingActivity.this,
										LocationEnableActivity.class));
								overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
								finish();
							}
						}
					} else {
						startActivity(new Intent(LoadingActivity.this,
								SplashActivity.class));
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						finish();
					}
				} else {
					handler.post(runnable);
				}
			}

		}.start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_loading_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A new registration id is requested only when the generator's Play Services check passes;
	 * nothing here uses the result.
	 */
	private void getGCMRegId() {
		GcmIdGenerator gcm = new GcmIdGenerator(this);
		if (gcm.checkPlayServices()) {
			gcm.getNewGcmid();
		}
	}

	private void callStaticDataSyncApi() {
		// The request is tagged with TAG. Its reply does not drive navigation, because the timer's
		// onFinish routes on its own schedule.
		AppRestClient.getClient().sendRequest(
				AppRequestBuilder
						.getStaticData(new AppResponseListener<StaticSyncData>(
								StaticSyncData.class, LoadingActivity.this) {

							@Override
							public void onSuccess(
									StaticSyncData staticDataSync, Long serverTime) {

								// The whole reply is stored in preferences before the category
								// table is touched.
								PreferenceKeeper.saveStaticDataSync(staticDataSync);

								// Stored categories are cleared only when the reply carries at
								// least one, so an empty or missing list leaves the existing rows
								// in place before the insert.
								if (!Utils.isEmpty(staticDataSync.getCategories())
										&& staticDataSync.getCategories().size() > 0) {
									CategoryDao.clearCategory();
								}
								CategoryDao.bulkInsert(staticDataSync.getCategories());
							}

							@Override
							public void onError(ErrorObject error) {
								// On failure, only the progress bar is hidden and the server's
								// message shown; the timer keeps running and still routes when it
								// ends.
								progress_bar.setVisibility(View.GONE);
								AppUtil.showToast(LoadingActivity.this,
										error.getErrorMessage());
							}

						}), TAG);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending retry and the running timer so neither can fire after destruction.
		handler.removeCallbacks(runnable);
		// timer is still null if the network never became available, since only startTimer assigns
		// it.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
