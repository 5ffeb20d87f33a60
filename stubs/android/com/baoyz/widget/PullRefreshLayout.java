/*
 * Replacement for baoyz's pull-to-refresh widget (com.baoyz.widget.PullRefreshLayout), which is
 * not available here. It is the support library's SwipeRefreshLayout under the old name: a pull
 * on its list calls the OnRefreshListener and shows the spinner until setRefreshing(false).
 */
package com.baoyz.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullRefreshLayout extends SwipeRefreshLayout {

    /** The Material spinner, the only style drawn. */
    public static final int STYLE_MATERIAL = 0;

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        void onRefresh();
    }

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every style is drawn as the Material spinner.
     */
    public void setRefreshStyle(int type) {
    }

    /**
     * Called when the user pulls the list down.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }
}
