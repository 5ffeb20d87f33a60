package com.brilenia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brilenia.R;
import com.brilenia.activity.HomeActivity;
import com.brilenia.adapter.TabPagerAdapter;
import com.brilenia.model.NotificationBean;
import com.brilenia.util.TypeFaceClass;

/**
 * Home page: the shop places tab and the offers tab in a pager, with one button per tab. The
 * "notificationBean" argument is handed on to both tabs.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    private static final int SHOP_PLACES_TAB = 0;
    private static final int OFFERS_TAB = 1;

    private ViewPager viewPager;
    private Button btnShopPlaces, btnOffers;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        NotificationBean notificationBean = null;
        if (getArguments() != null) {
            notificationBean = (NotificationBean) getArguments().getSerializable("notificationBean");
        }

        TypeFaceClass typeFaceClass = TypeFaceClass.getInstance(getActivity());
        btnShopPlaces = (Button) view.findViewById(R.id.btn_shop_places);
        btnOffers = (Button) view.findViewById(R.id.btn_offers);
        btnShopPlaces.setTypeface(typeFaceClass.getTypefaceAvenir());
        btnOffers.setTypeface(typeFaceClass.getTypefaceAvenir());
        btnShopPlaces.setOnClickListener(this);
        btnOffers.setOnClickListener(this);

        // The tabs are nested fragments, so they go through the child fragment manager.
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), 2, notificationBean));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Home opens on the offers.
        viewPager.setCurrentItem(OFFERS_TAB);
        selectTab(OFFERS_TAB);
        return view;
    }

    /**
     * Marks the tab's button and shows the filter icon only on the offers tab, the one filters
     * apply to.
     */
    private void selectTab(int position) {
        btnShopPlaces.setSelected(position == SHOP_PLACES_TAB);
        btnOffers.setSelected(position == OFFERS_TAB);
        ((HomeActivity) getActivity()).hideOrShowFilterIcon(position == OFFERS_TAB);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_shop_places:
                viewPager.setCurrentItem(SHOP_PLACES_TAB);
                break;

            case R.id.btn_offers:
                viewPager.setCurrentItem(OFFERS_TAB);
                break;
        }
    }
}
