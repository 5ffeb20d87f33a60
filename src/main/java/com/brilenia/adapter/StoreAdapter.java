/*
 * Lists stores, each row giving the store title and, when known, its floor. getView reuses a
 * recycled row and its ViewHolder tag when one is given. Otherwise it inflates a new row, caches
 * its two text views and sets their typeface once. It then fills both views from the Store at that
 * position in the list passed to the constructor.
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
import com.brilenia.model.Filters;
import com.brilenia.model.Store;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;

import java.util.List;

public class StoreAdapter extends ArrayAdapter<Store> {

	private Context mContext;
	private TypeFaceClass typeFaceClass;
	private LayoutInflater inflater;
	private Filters filters;
	private List<Store> storeList;

	public StoreAdapter(Context context, List<Store> storeList) {
		super(context, R.layout.row_filter_item, storeList);
		mContext = context;
		this.storeList = storeList;
		inflater = LayoutInflater.from(context);
		// The context must be an Activity, or the cast throws ClassCastException.
		typeFaceClass = TypeFaceClass.getInstance((Activity) mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Store store = storeList.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_store_item, null);

			holder.mallName = (TextView) convertView.findViewById(R.id.tv_mall_name);
			holder.floorName = (TextView) convertView.findViewById(R.id.tv_floor_name);

			holder.mallName.setTypeface(typeFaceClass.getTypefaceAvenir());
			holder.floorName.setTypeface(typeFaceClass.getTypefaceAvenir());
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// The title is set only when non-empty, and cleared otherwise so a recycled row keeps no
		// earlier title.
		if (!Utils.isEmpty(store.getTitle())) {
			holder.mallName.setText(store.getTitle());
		} else {
			holder.mallName.setText("");
		}
		// The floor goes through the floor_text format string; with no level the view is GONE, so
		// the row collapses to the title alone.
		if (!Utils.isEmpty(store.getLevel())) {
			holder.floorName.setText(mContext.getResources().getString(R.string.floor_text, store.getLevel()));
			holder.floorName.setVisibility(View.VISIBLE);
		} else {
			holder.floorName.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView mallName, floorName;
	}

}
