/*
 * Lets the user pick a sort order and tick brands, categories and shopping places, then returns
 * the sort choice to the caller. onCreate reads the saved Filters, wires the views and schedules
 * setAdapters after a short delay. Until that runs the adapters are null, so the tab click
 * handlers do nothing. Each tick is stored at once through the DAO classes and recorded in one of
 * three HashSets, so onBackPressed can undo ticks made during this visit, while Apply keeps them
 * and saves the Filters. A sync broadcast listener, registered only between onResume and onPause,
 * reloads the brand and shopping place lists in place.
 */
package com.brilenia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.adapter.FilterBrandsAdapter;
import com.brilenia.adapter.FilterCategoriesAdapter;
import com.brilenia.adapter.FilterSearchAdapter;
import com.brilenia.adapter.FilterShoppingPlacesAdapter;
import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.broadcast.SyncUpdateListner;
import com.brilenia.constant.AppConstant;
import com.brilenia.db.dao.BrandsDao;
import com.brilenia.db.dao.CategoryDao;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.db.dao.ShopPlaceDao;
import com.brilenia.model.Brand;
import com.brilenia.model.Category;
import com.brilenia.model.Filters;
import com.brilenia.model.Offer;
import com.brilenia.model.ShopPlace;
import com.brilenia.util.AppUtil;
import com.brilenia.util.DBUtil;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.TypeFaceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FilterActivity extends BaseActivity implements View.OnClickListener {

    private FilterBrandsAdapter filterBrandsAdapter;
    private TextView tvPopularity, tvExpiry, tvBrandsText, tvCatText, tvShopPlaceText, tvClearAll, tvApplyFiler;
    private TextView tvEmptyView;
    private RelativeLayout rlShoppingPlaces, rlBrands, rlCat;
    /**
     * Sort choice mirrored from filters. Value 1 highlights popularity, 2 highlights expiring
     * soon, and any other value highlights neither; Apply sends it back as the "sortBy" extra.
     */
    private Integer sortBy;
    private ListView lvData, lvFilter;
    private TypeFaceClass typeFaceClass;
    private List<ShopPlace> shopPlaceList;
    /**
     * Working copy of the saved filters. Only its sort value changes here, and it is saved only by
     * Apply or Clear all.
     */
    private Filters filters;
    /**
     * Letters shown in the side index list. A tap at position p looks up alphabets[p] in the index
     * map for the active tab.
     */
    private String[] alphabets = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private List<Brand> brandList;
    private FilterCategoriesAdapter filterCategoriesAdapter;
    private FilterShoppingPlacesAdapter filterShoppingPlacesAdapter;
    private List<Category> categoryList;
    private SyncUpdateListner syncUpdateListener;
    /**
     * Items toggled during this visit, one set per list. A second toggle removes the item again,
     * so an item toggled an odd number of times stays in its set. Membership uses equals and
     * hashCode of the model class.
     */
    private HashSet<ShopPlace> sdList = new HashSet<>();
    private HashSet<Brand> brandsList = new HashSet<>();
    private HashSet<Category> catList = new HashSet<>();
    /**
     * First-letter to list-position maps, filled by loadCharIndexes and read by the alphabet list
     * to jump within lvData.
     */
    private HashMap<String, Integer> sdIndexes = new HashMap<>(), brandIndexes = new HashMap<>(), catIndexes = new HashMap<>();
    /**
     * Set by Clear all and reset by Apply. While true, onBackPressed undoes nothing, because Clear
     * all has already reset every selection.
     */
    private Boolean isClearAll = false;
    private ArrayAdapter arrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // Saved filter state; its sort value decides which sort option init highlights.
        filters = PreferenceKeeper.getFilters();
        sortBy = filters.getSortBy();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Button btnTitle = (Button) toolbar.findViewById(R.id.toolbar_title);

        ImageButton imgBtn = (ImageButton) findViewById(R.id.filter_title);
        imgBtn.setVisibility(View.GONE);

        typeFaceClass = TypeFaceClass.getInstance(this);
        // Shared flag raised on each opening of this screen and lowered once setAdapters has run.
        AppConstant.isFilterFirstTime = true;

        btnTitle.setTypeface(typeFaceClass.getTypefaceAvenir());
        btnTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.filter_icon), null, null, null);
        btnTitle.setText(getString(R.string.filter));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Runs on a sync broadcast while registered. It refills brandList and shopPlaceList in
        // place, keeping the same list objects the adapters were built with, then asks those
        // adapters to redraw.
        syncUpdateListener = new SyncUpdateListner() {

            @Override
            public void handleEvent(Context context, Intent intent) {
                tvEmptyView.setText(FilterActivity.this.getResources().getString(R.string.no_record_found));

                // The lists stay null until setAdapters runs, so a broadcast arriving before then
                // only changes the empty-view text.
                if (brandList != null) {
                    brandList.clear();
                    brandList.addAll(BrandsDao.getBrandDataList());
                }

                if (shopPlaceList != null) {
                    shopPlaceList.clear();
                    shopPlaceList.addAll(ShopPlaceDao.getShopPlaceDataList());
                }

                // The adapter may still be null if the broadcast comes before setAdapters; the
                // empty catch lets that case pass without effect.
                try {
                    filterBrandsAdapter.notifyDataSetChanged();
                } catch (Exception exp){

                }

                try {
                    filterShoppingPlacesAdapter.notifyDataSetChanged();
                } catch (Exception exp){

                }
            }
        };

        init();
        initListener();

        // Loads the lists 300 ms later on the main thread, so the screen first shows "Loading...".
        // Any code touching the adapters must cope with them being null until then.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                setAdapters();
            }
        }, 300);

        // Builds the letter index maps right away, separately from the delayed adapter setup.
        loadCharIndexes();
    }

    /**
     * Maps each initial letter to the first position in the brand, category and shopping place
     * lists, which setAdapters loads in the same order.
     */
    private void loadCharIndexes() {
        List<Brand> brands = BrandsDao.getBrandDataList();
        // Walking backwards means the lowest index for a letter is written last, so each map keeps
        // the first position. For example, titles Apple, Avon, Bata give B -> 2, then A -> 1, then
        // A -> 0 overwriting it.
        for (int i = brands.size() - 1; i >= 0; i--) {
            brandIndexes.put(brands.get(i).getTitle().substring(0, 1).toUpperCase(), i);
        }
        List<Category> categories = CategoryDao.getCategoryDataList();
        for (int i = categories.size() - 1; i >= 0; i--) {
            catIndexes.put(categories.get(i).getTitle().substring(0, 1).toUpperCase(), i);
        }
        List<ShopPlace> shopPlaces = ShopPlaceDao.getShopPlaceDataList();
        for (int i = shopPlaces.size() - 1; i >= 0; i--) {
            sdIndexes.put(shopPlaces.get(i).getTitle().substring(0, 1).toUpperCase(), i);
        }
    }

    /**
     * Initialise views
     */
    private void init() {
        tvPopularity = (TextView) findViewById(R.id.tv_popularity);
        tvExpiry = (TextView) findViewById(R.id.tv_expiring_soon);
        rlShoppingPlaces = (RelativeLayout) findViewById(R.id.rl_shopping_places);
        tvShopPlaceText = (TextView) findViewById(R.id.tv_shopping_places);
        tvBrandsText = (TextView) findViewById(R.id.tv_brands);
        tvCatText = (TextView) findViewById(R.id.tv_category);
        rlCat = (RelativeLayout) findViewById(R.id.rl_categories);
        rlBrands = (RelativeLayout) findViewById(R.id.rl_brands);

        lvData = (ListView) findViewById(R.id.lv_data);
        lvFilter = (ListView) findViewById(R.id.lv_filter_txt);
        tvClearAll = (TextView) findViewById(R.id.tv_clear_all);
        tvApplyFiler = (TextView) findViewById(R.id.tv_apply_filter);
        tvEmptyView = (TextView) findViewById(R.id.tv_empty_view);

        tvEmptyView.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvShopPlaceText.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvBrandsText.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvCatText.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvClearAll.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvApplyFiler.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvExpiry.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvPopularity.setTypeface(typeFaceClass.getTypefaceAvenir());
        ((TextView) findViewById(R.id.tv_sort_text)).setTypeface(typeFaceClass.getTypefaceAvenir());
        ((TextView) findViewById(R.id.tv_filter_by)).setTypeface(typeFaceClass.getTypefaceAvenir());

        // Only 1 and 2 are recognised; any other saved value leaves both sort options unselected.
        if (sortBy == 2) {
            tvPopularity.setSelected(false);
            tvExpiry.setSelected(true);
        } else if (sortBy == 1) {
            tvExpiry.setSelected(false);
            tvPopularity.setSelected(true);
        }

        // The empty view shows whenever lvData has no rows. Its text later switches to loading or
        // no record found.
        lvData.setEmptyView(tvEmptyView);
        tvEmptyView.setText("Loading...");
    }

    /**
     * Init listeners
     */
    private void initListener() {
        tvPopularity.setOnClickListener(this);
        tvExpiry.setOnClickListener(this);

        // Brands is the initial tab. setAdapters, the click handlers and both item listeners read
        // these selected states to know which list is active.
        rlBrands.setSelected(true);
        rlShoppingPlaces.setOnClickListener(this);
        rlBrands.setOnClickListener(this);
        rlCat.setOnClickListener(this);

        tvClearAll.setOnClickListener(this);
        tvApplyFiler.setOnClickListener(this);

        lvData.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return (true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like back, so leaving through the toolbar also undoes unapplied ticks. The
        // search item is consumed with no action.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_search:
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_popularity:
                // The sort choice is only held in filters here; it is saved when Apply or Clear
                // all calls saveFilters.
                filters.setSortBy(1);
                sortBy = 1;
                tvExpiry.setSelected(false);
                tvPopularity.setSelected(true);
                break;

            case R.id.tv_expiring_soon:
                filters.setSortBy(2);
                sortBy = 2;
                tvPopularity.setSelected(false);
                tvExpiry.setSelected(true);
                break;

            // Saves empty Filters, which this screen then keeps, so Apply returns no sort. It clears
            // every isSelected flag in the database and reloads all three lists so the adapters show
            // the cleared state. Neither sort option stays highlighted.
            case R.id.tv_clear_all:
                isClearAll = true;
                filters = new Filters();
                sortBy = filters.getSortBy();
                PreferenceKeeper.saveFilters(filters);
                // Because every selection is reset here, onBackPressed must not replay the
                // recorded ticks afterwards, which isClearAll prevents.
                ShopPlaceDao.updateIsSelectedValue();
                CategoryDao.updateIsSelectedValue();
                BrandsDao.updateIsSelectedValue();
                tvExpiry.setSelected(false);
                tvPopularity.setSelected(false);
                // Before setAdapters has run, it loads the cleared lists itself.
                if (filterBrandsAdapter == null) break;

                // Fresh lists are read because the items in memory still carry their old
                // isSelected values.
                brandList = BrandsDao.getBrandDataList();
                shopPlaceList = ShopPlaceDao.getShopPlaceDataList();
                categoryList = CategoryDao.getCategoryDataList();

                filterCategoriesAdapter.updateList(categoryList);
                filterBrandsAdapter.updateList(brandList);
                filterShoppingPlacesAdapter.updateList(shopPlaceList);

                filterCategoriesAdapter.notifyDataSetChanged();
                filterBrandsAdapter.notifyDataSetChanged();
                filterShoppingPlacesAdapter.notifyDataSetChanged();
                break;

            case R.id.rl_brands:
                // The tabs stay on brands until setAdapters has built the adapters.
                if (filterBrandsAdapter == null) break;
                // Exactly one tab is marked selected at a time, and swapping the adapter brings
                // that list into lvData.
                rlShoppingPlaces.setSelected(false);
                rlCat.setSelected(false);
                rlBrands.setSelected(true);
                lvData.setAdapter(filterBrandsAdapter);
                filterBrandsAdapter.notifyDataSetChanged();
                break;

            case R.id.rl_shopping_places:
                if (filterShoppingPlacesAdapter == null) break;
                rlBrands.setSelected(false);
                rlCat.setSelected(false);
                rlShoppingPlaces.setSelected(true);
                lvData.setAdapter(filterShoppingPlacesAdapter);
                filterShoppingPlacesAdapter.notifyDataSetChanged();
                break;

            case R.id.rl_categories:
                if (filterCategoriesAdapter == null) break;
                rlShoppingPlaces.setSelected(false);
                rlBrands.setSelected(false);
                rlCat.setSelected(true);
                lvData.setAdapter(filterCategoriesAdapter);
                filterCategoriesAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_apply_filter:
                isClearAll = false;
                updateFilter();
                break;

            default:
                break;
        }
    }

    /**
     * Saves the filters with the current sort value and hands sortBy back as an extra. Item ticks
     * were already stored on each tap, so leaving this way keeps them.
     */
    public void updateFilter() {
        PreferenceKeeper.saveFilters(filters);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sortBy", sortBy);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.activity_slide_up_in, R.anim.slide_out_up);
    }

    private void setAdapters() {
        // These same list objects stay in the fields, so the click listener's position lookup
        // reads the list each adapter was built from.
        brandList = BrandsDao.getBrandDataList();
        shopPlaceList = ShopPlaceDao.getShopPlaceDataList();
        categoryList = CategoryDao.getCategoryDataList();

        filterBrandsAdapter = new FilterBrandsAdapter(this, brandList);
        filterCategoriesAdapter = new FilterCategoriesAdapter(this, categoryList);
        filterShoppingPlacesAdapter = new FilterShoppingPlacesAdapter(this, shopPlaceList);

        // With no brands, the empty view tells a sync that is still running apart from a table
        // with no rows.
        if (brandList.size() == 0) {
            if (!AppConstant.isSyncApiIsRunning)
                tvEmptyView.setText(FilterActivity.this.getResources().getString(R.string.no_record_found));
            else
                tvEmptyView.setText(FilterActivity.this.getResources().getString(R.string.loading));
        }

        Bundle bundle = new Bundle();
        if (rlBrands.isSelected()) {
            bundle.putStringArray("brandCodeArray", getOfferBrandCode());
            lvData.setAdapter(filterBrandsAdapter);
        } else if (rlCat.isSelected()) {
            lvData.setAdapter(filterCategoriesAdapter);
        } else if (rlShoppingPlaces.isSelected()) {
            bundle.putStringArray("sdCodeArray", getOfferShopCode());
            lvData.setAdapter(filterShoppingPlacesAdapter);
        }

        if(AppConstant.isFilterFirstTime){
            AppConstant.isFilterFirstTime = false;
        }

        // Brands become the shown list, matching the tab that initListener marked selected.
        lvData.setAdapter(filterBrandsAdapter);
        // Side index of letters; a row's position in this list is its index into alphabets.
        arrayAdapter = new FilterSearchAdapter(this, alphabets);
        lvFilter.setAdapter(arrayAdapter);

        // Each tap flips the item's flag, stores it through the DAO and records it for a possible
        // undo. The tapped row's checkbox is set directly, so the change shows without reloading
        // the adapter.
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (rlBrands.isSelected()) {
                    Brand brand = brandList.get(position);
                    brand.setIsSelected( (brand.getIsSelected()) ? false : true );
                    BrandsDao.updateBrands(brand);
                    // Adding on the first toggle and removing on the second keeps only net
                    // changes. For example, tapping a brand three times leaves it in brandsList
                    // once, flipped from its starting state.
                    if(!brandsList.contains(brand)){
                        brandsList.add(brand);
                    } else {
                        brandsList.remove(brand);
                    }
                    ((CheckBox)view.findViewById(R.id.checkbox_mall_id)).setChecked(brand.getIsSelected());
                } else if (rlCat.isSelected()) {
                    Category category = categoryList.get(position);
                    category.setIsSelected( (category.getIsSelected()) ? false : true );
                    CategoryDao.updateCategory(category);
                    if(!catList.contains(category)){
                        catList.add(category);
                    } else {
                        catList.remove(category);
                    }
                    ((CheckBox)view.findViewById(R.id.checkbox_mall_id)).setChecked(category.getIsSelected());
                } else if (rlShoppingPlaces.isSelected()) {
                    ShopPlace shopPlace = shopPlaceList.get(position);
                    shopPlace.setIsSelected( (shopPlace.getIsSelected()) ? false : true );
                    ShopPlaceDao.updateShopPlace(shopPlace);
                    if(!sdList.contains(shopPlace)){
                        sdList.add(shopPlace);
                    } else {
                        sdList.remove(shopPlace);
                    }
                    ((CheckBox)view.findViewById(R.id.checkbox_mall_id)).setChecked(shopPlace.getIsSelected());
                }
            }
        });

        // Jumps lvData to the first item whose title starts with the tapped letter, using the map
        // for the active tab. The final else covers shopping places; a letter with no entry only
        // shows a toast.
        lvFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String seletedTxt = alphabets[position];
                if (rlBrands.isSelected()) {
                    if(brandIndexes.containsKey(seletedTxt)){
                        lvData.setSelection(brandIndexes.get(seletedTxt));
                    } else {
                        AppUtil.showToast(FilterActivity.this, "No brand found with this character");
                    }
                } else if(rlCat.isSelected()){
                    if(catIndexes.containsKey(seletedTxt)){
                        lvData.setSelection(catIndexes.get(seletedTxt));
                    } else {
                        AppUtil.showToast(FilterActivity.this, "No category found with this character");
                    }
                } else {
                    if(sdIndexes.containsKey(seletedTxt)){
                        lvData.setSelection(sdIndexes.get(seletedTxt));
                    } else {
                        AppUtil.showToast(FilterActivity.this, "No shopping place found with this character");
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without Clear all, every net tick in the three sets is undone, returning selections to
        // their state when the screen opened. Once Clear all has run during this visit, nothing is
        // undone, including ticks made after it.
        if (!isClearAll) {
            if (brandsList.size() > 0){
                revertBrandsChanges(brandsList);
            }
            if (catList.size() > 0) {
                revertCategoryChanges(catList);
            }
            if (sdList.size() > 0) {
                revertShopPlaceChanges(sdList);
            }
        }
        // Returns RESULT_OK without a sortBy extra, unlike updateFilter.
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_slide_up_in, R.anim.slide_out_up);
    }

    /**
     * Each item in the set had its flag flipped an odd number of times, so its earlier value is
     * the opposite of the current one. Items now unselected were selected before and go to
     * revertIsSelectedTrueOnBack. Items now selected go to revertIsSelectedFalseOnBack. Categories
     * are matched by get_id.
     */
    private void revertCategoryChanges(HashSet<Category> categories) {
        List<String> selectedCategoryList = new ArrayList<>(), unSelectedCategoryList = new ArrayList<>();
        for(Category category : categories){
            if (!category.getIsSelected()) {
                selectedCategoryList.add(category.get_id());
            } else {
                unSelectedCategoryList.add(category.get_id());
            }
        }
        // toArray fills and returns the sized array. Each DAO call is skipped when its array is
        // empty, so nothing is run for a side with no changes.
        String selectedCategoryArray[] = new String[selectedCategoryList.size()];
        String selectedCategoryResult[] = selectedCategoryList.toArray(selectedCategoryArray);
        String unSelectedCategoryArray[] = new String[unSelectedCategoryList.size()];
        String unSelectedCategoryResult[] = unSelectedCategoryList.toArray(unSelectedCategoryArray);
        if (unSelectedCategoryResult.length > 0) {
            CategoryDao.revertIsSelectedFalseOnBack(unSelectedCategoryResult);
        }
        if (selectedCategoryResult.length > 0) {
            CategoryDao.revertIsSelectedTrueOnBack(selectedCategoryResult);
        }
    }

    /**
     * Same inversion as for categories, keyed by brand code. For example, a brand ticked once
     * during this visit is now selected, lands in unSelectedBrandList, and is set back to false.
     */
    private void revertBrandsChanges(HashSet<Brand> brands) {
        List<String> selectedBrandList = new ArrayList<>(), unSelectedBrandList = new ArrayList<>();
        for(Brand brand : brands){
            if (!brand.getIsSelected()) {
                selectedBrandList.add(brand.getBrandCode());
            } else {
                unSelectedBrandList.add(brand.getBrandCode());
            }
        }
        String selectedBrandArray[] = new String[selectedBrandList.size()];
        String selectedBrandResult[] = selectedBrandList.toArray(selectedBrandArray);
        String unSelectedBrandArray[] = new String[unSelectedBrandList.size()];
        String unSelectedBrandResult[] = unSelectedBrandList.toArray(unSelectedBrandArray);
        if (unSelectedBrandResult.length > 0) {
            BrandsDao.revertIsSelectedFalseOnBack(unSelectedBrandResult);
        }
        if (selectedBrandResult.length > 0) {
            BrandsDao.revertIsSelectedTrueOnBack(selectedBrandResult);
        }
    }

    /**
     * Same inversion again, keyed by sdCode. A shopping place unticked once is now unselected,
     * lands in selectedSDList, and is set back to true.
     */
    private void revertShopPlaceChanges(HashSet<ShopPlace> shopPlaces) {
        List<String> selectedSDList = new ArrayList<>(), unSelectedSDList = new ArrayList<>();
        for(ShopPlace shopPlace : shopPlaces){
            if (!shopPlace.getIsSelected()) {
                selectedSDList.add(shopPlace.getSdCode());
            } else {
                unSelectedSDList.add(shopPlace.getSdCode());
            }
        }
        String selectedSDArray[] = new String[selectedSDList.size()];
        String selectedSDResult[] = selectedSDList.toArray(selectedSDArray);
        String unSelectedSDArray[] = new String[unSelectedSDList.size()];
        String unSelectedSDResult[] = unSelectedSDList.toArray(unSelectedSDArray);
        if (unSelectedSDResult.length > 0) {
            ShopPlaceDao.revertIsSelectedFalseOnBack(unSelectedSDResult);
        }
        if (selectedSDResult.length > 0) {
            ShopPlaceDao.revertIsSelectedTrueOnBack(selectedSDResult);
        }
    }

    /**
     * Collects the distinct shopping place codes found in the offers the cursor returns. The
     * HashSet drops duplicates, so the array order is unspecified.
     */
    public String[] getOfferShopCode() {
        Cursor cursor = OffersDao.getOfferSDCode();
        List<Offer> offerList = DBUtil.getListFromCursor(cursor, Offer.class);
        HashSet<String> set = new HashSet<>();
        for (Offer offerModel : offerList) {
            set.add(offerModel.getSdCode());
        }
        String[] sdCodeArray = new String[set.size()];
        String[] sdCodeResult = set.toArray(sdCodeArray);
        return sdCodeResult;
    }

    /**
     * Collects the distinct brand codes found in the offers, deduplicated through a HashSet as
     * getOfferShopCode does, so the order is again unspecified.
     */
    public String[] getOfferBrandCode() {
        Cursor cursor = OffersDao.getOfferBrandCode();
        List<Offer> offerList = DBUtil.getListFromCursor(cursor, Offer.class);
        HashSet<String> set = new HashSet<>();
        for (Offer offerModel : offerList) {
            set.add(offerModel.getBrandCode());
        }
        String[] brandCodeArray = new String[set.size()];
        String[] brandCodeResult = set.toArray(brandCodeArray);
        return brandCodeResult;
    }

    /**
     * Labels for the kind of table a cursor comes from, as returned by getCursorClass.
     */
    public enum CursorCheck {
        SHOP_PLACE, CATEGORY, BRAND
    }

    /**
     * Chooses a kind by which code column the cursor has, checking sdCode, then brandCode, then
     * catCode, and returns null when none matches.
     */
    @SuppressWarnings("unused")
    private CursorCheck getCursorClass(Cursor cursor) {
        if (cursor.getColumnIndex("sdCode") > 0) {
            return CursorCheck.SHOP_PLACE;
        } else if (cursor.getColumnIndex("brandCode") > 0) {
            return CursorCheck.BRAND;
        } else if (cursor.getColumnIndex("catCode") > 0) {
            return CursorCheck.CATEGORY;
        }
        return null;
    }

    /**
     * Registering here and unregistering in onPause means sync updates reach this screen only
     * while it is in the foreground.
     */
    @Override
    protected  void onResume(){
        super.onResume();
        BroadCastManager.getInstance().register(syncUpdateListener);
    }

    @Override
    protected void onPause(){
        super.onPause();
        BroadCastManager.getInstance().unregister(syncUpdateListener);
    }
}
