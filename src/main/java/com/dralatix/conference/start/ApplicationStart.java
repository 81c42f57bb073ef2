/*
 * Runs first: onCreate initialises the shared Globals state, records the install time once and
 * opens the database. It then branches on the stored login state to the login form, the
 * password-reset screen or the home list. The login form sends the credentials through
 * LoginModule; its callback saves the returned attendee, stores the credentials and login flag,
 * and takes the same branch as onCreate on the UI thread. All login messages go through
 * showLoginMessage, which copes with being called off the UI thread and after the login layout is
 * gone.
 */
package com.dralatix.conference.start;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LoginModule;

import java.util.ArrayList;

/**
 * The launcher. It sets the application going (context, configuration, databases, screen width),
 * then shows the login form to a logged-out user and the home, the list of configured screens, to
 * a logged-in one. "MainEventHome" is configured to this class too.
 */
public class ApplicationStart extends QMListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Globals and the configuration must be ready before anything below reads
		// Globals.detailComponents or User state.
		Globals.context = getApplicationContext();
		Globals.loadConfiguration(this);
		// super.onCreate looked the component up before the configuration was loaded above, so it
		// may have found none; the home component is taken from the now-loaded configuration.
		if (qComponent == null) {
			qComponent = Globals.detailComponents.get(QMDetailComponent.MAIN_EVENT_HOME_TYPE);
		}
		Globals.CUSTOM.SCREEN_WIDTH = ActivityUtility.getWindowWidth(this);
		// Saved copies of documents are named with the install time, so it is kept from the first run.
		if (QMSharedPreferenceUtility.getStringSharedPreferences(this, "dateApplicationInstall", null) == null) {
			QMSharedPreferenceUtility.putStringSharedPreferences(this, "dateApplicationInstall", String.valueOf(System.currentTimeMillis()));
		}
		Database.getInstanceWithAttachedDB(this, "ConferenceDB.db");

		if (!User.getUserLoggedIn()) {
			showLogin();
		} else if (User.getNeedPasswordChange() == 1) {
			launchDetailsActivity(null, QMDetailComponent.RESET_PASSWORD_TYPE);
			finish();
		} else {
			showHome();
		}
	}

	private void showHome() {
		setContentView(R.layout.list_view_sticky);
		setupActivity();
		// setRowContentView calls bindListViewContents, which builds the adapter; setupActivity
		// must come first because it sets mListView.
		setRowContentView(R.layout.generic_row);
	}

	@Override
	protected void bindListViewContents(int rowLayout) {
		// The home rows are the configured home components in their configured order; an empty
		// list shows the empty text.
		final ArrayList<QMDetailComponent> components = Globals.homeComponents;
		ArrayAdapter<QMDetailComponent> adapter = new ArrayAdapter<QMDetailComponent>(this, rowLayout, components) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A given row is reused; each row shows only the component title, with the image
				// hidden.
				View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.generic_row, parent, false);
				((TextView) row.findViewById(R.id.generic_text)).setText(getItem(position).title);
				((ImageView) row.findViewById(R.id.generic_image)).setVisibility(View.GONE);
				return row;
			}
		};
		// Text filtering stays off for this array adapter (see QMListActivity.onPostCreate), so
		// the tapped position indexes components directly.
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				launchDetailsActivity(null, components.get(position).type);
			}
		};
		setListAdapter(adapter, "No screens are configured.");
		// setListAdapter does not attach onListClick, so it is attached here through
		// getItemClickListener.
		mListView.setOnItemClickListener(getItemClickListener());
	}

	private void showLogin() {
		setContentView(R.layout.login);
		setupActivity();
		final EditText usernameEditText = (EditText) findViewById(R.id.loginUsername);
		final EditText passwordEditText = (EditText) findViewById(R.id.loginPassword);
		findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The username is trimmed but the password is not, so spaces in a password count.
				String username = usernameEditText.getText().toString().trim();
				String password = passwordEditText.getText().toString();
				// Empty fields are refused locally, without sending a request.
				if (username.length() == 0 || password.length() == 0) {
					showLoginMessage("Please enter your username and password.");
				} else {
					showLoginMessage("Logging in...");
					// The callback captures the typed credentials so they can be stored once the
					// server accepts them.
					LoginModule.login(new JSONRPCWebService(getLoginCallback(username, password)), username, password, true);
				}
			}
		});
		findViewById(R.id.forgotPasswordButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showForgotPasswordDialog();
			}
		});
	}

	private WebServiceCallback getLoginCallback(final String username, final String password) {
		return new WebServiceCallback() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle extras) {
				// A null or empty answer is treated as a failed login.
				if (records == null || records.isEmpty()) {
					showLoginMessage("Login failed.");
					return;
				}
				Attendee attendee = (Attendee) records.get(0);
				// A failed save is printed and ignored; the user is still logged in with the
				// in-memory attendee.
				try {
					attendee.save();
				} catch (Exception e) {
					e.printStackTrace();
				}
				User.setUser(attendee);
				User.setUserUsername(username);
				User.setUserPassword(password);
				User.setUserLoggedIn(true);
				// Changing the layout must happen on the UI thread; runOnUiThread runs the block
				// at once if the callback is already on it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Same branch as onCreate takes for a logged-in user.
						if (User.getNeedPasswordChange() == 1) {
							launchDetailsActivity(null, QMDetailComponent.RESET_PASSWORD_TYPE);
							finish();
						} else {
							showHome();
						}
					}
				});
			}

			@Override
			public void webServiceFail(String message, Bundle extras) {
				// A null or empty server message falls back to a generic text.
				showLoginMessage(message == null || message.length() == 0 ? "Login failed." : message);
			}
		};
	}

	private void showForgotPasswordDialog() {
		// The dialog's only content is this field; its text is read when Send is pressed.
		final EditText emailEditText = new EditText(this);
		emailEditText.setHint("Email");
		ActivityUtility.getAlertDialogBuilder(this).setTitle("Forgot password").setView(emailEditText)
				.setPositiveButton("Send", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LoginModule.forgetPassword(new JSONRPCWebService(new WebServiceCallback() {
							@Override
							public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle extras) {
								// The reply text comes from the extras under "Message"; no records
								// are read.
								showLoginMessage(extras.getString("Message"));
							}

							@Override
							public void webServiceFail(String message, Bundle extras) {
								showLoginMessage(message);
							}
						}), emailEditText.getText().toString().trim());
					}
				}).setNegativeButton("Cancel", null).show();
	}

	/**
	 * Posts to the UI thread so web service callbacks can call it; when the view is absent, as on
	 * the home layout, nothing is shown.
	 */
	private void showLoginMessage(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView messageView = (TextView) findViewById(R.id.loginMessage);
				if (messageView != null) {
					messageView.setText(message);
				}
			}
		});
	}

	/**
	 * Both hooks are empty; the login and home layouts are set up in showLogin and showHome.
	 */
	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}
}
