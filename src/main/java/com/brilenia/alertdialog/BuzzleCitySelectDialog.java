/*
 * Shows a single-choice list of cities taken from the stored static data, saves the picked city
 * and reports it to the context's listener. Choosing an item commits at once, with no confirm
 * step: it stores the city in preferences, updates the city code, calls the listener and
 * dismisses. Cancel only notifies the listener.
 */
package com.brilenia.alertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brilenia.R;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.Utils;

public class BuzzleCitySelectDialog {
	private Context mContext;
	private String[] buzzleCityArray;
	private int selected_index = -1;
	public String seletced_city = "Not Available";
	private OnDialogOptionClickListener listener;
	private BuzzleCitySelectDialog buzzleCitySelectDialog = null;

	public interface OnDialogOptionClickListener {
		void onAlertConfmPositiveBtnClick(String city);

		void onAlertConfmNegativeBtnClick();
	}

	/**
	 * Caches one instance per receiver; the context must implement OnDialogOptionClickListener, or
	 * the cast throws.
	 */
	public BuzzleCitySelectDialog getInstance(Context context) {
		if (buzzleCitySelectDialog == null) {
			mContext = context;
			buzzleCitySelectDialog = new BuzzleCitySelectDialog();
			listener = (OnDialogOptionClickListener) mContext;
		}
		return buzzleCitySelectDialog;
	}

	public void showDialog(final Context mContextnew) {

		int brileniaSize = 0;
		if (!Utils.isEmpty(PreferenceKeeper.getStaticData())) {
			// Without static data or cities, brileniaSize stays 0 and buzzleCityArray keeps its
			// earlier value.
			if (!Utils.isEmpty(PreferenceKeeper.getStaticData().getCities()) && PreferenceKeeper.getStaticData().getCities().size() > 0) {
				buzzleCityArray = new String[PreferenceKeeper.getStaticData().getCities().size()];
				// The array shown comes from Utils.getBrileniaCities, and its length, not the size
				// of the cities list, bounds the preselection.
				buzzleCityArray = Utils.getBrileniaCities();
				brileniaSize = buzzleCityArray.length;
			}
		}

		// The context must implement OnDialogOptionClickListener, or this cast throws.
		listener = (OnDialogOptionClickListener) mContextnew;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContextnew);
		builder.setTitle(mContextnew.getString(R.string.choose_city));
		// Preselection happens only when selected_index lies in 0..brileniaSize-1. -1 means no item
		// is checked.
		int selection = -1;
		// With selected_index 2 and five cities, item 2 is checked. A fresh instance keeps -1, so
		// nothing is checked, which is the case each time BuzzleCityCheckDialog creates a new one.
		for (int i = 0; i < brileniaSize; i++) {
			if (selected_index == i) {
				selection = i;
				break;
			}
		}
		builder.setSingleChoiceItems(buzzleCityArray, selection, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int selected) {

				// selected_index stays on this object, so showing the same instance again
				// preselects this item.
				selected_index = selected;
				seletced_city = buzzleCityArray[selected_index];
				PreferenceKeeper.setBrileniaCity(seletced_city);
				Utils.updateBrileniaCityCode(seletced_city);
				listener.onAlertConfmPositiveBtnClick(buzzleCityArray[selected_index]);
				dialog.dismiss();

			}
		});
		builder.setNegativeButton(mContextnew.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel leaves the stored city and selected_index as they were.
				listener.onAlertConfmNegativeBtnClick();
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

}
