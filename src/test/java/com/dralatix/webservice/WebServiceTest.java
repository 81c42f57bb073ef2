package com.dralatix.webservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.jsonrpc.MyDefaultHttpClient;
import com.dralatix.quickstart.model.User;
import com.dralatix.testsupport.TestServer;
import com.dralatix.webservice.module.LikeMindedModule;
import com.dralatix.webservice.module.LoginModule;
import com.dralatix.webservice.module.RequestBundle;
import com.dralatix.webservice.module.SettingsModule;
import com.dralatix.webservice.module.WebServiceModule;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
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
    public void loginWithTheRightPasswordGivesTheAttendeeAndStoresTheToken() {
        Outcome login = login("alice", "alice2024");
        assertNull(login.failure);
        assertEquals(1, login.records.size());
        assertEquals("1001", login.records.get(0).getString("attendeeId"));
        assertFalse(User.getUserAuthenticationToken().isEmpty());
    }

    @Test
    public void loginWithAWrongPasswordFailsWithTheServersMessage() {
        Outcome login = login("alice", "wrong");
        assertEquals("Invalid username or password.", login.failure);
        assertNull(login.bundle);
    }

    @Test
    public void forgetPasswordAnswersKnownAndUnknownEmails() {
        Outcome known = new Outcome();
        LoginModule.forgetPassword(new JSONRPCWebService(known), "carol.okafor@example.com");
        known.await();
        assertEquals(200, known.bundle.getInt("Status"));
        assertTrue(known.bundle.getString("Message").contains("carol.okafor@example.com"));

        Outcome unknown = new Outcome();
        LoginModule.forgetPassword(new JSONRPCWebService(unknown), "nobody@example.com");
        unknown.await();
        assertTrue(unknown.failure.contains("nobody@example.com"));
    }

    @Test
    public void afterAResetTheOldPasswordFailsAndTheNewOneLogsIn() {
        assertNull(login("bob", "welcome1").failure);
        assertEquals(1, server.attendeeOf("bob").optInt("needPasswordChange"));
        User.setUserAttendeeId("1002");

        Outcome reset = new Outcome();
        LoginModule.resetPassword(new JSONRPCWebService(reset), "brandNew9");
        reset.await();
        assertEquals(200, reset.bundle.getInt("Status"));
        assertEquals(0, server.attendeeOf("bob").optInt("needPasswordChange"));

        assertEquals("Invalid username or password.", login("bob", "welcome1").failure);
        assertNull(login("bob", "brandNew9").failure);
    }

    @Test
    public void likeMindedGivesTheUsersAttendeeIds() {
        login("alice", "alice2024");
        Outcome likeMinded = new Outcome();
        LikeMindedModule.getMyLikeMinded(new JSONRPCWebService(likeMinded));
        likeMinded.await();
        assertEquals(Arrays.asList("1002", "1003"), likeMinded.bundle.getStringArrayList("likeMindedResponse"));
    }

    @Test
    public void savedSettingsAreWhatGetSettingsReturns() throws Exception {
        login("carol", "carol-pass");
        Outcome save = new Outcome();
        SettingsModule.saveSettings(new JSONRPCWebService(save), 0, 0, 1, "carol_tw", "https://linkedin.example/carol", "carolx");
        save.await();
        assertNull(save.failure);

        JSONObject expected = new JSONObject().put("allowEmail", 0).put("allowMessage", 1).put("allowPhone", 0)
                .put("twitterUsername", "carol_tw").put("linkedInUrl", "https://linkedin.example/carol")
                .put("aribaExchangeUsername", "carolx");
        assertEquals(expected.toString(), server.settingsOf("carol").toString());
        Call getSettings = new Call("getSettings", User.getUserAuthenticationToken(), "Default");
        assertEquals(expected.toString(), getSettings.send().toString());
    }

    @Test
    public void aServerThatIsDownIsAFailure() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Globals.APPLICATION.WEB_SERVICE_URL = "http://127.0.0.1:" + closedPort + "/jsonrpc";
        Outcome outcome = new Outcome();
        LoginModule.login(new JSONRPCWebService(outcome), "alice", "alice2024", true);
        outcome.await();
        assertNotNull(outcome.failure);
        assertNull(outcome.records);
    }

    @Test
    public void aJsonRpcErrorIsAFailureWithItsMessage() {
        Call call = new Call("noSuchMethod", "x");
        assertNull(call.send());
        assertEquals("Method not found: noSuchMethod", call.outcome.failure);
    }

    @Test
    public void theMapDownloadRequestFetchesAPlainFile() throws Exception {
        HttpResponse response = MyDefaultHttpClient.getMyDefaultHttpClient()
                .execute(MyDefaultHttpPost.getMyDefaultHttpPost(TestServer.baseUrl() + "/files/photos/alice.png"));
        assertEquals(200, response.getStatusLine().getStatusCode());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/photos/alice.png").toPath()),
                EntityUtils.toByteArray(response.getEntity()));
    }

    private static Outcome login(String username, String password) {
        Outcome outcome = new Outcome();
        LoginModule.login(new JSONRPCWebService(outcome), username, password, true);
        return outcome.await();
    }

    /** The one callback a request makes, waited for. */
    private static final class Outcome implements WebServiceCallback {
        private final CountDownLatch done = new CountDownLatch(1);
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
            callback.webServiceCallback(null, bundle);
        }
    }
}
