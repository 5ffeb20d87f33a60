package com.brilenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilenia.activity.FilterActivity;
import com.brilenia.activity.FilterResultActivity;
import com.brilenia.activity.FollowingActivity;
import com.brilenia.activity.HomeActivity;
import com.brilenia.activity.LoadingActivity;
import com.brilenia.activity.ReportProblemActivity;
import com.brilenia.activity.StoreOfferListActivity;
import com.brilenia.constant.AppConstant;
import com.brilenia.db.dao.BrandsDao;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.fragment.OffersFragment;
import com.brilenia.fragment.ShopPlacesFragment;
import com.brilenia.model.Offer;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.SyncDataUtil;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A shop place with its offers and stores, a store's offers, filter
 * and sort, following, and reporting a problem; with the rules and mistakes they rest on.
 */
public class PlacesTest extends AppTestBase {

	private final int pageSize = AppConstant.moreOfferCount;

	@After
	public void restorePageSize() {
		AppConstant.moreOfferCount = pageSize;
	}

	// ------------------------------------------------------------------ user flows

	@Test
	public void shopPlaceShowsItsOffersStoresAndDirections() throws Exception {
		FilterResultActivity place = openPlace(home(false));
		assertEquals("Citywalk Plaza", text(place, R.id.toolbar_title));
		// SD1's stores list 16 offers; OF26 has expired.
		waitFor(() -> rows(list(place, R.id.lv_offers)) == 15);

		place.findViewById(R.id.tv_store).performClick();
		waitFor(() -> list(place, R.id.lv_stores).getCount() == 3);
		assertEquals(View.GONE, place.findViewById(R.id.rlOffer).getVisibility());

		place.findViewById(R.id.tv_direction).performClick();
		assertEquals("Please install Google Map first", lastToast());
		ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addDataScheme("http");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, view);
		place.findViewById(R.id.tv_direction).performClick();
		Intent directions = nextActivity();
		assertEquals("com.google.android.apps.maps", directions.getPackage());
		assertEquals("http://maps.google.com/maps?daddr=28.5286,77.219", directions.getDataString());
	}

	@Test
	public void followWhileSignedOutSignsInThenFollowsThePlace() throws Exception {
		FilterResultActivity place = openPlace(home(false));
		TextView follow = (TextView) place.findViewById(R.id.tv_follow);
		follow.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnFacebook).performClick();
		waitFor(() -> follow.getCurrentTextColor() == place.getResources().getColor(R.color.blue));
		assertTrue(PreferenceKeeper.isProfileActivate());
		assertEquals("[\"SD1\"]", user().get("sds").toString());
	}

	@Test
	public void storeListsItsOffers() throws Exception {
		StoreOfferListActivity store = openStore(openPlace(home(false)));
		assertEquals("Urban Threads", text(store, R.id.toolbar_title));
		// ST01: OF01, OF02, OF03, OF05, OF07 (OF26 has expired).
		waitFor(() -> rows(list(store, R.id.lv_offers)) == 5);
		// A tap on the footer below the five offers opens nothing.
		list(store, R.id.lv_offers).performItemClick(null, 5, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void pagingAsksForTheNextPageByTheCurrentCount() throws Exception {
		FilterResultActivity place = openPlace(home(false));
		AppConstant.moreOfferCount = 2;
		StoreOfferListActivity store = openStore(place);
		// Pages of 2 from skip 0, 2 and 4; the short last page ends the list.
		View footer = store.findViewById(R.id.tv_complete);
		waitFor(() -> rows(list(store, R.id.lv_offers)) == 5 && footer.getVisibility() == View.VISIBLE);
		settle(1000);
		assertEquals(5, rows(list(store, R.id.lv_offers)));
	}

	@Test
	public void filterByBrandSortedByPopularityReloadsHome() throws Exception {
		HomeActivity home = home(false);
		home.findViewById(R.id.filter_title).performClick();
		Intent filterIntent = nextActivity();
		FilterActivity filter = (FilterActivity) open(filterIntent);
		ListView brands = list(filter, R.id.lv_data);
		waitFor(() -> brands.getCount() == 5);
		filter.findViewById(R.id.tv_popularity).performClick();
		// Bean There, Glow Co, StepUp, Urban Threads, VoltMart
		brands.performItemClick(brands.getChildAt(2), 2, 2);
		filter.findViewById(R.id.tv_apply_filter).performClick();
		assertTrue(filter.isFinishing());
		shadowOf(home).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

		// StepUp's four offers, most liked first.
		ListView offers = offersList(home);
		waitFor(() -> rows(offers) == 4 && "Buy 1 get 1 on sandals".equals(offerTitle(offers, 0)));
		assertEquals(Integer.valueOf(1), PreferenceKeeper.getFilters().getSortBy());

		// Clear all leaves no sort, so Home shows every offer in its default order (newest first);
		// a sort picked after Clear all is applied.
		refilter(home, R.id.tv_clear_all);
		waitFor(() -> rows(offersList(home)) == 20 && "Flat 30% off on denim".equals(offerTitle(offersList(home), 0)));
		assertEquals(Integer.valueOf(0), PreferenceKeeper.getFilters().getSortBy());
		refilter(home, R.id.tv_clear_all, R.id.tv_expiring_soon);
		waitFor(() -> "Smart watches from Rs 1999".equals(offerTitle(offersList(home), 0)));
		assertEquals(Integer.valueOf(2), PreferenceKeeper.getFilters().getSortBy());

		// Fashion (C1) lists its eight offers, not an offer of sub-category SC1 stored later.
		home.findViewById(R.id.filter_title).performClick();
		Intent byCategory = nextActivity();
		FilterActivity categories = (FilterActivity) open(byCategory);
		ListView cats = list(categories, R.id.lv_data);
		waitFor(() -> cats.getCount() == 5);
		categories.findViewById(R.id.rl_categories).performClick();
		settle(100); // Beauty, Electronics, Fashion, Food & Drinks, Footwear
		cats.performItemClick(cats.getChildAt(2), 2, 2);
		categories.findViewById(R.id.tv_apply_filter).performClick();
		shadowOf(home).receiveResult(byCategory, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
		waitFor(() -> rows(offersList(home)) == 8);
		Offer covers = new Offer();
		covers.setOfferCode("OF99");
		covers.setCategories("C3,SC1");
		OffersDao.bulkInsert(Arrays.asList(covers));
		settle(500);
		assertEquals(8, rows(offersList(home)));
	}

	@Test
	public void letterIndexBackAndClearAll() throws Exception {
		HomeActivity home = home(false);
		FilterActivity filter = (FilterActivity) open(new Intent(app, FilterActivity.class));
		// A tab tapped before the lists are built (300 ms) leaves the brands tab on.
		filter.findViewById(R.id.rl_categories).performClick();
		ListView brands = list(filter, R.id.lv_data);
		ListView letters = list(filter, R.id.lv_filter_txt);
		waitFor(() -> brands.getCount() == 5);
		// "U" selects Urban Threads; "X" has no brand.
		letters.performItemClick(null, 20, 20);
		assertEquals(3, brands.getSelectedItemPosition());
		letters.performItemClick(null, 23, 23);
		assertEquals("No brand found with this character", lastToast());

		// Back undoes a tick that was not applied.
		brands.performItemClick(brands.getChildAt(0), 0, 0);
		assertEquals(1, BrandsDao.getSelectedBrands().getCount());
		filter.onBackPressed();
		assertEquals(0, BrandsDao.getSelectedBrands().getCount());

		// Clear all resets the ticks and the sort, and Back keeps them cleared.
		FilterActivity again = (FilterActivity) open(new Intent(app, FilterActivity.class));
		again.findViewById(R.id.tv_clear_all).performClick(); // before the lists are built
		ListView list = list(again, R.id.lv_data);
		waitFor(() -> list.getCount() == 5);
		again.findViewById(R.id.tv_expiring_soon).performClick();
		list.performItemClick(list.getChildAt(1), 1, 1);
		again.findViewById(R.id.tv_clear_all).performClick();
		assertFalse(again.findViewById(R.id.tv_expiring_soon).isSelected());
		assertEquals(0, BrandsDao.getSelectedBrands().getCount());
		settle(100);
		assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox_mall_id)).isChecked());
		// Home then syncs another city, Mumbai: the lists show its two brands and one place.
		PreferenceKeeper.setBrileniaCity("Mumbai");
		PreferenceKeeper.setBrileniaCityCode("BOM");
		SyncDataUtil.callSyncApi(home, null);
		waitFor(() -> list.getCount() == 2);
		again.findViewById(R.id.rl_shopping_places).performClick();
		waitFor(() -> list.getCount() == 1);
		again.onBackPressed();
		assertEquals(0, BrandsDao.getSelectedBrands().getCount());
	}

	@Test
	public void followingSavesBrandsAndPlaces() throws Exception {
		HomeActivity home = home(true);
		tapRow((RecyclerView) home.findViewById(R.id.rv_menu_options), 3);
		FollowingActivity following = (FollowingActivity) open(nextActivity());
		ListView rows = list(following, R.id.lv_data);
		// Nothing followed yet: the separator, then the five brands of New Delhi.
		assertEquals(6, rows.getCount());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		following.findViewById(R.id.tv_shopping_places).performClick();
		settle(100);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		following.findViewById(R.id.btn_title_done).performClick();

		waitFor(following::isFinishing);
		assertEquals("[\"B4\"]", user().get("brands").toString());
		assertEquals("[\"SD1\"]", user().get("sds").toString());
		assertEquals(Integer.valueOf(1), PreferenceKeeper.getProfile().getBrandFollowCount());
		assertEquals(Integer.valueOf(1), PreferenceKeeper.getProfile().getSdFollowCount());
	}

	@Test
	public void backUndoesTheTaps() throws Exception {
		home(true);
		FollowingActivity following = (FollowingActivity) open(new Intent(app, FollowingActivity.class));
		ListView rows = list(following, R.id.lv_data);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals(1, BrandsDao.getFollowingBrandDataCount());
		following.onBackPressed();
		assertEquals(0, BrandsDao.getFollowingBrandDataCount());
		assertEquals("[]", user().get("brands").toString());
	}

	@Test
	public void reportAProblem() throws Exception {
		home(true);
		ReportProblemActivity report = (ReportProblemActivity) open(new Intent(app, ReportProblemActivity.class));
		// Nothing ticked and nothing written: a toast, nothing sent.
		report.findViewById(R.id.btn_title_done).performClick();
		assertEquals(app.getString(R.string.toast_not_select_item), lastToast());
		assertFalse(report.isFinishing());

		((CheckBox) report.findViewById(R.id.checkbox_addrs_info)).setChecked(true);
		((CheckBox) report.findViewById(R.id.checkbox_valid_info)).setChecked(true);
		((EditText) report.findViewById(R.id.et_additional_info)).setText("The store moved to level 2");
		report.findViewById(R.id.btn_title_done).performClick();
		waitFor(report::isFinishing);
		JsonObject stored = serverState().getAsJsonArray("reports").get(0).getAsJsonObject();
		assertEquals("The store moved to level 2", stored.get("addInfo").getAsString());
		assertTrue(stored.getAsJsonObject("problemData").get("storeAddress").getAsBoolean());
		assertFalse(stored.getAsJsonObject("problemData").get("offerInformation").getAsBoolean());
		assertTrue(stored.getAsJsonObject("problemData").get("offerValidity").getAsBoolean());
	}

	@Test
	public void reportWhileSignedOutSignsInThenSends() throws Exception {
		home(false);
		ReportProblemActivity report = (ReportProblemActivity) open(new Intent(app, ReportProblemActivity.class));
		((CheckBox) report.findViewById(R.id.checkbox_offer_info)).setChecked(true);
		report.findViewById(R.id.btn_title_done).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnFacebook).performClick();
		waitFor(report::isFinishing);
		assertTrue(PreferenceKeeper.isProfileActivate());
		JsonObject stored = serverState().getAsJsonArray("reports").get(0).getAsJsonObject();
		assertEquals(user().get("_id"), stored.get("userId"));
		assertTrue(stored.getAsJsonObject("problemData").get("offerInformation").getAsBoolean());
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * The first run as a user makes it, with the device's location off: the loading screen syncs
	 * the static data, the splash screen signs in with Facebook (or skips), Home asks for a city,
	 * New Delhi is picked and its data synced. Returns Home with its page shown.
	 */
	private HomeActivity home(boolean signIn) throws Exception {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		open(new Intent(app, LoadingActivity.class));
		Activity splash = open(nextActivity());
		splash.findViewById(signIn ? R.id.btn_fb_login : R.id.btn_skip).performClick();
		HomeActivity home = (HomeActivity) open(nextActivity());
		Dialog cityCheck = ShadowDialog.getLatestDialog();
		cityCheck.findViewById(R.id.et_city).performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		pick.getListView().performItemClick(null, 0, 0);
		cityCheck.findViewById(R.id.btn_email_done).performClick();
		waitFor(() -> !AppConstant.isSyncApiIsRunning && offersList(home) != null);
		return home;
	}

	/** Opens the filter from Home, taps the given views, applies and hands the result back to Home. */
	private void refilter(HomeActivity home, int... taps) throws Exception {
		home.findViewById(R.id.filter_title).performClick();
		Intent filterIntent = nextActivity();
		Activity filter = open(filterIntent);
		waitFor(() -> list(filter, R.id.lv_data).getCount() > 0);
		for (int id : taps)
			filter.findViewById(id).performClick();
		filter.findViewById(R.id.tv_apply_filter).performClick();
		shadowOf(home).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	/** Opens the shop places tab on Home and taps the first place (Citywalk Plaza, SD1). */
	private FilterResultActivity openPlace(HomeActivity home) throws Exception {
		home.findViewById(R.id.btn_shop_places).performClick();
		ListView places = ((ListView) child(home, ShopPlacesFragment.class).getView().findViewById(R.id.lv_offers));
		waitFor(() -> places.getCount() == 2);
		places.performItemClick(places.getChildAt(0), 0, 0);
		return (FilterResultActivity) open(nextActivity());
	}

	/** Opens the place's stores tab and taps the first store (Urban Threads, ST01). */
	private StoreOfferListActivity openStore(FilterResultActivity place) throws Exception {
		place.findViewById(R.id.tv_store).performClick();
		ListView stores = list(place, R.id.lv_stores);
		waitFor(() -> stores.getCount() == 3);
		stores.performItemClick(stores.getChildAt(0), 0, 0);
		return (StoreOfferListActivity) open(nextActivity());
	}

	private static Fragment child(HomeActivity home, Class<? extends Fragment> type) {
		Fragment page = home.getSupportFragmentManager().findFragmentByTag("HomeFragment");
		if (page != null && page.getView() != null)
			for (Fragment f : page.getChildFragmentManager().getFragments())
				if (type.isInstance(f) && f.getView() != null)
					return f;
		return null;
	}

	private static ListView offersList(HomeActivity home) {
		Fragment offers = child(home, OffersFragment.class);
		return offers == null ? null : (ListView) offers.getView().findViewById(R.id.lv_offers);
	}

	/** The title of the offer the list shows at the position. */
	private static String offerTitle(ListView list, int position) {
		Cursor row = (Cursor) list.getItemAtPosition(position);
		return row.getString(row.getColumnIndex("title"));
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Rows of a list without its header and footer views. */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The one user the server knows. */
	private static JsonObject user() throws Exception {
		JsonObject users = serverState().getAsJsonObject("users");
		return users.get(users.keySet().iterator().next()).getAsJsonObject();
	}
}
