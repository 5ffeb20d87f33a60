/*
 * Shows a bottom-anchored, non-cancelable update prompt and reports the user's choice to a
 * listener. showDialog picks between a two-button row (update and cancel) and a single update
 * button, then labels and styles them. It wires each button to call the listener, clear the stored
 * popup JSON and dismiss, in that order.
 */
package com.brilenia.alertdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;

public class AppUpdateDailogBox {

	private Context mContext;
	private TypeFaceClass typeFaceClass;
	private AppUpdateDailogBox appUpdateDailogBox;

	/**
	 * Receives the outcome: both update buttons call onUpdateBtnClick and the cancel button calls
	 * onCloseBtnClick.
	 */
	public interface OnDialogOptionClickListener {
		void onUpdateBtnClick();

		void onCloseBtnClick();
	}

	/**
	 * Caches one instance per receiver, and later calls on the same object return it and ignore
	 * their context. The context is stored on the receiver, not on the returned object.
	 */
	public AppUpdateDailogBox getInstance(Context context) {
		if (appUpdateDailogBox == null) {
			mContext = context;
			appUpdateDailogBox = new AppUpdateDailogBox();
		}
		return appUpdateDailogBox;
	}

	public void showDialog(final Context mContextnew, String message, String okBtnText, String cancelBtnText, Boolean isCancelButtonEnable, final OnDialogOptionClickListener listener) {

		// Typefaces use the mContextnew passed here, as the object getInstance returns has no
		// mContext. It must be an Activity.
		typeFaceClass = TypeFaceClass.getInstance((Activity) mContextnew);

		final Dialog dialog = new Dialog(mContextnew);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_app_update);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		LinearLayout llLayout = (LinearLayout) dialog.findViewById(R.id.llLayout);
		Button btnUpdate = (Button) dialog.findViewById(R.id.btnUpdate);
		Button btnUpdateOnly = (Button) dialog.findViewById(R.id.btnUpdateOnly);
		TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
		// Back presses and outside touches don't dismiss it, so one of the buttons is the only way
		// out.
		dialog.setCancelable(false);
		// true shows the update/cancel row with both labels; false shows only the single update
		// button, and cancelBtnText goes unused.
		if (isCancelButtonEnable) {
			btnCancel.setText(cancelBtnText);
			btnUpdate.setText(okBtnText);
			llLayout.setVisibility(View.VISIBLE);
			btnUpdateOnly.setVisibility(View.GONE);
		} else {
			llLayout.setVisibility(View.GONE);
			btnUpdateOnly.setVisibility(View.VISIBLE);
			btnUpdateOnly.setText(okBtnText);
		}

		Utils.setRippleEffectCorners(btnUpdate, mContextnew.getResources().getColor(R.color.grey_light));
		Utils.setRippleEffectCorners(btnUpdateOnly, mContextnew.getResources().getColor(R.color.grey_light));
		Utils.setRippleEffectCorners(btnCancel, mContextnew.getResources().getColor(R.color.grey_light));

		btnCancel.setTypeface(typeFaceClass.getTypefaceAvenir());
		btnUpdateOnly.setTypeface(typeFaceClass.getTypefaceAvenir());
		btnUpdate.setTypeface(typeFaceClass.getTypefaceAvenir());
		txtMessage.setTypeface(typeFaceClass.getTypefaceAvenir());
		txtMessage.setText(message);

		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must be non-null; it runs before the popup JSON is cleared and the
				// dialog dismissed.
				listener.onUpdateBtnClick();
				PreferenceKeeper.setPopUpJson("");
				dialog.dismiss();
			}
		});
		btnUpdateOnly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onUpdateBtnClick();
				PreferenceKeeper.setPopUpJson("");
				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCloseBtnClick();
				PreferenceKeeper.setPopUpJson("");
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	public void closeDialog() {

	}

}
