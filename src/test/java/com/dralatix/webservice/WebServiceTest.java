/*
 * Tests how JSONRPCWebService and two modules report failures. Outcome is a WebServiceCallback
 * that records the single callback a request makes and lets the test block on it while idling the
 * main looper. Call is a WebServiceModule that sends any method name with any params and keeps the
 * raw result. setUp takes the shared server; tearDown resets its state and calls
 * TestServer.start() to restore the URL that the first test changes.
 */
package com.dralatix.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.testsupport.TestServer;
import com.dralatix.webservice.module.LoginModule;
import com.dralatix.webservice.module.PhotosModule;
import com.dralatix.webservice.module.RequestBundle;
import com.dralatix.webservice.module.WebServiceModule;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    private StandInServer server;

    @Before
    public void setUp() {
        Globals.context = RuntimeEnvironment.getApplication();
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.reset();
        TestServer.start();
    }

    @Test
    public void aServerThatIsDownIsAFailure() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket yields a port that was free a moment ago and
        // now has no listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Globals.APPLICATION.WEB_SERVICE_URL = "http://127.0.0.1:" + closedPort + "/jsonrpc";
        Outcome outcome = new Outcome();
        LoginModule.login(new JSONRPCWebService(outcome), "alice", "alice2024", true);
        outcome.await();
        // Either callback releases await(); this one must be the failure, with no records.
        assertNotNull(outcome.failure);
        assertNull(outcome.records);
    }

    @Test
    public void aJsonRpcErrorIsAFailureWithItsMessage() {
        Call call = new Call("noSuchMethod", "x");
        // send() returns null, and the failure carries the server's own error text, which
        // StandInServer builds as "Method not found: " followed by the method name.
        assertNull(call.send());
        assertEquals("Method not found: noSuchMethod", call.outcome.failure);
    }

    @Test
    public void anEmptyPhotoUrlOrALoginWithStatus500IsOnlyAFailure() throws Exception {
        final ArrayList<String> heard = new ArrayList<>();
        WebServiceCallback callback = new WebServiceCallback() {
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle) {
                heard.add("callback");
            }

            @Override
            public void webServiceFail(String message, Bundle bundle) {
                heard.add("fail");
            }
        };
        // Method types 112 to 114 each get a result with an empty url, passed straight to
        // PhotosModule.handleResponse; each must go to webServiceFail, which gives three of the
        // four expected entries.
        for (int methodType = 112; methodType <= 114; methodType++) {
            new PhotosModule().handleResponse(methodType, new JSONObject().put("url", ""), callback, new Bundle());
        }
        // A WebService that answers synchronously with no network: it hands the module a result
        // with status 500, so LoginModule's failure becomes the fourth entry.
        WebService answers500 = new WebService() {
            @Override
            public void requestAsynchronously(int methodType, WebServiceModule module, boolean reserved) {
                try {
                    module.handleResponse(methodType, new JSONObject().put("status", 500), callback, new Bundle());
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        };
        LoginModule.login(answers500, "alice", "alice2024", true);
        // The exact list also proves no success callback was made, since any success would add a
        // "callback" entry.
        assertEquals(Arrays.asList("fail", "fail", "fail", "fail"), heard);
    }

    /** The one callback a request makes, waited for. */
    private static final class Outcome implements WebServiceCallback {
        /**
         * Opened by the first callback of either kind. A later callback would not change the latch
         * but would overwrite the fields.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * The fields are volatile so that values written by a callback on another thread are seen
         * by the waiting test thread.
         */
        volatile ArrayList<? extends ActiveRecord> records;
        volatile Bundle bundle;
        volatile String failure;

        @Override
        public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle) {
            this.records = records;
            this.bundle = bundle;
            done.countDown();
        }

        @Override
        public void webServiceFail(String message, Bundle bundle) {
            this.failure = message;
            this.bundle = bundle;
            done.countDown();
        }

        Outcome await() {
            long deadline = System.currentTimeMillis() + 20000;
            try {
                // Waits 20 ms at a time and idles the main looper between waits, so callbacks
                // posted to the main thread can run while the test thread blocks. After 20 s the
                // assertTrue fails the test.
                while (!done.await(20, TimeUnit.MILLISECONDS)) {
                    ShadowLooper.idleMainLooper();
                    assertTrue("no callback within 20 s", System.currentTimeMillis() < deadline);
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return this;
        }
    }

    /** Any JSON-RPC call, keeping the raw result object. */
    private static final class Call extends WebServiceModule {
        final Outcome outcome = new Outcome();
        private final RequestBundle request;
        private volatile JSONObject result;

        Call(String method, Object... args) {
            request = new RequestBundle(method, 1, "", args);
        }

        JSONObject send() {
            // getRequestParams ignores the method type and always returns the same request.
            new JSONRPCWebService(outcome).requestAsynchronously(1, this, false);
            outcome.await();
            return result;
        }

        @Override
        public RequestBundle getRequestParams(int methodType) {
            return request;
        }

        @Override
        public void handleResponse(int methodType, JSONObject result, WebServiceCallback callback, Bundle bundle) {
            this.result = result;
            // Reports success with no records so that Outcome's latch is released. result is
            // written first, so send() reads it once await() returns.
            callback.webServiceCallback(null, bundle);
        }
    }
}
