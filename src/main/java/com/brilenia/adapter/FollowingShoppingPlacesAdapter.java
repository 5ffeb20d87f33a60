/*
 * Shows a list of ShopPlace objects in which one index, SEPRATOR_POSITION, renders as a grey
 * separator row and every other index as a title with a checkbox mirroring the place's following
 * flag. getItemViewType chooses the type from that index. getViewTypeCount reports two types, so
 * the list recycles a row only into a position of the same type. getView inflates the matching
 * layout once per new row and then fills item rows only. The constructor sets the index, and
 * updateSepratorPosition can move it later.
 */
package com.brilenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.model.ShopPlace;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;

import java.util.List;

public class FollowingShoppingPlacesAdapter extends ArrayAdapter<ShopPlace> {

    private List<ShopPlace> shopPlaceList;
    private LayoutInflater inflater;
    private TypeFaceClass typeFaceClass;
    private Context mContext;
    /**
     * Static, so every instance of this class shares one value; creating another adapter or
     * calling updateSepratorPosition changes it for all.
     */
    private static int SEPRATOR_POSITION;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    public FollowingShoppingPlacesAdapter(Context context, List<ShopPlace> shopPlaceList, int seprator)
    {
        super(context, R.layout.row_filter_item, shopPlaceList);

        this.mContext = context;
        this.shopPlaceList = shopPlaceList;
        inflater = LayoutInflater.from(context);
        typeFaceClass = TypeFaceClass.getInstance((Activity) context);
        SEPRATOR_POSITION=seprator;
    }

    /**
     * Only changes which index counts as the separator; rows already on screen keep their layout
     * until the list redraws them.
     */
    public void updateSepratorPosition(int position)
    {
        SEPRATOR_POSITION = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Read for every position, the separator's too, so the list must hold an entry at that
        // index; a null entry is allowed by the checks below.
        final ShopPlace shopPlace = shopPlaceList.get(position);
        int type = getItemViewType(position);

        if (convertView == null)
        {
            // The separator row's holder keeps null fields; that is fine because the bind switch
            // below skips TYPE_SEPARATOR.
            holder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.row_filter_item, null);
                    holder.mallName = (TextView) convertView.findViewById(R.id.tv_mall_name);
                    holder.mallCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_mall_id);
                    holder.mallName.setTypeface(typeFaceClass.getTypefaceAvenir());
                    break;

                case TYPE_SEPARATOR:
                    convertView = inflater.inflate(R.layout.row_grey_item, null);
                    break;
            }
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (type) {
            case TYPE_ITEM:
                if (shopPlace != null && !Utils.isEmpty(shopPlace.getTitle()))
                {
                    holder.mallName.setText(shopPlace.getTitle());
                }
                // If the flag fails this check the checkbox is not set, so a recycled row keeps
                // its last checked state.
                if (shopPlace != null && !Utils.isEmpty(shopPlace.getIsFollowing()))
                {
                    holder.mallCheckBox.setChecked(shopPlace.getIsFollowing());
                }
                break;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with SEPRATOR_POSITION 2, position 2 is TYPE_SEPARATOR and every other position
        // is TYPE_ITEM.
        return position == SEPRATOR_POSITION ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private class ViewHolder
    {
        TextView mallName;
        CheckBox mallCheckBox;
    }

}
