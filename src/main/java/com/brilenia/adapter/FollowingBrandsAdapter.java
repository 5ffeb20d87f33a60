/*
 * Shows a list of Brand objects in which one index, SEPRATOR_POSITION, is drawn as a plain grey
 * row and every other index as a title with a checkbox mirroring the brand's following flag.
 * getItemViewType picks the type from that index. getViewTypeCount reports two types, so the list
 * only hands getView a convertView of the matching type and the holder cast holds. The constructor
 * sets the index, and updateSepratorPosition moves it.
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

public class FollowingBrandsAdapter extends ArrayAdapter<Brand> {

	private List<Brand> brandArrayList;
	private LayoutInflater inflater;
	private TypeFaceClass typeFaceClass;
	private Context mContext;
	private Filters filters;
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	/**
	 * Static, so one value is shared by every instance of this class; each constructor call and
	 * updateSepratorPosition overwrite it for all of them.
	 */
	private static int SEPRATOR_POSITION;

	public FollowingBrandsAdapter(Context context,List<Brand> brandArrayList, int seprator) {
		super(context, R.layout.row_filter_item, brandArrayList);

		this.mContext = context;
		this.brandArrayList = brandArrayList;
		this.inflater = LayoutInflater.from(context);
		typeFaceClass = TypeFaceClass.getInstance((Activity) context);
		SEPRATOR_POSITION=seprator;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Fetched for every position, the separator included, so the list needs an entry there;
		// the null checks below allow a null one.
		final Brand brand = brandArrayList.get(position);
		int type = getItemViewType(position);

		if (convertView == null)
		{
			// A separator row also gets a holder, with both fields null; binding below only
			// handles TYPE_ITEM, so they are never read.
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
				if (brand != null && !Utils.isEmpty(brand.getTitle()))
				{
					holder.mallName.setText(brand.getTitle());
				}
				if (brand != null && !Utils.isEmpty(brand.getIsFollowing()))
				{
					holder.mallCheckBox.setChecked(brand.getIsFollowing());
				}
				break;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with SEPRATOR_POSITION 3, position 3 is TYPE_SEPARATOR, while 0 to 2 and 4
		// onward are TYPE_ITEM.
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

	public void updateSepratorPosition(int position)
	{
		SEPRATOR_POSITION = position;
	}

}
