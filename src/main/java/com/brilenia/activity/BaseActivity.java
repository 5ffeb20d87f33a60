/*
 * Base activity that creates an install-tracking client in onCreate and, on every resume, sets
 * referral sources and the device ANDROID_ID before recording a session. onResume relies on
 * onCreate having assigned the tracker first.
 */
package com.brilenia.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.brilenia.constant.AppConstant;
import com.mobileapptracker.MobileAppTracker;

import net.hockeyapp.android.CrashManager;

public class BaseActivity extends AppCompatActivity{
	
	private MobileAppTracker mobileAppTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mobileAppTracker = MobileAppTracker.init(this.getApplicationContext(), "YOUR_ADVERTISER_ID", "YOUR_CONVERSION_KEY");

	}
	
	private void checkForCrashes() {
		// Crash reporting is only registered outside production
		if (!AppConstant.environment.equals("prod")){
			CrashManager.register(this, AppConstant.hockeyId_Constant());
		}
	}
	@Override
    protected void onResume() {
        super.onResume();

        mobileAppTracker.setReferralSources(this);

        // ANDROID_ID is read on each resume, so the tracker always gets the current value before
        // measureSession.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        mobileAppTracker.setAndroidId(android_id);

        mobileAppTracker.measureSession();

        Log.d("BaseActivity", "onResume()" + mobileAppTracker.getInstallReferrer());
    }

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// System.gc() is only a request to collect, which the runtime may ignore.
		System.gc();
	}
}
