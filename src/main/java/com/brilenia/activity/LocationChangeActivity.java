/*
 * Lets the user pick a city from the cities in the stored static data and returns the choice to
 * the calling screen. Tapping a row stores that city's title, region and code in preferences and
 * finishes with RESULT_OK, while the up button finishes with RESULT_CANCELED. A banner offers to
 * open the system location settings. When the user comes back with location turned on, the screen
 * closes as cancelled.
 */
package com.brilenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.adapter.LocationAdapter;
import com.brilenia.constant.AppConstant;
import com.brilenia.model.City;
import com.brilenia.util.AnimLayoutGone;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;

import java.util.List;

public class LocationChangeActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private Button btnTitle;
	private ImageView ivCross, ivBack;
	private TextView tvLocationMsg, tvSearchType, tvEmptyView;
	private EditText etSearch;
	private Button btnEnableLocation;
	private ListView lvAreas;
	private LocationAdapter areaListViewAdapter;
	private LinearLayout rrLocationEnable;
	private List<City> cityList;
	private TypeFaceClass typeFaceClass;
	/**
	 * Set once the settings screen has been opened from the banner. onResume then closes this
	 * screen only on a return from settings, not on a first resume that finds location already on.
	 */
	private Boolean isEnableLocationClicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_change);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		btnTitle = (Button) toolbar.findViewById(R.id.toolbar_title);
		btnTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		ImageButton filterbtn = (ImageButton) findViewById(R.id.filter_title);
		filterbtn.setVisibility(View.GONE);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		typeFaceClass = TypeFaceClass.getInstance(this);

		// init must run before intiAdapter, because it finds the list view and loads cityList,
		// both of which the adapter setup uses.
		init();
		intiAdapter();

	}

	public void init() {
		lvAreas = (ListView) findViewById(R.id.lv_areas);
		tvEmptyView = (TextView) findViewById(R.id.tv_empty_view);
		tvSearchType = (TextView) findViewById(R.id.tv_search_type);

		rrLocationEnable = (LinearLayout) findViewById(R.id.rr_location_enable);
		btnEnableLocation = (Button) findViewById(R.id.btn_enable_location);
		tvLocationMsg = (TextView) findViewById(R.id.tv_location_msg);
		ivCross = (ImageView) findViewById(R.id.iv_cross);

		tvSearchType.setTypeface(typeFaceClass.getTypefaceAvenir());
		btnTitle.setTypeface(typeFaceClass.getTypefaceAvenir());

		btnTitle.setText("Change your City");

		btnEnableLocation.setOnClickListener(this);
		ivCross.setOnClickListener(this);

		// Cities come from the static data stored in preferences. The list is kept in a field so a
		// tapped row position can be mapped back to its City.
		cityList = PreferenceKeeper.getStaticData().getCities();

	}

	public void rippleEffect() {
		Utils.setRippleEffect(btnEnableLocation,
				getResources().getColor(R.color.grey_dark));
	}

	public void intiAdapter() {

		areaListViewAdapter = new LocationAdapter(this, cityList);
		lvAreas.setAdapter(areaListViewAdapter);

		lvAreas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The adapter is built on this same cityList, so pos indexes it directly.
				updateCity(cityList.get(pos));

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The up arrow ends the screen with RESULT_CANCELED through updateCity(null).
		case android.R.id.home:
			onBackPressed();
			updateCity(null);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * With a city, the selectedCity extra carries the title as the model holds it. Preferences
	 * receive the title passed through Utils.toCamelCase, plus the region and city code. With
	 * null, no preference is touched and the result is RESULT_CANCELED. Either way the activity
	 * finishes with a slide-up transition.
	 */
	public void updateCity(City city) {
		Intent returnIntent = new Intent();
		if (city != null) {
			returnIntent.putExtra("selectedCity", city.getTitle());
			PreferenceKeeper.setBrileniaCity(Utils.toCamelCase(city.getTitle()));
			PreferenceKeeper.setBrileniaRegion(city.getRegion());
			PreferenceKeeper.setBrileniaCityCode(city.getCityCode());
			setResult(RESULT_OK, returnIntent);
		} else {
			setResult(RESULT_CANCELED, returnIntent);
		}
		finish();
		overridePendingTransition(R.anim.activity_slide_up_in,
				R.anim.slide_out_up);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_enable_location:
			// Besides the local flag, the app-wide AppConstant.isLocationButtonClicked is raised
			// for code outside this screen.
			AppConstant.isLocationButtonClicked = true;
			startActivity(new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			overridePendingTransition(R.anim.activity_slide_up_in,
					R.anim.slide_out_up);
			isEnableLocationClicked = true;
			break;

		case R.id.iv_cross:
			// Dismisses the banner with an animation; it shows again on the next onResume if
			// location is still off.
			rrLocationEnable.startAnimation(new AnimLayoutGone(1f, 1f, 1f,
					0.0f, 500, rrLocationEnable, true));
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the banner follows the current location setting.
		if (Utils.isLocationEnabled(this)) {
			rrLocationEnable.setVisibility(View.GONE);
			if (isEnableLocationClicked) {
				updateCity(null);
			}

		} else {
			rrLocationEnable.setVisibility(View.VISIBLE);
		}
	}
}
