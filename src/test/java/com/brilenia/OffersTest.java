package com.brilenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baoyz.widget.PullRefreshLayout;
import com.brilenia.activity.HomeActivity;
import com.brilenia.activity.OfferDetailActivity;
import com.brilenia.activity.OffersDetailActivity2;
import com.brilenia.activity.ReportProblemActivity;
import com.brilenia.adapter.MallsAdapter;
import com.brilenia.constant.AppConstant;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppHttpRequest;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.NotificationBean;
import com.brilenia.model.Offer;
import com.brilenia.model.Profile;
import com.brilenia.model.Store;
import com.brilenia.notification.NotificationBuilder;
import com.brilenia.util.DBUtil;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.SyncDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offers list, offer pager, offer details, like / unlike, and liked and saved offers, and the
 * server's offer rules they rest on. The user has chosen New Delhi with location
 * off; the seed has 25 current offers there, newest first "Flat 30% off on denim" (OF01).
 */
public class OffersTest extends AppTestBase {

	/** A finger works the screen, so it is in touch mode (lists then keep no selected row). */
	@Before
	public void touchMode() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	// ------------------------------------------------------------------ user flows

	/** The loader shows the first page, scrolling to the end brings the rest, a pull reloads. */
	@Test
	public void offersListPagesAndRefreshes() throws Exception {
		HomeActivity home = home();
		final ListView list = offersList(home);
		assertEquals(20, offerCount(list));
		assertEquals("Flat 30% off on denim", rowText(list, 0, R.id.tv_offer_title));
		assertEquals("14", rowText(list, 0, R.id.tv_likes));

		scrollToEnd(list);
		waitFor(() -> offerCount(list) == 25);
		assertEquals("Lipsticks from Rs 299", rowText(list, 24, R.id.tv_offer_title));
		assertEquals(home.getString(R.string.list_bottom_text),
				((TextView) home.findViewById(R.id.tv_complete)).getText().toString());
		// The footer row is no offer: a tap on it opens nothing.
		list.setSelection(25);
		settle(100);
		float y = ((View) home.findViewById(R.id.tv_complete).getParent()).getY() + 10;
		shadowOf(app).clearNextStartedActivities();
		drag(list, 50, y, 50, y);
		settle(300);
		assertTrue(shadowOf(app).getNextStartedActivity() == null);
		// A recycled row given an offer with no title, picture or brand keeps none of the last one's.
		Offer bare = new Offer();
		bare.setOfferCode("OF99");
		OffersDao.bulkInsert(Arrays.asList(bare));
		waitFor(() -> offerCount(list) == 26);
		View recycled = list.getAdapter().getView(25, list.getAdapter().getView(0, null, list), list);
		assertEquals("", ((TextView) recycled.findViewById(R.id.tv_offer_title)).getText().toString());
		assertEquals(null, recycled.findViewById(R.id.iv_img).getTag());
		assertEquals(View.GONE, recycled.findViewById(R.id.iv_logo).getVisibility());
		assertEquals(View.GONE, recycled.findViewById(R.id.tv_logo).getVisibility());

		waitFor(() -> {
			list.setSelection(0);
			return !list.canScrollVertically(-1);
		});
		PullRefreshLayout pull = (PullRefreshLayout) home.findViewById(R.id.swipeRefreshLayout);
		pullToRefresh(pull);
		waitFor(() -> offerCount(list) == 20 && !pull.isRefreshing());
		assertEquals("Flat 30% off on denim", rowText(list, 0, R.id.tv_offer_title));

		// Home left within 5 s of a jump to the list's end: its delayed page retry asks nothing.
		ActivityController<HomeActivity> jumped = Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> offersList(jumped.get()) != null && offerCount(offersList(jumped.get())) == 20);
		settle(500);
		offersList(jumped.get()).setSelection(20);
		settle(100);
		jumped.get().finish();
		jumped.pause().stop().destroy();
		settle(5500);

