/*
 * Sends web-service calls as JSON-RPC over HTTP POST on a shared pool of daemon threads and routes
 * the outcome to one callback. requestAsynchronously hands the work to the pool. request asks the
 * module for a RequestBundle, and call builds the body, posts it and pulls out the result object.
 * The module's handleResponse then turns that result into the callback. Failures up to and
 * including the module's parsing end in webServiceFail with a readable message. The id counter and
 * the pool are static, so all instances share them.
 */
package com.dralatix.webservice;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.webservice.module.RequestBundle;
import com.dralatix.webservice.module.WebServiceModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * JSON-RPC client for the conference web service at Globals.APPLICATION.WEB_SERVICE_URL.
 * <p>
 * Each request is one HTTP POST of {"id", "method", "params": [positional args]} on a background
 * thread. A "result" object goes to the module's handleResponse with a fresh Bundle; a connection
 * or HTTP failure, a JSON-RPC "error", or an answer without a result object goes to
 * callback.webServiceFail(message, null), and so does a result the module cannot read. Callbacks
 * therefore arrive off the UI thread.
 */
public class JSONRPCWebService implements WebService {

    private static final String TAG = JSONRPCWebService.class.getSimpleName();
    /**
     * Waits up to 15 s to connect and 30 s between reads. A timeout surfaces as an IOException and
     * therefore reaches webServiceFail.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    /**
     * Static, so request ids are unique across all instances in the process. getAndIncrement is
     * atomic, so concurrent calls never get the same id.
     */
    private static final AtomicInteger sNextId = new AtomicInteger(1);
    /**
     * A cached pool reuses idle threads and starts a new one when none is idle, so requests run in
     * parallel rather than queueing. Daemon threads don't keep the process's JVM alive.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "JSONRPCWebService");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final WebServiceCallback mCallback;

    public JSONRPCWebService(WebServiceCallback callback) {
        mCallback = callback;
    }

    @Override
    public void requestAsynchronously(final int methodType, final WebServiceModule module, boolean reserved) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                request(methodType, module);
            }
        });
    }

    private void request(int methodType, WebServiceModule module) {
        RequestBundle rb;
        JSONObject result;
        try {
            rb = module.getRequestParams(methodType);
            if (rb == null) {
                mCallback.webServiceFail("No request for method type " + methodType, null);
                return;
            }
            result = call(rb);
        } catch (IOException | JSONException | RuntimeException e) {
            Log.w(TAG, "Method type " + methodType + " failed", e);
            mCallback.webServiceFail(messageOf(e), null);
            return;
        }
        // Handling sits outside the first try, so a JSONException from the module's parsing is
        // kept apart from transport errors. It is logged with the method name and the raw result.
        try {
            module.handleResponse(methodType, result, mCallback, new Bundle());
        } catch (JSONException e) {
            Log.e(TAG, rb.getMethod() + ": handling " + result + " failed", e);
            mCallback.webServiceFail("Unexpected answer from the server: " + messageOf(e), null);
        }
    }

    /** Posts the call and returns its result object; throws with a readable message otherwise. */
    private static JSONObject call(RequestBundle rb) throws IOException, JSONException {
        String serviceUrl = Globals.APPLICATION.WEB_SERVICE_URL;
        if (serviceUrl == null || serviceUrl.isEmpty()) {
            throw new IOException("No web service URL is configured");
        }

        JSONArray params = new JSONArray();
        for (Object arg : rb.getArgs()) {
            // A null argument is put as JSONObject.NULL, so it appears as null in params and later
            // arguments keep their positions.
            params.put(arg == null ? JSONObject.NULL : arg);
        }
        JSONObject request = new JSONObject();
        request.put("id", sNextId.getAndIncrement());
        request.put("method", rb.getMethod());
        request.put("params", params);
        // Encoded once up front, so the exact byte length can be passed to
        // setFixedLengthStreamingMode.
        byte[] body = request.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // A declared length lets the body stream with a Content-Length header instead of being
            // buffered or chunked.
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            // For 4xx and 5xx statuses the body is on the error stream; getInputStream would throw
            // instead. A null error stream is read as empty text, which then fails JSON parsing.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : readAll(in);
            JSONObject response = null;
            try {
                response = new JSONObject(text);
            } catch (JSONException notJson) {
                // Reported below, with the HTTP status when there is one.
            }
            // The JSON-RPC error is checked before the HTTP status so that the server's own
            // message wins. For example, a 500 with {"error":{"message":"Bad login"}} throws "Bad
            // login", not "HTTP 500". An explicit "error": null does not count as an error.
            if (response != null && response.has("error") && !response.isNull("error")) {
                throw new IOException(errorMessage(response.get("error")));
            }
            // Non-2xx answers that are not JSON, or carry no error, end here, for example "HTTP
            // 502 Bad Gateway".
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            if (response == null) {
                throw new IOException("The server's answer is not JSON");
            }
            // Only an object result is accepted. A result that is an array, string, number or null
            // ends in the no-result error.
            JSONObject result = response.optJSONObject("result");
            if (result == null) {
                throw new IOException("The server's answer has no result");
            }
            return result;
        } finally {
            // Runs on every path, including the throws above.
            connection.disconnect();
        }
    }

    /** A JSON-RPC error is either text or an object with a "message". */
    private static String errorMessage(Object error) {
        // A text error "Denied" returns Denied. The object {"code":3} has no message, so it
        // returns its JSON text.
        if (error instanceof JSONObject) {
            String message = ((JSONObject) error).optString("message", "");
            if (!message.isEmpty()) {
                return message;
            }
        }
        return error.toString();
    }

    private static String messageOf(Exception e) {
        String message = e.getMessage();
        // Falls back to the class name, for example SocketTimeoutException, so an exception
        // without a message still yields a non-empty text.
        return message == null || message.isEmpty() ? e.getClass().getSimpleName() : message;
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            // Bytes are collected first and decoded once as UTF-8, so a multi-byte character split
            // across two reads stays whole. The response's declared charset is not consulted.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Closes the stream even when a read fails.
            in.close();
        }
    }
}
