/*
 * Asks the user for a city and an optional email in a centered, non-cancelable dialog. Once both
 * pass validation it hands them to the hosting context. Tapping the city field opens a
 * BuzzleCitySelectDialog. updateCity writes a chosen city into the field created by this object's
 * showDialog. The context passed to showDialog serves both as the Activity for typefaces and as
 * the OnDialogOptionClickListener.
 */
package com.brilenia.alertdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.activity.HomeActivity;
import com.brilenia.util.AppUtil;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;

public class BuzzleCityCheckDialog {

	private Context mContext;
	private TypeFaceClass typeFaceClass;
	private BuzzleCityCheckDialog buzzleCityCheckDialog;
	private Button btnEmailDone;
	private EditText etEmail, etCity;
	private TextView txtMessage, txtSelectCity, txtCurrentCity, txtDropEmail;
	public String selectedCity;
	private ImageView Spinner_icon;
	private int selected_index;
	private OnDialogOptionClickListener listener;

	public interface OnDialogOptionClickListener {
		void onBuzzlePositiveBtnClick(String city, String email);
	}

	/**
	 * Caches one instance per receiver, as in the other dialogs. The context must implement
	 * OnDialogOptionClickListener, or the cast throws.
	 */
	public BuzzleCityCheckDialog getInstance(Context context) {
		if (buzzleCityCheckDialog == null) {
			mContext = context;
			buzzleCityCheckDialog = new BuzzleCityCheckDialog();
			listener = (OnDialogOptionClickListener) mContext;
		}
		return buzzleCityCheckDialog;
	}

	public void showDialog(final Context mContextnew, String currentCity) {

		// Sets HomeActivity's popup-open flag. With any other context the cast throws, and the
		// exception is caught and ignored so the dialog still shows.
		try {
			((HomeActivity)mContextnew).isBrileniaCityPopupOpen = true;
		} catch (Exception e) {
		}
		// Any failure below, such as a context that isn't an Activity or doesn't implement the
		// listener, is printed and no dialog appears.
		try {
			listener = (OnDialogOptionClickListener) mContextnew;
			typeFaceClass = TypeFaceClass.getInstance((Activity) mContextnew);

			final Dialog dialog = new Dialog(mContextnew, R.style.DialogSlideAnim);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_buzzle_city);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCancelable(false);
			btnEmailDone = (Button) dialog.findViewById(R.id.btn_email_done);
			txtDropEmail = (TextView) dialog.findViewById(R.id.txt_drop_email);
			txtSelectCity = (TextView) dialog.findViewById(R.id.txtselectCity);
			txtCurrentCity = (TextView) dialog.findViewById(R.id.txtCurrentCity);
			if (txtCurrentCity != null) {
				txtCurrentCity.setText(currentCity);
			}
			txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
			etEmail = (EditText) dialog.findViewById(R.id.et_email);
			etCity = (EditText) dialog.findViewById(R.id.et_city);

			btnEmailDone.setTypeface(typeFaceClass.getTypefaceAvenir());
			txtDropEmail.setTypeface(typeFaceClass.getTypefaceAvenir());
			txtMessage.setTypeface(typeFaceClass.getTypefaceAvenir());
			txtSelectCity.setTypeface(typeFaceClass.getTypefaceAvenir());
			etEmail.setTypeface(typeFaceClass.getTypefaceAvenir());
			etCity.setTypeface(typeFaceClass.getTypefaceAvenir());

			etCity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A fresh BuzzleCitySelectDialog each time, so it remembers no earlier
					// selection; its choice goes to the context's BuzzleCitySelectDialog listener,
					// not to this object.
					new BuzzleCitySelectDialog().showDialog(mContextnew);
				}
			});

			btnEmailDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Accepts when the city differs from the select_city placeholder and the email
					// is empty or valid. A chosen city with an empty email passes. The placeholder
					// city shows the select-city toast first, even with a bad email, and a chosen
					// city with a bad email shows the email toast. The dialog stays open after
					// either toast.
					if (!etCity.getText().toString().equals(mContextnew.getString(R.string.select_city)) &&
							(etEmail.getText().toString().equals("") || Utils.isValidEmail(etEmail.getText().toString()))) {
						listener.onBuzzlePositiveBtnClick(etCity.getText().toString(), etEmail.getText().toString());
						dialog.dismiss();
					} else if (etCity.getText().toString().equals(mContextnew.getString(R.string.select_city))) {
						AppUtil.showToast(mContextnew, mContextnew.getString(R.string.select_city_toast));
					} else if (!Utils.isValidEmail(etEmail.getText().toString())) {
						AppUtil.showToast(mContextnew, mContextnew.getString(R.string.email_validation));
					}
				}
			});

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * etCity is set only by showDialog on this same object, so call this afterwards; before that,
	 * etCity is null.
	 */
	public void updateCity(String city) {
		selectedCity = city;
		etCity.setText(city);
	}

}