		// Home left before the answer for a city the server does not serve arrives: nothing throws.
		ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> offersList(left.get()) != null && offerCount(offersList(left.get())) == 20);
		PreferenceKeeper.setBrileniaCity("Pune");
		pullToRefresh((PullRefreshLayout) left.get().findViewById(R.id.swipeRefreshLayout));
		left.get().finish();
		left.pause().stop().destroy();
		settle(1000);
	}

	/** Sort: "Expiring soon" on the filter screen reorders the list from the server. */
	@Test
	public void sortByExpiryReordersOffers() throws Exception {
		HomeActivity home = home();
		final ListView list = offersList(home);
		home.findViewById(R.id.filter_title).performClick();
		Intent filterIntent = nextActivity();
		Activity filter = open(filterIntent);
		filter.findViewById(R.id.tv_expiring_soon).performClick();
		filter.findViewById(R.id.tv_apply_filter).performClick();
		shadowOf(home).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

		waitFor(() -> "Smart watches from Rs 1999".equals(rowText(list, 0, R.id.tv_offer_title)));
		assertEquals("Free socks with every pair", rowText(list, 1, R.id.tv_offer_title));
		assertEquals(20, offerCount(list));
	}

	/** A tapped offer opens the pager there; a swipe, a double tap (like), a swipe up. */
	@Test
	public void offerPagerSwipesLikesAndOpensDetails() throws Exception {
		HomeActivity home = signedInHome();
		ListView list = offersList(home);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = nextActivity();
		assertEquals(OfferDetailActivity.class.getName(), intent.getComponent().getClassName());
		Activity pager = open(intent);
		final ViewPager viewPager = (ViewPager) pager.findViewById(R.id.view_pager);
		settle(100);
		assertEquals("Sneakers at 40% off", pageText(viewPager, R.id.tv_offer_detail));

		drag(viewPager, 300, 200, 20, 200);
		settle(500);
		assertEquals("Smart watches from Rs 1999", pageText(viewPager, R.id.tv_offer_detail));
		assertEquals("9", likeText(viewPager));

		doubleTap(pageView(viewPager, ImageView.class));
		waitFor(() -> "10".equals(likeText(viewPager)));
		assertEquals(Arrays.asList("OF15"), codes(likedOnServer()));

		drag(page(viewPager).findViewById(R.id.btn_slide_up), 100, 300, 100, 20);
		Intent details = nextActivity();
		assertEquals(OffersDetailActivity2.class.getName(), details.getComponent().getClassName());
		assertEquals("OF15", ((Offer) details.getSerializableExtra("offer")).getOfferCode());
	}

	/** From a notification: the pager fetches the offer by its code; Back goes Home. */
	@Test
	public void offerPagerFromNotificationFetchesOfferByCode() throws Exception {
		chooseNewDelhi();
		NotificationBean bean = new NotificationBean();
		bean.setAction(5);
		bean.setSdCode("OF12");
		Activity pager = open(NotificationBuilder.getNotificationIntent(app, 5, bean));
		final ViewPager viewPager = (ViewPager) pager.findViewById(R.id.view_pager);
		waitFor(() -> "No-cost EMI on laptops".equals(pageText(viewPager, R.id.tv_offer_detail)));

		pager.onBackPressed();
		assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(pager.isFinishing());
	}

	/** The stores from /offer/details (call, directions), share, save and undo, follow and unfollow, report. */
	@Test
	public void offerDetailsStoresShareSaveFollowReport() throws Exception {
		signedInHome();
		Activity details = open(new Intent(app, OffersDetailActivity2.class).putExtra("offer", storedOffer("OF03")));
		final RecyclerView stores = (RecyclerView) details.findViewById(R.id.lv_list_mall);
		waitFor(() -> stores.getAdapter().getItemCount() == 2 && stores.getChildCount() == 2);
		View first = stores.getChildAt(0);
		assertEquals("Urban Threads", ((TextView) first.findViewById(R.id.tv_malls_name)).getText().toString());
		assertEquals("Citywalk Plaza", ((TextView) first.findViewById(R.id.tv_malls_add)).getText().toString());
		first.findViewById(R.id.tv_call).performClick();
		assertEquals("tel:+91 11 40001234", nextActivity().getDataString());
		first.findViewById(R.id.tv_direction).performClick();
		assertEquals("Please install Google Map first", lastToast());
		// Rows given stores with no phone, name or place keep none of the last store's.
		((MallsAdapter) stores.getAdapter()).updateList(Arrays.asList(new Store(), new Store()));
		settle(100);
		stores.getChildAt(0).findViewById(R.id.tv_call).performClick();
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		assertEquals("", ((TextView) stores.getChildAt(0).findViewById(R.id.tv_malls_name)).getText().toString());

		details.findViewById(R.id.tv_share).performClick();
		Intent share = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out this offer from Urban Threads"));

		final TextView save = (TextView) details.findViewById(R.id.tv_getOffer);
		final TextView undo = (TextView) details.findViewById(R.id.tv_undo_save_offer);
		save.performClick();
		waitFor(() -> undo.getVisibility() == View.VISIBLE && save.getVisibility() == View.GONE);
		assertEquals(Arrays.asList("OF03"), codes(likedOnServer()));
		Spanned undoText = (Spanned) undo.getText();
		undoText.getSpans(0, undoText.length(), ClickableSpan.class)[0].onClick(undo);
		waitFor(() -> save.getVisibility() == View.VISIBLE && undo.getVisibility() == View.GONE);
		assertTrue(likedOnServer().isEmpty());

		final View unfollow = details.findViewById(R.id.ripple);
		final TextView message = (TextView) details.findViewById(R.id.tv_message);
		// An offer without a brand, open beside it, takes the following change without a crash.
		Offer brandless = storedOffer("OF03");
		brandless.setBrand(null);
		open(new Intent(app, OffersDetailActivity2.class).putExtra("offer", brandless));
		details.findViewById(R.id.btn_follow).performClick();
		waitFor(() -> unfollow.getVisibility() == View.VISIBLE);
		assertEquals("You are following Urban Threads", message.getText().toString());
		assertTrue(serverOffer("OF03").getBrand().getIsFollowing());
		details.findViewById(R.id.tv_unfollow).performClick();
		waitFor(() -> details.findViewById(R.id.btn_follow).getVisibility() == View.VISIBLE);
		assertEquals("Follow Urban Threads to get its new offers", message.getText().toString());
		assertFalse(serverOffer("OF03").getBrand().getIsFollowing());

		details.findViewById(R.id.tv_report_problem).performClick();
		assertEquals(ReportProblemActivity.class.getName(), nextActivity().getComponent().getClassName());

		// Paused and resumed, the screen listens for following changes once; closed, not at all.
		Intent following = new Intent(app.getPackageName() + ".broadcast.ACTION_FOLLOWING_UPDATE");
		int others = shadowOf(app).getReceiversForIntent(following).size();
		ActivityController<OffersDetailActivity2> again = Robolectric.buildActivity(OffersDetailActivity2.class,
				new Intent(app, OffersDetailActivity2.class).putExtra("offer", storedOffer("OF03"))).setup();
		again.pause().resume();
		assertEquals(others + 1, shadowOf(app).getReceiversForIntent(following).size());
		again.pause().stop().destroy();
		assertEquals(others, shadowOf(app).getReceiversForIntent(following).size());
	}

	/** Once the synced offer says its brand is followed, details can still save it and unfollow. */
	@Test
	public void offerDetailsOfAFollowedBrandSaveAndUnfollow() throws Exception {
		HomeActivity home = signedInHome();
		Activity first = open(new Intent(app, OffersDetailActivity2.class).putExtra("offer", storedOffer("OF03")));
		first.findViewById(R.id.btn_follow).performClick();
		waitFor(() -> first.findViewById(R.id.ripple).getVisibility() == View.VISIBLE);
		SyncDataUtil.callSyncApi(home, null);
		waitFor(() -> !AppConstant.isSyncApiIsRunning);
		assertTrue(storedOffer("OF03").getBrand().getIsFollowing());

		Activity details = open(new Intent(app, OffersDetailActivity2.class).putExtra("offer", storedOffer("OF03")));
		details.findViewById(R.id.tv_getOffer).performClick();
		waitFor(() -> codes(likedOnServer()).contains("OF03"));
		details.findViewById(R.id.tv_unfollow).performClick();
		waitFor(() -> !serverOffer("OF03").getBrand().getIsFollowing());
	}

	/** Signed out, a like asks to sign in; then it likes (list) and unlikes (pager), with the counts. */
	@Test
	public void likeSignedOutPromptsThenLikesAndUnlikes() throws Exception {
		HomeActivity home = home();
		final ListView list = offersList(home);
		list.getChildAt(0).findViewById(R.id.tv_likes).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertFalse(PreferenceKeeper.isProfileActivate());

		prompt.findViewById(R.id.btnFacebook).performClick();
		waitFor(() -> "15".equals(rowText(list, 0, R.id.tv_likes)));
		assertTrue(PreferenceKeeper.isProfileActivate());
		waitFor(() -> Integer.valueOf(1).equals(PreferenceKeeper.getProfile().getOfferLikeCount()));
		assertEquals(Arrays.asList("OF01"), codes(likedOnServer()));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity pager = open(nextActivity());
		final ViewPager viewPager = (ViewPager) pager.findViewById(R.id.view_pager);
		settle(100);
		assertEquals("15", likeText(viewPager));
		pageView(viewPager, TextView.class).performClick();
		waitFor(() -> "14".equals(likeText(viewPager)));
		assertEquals(Integer.valueOf(0), PreferenceKeeper.getProfile().getOfferLikeCount());
		assertTrue(likedOnServer().isEmpty());
		waitFor(() -> "14".equals(rowText(list, 0, R.id.tv_likes)));
	}

	/** Drawer item 2 lists the liked and saved offers from /me/liked/offers, a page at a time. */
	@Test
	public void likedAndSavedOffersPage() throws Exception {
		HomeActivity home = signedInHome();
		// liked earlier (another device): two Mumbai offers first, then twenty in New Delhi
		for (String code : new String[]{"OF27", "OF28"})
			send(String.class, l -> AppRequestBuilder.offerLikeUnlike(code, true, l));
		for (int i = 1; i <= 20; i++) {
			String code = String.format("OF%02d", i);
			send(String.class, l -> AppRequestBuilder.offerLikeUnlike(code, true, l));
		}

		tapRow((RecyclerView) home.findViewById(R.id.rv_menu_options), 2);
		settle(500);
		waitFor(() -> home.findViewById(R.id.lv_liked_offers) != null);
		final ListView liked = (ListView) home.findViewById(R.id.lv_liked_offers);
		waitFor(() -> offerCount(liked) == 20);
		assertEquals(home.getString(R.string.like_screen_title),
				((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());

		scrollToEnd(liked);
		waitFor(() -> offerCount(liked) == 22);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < 22; i++)
			titles.add(rowText(liked, i, R.id.tv_offer_title));
		assertTrue(titles.contains("Gaming consoles at Rs 4000 off"));
		assertTrue(titles.contains("Festive ethnic wear: flat 25% off"));
		assertEquals(Integer.valueOf(22), PreferenceKeeper.getProfile().getOfferLikeCount());
	}

	/** A harmless mistake: without a network, a pull and a like only say so; the list stays. */
	@Test
	public void offlinePullAndLikeSayNoInternet() throws Exception {
		HomeActivity home = signedInHome();
		ListView list = offersList(home);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		String noInternet = home.getString(R.string.internet_not_available);

		pullToRefresh((PullRefreshLayout) home.findViewById(R.id.swipeRefreshLayout));
		waitFor(() -> noInternet.equals(lastToast()));
		assertEquals(20, offerCount(list));

		ShadowToast.reset();
		list.getChildAt(0).findViewById(R.id.tv_likes).performClick();
		assertEquals(noInternet, lastToast());
		settle(200);
		assertEquals("14", rowText(list, 0, R.id.tv_likes));
	}

	// ------------------------------------------------------------------ server rules

	/** Filters: any code within a group, every given group; the app's empty filter means all. */
	@Test
	public void filterNarrowsOffers() throws Exception {
		chooseNewDelhi();
		assertEquals(25, offersNearMe(0, "", "", "", 0).size());
		assertEquals(Arrays.asList("OF08", "OF11", "OF09", "OF10"), codes(offersNearMe(0, "C2", "", "", 0)));
		assertEquals(Arrays.asList("OF08"), codes(offersNearMe(0, "C1", "B2", "", 0)));
		List<Offer> atPromenade = offersNearMe(0, "", "", "SD2", 0);
		assertEquals(13, atPromenade.size());
		for (Offer o : atPromenade)
			assertEquals(o.getOfferCode(), "SD2", o.getSdCode());
	}

	/** Paging: the next page starts where the last ended, with no repeats, then nothing is left. */
	@Test
	public void nextPageBringsNextOffers() throws Exception {
		chooseNewDelhi();
		List<String> all = codes(offersNearMe(0, "", "", "", 1));
		assertEquals(25, all.size());
		assertEquals(all.subList(0, 20), codes(page(0)));
		assertEquals(all.subList(20, 25), codes(page(20)));
		assertTrue(page(40).isEmpty());
	}

	/** Likes belong to the user who made them; the counts add up over users. */
	@Test
	public void twoUsersSeeTheirOwnLikes() throws Exception {
		chooseNewDelhi();
		String asha = signInOnServer("fb-token-asha");
		send(String.class, l -> AppRequestBuilder.offerLikeUnlike("OF01", true, l));
		PreferenceKeeper.clearCookie();
		String rohan = signInOnServer("fb-token-rohan");
		send(String.class, l -> AppRequestBuilder.offerLikeUnlike("OF02", true, l));
		send(String.class, l -> AppRequestBuilder.offerLikeUnlike("OF01", true, l));
		send(String.class, l -> AppRequestBuilder.offerLikeUnlike("OF01", false, l));

		PreferenceKeeper.saveCookie(asha);
		assertEquals(Arrays.asList("OF01"), codes(likedOnServer()));
		Offer of01 = serverOffer("OF01"), of02 = serverOffer("OF02");
		assertTrue(of01.getIsLiked());
		assertFalse(of02.getIsLiked());
		assertEquals(Integer.valueOf(15), of01.getLikeCount());
		assertEquals(Integer.valueOf(23), of02.getLikeCount());

		PreferenceKeeper.saveCookie(rohan);
		assertEquals(Arrays.asList("OF02"), codes(likedOnServer()));
		assertFalse(serverOffer("OF01").getIsLiked());
		assertTrue(serverOffer("OF02").getIsLiked());
	}

	// ------------------------------------------------------------------ helpers

	/** A returning user who chose New Delhi, with location off. */
	private void chooseNewDelhi() {
		PreferenceKeeper.setBrileniaCity("New Delhi");
		PreferenceKeeper.setBrileniaRegion("NCR");
		PreferenceKeeper.setBrileniaCityCode("DEL");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	/** Home of a signed-out user, once the offers list shows its first page. */
	private HomeActivity home() throws Exception {
		chooseNewDelhi();
		return showHome(new Intent(app, HomeActivity.class));
	}

	/** Signs in on the login screen (Facebook, then the city's sync) and shows the Home it opens. */
	private HomeActivity signedInHome() throws Exception {
		chooseNewDelhi();
		Activity login = open(new Intent(app, com.brilenia.activity.LoginActivity.class));
		login.findViewById(R.id.btn_fb_login).performClick();
		return showHome(nextActivity());
	}

	private HomeActivity showHome(Intent intent) throws Exception {
		final HomeActivity home = (HomeActivity) open(intent);
		waitFor(() -> home.findViewById(R.id.lv_offers) != null && offerCount(offersList(home)) == 20
				&& offersList(home).getChildCount() > 1);
		return home;
	}

	private static ListView offersList(Activity home) {
		return (ListView) home.findViewById(R.id.lv_offers);
	}

	private static int offerCount(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The text a row of the list shows in the given view. */
	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Scrolls the list a row at a time to its end, as a finger does. */
	private void scrollToEnd(ListView list) throws Exception {
		int n = list.getAdapter().getCount();
		for (int i = 0; i < n; i++) {
			list.setSelection(i);
			settle(50);
		}
	}

	/** The pager's current page. */
	private static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getId() == pager.getCurrentItem())
				return pager.getChildAt(i);
		return null;
	}

	private static String pageText(ViewPager pager, int id) {
		View page = page(pager);
		return page == null ? null : ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The like count and the offer image of the current page carry the page's position as their id. */
	private static <V extends View> V pageView(ViewPager pager, Class<V> type) {
		List<View> views = new ArrayList<>();
		collect(page(pager), views);
		for (View v : views)
			if (v.getId() == pager.getCurrentItem() && type.isInstance(v) && v != page(pager))
				return type.cast(v);
		return null;
	}

	private static void collect(View v, List<View> out) {
		out.add(v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), out);
	}

	private static String likeText(ViewPager pager) {
		return page(pager) == null ? null : pageView(pager, TextView.class).getText().toString();
	}

	/**
	 * Pulls the list down: the layout starts refreshing; its spinner's animation, which Robolectric
	 * does not draw, would then call the OnRefreshListener the app set, so that is called here.
	 */
	private static void pullToRefresh(PullRefreshLayout pull) throws Exception {
		drag(pull, 100, 20, 100, 600);
		assertTrue(pull.isRefreshing());
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
	}

	/** A finger put down at (x0, y0), moved to (x1, y1) in 100 ms and lifted. */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 130, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	/** The offer as the list stored it. */
	private static Offer storedOffer(String code) {
		Cursor c = OffersDao.getOfferAvailableStore(code);
		List<Offer> offers = DBUtil.getListFromCursor(c, Offer.class);
		c.close();
		return offers.get(0);
	}

	/** Sends one request through the app's client and returns its data; fails on an error answer. */
	@SuppressWarnings("unchecked")
	private <T> T send(Class<T> type, Function<AppResponseListener<T>, AppHttpRequest> build) throws Exception {
		final Object[] answer = new Object[2];
		AppRestClient.getClient().sendRequest(build.apply(new AppResponseListener<T>(type, app) {
			@Override
			public void onSuccess(T result, Long serverTime) {
				answer[0] = result;
				answer[1] = Boolean.TRUE;
			}

			@Override
			public void onError(ErrorObject error) {
				answer[1] = error;
			}
		}), "OffersTest");
		waitFor(() -> answer[1] != null);
		if (answer[1] instanceof ErrorObject)
			fail(((ErrorObject) answer[1]).getErrorMessage());
		return (T) answer[0];
	}

	private List<Offer> offersNearMe(int skip, String cats, String brands, String sds, int sort) throws Exception {
		return Arrays.asList(send(Offer[].class, l -> AppRequestBuilder.getOffersData(false, false, null, skip, 50,
				cats, brands, sds, "", null, sort, l)));
	}

	/** A page of 20 offers by popularity, as the offers list asks for it. */
	private List<Offer> page(int skip) throws Exception {
		return Arrays.asList(send(Offer[].class, l -> AppRequestBuilder.getOffersData(false, false, null, skip, 20,
				"", "", "", "", null, 1, l)));
	}

	/** The signed-in user's liked and saved offers on the server. */
	private List<Offer> likedOnServer() throws Exception {
		return Arrays.asList(send(Offer[].class, l -> AppRequestBuilder.getLikedOffersData(false, null, 0, 50, l)));
	}

	private Offer serverOffer(String code) throws Exception {
		return send(Offer.class, l -> AppRequestBuilder.getOfferAvailableStoreData(false, null, code, l));
	}

	/** Signs a user in on the server with the app's client and returns the session cookie it keeps. */
	private String signInOnServer(String token) throws Exception {
		send(Profile.class, l -> AppRequestBuilder.getProfile(token, null, l));
		return PreferenceKeeper.getCookie();
	}

	private static List<String> codes(List<Offer> offers) {
		List<String> codes = new ArrayList<>();
		for (Offer o : offers)
			codes.add(o.getOfferCode());
		return codes;
	}

	private static List<String> codes(Offer[] offers) {
		return codes(Arrays.asList(offers));
	}
}
