/*
 * Shows a bottom-anchored, title-less dialog asking the user to confirm a rating, with Yes and Not
 * really choices. The choice goes to the Activity passed as context, which must implement
 * OnDialogOptionClickListener and be an Activity. Each showDialog call re-reads the listener,
 * loads the Avenir typeface, builds a new Dialog from the rating confirmation layout and shows it.
 * A tap notifies the listener, then dismisses the dialog.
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

public class RatingConfirmationDialog {
    private Context mContext;
    private RatingConfirmationDialog ratingConfirmationDialog;
    private OnDialogOptionClickListener listener;
    private TypeFaceClass typeFaceClass;
    /**
     * Stores mContext and listener on this object while returning a separate new instance, which
     * is created once and cached. The listener cast throws if the context does not implement the
     * interface.
     */
    public RatingConfirmationDialog getInstance(Context context) {
        if (ratingConfirmationDialog == null) {
            mContext = context;
            ratingConfirmationDialog = new RatingConfirmationDialog();
            listener= (OnDialogOptionClickListener) mContext;
        }
        return ratingConfirmationDialog;
    }

    public void showDialog(Context context) {
        // Overwrites whatever getInstance stored, so the listener always matches the context given
        // here.
        listener=(OnDialogOptionClickListener) context;
        typeFaceClass=TypeFaceClass.getInstance((Activity) context);
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_rating_confiormation);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        Button btn_notreally = (Button) dialog.findViewById(R.id.btnNotReally);
        // The Yes view is read as a TextView under the btnYes id; this cast also accepts a Button,
        // since Button extends TextView.
        TextView txt_yes= (TextView) dialog.findViewById(R.id.btnYes);
        TextView txt_message= (TextView) dialog.findViewById(R.id.txtMessage);

        // Only Not really gets a ripple, with rounded corners; Yes keeps its layout background.
        Utils.setRippleEffectCorners(btn_notreally,context.getResources().getColor(R.color.grey_light));

        btn_notreally.setTypeface(typeFaceClass.getTypefaceAvenir());
        txt_yes.setTypeface(typeFaceClass.getTypefaceAvenir());
        txt_message.setTypeface(typeFaceClass.getTypefaceAvenir());

        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes maps to the positive callback and Not really to the negative one; both close
                // the dialog afterwards.
                listener.onRatingConfmPositiveBtnClick();
                dialog.dismiss();
            }
        });
        btn_notreally.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRatingConfmNegativeBtnClick();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void closeDialog() {

    }

    /**
     * Implemented by the Activity given to showDialog; neither callback receives arguments.
     */
    public interface OnDialogOptionClickListener {
        public void onRatingConfmPositiveBtnClick();

        public void onRatingConfmNegativeBtnClick();
    }
}
