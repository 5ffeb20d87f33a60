/*
 * Shows a fixed block of comment text in a single TextView, set in the Avenir typeface that
 * TypeFaceClass supplies. The view is inflated from fragment_comment and filled once in
 * onCreateView, and nothing is loaded or updated afterwards.
 */
package com.brilenia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.util.TypeFaceClass;

/**
 * Shows comment details
 */
public class CommentsFragment extends Fragment {

    /**
     * Fixed display text; the "\n\n" sequences split it into separate paragraphs in the TextView.
     */
    private String commentText = "Comments Mix up your best look for the next formal event by getting this multicoloured dress by ZARA \n\n This printed dress flaunts lace work on the shoulders and features keyhole dtailing at the back \n\nIt will fir you perfectly, owing to its spandex fabric. \n\nTeam it with black pumps and a smart clutch to complete your classy attire";
    private TextView tv_offer_detail;
    private TypeFaceClass typeFaceClass;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        tv_offer_detail = (TextView) view.findViewById(R.id.tv_offer_detail);
        typeFaceClass = TypeFaceClass.getInstance(getActivity());
        //Set typeface for offer detail text
        tv_offer_detail.setTypeface(typeFaceClass.getTypefaceAvenir());
        tv_offer_detail.setText(commentText);
        return view;
    }
}
