/*
 * Binds a list of Store objects into RecyclerView rows that show a name, an image, a destination
 * title, an optional distance and two actions: directions in Google Maps and a phone call.
 * onCreateViewHolder inflates the row, and the ViewHolder looks up its views and sets their
 * typefaces once. onBindViewHolder fills the views for each position. updateList swaps the list
 * and notifies the RecyclerView so every row is rebound.
 */
package com.brilenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.model.Offer;
import com.brilenia.model.Store;
import com.brilenia.util.AppUtil;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;
import com.brilenia.viewutil.AppImageView;

import java.util.List;

public class MallsAdapter extends RecyclerView.Adapter<MallsAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private List<Store> storeList;
    private Context mContext;
    private TypeFaceClass typeFaceClass;

    /**
     * The context must be an Activity for the cast; it is also used to launch the map and call
     * intents.
     */
    public MallsAdapter(Context context, List<Store> storeList) {
        this.storeList = storeList;
        mContext = context;
        typeFaceClass = TypeFaceClass.getInstance((Activity) context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent for its layout parameters but not attached, because
        // RecyclerView attaches it itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.malls_row_item, viewGroup, false);
        ViewHolder vhItem = new ViewHolder(v, viewType);
        return vhItem;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        {
            // A null entry is skipped, so its holder keeps whatever it was last bound to.
            if (storeList.get(position) != null) {
                final Store store = storeList.get(position);

                // Holders are recycled, so each else clears what an earlier store left.
                if (!Utils.isEmpty(store.getTitle())) {
                    holder.tvMallName.setText(Utils.toCamelCase(store.getTitle()));
                } else
                    holder.tvMallName.setText("");
                // Each link in store.getSd().getImage() is checked in turn, so any missing part
                // takes the else branch, which passes null with the same grey drawables.
                if (!Utils.isEmpty(store) && !Utils.isEmpty(store.getSd()) && !Utils.isEmpty(store.getSd().getImage())) {
                    holder.mallsImage.setImageUrl(store.getSd().getImage(), R.drawable.grey_drawable, R.drawable.grey_drawable);
                } else
                    holder.mallsImage.setImageUrl(null, R.drawable.grey_drawable, R.drawable.grey_drawable);
                if (!Utils.isEmpty(Utils.getShopDestinationTitle(store))) {
                    holder.tvMallAdd.setText(Utils.toCamelCase(Utils.getShopDestinationTitle(store)));
                } else
                    holder.tvMallAdd.setText("");
                // Distance shows only when the store has one and PreferenceKeeper.isBrileniaCity() is
                // true. Both branches set visibility because holders are recycled.
                if (!Utils.isEmpty(store.getDistance()) && PreferenceKeeper.isBrileniaCity()) {
                    // Formats with one decimal in the default locale; for example 3.46 becomes
                    // "3.5 km".
                    holder.tvDistance.setText(String.format("%.1f", store.getDistance()) + " km");
                    holder.tvDistance.setVisibility(View.VISIBLE);
                }else
                    holder.tvDistance.setVisibility(View.GONE);

                // Directions are offered only when the store's geo location has both a latitude
                // and a longitude; otherwise the listener is cleared so a recycled holder cannot
                // open the previous store's location.
                if (!Utils.isEmpty(Utils.getGeoLoc(store)) && !Utils.isEmpty(Utils.getGeoLoc(store).getLat()) && !Utils.isEmpty(Utils.getGeoLoc(store).getLng())) {
                    holder.tvDirection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse(Utils.getGoogleURI(store)));
                            // Limits the intent to the Google Maps app; Utils.isCallable decides
                            // whether it starts or a toast asks the user to install the app.
                            intent.setPackage("com.google.android.apps.maps");
                            if (Utils.isCallable(mContext, intent))
                                mContext.startActivity(intent);
                            else
                                AppUtil.showToast(mContext, "Please install Google Map first");
                        }
                    });
                } else
                    holder.tvDirection.setOnClickListener(null);

                // Without a contact the listener is set to null, so a recycled holder cannot dial
                // the previous store.
                if (!Utils.isEmpty(store.getContact())) {
                    holder.tvCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL places the call directly and requires the CALL_PHONE
                            // permission at run time.
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + store.getContact()));
                            mContext.startActivity(callIntent);
                        }
                    });
                } else
                    holder.tvCall.setOnClickListener(null);
            }
        }


    }

    @Override
    public int getItemCount() {
        return storeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports TYPE_HEADER and all others TYPE_ITEM; both are created from the same
        // layout and bound the same way.
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public void setUpdateList(List<Offer> offerList) {
    }

    /**
     * Every visible row is rebound from the new list, and getItemCount reads it at once.
     */
    public void updateList(List<Store> storeList) {
        this.storeList = storeList;
        notifyDataSetChanged();
    }

    /**
     * Not static, because its constructor reads the outer adapter's typeFaceClass.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMallAdd, tvMallName, tvDirection, tvCall, tvDistance;
        AppImageView mallsImage;

        public ViewHolder(View itemView,int ViewType) {
                super(itemView);
                    tvMallAdd = (TextView) itemView.findViewById(R.id.tv_malls_add);
                    tvMallName = (TextView) itemView.findViewById(R.id.tv_malls_name);
                    tvCall = (TextView) itemView.findViewById(R.id.tv_call);
                    tvDirection = (TextView) itemView.findViewById(R.id.tv_direction);
                    tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
                    mallsImage = (AppImageView) itemView.findViewById(R.id.iv_offer_img);
                    // Typefaces are set once per holder; binding only changes text, visibility,
                    // image and listeners.
                    tvMallAdd.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);
                    tvMallName.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);
                    tvCall.setTypeface(typeFaceClass.getTypefaceAvenir());
                    tvDirection.setTypeface(typeFaceClass.getTypefaceAvenir());
                    tvDistance.setTypeface(typeFaceClass.getTypefaceAvenir());

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

}
