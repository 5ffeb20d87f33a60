/*
 * Supplies the pages of the offer detail pager: getCount reports the tab count given to the
 * constructor, and getItem returns a new OffersDetailFragment for every position.
 */
package com.brilenia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brilenia.fragment.OffersDetailFragment;

/*
 * The Page adapter class for the offer detail page
 */
public class TabOffersAdapter extends FragmentStatePagerAdapter {

	int mNumOfTabs;

	public TabOffersAdapter(FragmentManager fm, int NumOfTabs) {
		super(fm);
		this.mNumOfTabs = NumOfTabs;

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);

	}

	@Override
	public Fragment getItem(int position) {
		OffersDetailFragment offerDetails;
		// Both branches build the same fragment with no arguments, so every page starts alike; the
		// pager calls this only when it has no saved fragment for that page.
		switch (position) {
		case 0:
			offerDetails = new OffersDetailFragment();

			return offerDetails;

		default:
			offerDetails = new OffersDetailFragment();
			return offerDetails;

		}
	}

	@Override
	public int getCount() {
		return mNumOfTabs;
	}

}
