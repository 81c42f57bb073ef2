/*
 * Robolectric tests that drive the launcher through its widgets and check what the shared
 * TestServer server answers. Each test starts screens through TestSession and waits for answers by
 * idling the main looper. Because one server instance lives for the whole JVM and keeps tokens and
 * changed passwords, tearDown resets it after every test, so a password changed here does not
 * break the next test's login.
 */
package com.dralatix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dralatix.ariba.live.R;
import com.dralatix.conference.login.ResetPasswordActivity;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.model.User;
import com.dralatix.testsupport.TestServer;
import com.dralatix.testsupport.TestSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher: login form, home list, forgotten password and the forced password change. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

	@After
	public void tearDown() throws Exception {
		TestServer.server().reset();
	}

	private static void waitForMessage(ApplicationStart start) {
		// The message line reads empty or "Logging in..." while a request is pending; the regex's
		// empty alternative matches the empty string. Any other text ends the wait, and an answer
		// that leaves the line unchanged fails after TestSession's 10 s.
		TestSession.waitUntil("a login message", () -> !TestSession.message(start).matches("|Logging in\\.\\.\\."));
	}

	@Test
	public void wrongPasswordStaysOnTheFormWithTheServersMessage() {
		ApplicationStart start = TestSession.start();
		TestSession.submitLogin(start, "alice", "wrong");
		waitForMessage(start);
		assertEquals("Invalid username or password.", TestSession.message(start));
		assertNotNull(start.findViewById(R.id.loginButton));
		assertFalse(User.getUserLoggedIn());
	}

	@Test
	public void rightLoginShowsTheHomeWhoseRowsOpenEachScreen() {
		ApplicationStart start = TestSession.logIn("alice", "alice2024");
		assertTrue(User.getUserLoggedIn());
		assertEquals("1001", User.getUserAttendeeId());
		ListView list = (ListView) start.findViewById(R.id.listView);
		// The list has one row per Globals.homeComponents entry, in the same order, since row i is
		// checked against component i below.
		assertEquals(Globals.homeComponents.size(), list.getAdapter().getCount());
		for (int i = 0; i < Globals.homeComponents.size(); i++) {
			QMDetailComponent component = Globals.homeComponents.get(i);
			shadowOf(list).performItemClick(i);
			// getNextStartedActivity removes the intent from the queue, so each row click is
			// checked against its own intent only.
			Intent opened = shadowOf(start).getNextStartedActivity();
			assertEquals(component.activityClass, opened.getComponent().getClassName());
			// Building and setting up the target activity with that intent checks that each home
			// screen starts without throwing.
			Robolectric.buildActivity(classOf(component), opened).setup();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends android.app.Activity> classOf(QMDetailComponent component) {
		try {
			// A missing class turns into an AssertionError that fails the test. The cast is
			// unchecked, so a class that is not an Activity would fail only when Robolectric
			// builds it.
			return (Class<? extends android.app.Activity>) Class.forName(component.activityClass);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void forgotPasswordAnswersForAKnownAndAnUnknownEmail() {
		ApplicationStart start = TestSession.start();
		assertEquals("Instructions to reset your password have been sent to alice.martin@example.com.",
				forgotPassword(start, "alice.martin@example.com"));
		assertEquals("No attendee is registered with the email address nobody@example.com.",
				forgotPassword(start, "nobody@example.com"));
	}

	/**
	 * The message line is cleared before each request so that waitForMessage sees this answer and
	 * not the previous one. An empty line counts as still waiting.
	 */
	private static String forgotPassword(ApplicationStart start, String email) {
		((android.widget.TextView) start.findViewById(R.id.loginMessage)).setText("");
		start.findViewById(R.id.forgotPasswordButton).performClick();
		// The dialog's view is cast straight to EditText, so the dialog must use a bare text field
		// as its view.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(email);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForMessage(start);
		return TestSession.message(start);
	}

	@Test
	public void userWhoMustChangeThePasswordResetsItAndOnlyTheNewOneWorksAfter() {
		ApplicationStart start = TestSession.logIn("bob", "welcome1");
		// A successful login for a user who must change the password queues ResetPasswordActivity
		// instead of showing the home list.
		Intent reset = shadowOf(start).getNextStartedActivity();
		assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());

		ResetPasswordActivity screen = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
		// These three are rejected by the screen itself: each toast is read right after the click,
		// with no looper idling and no server round trip.
		assertEquals("Please enter a password of at least 4 characters long.", submit(screen, "abc", "abc"));
		assertEquals("New password and confirm password are not same.", submit(screen, "newpass1", "newpass2"));
		assertEquals("New password cannot be equal to the old password.", submit(screen, "welcome1", "welcome1"));
		// The failed attempt must re-enable the submit button, which the next wait checks before
		// retrying.
		Globals.APPLICATION.WEB_SERVICE_URL = TestServer.baseUrl() + "/down"; // answers 404
		submit(screen, "newpass1", "newpass1");
		TestSession.waitUntil("the submit button back after a failed reset", () -> screen.findViewById(R.id.submit).isEnabled());
		// The server is still running, so this only points WEB_SERVICE_URL back at its JSON-RPC
		// endpoint.
		TestServer.start();
		submit(screen, "newpass1", "newpass1");
		TestSession.waitUntil("the home", () -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(Globals.detailComponents.get("MainEventHome").activityClass,
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, User.getNeedPasswordChange());

		// After logout the old password must be refused, and the new one must lead straight to the
		// home: no activity start is queued and the list is present.
		User.logout(start);
		ApplicationStart again = TestSession.start();
		TestSession.submitLogin(again, "bob", "welcome1");
		waitForMessage(again);
		assertEquals("Invalid username or password.", TestSession.message(again));
		ApplicationStart home = TestSession.logIn("bob", "newpass1");
		assertNull(shadowOf(home).getNextStartedActivity());
		assertNotNull(home.findViewById(R.id.listView));
	}

	private static String submit(ResetPasswordActivity screen, String password, String confirm) {
		((EditText) screen.findViewById(R.id.loginPasswordNew)).setText(password);
		((EditText) screen.findViewById(R.id.loginPasswordConfirm)).setText(confirm);
		screen.findViewById(R.id.submit).performClick();
		// This returns the latest toast shown by anything, so a submit that shows no toast returns
		// the previous one.
		return ShadowToast.getTextOfLatestToast();
	}
}
