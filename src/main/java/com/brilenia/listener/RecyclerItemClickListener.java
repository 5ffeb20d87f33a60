package com.brilenia.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a single tap on a RecyclerView row as onItemClick(row view, adapter position). The
 * touch is not taken from the row, so the row's own click handling still runs.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	private final OnItemClickListener mListener;
	private final GestureDetector mGestureDetector;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
		mListener = listener;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
		View child = view.findChildViewUnder(e.getX(), e.getY());
		if (mGestureDetector.onTouchEvent(e) && child != null && mListener != null) {
			mListener.onItemClick(child, view.getChildAdapterPosition(child));
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView view, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
