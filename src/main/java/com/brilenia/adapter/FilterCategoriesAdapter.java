/*
 * Shows a list of Category objects as rows holding a title and a checkbox that mirrors each
 * category's selected flag. getCount and getView both read the categoryList field, and updateList
 * replaces it so that later calls use the new list. Each row is built once from row_filter_item,
 * and its views are kept in a ViewHolder in the row's tag for reuse when the list recycles it.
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
import com.brilenia.model.Category;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;

import java.util.List;

public class FilterCategoriesAdapter extends ArrayAdapter<Category> {

    private List<Category> categoryList;
    private LayoutInflater inflater;
    private TypeFaceClass typeFaceClass;
    private Context mContext;

    public FilterCategoriesAdapter(Context context, List<Category> categoryList)
    {
        super(context, R.layout.row_filter_item, categoryList);

        this.mContext = context;
        this.categoryList = categoryList;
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
        return categoryList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Position comes from the list and stays below getCount, which reads the same categoryList
        // field.
        Category category = categoryList.get(position);
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.row_filter_item, null);
            holder = new ViewHolder();
            holder.mallName = (TextView) convertView.findViewById(R.id.tv_mall_name);
            holder.mallCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_mall_id);
            // The typeface is set only when a row is first inflated, since a recycled row keeps
            // it.
            holder.mallName.setTypeface(typeFaceClass.getTypefaceAvenir());
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!Utils.isEmpty(category.getTitle()))
        {
            holder.mallName.setText(category.getTitle());
        }
        // If this check fails the checkbox is not changed, so a recycled row keeps its previous
        // checked state.
        if (!Utils.isEmpty(category.getIsSelected()))
        {
            holder.mallCheckBox.setChecked(category.getIsSelected());
        }
        return convertView;
    }

    /**
     * Holds the title and checkbox looked up once per row.
     */
    private class ViewHolder
    {
        TextView mallName;
        CheckBox mallCheckBox;
    }

    public void updateList(List<Category> categoryList)
    {
        this.categoryList = categoryList;
    }

}
