/*
 * Shows a title-less dialog anchored to the bottom of the screen, with a Facebook button and a
 * cancel button, and tells a listener passed on each call which one was tapped. On a Facebook tap
 * it hands back the caller's data object unchanged. showDialog builds a new Dialog on every call
 * and gives its three views the shared Avenir typeface and ripple backgrounds before showing it.
 * Each button calls the listener first and then dismisses the dialog.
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

public class FacebookConfirmation {
    private Context mContext;
    private FacebookConfirmation facebookConfirmation;
    private TypeFaceClass typeFaceClass;

    /**
     * Creates a FacebookConfirmation on the first call and caches it in this object's field. Later
     * calls return that same object and ignore their context.
     */
    public FacebookConfirmation getInstance(Context context) {
        if (facebookConfirmation == null) {
            mContext = context;
            facebookConfirmation = new FacebookConfirmation();
        }
        return facebookConfirmation;
    }

    /**
     * listener must be non-null when a button is tapped. No dialog is kept between calls, so two
     * calls show two separate dialogs.
     */
    public void showDialog(Context context, final Object data, final OnDialogOptionClickListener listener) {
        // The typeface comes from the context passed here, as the object getInstance returns has no
        // mContext. It must be an Activity or the cast throws.
        typeFaceClass = TypeFaceClass.getInstance((Activity) context);
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        // Must come before setContentView, because Android rejects window features once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_facebook_confirmation);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        Button btn_cancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btn_facebook = (Button) dialog.findViewById(R.id.btnFacebook);
        TextView txt_message = (TextView) dialog.findViewById(R.id.txtMessage);

        // Both buttons use the rounded-corner ripple in the same light grey.
        Utils.setRippleEffectCorners(btn_facebook, context.getResources().getColor(R.color.grey_light));
        Utils.setRippleEffectCorners(btn_cancel, context.getResources().getColor(R.color.grey_light));

        btn_cancel.setTypeface(typeFaceClass.getTypefaceAvenir());
        btn_facebook.setTypeface(typeFaceClass.getTypefaceAvenir());
        txt_message.setTypeface(typeFaceClass.getTypefaceAvenir());

        btn_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before the dialog closes; cancel follows the same
                // order.
                listener.onFacebookPositiveBtnClick(data);
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFacebookNegativeBtnClick();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Has no body; the dialog closes only through the two button handlers.
     */
    public void closeDialog() {

    }

    /**
     * Positive receives the data object given to showDialog, while negative receives nothing.
     */
    public interface OnDialogOptionClickListener {
        public void onFacebookPositiveBtnClick(Object data);

        public void onFacebookNegativeBtnClick();
    }
}
