/*
 * Binds rows of a cursor-backed offers list, turning each cursor row into an Offer and showing its
 * picture, brand, title, expiry, distance and like count. newView inflates a row, caches its child
 * views in a ViewHolder tag and sets fonts. bindView then refills that cached row from the
 * cursor's current row. Tapping the distance opens the offer location in Google Maps when
 * coordinates exist. Tapping the like count goes through likeOffer, which either calls the like
 * API or first asks through a FacebookConfirmation dialog whose positive answer comes back to
 * onFacebookPositiveBtnClick.
 */
package com.brilenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.alertdialog.FacebookConfirmation;
import com.brilenia.model.Offer;
import com.brilenia.util.AppUtil;
import com.brilenia.util.DBUtil;
import com.brilenia.util.LikeUtil;
import com.brilenia.util.Logger;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;
import com.brilenia.viewutil.AppImageView;
import com.brilenia.viewutil.roundedimageview.RoundedAppImageView;

import java.text.SimpleDateFormat;

public class OffersAdapter extends CursorAdapter
    implements FacebookConfirmation.OnDialogOptionClickListener {
  private final LayoutInflater inflater;
  private TypeFaceClass typeFaceClass;
  private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
  /**
   * Cached child views of one row, stored as the row's tag so bindView avoids repeated
   * findViewById lookups.
   */
  private class ViewHolder {
    private RoundedAppImageView ivImage;
    private AppImageView ivLogo;
    private TextView tvOfferTitle;
    private TextView tvOfferValidity;
    private TextView tvDistance;
    private TextView tvLike;
    private TextView tvLogo;
    private ImageView ivTint;
  }

  public OffersAdapter(Context mContext) {
    // Starts with no cursor, so the list is empty until a cursor is supplied; the true flag is
    // CursorAdapter's auto-requery option. The mContext assigned below is the field inherited from
    // CursorAdapter.
    super(mContext, null, true);
    this.mContext = mContext;
    inflater = LayoutInflater.from(mContext);
    // Requires an Activity context, since the cast throws otherwise. The same context later starts
    // the maps activity and the like call.
    typeFaceClass = TypeFaceClass.getInstance((Activity) mContext);
  }

  @Override public View newView(Context context, Cursor cursor, ViewGroup parent) {
    View vi = inflater.inflate(R.layout.layout_offer_list_item, null);
    ViewHolder holder = new ViewHolder();
    holder.ivImage = (RoundedAppImageView) vi.findViewById(R.id.iv_img);
    holder.ivLogo = (AppImageView) vi.findViewById(R.id.iv_logo);
    holder.tvOfferTitle = (TextView) vi.findViewById(R.id.tv_offer_title);
    holder.tvOfferValidity = (TextView) vi.findViewById(R.id.tv_offer_validity);
    holder.tvDistance = (TextView) vi.findViewById(R.id.tv_distance);
    holder.tvLike = (TextView) vi.findViewById(R.id.tv_likes);
    holder.tvLogo = (TextView) vi.findViewById(R.id.tv_logo);
    holder.ivTint = (ImageView) vi.findViewById(R.id.iv_img1);
    // Fonts are set once per inflated row, and recycled rows keep them, so bindView does not
    // repeat this.
    holder.tvOfferTitle.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);
    holder.tvOfferValidity.setTypeface(typeFaceClass.getTypefaceAvenir());
    holder.tvDistance.setTypeface(typeFaceClass.getTypefaceAvenir());
    holder.tvLike.setTypeface(typeFaceClass.getTypefaceAvenir());
    holder.tvLogo.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);
    vi.setTag(holder);
    return vi;
  }

  @Override public void bindView(View view, Context context, Cursor cursor) {
    ViewHolder viewHolder = (ViewHolder) view.getTag();
    // Maps the cursor's current row onto an Offer; bindView is called with the cursor already
    // moved to the row being shown.
    final Offer offer = DBUtil.getFromContentValue(cursor, Offer.class);
    if (!Utils.isEmpty(offer) && !Utils.isEmpty(offer.getImage())) {
      viewHolder.ivImage.setImageUrl(offer.getImage(), R.drawable.grey_drawable,
          R.drawable.grey_drawable);
    } else {
      // A recycled row must not keep the previous offer's picture.
      viewHolder.ivImage.setImageUrl(null, R.drawable.grey_drawable, R.drawable.grey_drawable);
    }
    // A brand image takes priority over the brand title, and at most one of the two logo views
    // is visible at a time.
    if (!Utils.isEmpty(offer) && !Utils.isEmpty(offer.getBrand()) && !Utils.isEmpty(offer.getBrand().getImage())) {
      viewHolder.tvLogo.setVisibility(View.GONE);
      viewHolder.ivLogo.setVisibility(View.VISIBLE);
      viewHolder.ivLogo.setImageUrl(offer.getBrand().getImage(), R.drawable.grey_drawable,
          R.drawable.grey_drawable);
    } else if (!Utils.isEmpty(offer) && !Utils.isEmpty(offer.getBrand()) && !Utils.isEmpty(offer.getBrand()
        .getTitle())) {
      viewHolder.ivLogo.setVisibility(View.GONE);
      viewHolder.tvLogo.setVisibility(View.VISIBLE);
      // The brand title is upper-cased, so "cafe" shows as "CAFE".
      viewHolder.tvLogo.setText(offer.getBrand().getTitle().toUpperCase());
    } else {
      // Neither is shown, so a recycled row keeps no earlier brand.
      viewHolder.ivLogo.setVisibility(View.GONE);
      viewHolder.tvLogo.setVisibility(View.GONE);
    }
    if (!Utils.isEmpty(offer.getTitle())) {
      viewHolder.tvOfferTitle.setText(offer.getTitle());
    } else {
      viewHolder.tvOfferTitle.setText("");
    }
    if (!Utils.isEmpty(offer.getExpiry())) {
      viewHolder.tvOfferValidity.setVisibility(View.VISIBLE);
      viewHolder.tvOfferValidity.setText(offer.getExpiry());
    }else {
      // INVISIBLE rather than GONE keeps the space the expiry text takes in the row.
      viewHolder.tvOfferValidity.setVisibility(View.INVISIBLE);
    }
    if (!Utils.isEmpty(offer.getDistance())) {
      // Uses one decimal place in the default locale, so a distance of 2.36 shows as "2.4 km".
      viewHolder.tvDistance.setText(String.format("%.1f", offer.getDistance())+" km");
    } else {
      viewHolder.tvDistance.setText("NA");
    }
    if (!Utils.isEmpty(offer.getLikeCount())) {
      viewHolder.tvLike.setText(offer.getLikeCount() + "");
    } else {
      viewHolder.tvLike.setText("0");
    }

    // A map link is attached only when the offer has a location with both a latitude and a
    // longitude.
    if (!Utils.isEmpty(Utils.getGeoLoc(offer)) && !Utils.isEmpty(Utils.getGeoLoc(offer).getLat())&&!Utils.isEmpty(Utils.getGeoLoc(offer).getLng())) {
      viewHolder.tvDistance.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getGoogleURI(offer)));
          Logger.d("Lat Lng"," g "+Uri.parse(Utils.getGoogleURI(offer)));
          // Limits the intent to the Google Maps app. isCallable then checks that something can
          // handle it, and the toast covers devices without that app.
          intent.setPackage("com.google.android.apps.maps");
          if (Utils.isCallable(mContext,intent)){
            mContext.startActivity(intent);
          }else {
            AppUtil.showToast(mContext,"Please install Google Map first");
          }
        }
      });
    } else {
      // recycled rows must not keep the map link of a previous offer
      viewHolder.tvDistance.setOnClickListener(null);
    }
    // A null liked flag leaves the heart icon on this row as it was.
    if (!Utils.isEmpty(offer.getIsLiked())) {
      if (offer.getIsLiked()) {
        viewHolder.tvLike.setCompoundDrawablesWithIntrinsicBounds(
            mContext.getResources().getDrawable(R.drawable.heart_icon_fiiled), null, null, null);
      } else {
        viewHolder.tvLike.setCompoundDrawablesWithIntrinsicBounds(
            mContext.getResources().getDrawable(R.drawable.heart_icon), null, null, null);
      }
    }
    // The listener captures this row's final offer and is replaced on every bind, so a recycled
    // row likes only the offer it currently shows.
    viewHolder.tvLike.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        likeOffer(offer);
      }
    });
  }

  /**
   * An activated profile calls the like API straight away. Otherwise the FacebookConfirmation
   * dialog is shown with this adapter as listener and the offer as its payload.
   */
  public void likeOffer(Offer offer){
    if (PreferenceKeeper.isProfileActivate()) {
      LikeUtil.callLikeApi((Activity)mContext, offer);
    } else {
      FacebookConfirmation facebookConfirmation = new FacebookConfirmation().getInstance(mContext);
      facebookConfirmation.showDialog(mContext, offer, this);
    }
  }

  /**
   * The dialog hands back the payload given to showDialog, so for dialogs opened by likeOffer the
   * cast to Offer holds.
   */
  @Override public void onFacebookPositiveBtnClick(Object offer) {
    LikeUtil.callLikeApi((Activity) mContext, (Offer) offer);
  }

  @Override public void onFacebookNegativeBtnClick() {

  }
}
