package com.brilenia.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.adapter.FollowingBrandsAdapter;
import com.brilenia.adapter.FollowingShoppingPlacesAdapter;
import com.brilenia.appTracking.AppAnalytics;
import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.db.dao.BrandsDao;
import com.brilenia.db.dao.ShopPlaceDao;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.Brand;
import com.brilenia.model.Profile;
import com.brilenia.model.ShopPlace;
import com.brilenia.util.AppUtil;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Brands and shop places to follow, each list with the followed ones first and a grey separator
 * before the others. A tap flips the item's isFollowing in the database at once. Done sends the
 * followed codes to the server; Back undoes the taps instead.
 */
public class FollowingActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = FollowingActivity.class.getSimpleName();

    private TextView tvBrands, tvShopPlaces, tvEmptyView;
    private Button btnTitleDone;
    private ListView lvData;
    private ProgressBar progBar;
    private TypeFaceClass typeFaceClass;
    /**
     * Each list holds a null entry at its separator position, as the adapters expect.
     */
    private List<Brand> brandList;
    private List<ShopPlace> shopPlaceList;
    private FollowingBrandsAdapter followingBrandsAdapter;
    private FollowingShoppingPlacesAdapter followingShoppingPlacesAdapter;
    /**
     * Items tapped during this visit; a second tap takes an item out again, so each set holds only
     * items whose flag differs from its state on entry.
     */
    private HashSet<Brand> brandsList = new HashSet<>();
    private HashSet<ShopPlace> sdList = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnTitleDone = (Button) toolbar.findViewById(R.id.btn_title_done);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        typeFaceClass = TypeFaceClass.getInstance(this);
        tvTitle.setTypeface(typeFaceClass.getTypefaceAvenir());
        btnTitleDone.setTypeface(typeFaceClass.getTypefaceAvenir());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progBar = (ProgressBar) findViewById(R.id.loading_bar);
        progBar.setVisibility(View.GONE);

        tvBrands = (TextView) findViewById(R.id.tv_brands);
        tvShopPlaces = (TextView) findViewById(R.id.tv_shopping_places);
        tvEmptyView = (TextView) findViewById(R.id.tv_empty_view);
        lvData = (ListView) findViewById(R.id.lv_data);
        tvBrands.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvShopPlaces.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvEmptyView.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvEmptyView.setText(getString(R.string.no_record_found));
        lvData.setEmptyView(tvEmptyView);

        btnTitleDone.setOnClickListener(this);
        tvBrands.setOnClickListener(this);
        tvShopPlaces.setOnClickListener(this);

        setAdapters();
    }

    /**
     * Loads both lists, followed first, and puts the separator where the followed ones end.
     */
    private void setAdapters() {
        brandList = new ArrayList<>(BrandsDao.getFollowingBrandDataList());
        int brandSeprator = BrandsDao.getFollowingBrandDataCount();
        if (brandList.size() > 0) {
            brandList.add(brandSeprator, null);
        }
        shopPlaceList = new ArrayList<>(ShopPlaceDao.getFollowingShopPlaceDataList());
        int sdSeprator = ShopPlaceDao.getFollowingShopPlaceDataCount();
        if (shopPlaceList.size() > 0) {
            shopPlaceList.add(sdSeprator, null);
        }
        followingBrandsAdapter = new FollowingBrandsAdapter(this, brandList, brandSeprator);
        followingShoppingPlacesAdapter = new FollowingShoppingPlacesAdapter(this, shopPlaceList, sdSeprator);

        // Brands is the starting tab; the item click reads the selected tab to pick the list.
        tvBrands.setSelected(true);
        lvData.setAdapter(followingBrandsAdapter);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The separator row is the null entry and does nothing. A null flag counts as
                // not following.
                if (tvBrands.isSelected()) {
                    Brand brand = brandList.get(position);
                    if (brand == null) {
                        return;
                    }
                    brand.setIsFollowing(!Boolean.TRUE.equals(brand.getIsFollowing()));
                    BrandsDao.updateBrands(brand);
                    if (!brandsList.remove(brand)) {
                        brandsList.add(brand);
                    }
                    ((CheckBox) view.findViewById(R.id.checkbox_mall_id)).setChecked(brand.getIsFollowing());
                } else {
                    ShopPlace shopPlace = shopPlaceList.get(position);
                    if (shopPlace == null) {
                        return;
                    }
                    shopPlace.setIsFollowing(!Boolean.TRUE.equals(shopPlace.getIsFollowing()));
                    ShopPlaceDao.updateShopPlace(shopPlace);
                    if (!sdList.remove(shopPlace)) {
                        sdList.add(shopPlace);
                    }
                    ((CheckBox) view.findViewById(R.id.checkbox_mall_id)).setChecked(shopPlace.getIsFollowing());
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_brands:
                tvShopPlaces.setSelected(false);
                tvBrands.setSelected(true);
                lvData.setAdapter(followingBrandsAdapter);
                break;

            case R.id.tv_shopping_places:
                tvBrands.setSelected(false);
                tvShopPlaces.setSelected(true);
                lvData.setAdapter(followingShoppingPlacesAdapter);
                break;

            case R.id.btn_title_done:
                postFollowingList();
                break;
        }
    }

    /**
     * Sends every followed brand and shop place code. An empty list is sent with its clear flag,
     * so the server unfollows all of that kind.
     */
    private void postFollowingList() {
        if (Utils.isNetworkAvailable(this)) {
            List<String> brandCodes = new ArrayList<>(), sdCodes = new ArrayList<>();
            for (Brand brand : brandList) {
                if (brand != null && Boolean.TRUE.equals(brand.getIsFollowing())) {
                    brandCodes.add(brand.getBrandCode());
                }
            }
            for (ShopPlace shopPlace : shopPlaceList) {
                if (shopPlace != null && Boolean.TRUE.equals(shopPlace.getIsFollowing())) {
                    sdCodes.add(shopPlace.getSdCode());
                }
            }
            progBar.setVisibility(View.VISIBLE);
            AppRestClient.getClient().sendRequest(AppRequestBuilder.postFollowingUpdateList(TextUtils.join(",", brandCodes),
                    TextUtils.join(",", sdCodes), sdCodes.isEmpty(), brandCodes.isEmpty(), new AppResponseListener<String>(String.class, this) {
                        @Override
                        public void onSuccess(String result, Long serverTime) {
                            progBar.setVisibility(View.GONE);
                            updateFollowingCount();
                            trackFollowEvents();
                            BroadCastManager.getInstance().updateFollowing();
                            // Saved, so nothing is reverted any more.
                            brandsList.clear();
                            sdList.clear();
                            finish();
                        }

                        @Override
                        public void onError(ErrorObject error) {
                            progBar.setVisibility(View.GONE);
                            AppUtil.showToast(FollowingActivity.this, error.getErrorMessage());
                        }
                    }), TAG);
        } else {
            AppUtil.showToast(this, getString(R.string.internet_not_available));
        }
    }

    /**
     * Stores the follow counts of the database in the profile and tells the menu.
     */
    private void updateFollowingCount() {
        Profile profile = PreferenceKeeper.getProfile();
        profile.setSdFollowCount(ShopPlaceDao.getFollowingShopPlaceDataCount());
        profile.setBrandFollowCount(BrandsDao.getFollowingBrandDataCount());
        PreferenceKeeper.saveProfile(profile);
        BroadCastManager.getInstance().updateProfileChanged();
    }

    /**
     * One follow event for the save, plus one per brand or shop place newly followed.
     */
    private void trackFollowEvents() {
        AppAnalytics.followEvent();
        for (Brand brand : brandsList) {
            if (brand.getIsFollowing()) {
                AppAnalytics.brandFollowEvent(brand);
            }
        }
        for (ShopPlace shopPlace : sdList) {
            if (shopPlace.getIsFollowing()) {
                AppAnalytics.shopPlaceFollowEvent(shopPlace);
            }
        }
    }

    /**
     * Restores in the database the flag of every item tapped since the last save.
     */
    @Override
    public void onBackPressed() {
        List<String> followBrands = new ArrayList<>(), unFollowBrands = new ArrayList<>();
        for (Brand brand : brandsList) {
            (brand.getIsFollowing() ? unFollowBrands : followBrands).add(brand.getBrandCode());
        }
        if (unFollowBrands.size() > 0) {
            BrandsDao.revertIsFollowingFalseOnBack(unFollowBrands.toArray(new String[0]));
        }
        if (followBrands.size() > 0) {
            BrandsDao.revertIsFollowingTrueOnBack(followBrands.toArray(new String[0]));
        }
        List<String> followSD = new ArrayList<>(), unFollowSD = new ArrayList<>();
        for (ShopPlace shopPlace : sdList) {
            (shopPlace.getIsFollowing() ? unFollowSD : followSD).add(shopPlace.getSdCode());
        }
        if (unFollowSD.size() > 0) {
            ShopPlaceDao.revertIsFollowingFalseOnBack(unFollowSD.toArray(new String[0]));
        }
        if (followSD.size() > 0) {
            ShopPlaceDao.revertIsFollowingTrueOnBack(followSD.toArray(new String[0]));
        }
        super.onBackPressed();
    }
}
