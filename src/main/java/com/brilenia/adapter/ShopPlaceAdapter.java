/*
 * Binds rows from a cursor of shop places to list rows and opens the tapped place's result screen.
 * Each row shows an image, name, address, offer count and distance. newView inflates a row once,
 * caches its views in a ViewHolder stored as the row's tag, and sets typefaces. bindView then
 * reads the cursor's current row into a ShopPlace and fills those cached views, so view lookups
 * happen only when a row is first created and recycled rows skip them.
 */
package com.brilenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.activity.FilterResultActivity;
import com.brilenia.appTracking.AppAnalytics;
import com.brilenia.model.ShopPlace;
import com.brilenia.util.DBUtil;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;
import com.brilenia.viewutil.roundedimageview.RoundedAppImageView;

public class ShopPlaceAdapter extends CursorAdapter {

	private final LayoutInflater inflater;
	private Context mContext;
	private TypeFaceClass typeFaceClass;

	public ShopPlaceAdapter(Context context) {
		// Starts with no cursor and auto-requery on, so the list stays empty until a cursor is
		// supplied later through changeCursor or swapCursor.
		super(context, null, true);
		mContext = context;
		inflater = LayoutInflater.from(context);
		// The context must be an Activity: the cast throws ClassCastException for any other
		// Context, such as an application context.
		typeFaceClass = TypeFaceClass.getInstance((Activity) mContext);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View vi = inflater.inflate(R.layout.row_shop_places, null);

		ViewHolder holder = new ViewHolder();

		holder.ivImage = (RoundedAppImageView) vi.findViewById(R.id.iv_img);
		holder.tvMallName = (TextView) vi.findViewById(R.id.tv_mall_name);
		holder.tvAdd = (TextView) vi.findViewById(R.id.tv_add);
		holder.tvDistance = (TextView) vi.findViewById(R.id.tv_distance);
		holder.tvTotalOffers = (TextView) vi.findViewById(R.id.tv_total_offers);

		holder.btnNautica = (Button) vi.findViewById(R.id.btn_nautica);
		holder.btnAldo = (Button) vi.findViewById(R.id.btn_aldo);
		holder.btnDiesel = (Button) vi.findViewById(R.id.btn_diesel);
		holder.btnMore = (Button) vi.findViewById(R.id.btn_more);

		holder.storeTextViewArray[0] = holder.btnNautica;
		holder.storeTextViewArray[1] = holder.btnAldo;
		holder.storeTextViewArray[2] = holder.btnDiesel;
		holder.storeTextViewArray[3] = holder.btnMore;

		// The four store buttons start hidden, and bindView never changes their visibility or
		// text.
		holder.btnNautica.setVisibility(View.GONE);
		holder.btnAldo.setVisibility(View.GONE);
		holder.btnDiesel.setVisibility(View.GONE);
		holder.btnMore.setVisibility(View.GONE);

		holder.tvMallName.setTypeface(typeFaceClass.getTypefaceBikoBold());
		holder.tvAdd.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);
		holder.tvTotalOffers.setTypeface(typeFaceClass.getTypefaceAvenir());

		holder.btnNautica.setTypeface(typeFaceClass.getTypefaceAvenir());
		holder.btnAldo.setTypeface(typeFaceClass.getTypefaceAvenir());
		holder.btnDiesel.setTypeface(typeFaceClass.getTypefaceAvenir());
		holder.btnMore.setTypeface(typeFaceClass.getTypefaceAvenir());

		holder.tvDistance.setTypeface(typeFaceClass.getTypefaceAvenir());

		vi.setTag(holder);
		return vi;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		// CursorAdapter has already moved the cursor to this row's position, so this reads the row
		// being bound.
		final ShopPlace shopPlace = DBUtil.getFromContentValue(cursor, ShopPlace.class);

		// An empty place or image falls back to a fixed remote image URL, with the same grey
		// drawable passed in both drawable arguments.
		if (!Utils.isEmpty(shopPlace) && !Utils.isEmpty(shopPlace.getImage())) {
			viewHolder.ivImage.setImageUrl(shopPlace.getImage(), R.drawable.grey_drawable, R.drawable.grey_drawable);
		} else {
			viewHolder.ivImage.setImageUrl("https://www.sdgfsdfsd.com/ret.png", R.drawable.grey_drawable, R.drawable.grey_drawable);
		}

		// Title and address are set only when present, and cleared otherwise, so a recycled row
		// keeps no text of the row it showed before.
		if (!Utils.isEmpty(shopPlace.getTitle())) {
			viewHolder.tvMallName.setText(shopPlace.getTitle());
		} else {
			viewHolder.tvMallName.setText("");
		}

		// The count shows only when present and not zero, filled into the offers_count format
		// string; 0 or an empty value makes the view INVISIBLE, which keeps its space so the row
		// layout doesn't shift.
		if (!Utils.isEmpty(shopPlace.getOfferCount()) && shopPlace.getOfferCount().intValue() != 0) {
			viewHolder.tvTotalOffers.setText(mContext.getResources().getString(R.string.offers_count, shopPlace.getOfferCount()));
			viewHolder.tvTotalOffers.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvTotalOffers.setVisibility(View.INVISIBLE);
		}

		if (!Utils.isEmpty(shopPlace.getAddress())) {

			viewHolder.tvAdd.setText(shopPlace.getAddress());
		} else {
			viewHolder.tvAdd.setText("");
		}

		if (!Utils.isEmpty(shopPlace.getDistance())) {
			// One decimal in the default locale, so 2.36 becomes "2.4 km", or "2,4 km" where the
			// comma is the decimal mark; with no distance the view is hidden but keeps its space.
			viewHolder.tvDistance.setText(String.format("%.1f", shopPlace.getDistance()) + " km");
			viewHolder.tvDistance.setVisibility(View.VISIBLE);

		} else {
			viewHolder.tvDistance.setVisibility(View.INVISIBLE);
		}

		// A new listener is set on every bind, so a recycled row opens the place it shows now and
		// not the one it was created for.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AppAnalytics.shopPlaceClickEvent(shopPlace);
				Intent storeIntent = new Intent(mContext, FilterResultActivity.class);
				// The place travels as the "shopPlace" extra, which FilterResultActivity has to
				// read under the same key; the analytics event is sent before the launch.
				storeIntent.putExtra("shopPlace", shopPlace);
				mContext.startActivity(storeIntent);

			}
		});

	}

	/**
	 * Holds the views found in newView, so bindView reads them from the tag instead of searching
	 * the layout again.
	 */
	private class ViewHolder {
		private RoundedAppImageView ivImage;
		private TextView tvMallName, tvAdd, tvTotalOffers, tvDistance;
		private Button[] storeTextViewArray = new Button[4];
		private Button btnNautica, btnAldo, btnDiesel, btnMore;
	}

}
