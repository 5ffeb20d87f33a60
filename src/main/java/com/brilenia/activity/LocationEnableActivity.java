/*
 * Waits for the user to turn on device location or pick a city by hand, then triggers a data sync.
 * While location is off, a Runnable polls every second. Once location is on, polling stops and a
 * single location fix is requested, whose address either opens Home or is stored and synced.
 * Choosing a city from the dialog also stops polling and starts a sync. When launched with
 * isLocationFetch false, the screen skips polling, hides the enable button and asks for a city
 * instead.
 */
package com.brilenia.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.alertdialog.BuzzleCitySelectDialog;
import com.brilenia.location.SingleShotLocationProvider;
import com.brilenia.model.GeoLoc;
import com.brilenia.util.AppUtil;
import com.brilenia.util.Logger;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.SyncDataUtil;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;

public class LocationEnableActivity extends BaseActivity implements
        View.OnClickListener, BuzzleCitySelectDialog.OnDialogOptionClickListener {
	private Button btnEnableLocation;
	private Button btnOpenCityPopup;
	private Handler handler;
	private Runnable runnable;
	private TypeFaceClass typeFaceClass;
	private TextView tvTitle, tvSubTitle, tvBattery, tvOr;
    private ProgressBar pbar;
    /**
     * Comes from the launching intent's isLocationFetch extra and defaults to true when the extra
     * is absent; false switches the screen to a city-only mode.
     */
    private Boolean isLocationFetch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(1024);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_enable);
        pbar = (ProgressBar) findViewById(R.id.pbar);
        pbar.setVisibility(View.GONE);
		typeFaceClass = TypeFaceClass.getInstance(this);
        // Must be read before initViews, which chooses the layout variant from it.
        isLocationFetch = getIntent().getBooleanExtra("isLocationFetch", true);
		initViews();
		loadFonts();
		btnOpenCityPopup.setOnClickListener(this);
		btnEnableLocation.setOnClickListener(this);
		handler = new Handler();
		runnable = new Runnable() {
			public void run() {
				syncDataWithLocation(handler);
			}
		};
        // The first poll runs one second after creation. With isLocationFetch false nothing is
        // posted, so only the city dialog can move the screen on.
        if (isLocationFetch) {
            handler.postDelayed(runnable, 1000);
        }
	}

    private void initViews() {
        btnOpenCityPopup = (Button) findViewById(R.id.btn_city);
        // Both button backgrounds are cast to GradientDrawable to recolor them, so each button
        // must have a shape drawable background or the cast throws.
        GradientDrawable cityBackground = (GradientDrawable) btnOpenCityPopup.getBackground();
        cityBackground.setColor(getResources().getColor(R.color.tab_divider));
        btnEnableLocation = (Button) findViewById(R.id.btn_enable_location);
        GradientDrawable background = (GradientDrawable) btnEnableLocation.getBackground();
        background.setColor(getResources().getColor(R.color.light_blue));
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvOr = (TextView) findViewById(R.id.tv_or);
        tvSubTitle = (TextView) findViewById(R.id.tv_sub_text);
        tvBattery = (TextView) findViewById(R.id.tv_bottom_text);

        // City-only variant: it returns early, leaving the enable button invisible and the "or"
        // text unset.
        if (!isLocationFetch) {
            pbar.setVisibility(View.GONE);
            tvOr.setText("Sorry we are not able to fetch your location please select city");
            btnEnableLocation.setVisibility(View.INVISIBLE);
            return;
        }
        tvOr.setText("or");
        btnEnableLocation.setVisibility(View.VISIBLE);
    }

    private void loadFonts() {
		btnOpenCityPopup.setTypeface(typeFaceClass.getTypefaceAvenir());
		btnEnableLocation.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);
		tvTitle.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);
		tvSubTitle.setTypeface(typeFaceClass.getTypefaceAvenir());
		tvBattery.setTypeface(typeFaceClass.getTypefaceAvenir());
	}

	@Override
	protected void onResume() {
        super.onResume();
    }

	@Override
	protected void onDestroy() {
		// The one-second polling ends with the screen.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_enable_location:
			// This only opens the settings screen; the polling loop notices when location comes
			// on.
			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			break;

		case R.id.btn_city:
			// The dialog opens only when at least one city is known; otherwise the no-internet
			// message is shown.
			if (!Utils.isEmpty(Utils.getBrileniaCities())
					&& Utils.getBrileniaCities().length > 0) {
				new BuzzleCitySelectDialog().showDialog(this);
			} else {
				AppUtil.showToast(LocationEnableActivity.this, getResources()
						.getString(R.string.internet_not_available));
			}
			break;

		}

	}

	@Override
	public void onAlertConfmNegativeBtnClick() {

	}

	@Override
	public void onAlertConfmPositiveBtnClick(String text) {
		btnOpenCityPopup.setText(text);
		// Polling stops before the sync, so no later poll requests a location fix after a city has
		// been chosen.
		handler.removeCallbacks(runnable);
		pbar.setVisibility(View.VISIBLE);
		Logger.d("SyncApiCall", "LocationEnableActivity on select city");
		SyncDataUtil.callSyncApi(this, null);
	}

    /**
     * One polling step. With location off it posts itself again one second later. With location on
     * it removes any pending post, shows progress and asks SingleShotLocationProvider for one fix.
     */
    private void syncDataWithLocation(final Handler handler) {
        if (!Utils.isLocationEnabled(this)) {
            handler.postDelayed(runnable, 1000);
            return;
        }
        handler.removeCallbacks(runnable);
        pbar.setVisibility(View.VISIBLE);
        SingleShotLocationProvider.requestSingleUpdate(this, new SingleShotLocationProvider.LocationCallback() {
            public void onNewLocationAvailable(GeoLoc location) {
                // A missing location, or an address that is empty or reads "null", is ignored. The
                // progress bar stays visible and polling does not resume, since it was removed
                // before the request.
                if (Utils.isEmpty(location) || Utils.isEmpty(location.getAddress()) || location.getAddress().equalsIgnoreCase("null")) {
                    return;
                }
                // When isLocatiltyInBrilenia returns false, Home opens without saving the location.
                // When it returns true, the location is stored and synced.
                if(!Utils.isLocatiltyInBrilenia(location.getAddress())) {
                    startActivity(new Intent(LocationEnableActivity.this, HomeActivity.class));
                } else {
                    // The location is flagged as the city source and stored before the sync
                    // starts.
                    PreferenceKeeper.setIsLocationBased(true);
                    PreferenceKeeper.setLocation(location);
                    Logger.d("SyncApiCall", "LocationEnableActivity Activity on enable location from top");
                    SyncDataUtil.callSyncApi(LocationEnableActivity.this, null);
                }
            }

            // Called when the provider reports location as disabled. Polling restarts so that
            // turning location back on is picked up again.
            public void providedDisable() {
                pbar.setVisibility(View.GONE);
                AppUtil.showToast(LocationEnableActivity.this, "Either enable your location from settings or choose city");
                handler.postDelayed(runnable, 1000);
            }
        });
    }
}
