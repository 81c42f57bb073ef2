package com.dralatix.conference.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LoginModule;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Logs a stand-in user in as the login screen does, and waits for background work. */
public final class TestSession {

    private TestSession() {
    }

    /** Logs in against the stand-in server and stores the user and their attendee row. */
    public static Attendee logIn(String username, String password) {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        LoginModule.login(new JSONRPCWebService(new WebServiceCallback() {
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle extras) {
                outcome.set(records == null || records.isEmpty() ? "no attendee" : records.get(0));
            }

            @Override
            public void webServiceFail(String message, Bundle extras) {
                outcome.set("failed: " + message);
            }
        }), username, password, true);
        waitUntil("login", () -> outcome.get() != null);
        if (!(outcome.get() instanceof Attendee)) {
            fail("login " + username + ": " + outcome.get());
        }
        Attendee attendee = (Attendee) outcome.get();
        try {
            attendee.save();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        User.setUser(attendee);
        User.setUserUsername(username);
        User.setUserPassword(password);
        User.setUserLoggedIn(true);
        assertNotNull(User.getUserAuthenticationToken());
        return attendee;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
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
                throw new AssertionError(e);
            }
        }
    }
}
