/*
 * Shows a title-less dialog at the bottom of the screen that offers to follow, with a Not now
 * option. It reports the choice to the Activity that opened it, which must implement
 * OnDialogOptionClickListener. showDialog takes both the listener and the typeface source from its
 * context on every call, builds and styles a new Dialog, and shows it. Each choice notifies the
 * listener and then dismisses the dialog.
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

public class FollowingDialog {
    private Context mContext;
    private FollowingDialog followingDialog;
    private OnDialogOptionClickListener listener;
    private TypeFaceClass typeFaceClass;

    /**
     * Sets mContext and listener on this object, not on the new instance it returns. The cast
     * throws ClassCastException if the context does not implement the listener interface.
     */
    public FollowingDialog getInstance(Context context) {
        if (followingDialog == null) {
            mContext = context;
            followingDialog = new FollowingDialog();
            listener = (OnDialogOptionClickListener) mContext;
        }
        return followingDialog;
    }

    public void showDialog(Context context) {
        // The listener is read again from the context on each show, so showDialog works on any
        // instance whatever getInstance stored. The context must implement the interface and also
        // be an Activity for the next cast.
        listener = (OnDialogOptionClickListener) context;
        typeFaceClass=TypeFaceClass.getInstance((Activity) context);
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_following);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        Button btn_followus = (Button) dialog.findViewById(R.id.btnFollowing);
        TextView txt_notnow = (TextView) dialog.findViewById(R.id.txtNotnow);
        TextView txt_message= (TextView) dialog.findViewById(R.id.txtMessage);

        // Only Not now gets a ripple, using the full-rectangle variant; the follow button keeps
        // its layout background.
        Utils.setRippleEffect(txt_notnow,context.getResources().getColor(R.color.grey_light));

        btn_followus.setTypeface(typeFaceClass.getTypefaceAvenir());
        txt_notnow.setTypeface(typeFaceClass.getTypefaceAvenir());
        txt_message.setTypeface(typeFaceClass.getTypefaceAvenir());


        btn_followus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified first and the dialog is closed after.
                listener.onFollowingPositiveBtnClick();
                dialog.dismiss();
            }
        });
        txt_notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFollowingNegativeBtnClick();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void closeDialog() {

    }

    /**
     * Implemented by the Activity passed to showDialog; neither callback receives any data.
     */
    public interface OnDialogOptionClickListener {
        public void onFollowingPositiveBtnClick();

        public void onFollowingNegativeBtnClick();
    }
}
