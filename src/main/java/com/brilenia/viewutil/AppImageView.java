/*
 * An image view that loads network images through the shared loader returned by
 * AppRestClient.getImageLoader(). The overloads build on the single-URL form, which also records
 * the URL as the view's tag. One form shows a fallback URL here while it fetches a second URL
 * separately, then hides this view and shows the new bitmap in another ImageView. setImage
 * resolves its URL from a MediaContent sized to this view's layout params.
 */
package com.brilenia.viewutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.MediaContent;
import com.brilenia.util.Logger;
import com.brilenia.util.ViewUtil;

public class AppImageView extends NetworkImageView {

	public AppImageView(Context context) {
		super(context);
	}

	public AppImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(final String url) {
		super.setTag(url);
		super.setImageUrl(url, AppRestClient.getImageLoader());
	}
	
	/**
	 * A null id leaves the id set earlier on this view in place.
	 */
	public void setImageUrl(final String url, Integer defaultRes, Integer onErrorRes) {
		if(defaultRes!=null) {
			super.setDefaultImageResId(defaultRes);
		}
		if(onErrorRes!=null) {
			super.setErrorImageResId(onErrorRes);
		}
		setImageUrl(url);
	}
	
	public void setImageUrl(final String url, final String defaultUrl, final ImageView switchView, int errorImageResourceId) {
		/**
		 * first set a default url
		 */
		Logger.i("image", "seting old url on user drawer : "+defaultUrl);
		// The same resource serves as both the placeholder and the error image while defaultUrl
		// loads.
		setImageUrl(defaultUrl, errorImageResourceId, errorImageResourceId);
		setVisibility(View.VISIBLE);
		switchView.setVisibility(View.INVISIBLE);
		
		// Volley can call onResponse at once with a null bitmap when the image is not cached, so
		// the bitmap check below waits for the real image before the views switch.
		AppRestClient.getImageLoader().get(url, new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// On failure this view keeps showing the fallback image.
					setImageUrl(defaultUrl);
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer mResponse,
						boolean arg1) {
					if (mResponse != null && mResponse.getBitmap() != null) {
				    	Logger.i("image", "seting new url on user drawer : "+url);
						setVisibility(View.INVISIBLE);
						switchView.setVisibility(View.VISIBLE);
						switchView.setImageBitmap(mResponse.getBitmap());
					}
				}
			});
	}

	public void setImage(MediaContent mediaContent, Integer defaultRes) {
		if(defaultRes!=null) {
			super.setDefaultImageResId(defaultRes);
		}
		if(mediaContent != null) {
			// getUrl reads this view's layout width and height, so the layout params must already
			// be set.
			String imageUrl = ViewUtil.getUrl(this, mediaContent);
			setImageUrl(imageUrl);
		}
	}
}
