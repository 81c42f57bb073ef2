/*
 * Launches ApplicationStart under Robolectric against TestServer's server and prints the visible
 * text of its window. When the login property is set, it also fills in and submits the login form,
 * then prints again. The Activity overload of print starts at the decor view and reports any
 * queued activity start; the View overload walks the view tree recursively.
 */
package com.dralatix.start;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app: the launcher activity under Robolectric, against the stand-in server from
 * stubs/server, and prints what the screen shows. With -Dlogin=USERNAME:PASSWORD it also logs in
 * through the form and prints the screen that follows. Run it with the README's start command
 * (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Globals.loadConfiguration(RuntimeEnvironment.getApplication());
		TestServer.start();
		ApplicationStart start = Robolectric.buildActivity(ApplicationStart.class).setup().get();
		print(start);

		String login = System.getProperty("login");
		// The value is split at its first colon, so the password may itself contain colons:
		// "u:p:q" gives user "u" and password "p:q". A value without a colon tries no login.
		if (login != null && login.contains(":")) {
			((EditText) start.findViewById(R.id.loginUsername)).setText(login.substring(0, login.indexOf(':')));
			((EditText) start.findViewById(R.id.loginPassword)).setText(login.substring(login.indexOf(':') + 1));
			start.findViewById(R.id.loginButton).performClick();
			// Waits at most 100 rounds of 50 ms, about 5 s, and stops early once the login button
			// is gone or an activity start is queued. Running out of rounds is not an error: the
			// screen is simply printed as it is.
			for (int i = 0; i < 100 && start.findViewById(R.id.loginButton) != null
					&& Shadows.shadowOf(start).peekNextStartedActivity() == null; i++) {
				Thread.sleep(50);
				// Runs the main-thread work posted in the meantime, such as the handling of the
				// login answer.
				ShadowLooper.idleMainLooper();
			}
			print(start);
		}
	}

	private static void print(Activity activity) {
		System.out.println("==== " + activity.getClass().getSimpleName() + " ====");
		print(activity.getWindow().getDecorView(), "");
		// peek leaves the intent queued, so printing changes nothing for later checks.
		android.content.Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
		if (next != null) {
			System.out.println("(opens " + next.getComponent().getClassName() + ")");
		}
	}

	private static void print(View view, String indent) {
		// A view that is invisible or gone is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Text wins; an empty field shows its hint in parentheses, and a view with neither
			// prints nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (shown.length() > 0) {
				System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + shown);
			}
		} else if (view instanceof ListView) {
			// This branch is checked before ViewGroup, which ListView also is. Rows come from the
			// adapter through one getView per item, so rows that are not laid out still print,
			// each prefixed "  - ". A null adapter prints none.
			ListView list = (ListView) view;
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				print(adapter.getView(i, null, list), indent + "  - ");
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
