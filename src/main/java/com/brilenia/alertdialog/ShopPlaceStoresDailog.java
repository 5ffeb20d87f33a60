/*
 * Shows a single-choice list of store titles and reports the picked store's code to the Activity
 * passed as context. It keeps the last picked position and title on the instance, so a later
 * showDialog call on the same object pre-checks that row. The title array is rebuilt from
 * storeList on each call, with positions matching storeList. This lets a list position index both
 * the array and the list.
 */
package com.brilenia.alertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brilenia.R;
import com.brilenia.model.Store;

import java.util.List;

public class ShopPlaceStoresDailog {
    private OnDialogOptionClickListener listener;
    private Context mContext;
    /**
     * Starts at -1, so nothing is pre-checked until the user has picked once on this instance.
     */
    private int selected_index = -1;
    private String[] shopPlaceStoreArray;
    /**
     * Holds the title of the last pick, and the default text until a store is chosen.
     */
    public String selectedStore="Not Available";
    private ShopPlaceStoresDailog shopPlaceStoresDailog = null;

    public ShopPlaceStoresDailog getInstance(Context context) {
        if (shopPlaceStoresDailog == null) {
            mContext = context;
            shopPlaceStoresDailog = new ShopPlaceStoresDailog();
            listener = (OnDialogOptionClickListener) mContext;
        }
        return shopPlaceStoresDailog;
    }

    public void showDialog(Context context, final List<Store> storeList) {
        // An empty list gives an empty array, so the dialog shows only the title and Cancel.
        shopPlaceStoreArray =new String[storeList.size()];

        for (int s=0;s<storeList.size();s++){
            shopPlaceStoreArray[s]=storeList.get(s).getTitle();
        }

        listener = (OnDialogOptionClickListener) context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.choose_stores));

        // Stays -1 unless the saved position still fits the new list. For example, a saved 3 with
        // only two stores gives -1, so no row is checked.
        int index = -1;
        for (int i = 0; i < shopPlaceStoreArray.length; i++) {
            if (selected_index == i) {
                index = i;
                break;
            }
        }
        // Tapping a row saves the choice, notifies the listener and closes the dialog at once; no
        // confirm button is needed.
        builder.setSingleChoiceItems(shopPlaceStoreArray, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selected) {
                selected_index = selected;
                selectedStore=shopPlaceStoreArray[selected];
                // storeList is captured from this call, so the code always comes from the list
                // that was shown.
                listener.onSelectShopPlaceStore(storeList.get(selected).getStoreCode());
                dialog.dismiss();
            }
        });
        // Cancel closes the dialog without calling the listener and leaves the previous selection
        // unchanged.
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public interface OnDialogOptionClickListener {
        public void onSelectShopPlaceStore(String storeCode);
    }

}
