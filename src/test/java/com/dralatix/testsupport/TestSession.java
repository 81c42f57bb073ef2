/*
 * Helpers that boot ApplicationStart as the app does, type into its login form and poll
 * Robolectric's main looper until a condition holds. logIn chains them: start, then submitLogin,
 * then waitUntil on any sign that the login finished. It fails with the form's message when the
 * login ended without leaving the form.
 */
package com.dralatix.testsupport;

import static org.junit.Assert.fail;

import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.quickstart.configuration.Globals;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app against the stand-in server and logs in through its login form. */
public final class TestSession {

    private TestSession() {
    }

    /** The launcher, started as the app starts (configuration read, stand-in server in use). */
    public static ApplicationStart start() {
        // This runs on every call, so each launcher gets a freshly loaded configuration with the
        // server URL set on top of it.
        Globals.context = RuntimeEnvironment.getApplication();
        Globals.loadConfiguration(Globals.context);
        TestServer.start();
        return Robolectric.buildActivity(ApplicationStart.class).setup().get();
    }

    /** Types the user in on the login form and taps Login; returns the screen once it has moved on. */
    public static ApplicationStart logIn(String username, String password) {
        ApplicationStart start = start();
        submitLogin(start, username, password);
        // Three signs end the wait: the login button has left the layout, an activity start is
        // queued (such as the password reset screen), or the message is something other than empty
        // or "Logging in...".
        waitUntil("login of " + username, () -> start.findViewById(R.id.loginButton) == null
                || Shadows.shadowOf(start).peekNextStartedActivity() != null
                || !message(start).matches("|Logging in\\.\\.\\."));
        // Only the third sign on its own, with the form still up and nothing queued, counts as a
        // failed login.
        if (start.findViewById(R.id.loginButton) != null && Shadows.shadowOf(start).peekNextStartedActivity() == null) {
            fail("login of " + username + ": " + message(start));
        }
        return start;
    }

    public static void submitLogin(ApplicationStart start, String username, String password) {
        ((EditText) start.findViewById(R.id.loginUsername)).setText(username);
        ((EditText) start.findViewById(R.id.loginPassword)).setText(password);
        start.findViewById(R.id.loginButton).performClick();
    }

    /** The login form's message line. */
    public static String message(ApplicationStart start) {
        return ((TextView) start.findViewById(R.id.loginMessage)).getText().toString();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is checked only after the condition, so a condition that holds right at the
        // deadline still passes. Each round first idles the main looper so posted results are
        // delivered, then sleeps 20 ms to let background requests progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
