/*
 * Shows a list of Brand objects as rows holding a title and a checkbox that mirrors each brand's
 * selected flag. The constructor sets up the inflater and the shared Avenir typeface. getCount and
 * getView both read the brandArrayList field, and updateList swaps that field so later calls read
 * the new list. Rows are recycled through a ViewHolder stored in each row's tag.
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
import com.brilenia.model.Brand;
import com.brilenia.model.Filters;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;

import java.util.List;

public class FilterBrandsAdapter extends ArrayAdapter<Brand> {

	private List<Brand> brandArrayList;
	private LayoutInflater inflater;
	private TypeFaceClass typeFaceClass;
	private Context mContext;
	private Filters filters;

	public FilterBrandsAdapter(Context context,List<Brand> brandArrayList) {
		super(context, R.layout.row_filter_item, brandArrayList);

		this.mContext = context;
		this.brandArrayList = brandArrayList;
		this.inflater = LayoutInflater.from(context);

		// The context must be an Activity, or this cast throws ClassCastException.
		typeFaceClass = TypeFaceClass.getInstance((Activity) context);
	}

	/**
	 * Counts the list getView indexes, which updateList may replace.
	 */
	@Override
	public int getCount()
	{
		return brandArrayList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		final Brand brand = brandArrayList.get(position);
		if (convertView == null)
		{
			holder = new ViewHolder();

			// The typeface is applied only here, when the row is first built; a recycled row keeps
			// it.
			convertView = inflater.inflate(R.layout.row_filter_item, null);
			holder.mallName = (TextView) convertView.findViewById(R.id.tv_mall_name);
			holder.mallCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_mall_id);
			holder.mallName.setTypeface(typeFaceClass.getTypefaceAvenir());
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if (!Utils.isEmpty(brand.getTitle()))
		{
			holder.mallName.setText(brand.getTitle());
		}
		// When this check fails the checkbox is left alone, so a recycled row keeps the state it
		// last showed.
		if (!Utils.isEmpty(brand.getIsSelected()))
		{
			holder.mallCheckBox.setChecked(brand.getIsSelected());
		}

		return convertView;
	}

	/**
	 * Caches both child views so a recycled row skips findViewById.
	 */
	private class ViewHolder
	{
		TextView mallName;
		CheckBox mallCheckBox;
	}

	public void updateList(List<Brand> brandArrayList)
	{
		this.brandArrayList = brandArrayList;
	}

}
