/*
 * Shows a list of ShopPlace objects as rows holding a title and a checkbox that mirrors each
 * place's selected flag. getCount and getView both read the shopPlaceList field, and updateList
 * replaces that field so that later calls see the new list. Rows are inflated once from
 * row_filter_item and recycled, with their title and checkbox cached in a ViewHolder kept in the
 * row's tag.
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

public class FilterShoppingPlacesAdapter extends ArrayAdapter<ShopPlace> {

    private List<ShopPlace> shopPlaceList;
    private LayoutInflater inflater;
    private TypeFaceClass typeFaceClass;
    private Context mContext;

    public FilterShoppingPlacesAdapter(Context context, List<ShopPlace> shopPlaceList)
    {
        super(context, R.layout.row_filter_item, shopPlaceList);

        this.mContext = context;
        this.shopPlaceList = shopPlaceList;
        inflater = LayoutInflater.from(context);

        // The context must be an Activity, or this cast throws ClassCastException.
        typeFaceClass = TypeFaceClass.getInstance((Activity) context);
    }

    /**
     * Counts the list getView indexes, which updateList may replace.
     */
    @Override
    public int getCount()
    {
        return shopPlaceList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.row_filter_item, null);
            holder = new ViewHolder();
            holder.mallName = (TextView) convertView.findViewById(R.id.tv_mall_name);
            holder.mallCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_mall_id);
            // Set only on a newly inflated row; recycled rows already carry the typeface.
            holder.mallName.setTypeface(typeFaceClass.getTypefaceAvenir());
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Read after the holder is ready; any position below getCount is valid, as both use
        // shopPlaceList.
        final ShopPlace shopPlace = shopPlaceList.get(position);
        if (!Utils.isEmpty(shopPlace.getTitle()))
        {
            holder.mallName.setText(shopPlace.getTitle());
        }
        // When this check fails the checkbox is not touched, so a recycled row shows whatever
        // state it held before.
        if (!Utils.isEmpty(shopPlace.getIsSelected()))
        {
            holder.mallCheckBox.setChecked(shopPlace.getIsSelected());
        }

        return convertView;
    }

    /**
     * Caches the row's two views so recycling skips findViewById.
     */
    private class ViewHolder
    {
        TextView mallName;
        CheckBox mallCheckBox;
    }

    public void updateList(List<ShopPlace> shopPlaceList)
    {
        this.shopPlaceList = shopPlaceList;
    }

}
