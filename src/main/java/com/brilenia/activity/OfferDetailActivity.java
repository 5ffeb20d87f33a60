package com.brilenia.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.brilenia.R;
import com.brilenia.adapter.OffersPagerAdapter;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.Offer;
import com.brilenia.util.AppUtil;
import com.brilenia.util.DBUtil;
import com.brilenia.util.LikeUtil;
import com.brilenia.util.Utils;
import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Offer pager: one full-page offer per page over the offers stored locally, opened at the offer
 * passed as "offer". From a notification it gets "offerCode" (and "notificationBean") instead and
 * fetches that offer first. Swipe up opens the details, a double tap likes.
 */
public class OfferDetailActivity extends BaseActivity implements LikeUtil.OnLikeUnlikeListener {

    private String TAG = OfferDetailActivity.class.getSimpleName();

    private ViewPager viewPager;

    private ProgressBar progBar;

    private OffersPagerAdapter offersPagerAdapter;

    /**
     * Set only when opened from a notification; Back then goes to HomeActivity.
     */
    private String offerCode;

    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_detail);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        progBar = (ProgressBar) findViewById(R.id.loading_bar);
        progBar.setVisibility(View.GONE);

        offersPagerAdapter = new OffersPagerAdapter(this, new ArrayList<Offer>());
        viewPager.setAdapter(offersPagerAdapter);

        // A like without an active profile starts a Facebook login on this activity; its result
        // comes back through onActivityResult to this callback manager.
        callbackManager = CallbackManager.Factory.create();
        LikeUtil.facebookLogin(this, callbackManager);

        showOffers(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification tap reaches a running pager here (SINGLE_TOP).
        setIntent(intent);
        showOffers(intent);
    }

    private void showOffers(Intent intent) {
        Offer offer = (Offer) intent.getSerializableExtra("offer");
        offerCode = intent.getStringExtra("offerCode");
        if (offer != null) {
            setOffers(offer);
        } else if (offerCode != null) {
            callOfferApi(offerCode);
        }
    }

    /**
     * Shows the stored offers with the pager at the given one. An offer that is not stored is
     * shown first.
     */
    private void setOffers(Offer offer) {
        Cursor cursor = OffersDao.queryData();
        List<Offer> offerList = new ArrayList<>(DBUtil.getListFromCursor(cursor, Offer.class));
        cursor.close();
        int position = -1;
        for (int i = 0; i < offerList.size(); i++) {
            if (offer.getOfferCode().equals(offerList.get(i).getOfferCode())) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            offerList.add(0, offer);
            position = 0;
        }
        offersPagerAdapter.setUpdateList(offerList);
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Fetches the offer of a notification by its code. NotificationBuilder passes the bean's
     * sdCode under "offerCode", so for action 5 that field must hold the offer code.
     */
    private void callOfferApi(String code) {
        if (Utils.isNetworkAvailable(this)) {
            progBar.setVisibility(View.VISIBLE);
            AppRestClient.getClient().sendRequest(AppRequestBuilder.getOfferDetails(code, new AppResponseListener<Offer>(Offer.class, this) {
                @Override
                public void onSuccess(Offer offer, Long serverTime) {
                    progBar.setVisibility(View.GONE);
                    setOffers(offer);
                }

                @Override
                public void onError(ErrorObject error) {
                    progBar.setVisibility(View.GONE);
                    AppUtil.showToast(OfferDetailActivity.this, error.getErrorMessage());
                }
            }), TAG);
        } else {
            AppUtil.showToast(this, getString(R.string.internet_not_available));
        }
    }

    /**
     * LikeUtil has already changed the offer in place, so the pages are rebuilt to show its new
     * like count and heart.
     */
    @Override
    public void onLikeUnlikeSuccess(Offer offer) {
        offersPagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 64206:
                // Facebook login result, handed to the callback registered by LikeUtil.
                callbackManager.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification there may be no screen behind, so Home is opened instead.
        if (offerCode != null) {
            startActivity(new Intent(this, HomeActivity.class).putExtra("fragmentNumber", 1));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
