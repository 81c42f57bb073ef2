/*
 * Collects a new password, checks it locally, sends it through the login web-service module and,
 * on success, opens either an intro video or the main event home screen. onCreate builds the
 * layout and wires the submit button to resetPassword. resetPassword disables the button once a
 * request is issued, and the callback's failure path enables it again. The empty onBackPressed
 * override means the back key does nothing on this screen.
 */
package com.dralatix.conference.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LoginModule;

import java.util.ArrayList;

public class ResetPasswordActivity extends QMActivity {

	private Button submitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reset_password);

		setupActivity();

        styleViews();

		bindContents();

		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});

	}

	/**
	 * Checks run in a fixed order: empty, shorter than 4 characters, different from the
	 * confirmation, equal to the stored username, equal to the stored password. The first check
	 * that fails shows its toast and no request is sent; for example "abc" has length 3 and gets
	 * the "at least 4 characters" message.
	 */
	private void resetPassword() {

		EditText mNewPasswordEditText = (EditText) findViewById(R.id.loginPasswordNew);

		EditText mConfirmPasswordEditText = (EditText) findViewById(R.id.loginPasswordConfirm);

		// Both fields are trimmed, so "  abcd " counts as "abcd" (length 4), and surrounding
		// spaces in either field cannot cause a mismatch.
		String mNewPassword = mNewPasswordEditText.getText().toString().trim();

		String mConfirmPassword = mConfirmPasswordEditText.getText().toString().trim();

		String mUsername = User.getUserUsername();

		String mPassword = User.getUserPassword();

		int newPasswordLength = mNewPassword.length();

		if (newPasswordLength > 0) {

			if (newPasswordLength > 3) {

				if (mNewPassword.equals(mConfirmPassword)) {

					if (!mNewPassword.equals(mUsername)) {

						if (!mNewPassword.equals(mPassword)){

							WebService ws = new JSONRPCWebService(getLoginWebserviceCallback());
							LoginModule.resetPassword(ws, mNewPassword);

							// Disabled only after the request is issued, so a second tap cannot
							// send another request while one is in flight; webServiceFail turns it
							// back on.
							submitButton.setEnabled(false);

                        } else {

                            ActivityUtility.showShortToastMessage(this, "New password cannot be equal to the old password.");

                        }

					} else {

						ActivityUtility.showShortToastMessage(this, "New password cannot be equal to the username.");

					}

				} else {

					ActivityUtility.showShortToastMessage(this, "New password and confirm password are not same.");

				}

			} else {

				ActivityUtility.showShortToastMessage(this, "Please enter a password of at least 4 characters long.");

			}

		} else {

			ActivityUtility.showShortToastMessage(this, "Please enter a new password.");

		}

	}

	/**
	 * A new callback is created for each request. On success it clears the need-password-change
	 * flag, then forwards the bundle it was given as extras to whichever screen it opens next.
	 */
	private WebServiceCallback getLoginWebserviceCallback() {

		return new WebServiceCallback() {

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle b) {

				User.setNeedPasswordChange(0);

                if (checkShouldShowIntroVideo()) {

                    // The raw resource id is looked up again by the configured name;
                    // checkShouldShowIntroVideo has already confirmed that this lookup is
                    // non-zero.
                    int videoURI = getResources().getIdentifier(Globals.SETTINGS.VIDEO_INTRO_NAME, "raw", getPackageName());

                    b.putInt(QMBundleKeys.VIDEOS_URI, videoURI);
                    b.putBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, true);

                    // Tells the video screen that it was opened straight after a password reset.
                    b.putBoolean(QMBundleKeys.VIDEOS_AFTER_RESET_PWD, true);

                    launchDetailsActivity(b, "VideoDetails");

                } else {

                    launchDetailsActivity(b, "MainEventHome");

                }


            }

            @Override
            public void webServiceFail(String reason, Bundle b) {

                Log.e("ResetPassword", reason);

                // The button was disabled when the request went out; enable it for another try.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitButton.setEnabled(true);
                    }
                });

            }
        };

    }

    @Override
	protected void styleViews() {}

	@Override
	protected void bindContents() {}

	@Override
	public void onBackPressed(){}

	/**
	 * Returns true only when three things hold: the configured video name is non-empty, it
	 * resolves to a raw resource (identifier not 0), and the "hasViewedIntroVideo" preference is
	 * false. For example, if a name is set but no such raw file exists, getIdentifier returns 0
	 * and the result is false.
	 */
	private boolean checkShouldShowIntroVideo() {

		boolean shouldShow;

		if(!TextUtils.isEmpty(Globals.SETTINGS.VIDEO_INTRO_NAME)){

			int identifierId = getResources().getIdentifier(Globals.SETTINGS.VIDEO_INTRO_NAME, "raw", getPackageName());
			
			if (identifierId != 0){
				
				shouldShow = false;

				if(!QMSharedPreferenceUtility.getBooleanSharedPreferences(this, "hasViewedIntroVideo")) {

					shouldShow = true;

				}
			} else {

				shouldShow = false;

			}

		} else {

			shouldShow = false;

		}

		return shouldShow;

	}

}
