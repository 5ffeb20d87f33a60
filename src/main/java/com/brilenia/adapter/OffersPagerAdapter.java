/*
 * Supplies full-screen offer pages to a ViewPager from a list of Offer objects, building a fresh
 * view for every page in instantiateItem. Each page shows the offer's image, expiry, title, shop
 * title with an extra store count, and like count, and wires its gestures. An upward swipe on the
 * page, the image or the slide button opens OffersDetailActivity2 with the offer. A double tap on
 * the image or a tap on the like count goes through likeOffer, and the location icon opens Google
 * Maps. setUpdateList swaps the list, and because getItemPosition answers POSITION_NONE, the pager
 * rebuilds every page.
 */
package com.brilenia.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.activity.OffersDetailActivity2;
import com.brilenia.alertdialog.FacebookConfirmation;
import com.brilenia.model.Offer;
import com.brilenia.swipe.OnSwipeTouchListener;
import com.brilenia.util.AppUtil;
import com.brilenia.util.LikeUtil;
import com.brilenia.util.Logger;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;
import com.brilenia.viewutil.AppImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OffersPagerAdapter extends PagerAdapter
    implements FacebookConfirmation.OnDialogOptionClickListener {

  private final LayoutInflater inflater;
  private final Context mContext;
  private TypeFaceClass typeFaceClass;
  private GestureDetector gestureDetector;
  /**
   * These hold the last page built by instantiateItem. Both fields are overwritten for each new
   * page, so nothing outside that call can rely on them.
   */
  View view = null;
  ViewHolder holder = null;
  private List<Offer> list = new ArrayList<>();
  private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
  long lastPressTime;
  Boolean mHasDoubleClicked;
  private static final long DOUBLE_PRESS_INTERVAL = 250;
  private Animator mCurrentAnimator;

  private int mShortAnimationDuration;

  private class ViewHolder {
    private AppImageView ivOfferImage;
    private TextView tvOfferValidity;
    private TextView tvOfferTitle;
    private TextView tvOfferPlace;
    private TextView tvLike;
    private ImageView ivLocation;
    private Button btnSwipeToViewDetail;
    private RelativeLayout rr_whole_page;
  }

  /**
   * The list is kept as given, not copied, and setUpdateList replaces it. The context must be an
   * Activity, both for the cast here and for the casts in the swipe handlers.
   */
  public OffersPagerAdapter(Context mContext, List<Offer> offerList) {
    this.mContext = mContext;
    list = offerList;
    inflater = LayoutInflater.from(mContext);
    typeFaceClass = TypeFaceClass.getInstance((Activity) mContext);

    anim = new RotateAnimation(ROTATE_FROM, ROTATE_TO, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);

    anim.setInterpolator(new LinearInterpolator());
    anim.setRepeatCount(0);
    anim.setDuration(700);
  }

  @Override public int getCount() {
    return list.size();
  }

  final float ROTATE_FROM = 0.0f;
  final float ROTATE_TO = -10.0f * 360.0f;// -3600.0f
  RotateAnimation anim;

  @Override public boolean isViewFromObject(View view, Object object) {
    // The page view itself is the key object returned by instantiateItem, so an identity
    // comparison is enough.
    return view == object;
  }

  @Override public Object instantiateItem(ViewGroup container, final int position) {
    // A new view is inflated for every page, so fields left unset below keep the layout's defaults
    // rather than another offer's data.
    view = inflater.inflate(R.layout.offer_detail_item, null);
    holder = new ViewHolder();
    holder.ivOfferImage = (AppImageView) view.findViewById(R.id.iv_offer_img);
    holder.tvOfferValidity = (TextView) view.findViewById(R.id.tv_offer_validity);
    holder.tvOfferTitle = (TextView) view.findViewById(R.id.tv_offer_detail);
    holder.tvOfferPlace = (TextView) view.findViewById(R.id.tv_offer_place);
    holder.tvLike = (TextView) view.findViewById(R.id.tv_offer_like);
    holder.ivLocation = (ImageView) view.findViewById(R.id.iv_location);
    holder.btnSwipeToViewDetail = (Button) view.findViewById(R.id.btn_slide_up);
    holder.rr_whole_page = (RelativeLayout) view.findViewById(R.id.rr_whole_page);
    holder.tvOfferValidity.setTypeface(typeFaceClass.getTypefaceAvenir());
    holder.tvOfferTitle.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);
    holder.tvOfferPlace.setTypeface(typeFaceClass.getTypefaceAvenir());
    holder.tvLike.setTypeface(typeFaceClass.getTypefaceAvenir());
    holder.btnSwipeToViewDetail.setTypeface(typeFaceClass.getTypefaceAvenir());
    Utils.setRippleEffect(holder.tvLike,
        mContext.getResources().getColor(R.color.grey_light));
    Utils.setRippleEffect(holder.ivLocation,
        mContext.getResources().getColor(R.color.grey_light));
    // The like text, the image and the page root all get the page index as their id.
    holder.tvLike.setId(position);
    holder.ivOfferImage.setId(position);
    view.setId(position);

    view.setTag(holder);

    // Captured as final so each page's listeners keep their own offer after view and holder move
    // on to the next page.
    final Offer offer = list.get(position);

    if (!Utils.isEmpty(offer) && !Utils.isEmpty(offer.getImage())) {
      holder.ivOfferImage.setImageUrl(offer.getImage(), R.drawable.grey_drawable,
          R.drawable.grey_drawable);
    }

    if (!Utils.isEmpty(offer.getExpiry())) {
      holder.tvOfferValidity.setText(offer.getExpiry());
    }

    if (!Utils.isEmpty(offer.getTitle())) {
      holder.tvOfferTitle.setText(offer.getTitle());
    }

    // The shop line is filled only when the offer has an address; its text comes from
    // getShopDestinationTitle.
    if (!Utils.isEmpty(Utils.getAddress(offer))) {
      String shopDestinationTitle = Utils.getShopDestinationTitle(offer);

      // Adds the number of other stores: a store count of 3 appends " +2" to the shop title, while
      // a count of 1 or a missing count adds nothing.
      if (!Utils.isEmpty(offer.getStoreCount()) && offer.getStoreCount() > 1) {
        shopDestinationTitle =
            shopDestinationTitle + " +" + (offer.getStoreCount() - 1);
      }
      holder.tvOfferPlace.setText(shopDestinationTitle);
    }
    if (!Utils.isEmpty(offer.getLikeCount())){
      holder.tvLike.setText(offer.getLikeCount() + "");
    }
    if (!Utils.isEmpty(offer.getLikeCount())) {
      holder.tvLike.setText(offer.getLikeCount() + "");
    } else {
      holder.tvLike.setText("0");
    }
    // Without both a latitude and a longitude, the location icon gets no click listener, though it
    // still has the ripple set above.
    if (!Utils.isEmpty(Utils.getGeoLoc(offer)) && !Utils.isEmpty(Utils.getGeoLoc(offer).getLat())&&!Utils.isEmpty(Utils.getGeoLoc(offer).getLng()))
      holder.ivLocation.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getGoogleURI(offer)));
          Logger.d("Lat Lng"," g "+Uri.parse(Utils.getGoogleURI(offer)));
          intent.setPackage("com.google.android.apps.maps");
          if (Utils.isCallable(mContext, intent)){
            mContext.startActivity(intent);
          }else {
            AppUtil.showToast(mContext, "Please install Google Map first");

          }
        }
      });

    // An upward swipe anywhere on the page opens the detail screen with the slide-up transition;
    // double taps here do nothing.
    holder.rr_whole_page.setOnTouchListener(new OnSwipeTouchListener(mContext) {
      @Override
      public void onSwipeTop() {
        mContext.startActivity(new Intent(mContext.getApplicationContext(),
            OffersDetailActivity2.class).putExtra("offer", offer));
        ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_up_in,
            R.anim.slide_out_up);
      }

      @Override
      public void onDoubleTab() {
      }
    });

    holder.ivOfferImage.setOnTouchListener(new OnSwipeTouchListener(mContext) {
      @Override
      public void onSwipeTop() {
        mContext.startActivity(new Intent(mContext.getApplicationContext(),
            OffersDetailActivity2.class).putExtra("offer", offer));
        ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_up_in,
            R.anim.slide_out_up);
      }

      @Override
      public void onDoubleTab() {
        // Only the image turns a double tap into a like.
        likeOffer(offer);
      }
    });

    if (!Utils.isEmpty(offer.getIsLiked())) {
      if (offer.getIsLiked()) {
        holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(
            mContext.getResources().getDrawable(R.drawable.heart_icon_fiiled), null, null, null);
      } else {
        holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(
            mContext.getResources().getDrawable(R.drawable.heart_icon), null, null, null);
      }
    }
    holder.tvLike.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        likeOffer(offer);
      }
    });

    holder.btnSwipeToViewDetail.setOnTouchListener(new OnSwipeTouchListener(mContext) {
      @Override
      public void onSwipeTop() {
        mContext.startActivity(new Intent(mContext.getApplicationContext(),
            OffersDetailActivity2.class).putExtra("offer", offer));
        ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_up_in,
            R.anim.slide_out_up);
      }
    });

    ((ViewPager) container).addView(view);
    // The view must be added to the container before it is returned, because the ViewPager only
    // shows views its adapter placed there. The same view is also the page's key object.
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    ((ViewPager) container).removeView((View) object);
  }

  @Override public int getItemPosition(Object object) {
    // Every page reports POSITION_NONE, so notifyDataSetChanged destroys and re-instantiates all
    // pages instead of keeping stale ones.
    return POSITION_NONE;
  }

  /**
   * if return value is true means double tab has clicked
   */
  private boolean findDoubleClick() {
    long pressTime = System.currentTimeMillis();
    if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
      mHasDoubleClicked = true;
      lastPressTime = 0;
    } else
    { //not double click
      mHasDoubleClicked = false;
      Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
          if (!mHasDoubleClicked) {
          }
        }
      };
      Message m = new Message();
      myHandler.sendMessageDelayed(m, DOUBLE_PRESS_INTERVAL);
    }
    lastPressTime = pressTime;
    return mHasDoubleClicked;
  }

  /**
   * Replaces the list and rebuilds all pages through the POSITION_NONE rule in getItemPosition.
   */
  public void setUpdateList(List<Offer> offerList) {
    list = offerList;
    notifyDataSetChanged();
  }

  /**
   * An activated profile sends the like directly. Otherwise the confirmation dialog opens with
   * this adapter as listener, and the like waits for its positive button.
   */
  public  void likeOffer(Offer offer){
    if (PreferenceKeeper.isProfileActivate()) {
      LikeUtil.callLikeApi((Activity) mContext, offer);
    } else {
      FacebookConfirmation facebookConfirmation = new FacebookConfirmation().getInstance(mContext);
      facebookConfirmation.showDialog(mContext, offer, this);
    }
  }

  /**
   * Receives the offer that was passed to showDialog and sends the like.
   */
  @Override public void onFacebookPositiveBtnClick(Object offer) {
    LikeUtil.callLikeApi((Activity) mContext, (Offer) offer);
  }

  @Override public void onFacebookNegativeBtnClick() {

  }
}
