/*
 * Shows an array of strings, one per row, each in a TextView with the shared Avenir typeface.
 * getCount is inherited from ArrayAdapter over the same array that the constructor receives.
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
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;

public class FilterSearchAdapter extends ArrayAdapter<String> {

	private Context mContext;
	private String[] alphabets;
	private LayoutInflater inflater;
	private TypeFaceClass typeFaceClass;

	public FilterSearchAdapter(Context context, String[] alphabets)
	{
		super(context, R.layout.areas_item_row, alphabets);

		this.mContext = context;
		this.alphabets = alphabets;
		inflater = LayoutInflater.from(context);
		typeFaceClass = TypeFaceClass.getInstance((Activity) context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call and convertView is not reused, so no holder is
		// kept.
		View row = inflater.inflate(R.layout.row_filter_search_item, null);
		TextView alphabets_name = (TextView) row.findViewById(R.id.area_name);
		alphabets_name.setTypeface(typeFaceClass.getTypefaceAvenir());
		// An empty entry leaves the row's text as the layout defines it.
		if (!Utils.isEmpty(alphabets[position]))
		{
			alphabets_name.setText(alphabets[position]);
		}
		return row;
	}
}
