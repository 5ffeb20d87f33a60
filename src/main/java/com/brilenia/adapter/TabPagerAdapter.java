/*
 * Supplies two kinds of pages for a pager: position 0 is a ShopPlacesFragment and every other
 * position an OffersFragment. Each is built with an argument Bundle holding its position and the
 * NotificationBean given to the constructor. The page count is fixed when the adapter is
 * constructed.
 */
package com.brilenia.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brilenia.fragment.OffersFragment;
import com.brilenia.fragment.ShopPlacesFragment;
import com.brilenia.model.NotificationBean;

/*
 * The Page adapter class for the shop detail page offer and shop place
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

	private int mNumOfTabs;

	private NotificationBean notificationBean;

	public TabPagerAdapter(FragmentManager fm, int NumOfTabs, NotificationBean notificationBean) {
		super(fm);
		this.mNumOfTabs = NumOfTabs;
		this.notificationBean = notificationBean;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return super.getPageTitle(position);

	}

	@Override
	public Fragment getItem(int position) {

		// A fresh Bundle per call keeps the offers-only catFilter key out of the shop places page.
		Bundle offer_argument = new Bundle();
		offer_argument.putInt("position", position);

		offer_argument.putSerializable("notificationBean", notificationBean);

		if (position == 0) {
			ShopPlacesFragment shopFragment = new ShopPlacesFragment();
			shopFragment.setArguments(offer_argument);
			return shopFragment;
		} else {
			// Offers pages get catFilter "0" as well as position and notificationBean.
			offer_argument.putString("catFilter", "0");
			OffersFragment offerFragment = new OffersFragment();
			offerFragment.setArguments(offer_argument);
			return offerFragment;
		}

	}

	@Override
	public int getCount() {
		return mNumOfTabs;
	}

}
