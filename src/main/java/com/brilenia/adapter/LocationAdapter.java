/*
 * Shows a list of City objects as single text rows, each title passed through Utils.toCamelCase
 * and drawn in the shared Avenir typeface. The row count comes from ArrayAdapter over the same
 * list the constructor receives.
 */
package com.brilenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.model.City;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;

import java.util.List;

public class LocationAdapter extends ArrayAdapter<City> {

    private List<City> cityList;
    private LayoutInflater inflater;
    private TypeFaceClass typeFaceClass;
    private Context mContext;

    public LocationAdapter(Context context, List<City> cityList)
    {
        super(context, R.layout.areas_item_row, cityList);

        this.mContext = context;
        this.cityList = cityList;
        this.inflater = LayoutInflater.from(context);

        // The context must be an Activity, or this cast throws ClassCastException.
        typeFaceClass = TypeFaceClass.getInstance((Activity) context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call, so no holder is reused.
        View row = inflater.inflate(R.layout.areas_item_row, null);
        TextView area_name = (TextView) row.findViewById(R.id.area_name);
        area_name.setTypeface(typeFaceClass.getTypefaceAvenir());
        // The check is on the City element itself, not on its title.
        if (!Utils.isEmpty(cityList.get(position)))
        {
            area_name.setText(Utils.toCamelCase(cityList.get(position).getTitle()));
        }
        return row;
    }
}
