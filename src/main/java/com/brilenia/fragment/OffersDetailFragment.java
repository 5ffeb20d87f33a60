package com.brilenia.fragment;

import android.support.v4.app.Fragment;

/**
 * A page of TabOffersAdapter. It takes no arguments and has no view of its own.
 */
public class OffersDetailFragment extends Fragment {

    public OffersDetailFragment() {
    }
}
