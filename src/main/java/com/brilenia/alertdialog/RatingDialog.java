/*
 * Shows a title-less rating prompt at the bottom of the screen with three choices: rate now, send
 * a suggestion, or not now. Rate now calls the listener's positive callback and suggestion calls
 * its negative one. Not now raises no callback. The listener and typeface come from the context
 * passed to showDialog, which must be an Activity implementing OnDialogOptionClickListener. A new
 * Dialog is built and shown on every call.
 */
package com.brilenia.alertdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;

public class RatingDialog {
    private Context mContext;
    private RatingDialog ratingDialog;
    private OnDialogOptionClickListener listener;
    private TypeFaceClass typeFaceClass;

    /**
     * Caches a new RatingDialog in this object's field on the first call and assigns mContext and
     * listener here, not on the returned instance.
     */
    public RatingDialog getInstance(Context context) {
        if (ratingDialog == null) {
            mContext = context;
            ratingDialog = new RatingDialog();
            listener= (OnDialogOptionClickListener) mContext;
        }
        return ratingDialog;
    }

    public void showDialog(Context context) {
        // The listener is taken from the context on every show, so it tracks the latest caller
        // rather than the one given to getInstance.
        listener=(OnDialogOptionClickListener) context;
        typeFaceClass=TypeFaceClass.getInstance((Activity) context);
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_rating);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        Button btn_suggestion = (Button) dialog.findViewById(R.id.btnSuggestion);
        TextView txt_ratenow= (TextView) dialog.findViewById(R.id.btnRateNow);
        TextView txt_message= (TextView) dialog.findViewById(R.id.txtMessage);
        TextView txt_notnow= (TextView) dialog.findViewById(R.id.txtNotnow);

        // Only the rate-now view gets a ripple, using the full-rectangle variant.
        Utils.setRippleEffect(txt_ratenow,context.getResources().getColor(R.color.grey_light));

        btn_suggestion.setTypeface(typeFaceClass.getTypefaceAvenir());
        txt_ratenow.setTypeface(typeFaceClass.getTypefaceAvenir());
        txt_message.setTypeface(typeFaceClass.getTypefaceAvenir());
        txt_notnow.setTypeface(typeFaceClass.getTypefaceAvenir());

        btn_suggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The suggestion button maps to the negative callback, so an implementer handles
                // suggestions in onRatingNegativeBtnClick.
                listener.onRatingNegativeBtnClick();
                dialog.dismiss();
            }
        });
        txt_ratenow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rate now maps to the positive callback; the listener runs before the dialog
                // closes.
                listener.onRatingPositiveBtnClick();
                dialog.dismiss();
            }
        });
        // Not now only closes the sheet.
        txt_notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void closeDialog() {

    }

    /**
     * Implemented by the Activity passed to showDialog; Not now has no callback here.
     */
    public interface OnDialogOptionClickListener {
        public void onRatingPositiveBtnClick();

        public void onRatingNegativeBtnClick();
    }
}
