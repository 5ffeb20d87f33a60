/*
 * Supplies the three pages of a ViewPager, each made of an image, a bold title and a subtitle, all
 * taken from parallel arrays by page index. instantiateItem builds a page, adds it to the
 * container and returns the view itself as the page key, which isViewFromObject matches by
 * identity. destroyItem removes that same view. getItemPosition reports POSITION_NONE, so after
 * notifyDataSetChanged the pager drops and rebuilds every page.
 */
package com.brilenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.util.ImageResizeUtil;
import com.brilenia.util.TypeFaceClass;

public class LoginPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final LayoutInflater inflater;
    private TypeFaceClass typeFaceClass;

    /**
     * Overwritten by each instantiateItem call, so it refers only to the most recently built page.
     */
    ViewHolder holder=null;

    /**
     * The three arrays are read at the same index, so each needs at least getCount entries; index
     * 0 of each forms the first page.
     */
    private Integer drawables[] = {R.drawable.illustration,R.drawable.illustration_2,
                                    R.drawable.illustration_3};
    private String title[] = {"Never Miss a Sale",
                                "Find Places to Shop",
                                "Follow Brands and Stores"};
    private String subtTitle[] = {"Get all sale, exclusive offers and fresh stock information"
                                    + " on your favorite brands near you.",
                                    "" + "Keep yourself updated with whats hot at malls and high streets"
                                    + " in your neighborhood.",
                                "" + "Follow all your favorite brands and stores through one app."};

    public LoginPagerAdapter(Context context)
    {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        typeFaceClass = TypeFaceClass.getInstance((Activity)context);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Fixed at 3 to match the array lengths; adding a page means extending all three arrays.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View itemView = inflater.inflate(R.layout.login_pager_item, null);

        holder = new ViewHolder();

        holder.ivImage = (ImageView) itemView.findViewById(R.id.iv_img);
        holder.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        holder.tvSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);

        holder.tvTitle.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);
        holder.tvSubTitle.setTypeface(typeFaceClass.getTypefaceAvenir());

        holder.tvTitle.setText(title[position]);
        holder.tvSubTitle.setText(subtTitle[position]);
        // The bitmap is decoded through ImageResizeUtil with the sizes 400 and 500 and set
        // directly on the image view.
        holder.ivImage.setImageBitmap(ImageResizeUtil.decodeSampledBitmapFromResource(mContext.getResources(), drawables[position],
                400, 500));

        ((ViewPager) container).addView(itemView);
        // Returning the view itself is what lets isViewFromObject compare with ==.
        return  itemView;

    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    private class ViewHolder
    {
        private ImageView ivImage;
        private TextView tvTitle,tvSubTitle;
    }
}
