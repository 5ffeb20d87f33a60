/*
 * Feeds a navigation drawer list whose first row is a profile header and whose remaining rows are
 * menu titles, with one title shown as selected. getItemViewType splits positions into header and
 * item, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the header
 * from the shared profile or an item from the titles array. setSelectedPosition and setProfile
 * replace that shared state and rebind every row. The two count getters read the same profile.
 */
package com.brilenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.model.Profile;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;
import com.brilenia.viewutil.roundedimageview.RoundedAppImageView;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
  private static final int TYPE_HEADER = 0;
  private static final int TYPE_ITEM = 1;
  private final Context mContext;
  private String mNavTitles[];
  private Profile profile;
  /**
   * Adapter position of the highlighted title. It counts the header, so the default 1 is the first
   * title, and 0 would match no item row.
   */
  private int mPosition = 1;
  private TypeFaceClass typeFaceClass;

  public MenuAdapter(Context mContext, String Titles[], Profile profile) {
    this.mContext = mContext;
    mNavTitles = Titles;
    this.profile = profile;
    // The cast requires the context to be an Activity; any other Context throws ClassCastException
    // here.
    typeFaceClass = TypeFaceClass.getInstance((Activity) mContext);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    ViewHolder viewHolder = null;
    // getItemViewType only yields these two types, so the null initial value is never returned.
    if (viewType == TYPE_ITEM) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
      viewHolder = new ViewHolder(v, viewType);
    } else if (viewType == TYPE_HEADER) {
      View v =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
      viewHolder = new ViewHolder(v, viewType);
    }
    return viewHolder;

  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {

    // Holderid is 1 for holders built as TYPE_ITEM and 0 for the header, as set in the ViewHolder
    // constructor.
    if (holder.Holderid == 1) {
      holder.textView.setTypeface(typeFaceClass.getTypefaceAvenir());
      // Item rows start at position 1 because the header takes 0, so position 3 shows
      // mNavTitles[2].
      String navigationTileText = mNavTitles[position - 1];
      holder.textView.setText(navigationTileText);
      if (position == mPosition) {
        holder.itemView.setSelected(true);
      } else {
        holder.itemView.setSelected(false);
      }
    } else {
      holder.Name.setTypeface(typeFaceClass.getTypefaceAvenir());
      // Any gender other than "male", including other casing, gets the female placeholder. A
      // missing profile or gender falls back to the neutral placeholder and a fixed greeting.
      if (profile != null && profile.getGender() != null) {
        Log.d("Profile pic"," : "+profile.getDisplayPic());
        if (profile.getGender().equals("male")) {
          holder.profile.setImageUrl(profile.getDisplayPic(), R.drawable.male_ellipse_blank,
              R.drawable.male_ellipse_blank);
        } else {
          holder.profile.setImageUrl(profile.getDisplayPic(), R.drawable.female_ellipse_blank,
              R.drawable.female_ellipse_blank);
        }
        if (!Utils.isEmpty(profile.getName())) {
          // Only the first space-separated word is shown, so a two-word name greets by its first
          // word. An empty name leaves the header text as it was.
          String[] user_name = profile.getName().split(" ");
          holder.Name.setText(mContext.getString(R.string.welcome, user_name[0]));
        }
      } else {
        holder.profile.setImageUrl(null, R.drawable.user_ellipse_blank,
            R.drawable.user_ellipse_blank);
        holder.Name.setText("Welcome!");
      }
    }
    holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
  }

  @Override
  public int getItemCount() {
    // One extra row for the header.
    return mNavTitles.length + 1;
  }

  @Override
  public int getItemViewType(int position) {
    return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
  }

  private boolean isPositionHeader(int position) {
    return (position == 0);
  }

  /**
   * Rebinds all rows because both the old and the new selected rows change their state.
   */
  public void setSelectedPosition(int position) {
    mPosition = position;
    notifyDataSetChanged();
  }

  public void setProfile(Profile profile){
    this.profile = profile;
    notifyDataSetChanged();
  }

  public int getFollowingCount(){
    int followingCount = 0;
    // Returns 0 while the profile is not activated. Once it is activated, profile must be non-null
    // or this read throws.
    if (PreferenceKeeper.isProfileActivate()){
      if (profile.getSdFollowCount() != null)
        followingCount = profile.getSdFollowCount();
      else
        followingCount=0;
    }
    return followingCount;
  }

  public int getLikesCount(){
    int likesCount = 0;
    // Same rule as getFollowingCount, reading the offer like count instead.
    if (PreferenceKeeper.isProfileActivate()){
      if (profile.getOfferLikeCount()!=null)
        likesCount = profile.getOfferLikeCount();
      else
        likesCount=0;
    }
    return likesCount;
  }

  // Interface for specifying a callback to be invoked when an item in this adapter is clicked.
  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    TextView textView;
    RoundedAppImageView profile;
    RelativeLayout relativeLayout;
    TextView Name;
    int Holderid;

    /**
     * Only the views of the given type are looked up and the others stay null, so binding must
     * check Holderid before touching them.
     */
    public ViewHolder(View itemView, int ViewType) {
      super(itemView);
      if (ViewType == TYPE_ITEM) {
        relativeLayout = (RelativeLayout) itemView.findViewById(R.id.menu_options);
        textView = (TextView) itemView.findViewById(R.id.rowText);
        Holderid = 1;
      } else {
        relativeLayout = (RelativeLayout) itemView.findViewById(R.id.header);
        Name = (TextView) itemView.findViewById(R.id.name);
        profile = (RoundedAppImageView) itemView.findViewById(R.id.circleView);
        Holderid = 0;
      }
    }
  }
}
