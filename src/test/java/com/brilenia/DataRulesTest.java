/*
 * Exercises the offer and brand DAOs through their static methods, reading rows back into model
 * objects with DBUtil, and sends a real request through AppRestClient whose listener records the
 * ErrorObject it gets. The error test stops the stub server midway, so the same kind of request
 * first gets an error answer and then fails to connect.
 */
package com.brilenia;

import android.database.Cursor;

import com.brilenia.db.dao.BrandsDao;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.Brand;
import com.brilenia.model.Offer;
import com.brilenia.util.DBUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules the app rests on: the DAOs over the content provider, and the HTTP error paths. */
public class DataRulesTest extends AppTestBase {

	@Test
	public void bulkInsertOfSameOfferCodeUpdatesTheRow() {
		OffersDao.bulkInsert(Arrays.asList(offer("OF01", "Old title", "SD1", true)));
		// The second insert has no shop-place code, yet the row keeps SD1: a repeated offer code
		// updates only the columns given rather than replacing the row.
		Offer again = offer("OF01", "New title", null, null);
		OffersDao.bulkInsert(Arrays.asList(again));

		List<Offer> rows = DBUtil.getListFromCursor(OffersDao.queryData(), Offer.class);
		assertEquals(1, rows.size());
		assertEquals("New title", rows.get(0).getTitle());
		assertEquals("SD1", rows.get(0).getSdCode());
	}

	@Test
	public void partialUpdateKeepsOtherColumnsAndStarResetsAllRows() {
		OffersDao.bulkInsert(Arrays.asList(offer("OF01", "Denim", "SD1", true), offer("OF02", "Shirts", "SD1", true),
				offer("OF03", "Shoes", "SD2", false)));
		Brand brand = new Brand();
		brand.set_id("b1");
		brand.setBrandCode("B1");
		brand.setTitle("Urban Threads");
		brand.setIsFollowing(false);
		BrandsDao.bulkInsert(Arrays.asList(brand));

		// As FollowUtil does: only _id and the new flag.
		Brand followed = new Brand();
		followed.set_id("b1");
		followed.setIsFollowing(true);
		BrandsDao.updateBrands(followed);
		Brand row = BrandsDao.getBrandDataList().get(0);
		assertEquals("Urban Threads", row.getTitle());
		assertEquals("B1", row.getBrandCode());
		assertTrue(row.getIsFollowing());
		assertEquals(1, BrandsDao.getFollowingBrandDataCount());

		// Two of the three offers went in liked; updateLikedOffer clears the flag on every row but
		// deletes none, so three rows remain.
		assertEquals(2, OffersDao.getLikedOffer().getCount());
		OffersDao.updateLikedOffer();
		assertEquals(0, OffersDao.getLikedOffer().getCount());
		assertEquals(3, OffersDao.queryData().getCount());
		BrandsDao.clearAllIsFollowingValue();
		assertFalse(BrandsDao.getBrandDataList().get(0).getIsFollowing());
	}

	@Test
	public void distinctProjectionGivesEachShopPlaceOnce() {
		OffersDao.bulkInsert(Arrays.asList(offer("OF01", "Denim", "SD1", null), offer("OF02", "Shirts", "SD1", null),
				offer("OF03", "Shoes", "SD2", null)));
		Cursor sds = OffersDao.getOfferSDCode();
		Set<String> codes = new HashSet<>();
		while (sds.moveToNext()) {
			codes.add(sds.getString(sds.getColumnIndex("sdCode")));
		}
		// Three offers carry only two codes, so the distinct projection yields two rows.
		assertEquals(2, sds.getCount());
		assertEquals(new HashSet<>(Arrays.asList("SD1", "SD2")), codes);
	}

	@Test
	public void errorAnswerAndFailedConnectionReachOnError() throws Exception {
		ErrorObject[] error = new ErrorObject[1];
		checkIn("NOPE", error);
		waitFor(() -> error[0] != null);
		assertEquals("sdinv", error[0].getErrorCode());
		assertEquals("Unknown shop place NOPE", error[0].getErrorMessage());

		// With the server gone, the request fails to connect and still reaches onError, now with
		// its own error code instead of the server's answer.
		server.stop();
		// Cleared so that the wait below sees only the second error.
		error[0] = null;
		checkIn("SD1", error);
		waitFor(() -> error[0] != null);
		assertEquals("cncws", error[0].getErrorCode());
	}

	/**
	 * Only onError records anything, into the one-slot array the caller polls with waitFor; the
	 * anonymous listener can write into that array's element because the array reference itself
	 * stays final.
	 */
	private void checkIn(String sdCode, final ErrorObject[] error) {
		AppRestClient.getClient().sendRequest(AppRequestBuilder.updateShopIdDuringGeofence(sdCode, "device-1",
				new AppResponseListener<Integer>(Integer.class, app) {
					@Override
					public void onSuccess(Integer result, Long serverTime) {
					}

					@Override
					public void onError(ErrorObject e) {
						error[0] = e;
					}
				}), "DataRulesTest");
	}

	/**
	 * A null sdCode or liked value leaves that field null on the offer.
	 */
	private static Offer offer(String code, String title, String sdCode, Boolean liked) {
		Offer offer = new Offer();
		offer.setOfferCode(code);
		offer.setTitle(title);
		offer.setSdCode(sdCode);
		offer.setIsLiked(liked);
		return offer;
	}
}
