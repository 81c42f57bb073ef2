/*
 * Drives three account calls against the web service: login, a forgotten-password request and a
 * password reset. Each static starter builds a module holding only the inputs its call needs and
 * queues method type 16, 17 or 18. getRequestParams turns the stored fields into positional
 * arguments, and handleResponse routes a reply without "isError" to the matching handler. Login
 * also writes shared state: it replaces the stored schedules and saves the auth token that later
 * requests, such as the reset, read back through User.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginModule extends WebServiceModule {

    private static final String TAG = LoginModule.class.getSimpleName();
    private String mUsername;
    private String mPassword;
    private String mEmail;
    private String mNewPassword;
    /**
     * Sent as "1" or "0" in the login request; only the three-argument constructor sets it.
     */
    private boolean mGetInfo;

    public static void login(WebService webservice, String username, String password, boolean getInfo) {
        LoginModule mod = new LoginModule(username, password, getInfo);
        webservice.requestAsynchronously(16, mod, false);
    }

    public static void forgetPassword(WebService webservice, String email) {
        // Uses the two-string constructor, so building this request reads only mEmail.
        LoginModule mod = new LoginModule(email, "");
        webservice.requestAsynchronously(17, mod, false);
    }

    public static void resetPassword(WebService webservice, String password) {
        // The empty first argument fills mEmail, which the reset request never reads; the new
        // password lands in mNewPassword.
        LoginModule mod = new LoginModule("", password);
        webservice.requestAsynchronously(18, mod, false);
    }

    private LoginModule(String username, String password, boolean getInfo) {
        mUsername = username;
        mPassword = password;
        mGetInfo = getInfo;
    }

    private LoginModule(String email, String newPassword) {
        mEmail = email;
        mNewPassword = newPassword;
    }

    @Override
    public void handleResponse(int methodType, JSONObject responseObject, WebServiceCallback callback, Bundle bundle) throws JSONException {
        // An "isError" key fails the call with its text for every method type, before any handler
        // runs; an unmatched type with no error gets no callback at all.
        if (responseObject.has("isError")) {
            callback.webServiceFail(responseObject.get("isError").toString(), null);
        } else {
            switch (methodType) {
                case 16:
                    handleLoginResponse(responseObject, callback, bundle);
                    break;
                case 17:
                    handleForgetPasswordResponse(responseObject, callback, bundle);
                    break;
                case 18:
                    handleResetPasswordResponse(responseObject, callback, bundle);
                    break;
            }
        }
    }

    @Override
    public RequestBundle getRequestParams(int methodType) {
        RequestBundle rb = null;

        switch (methodType) {
            case 16:
                rb = getLoginParams(methodType);
                break;
            case 17:
                rb = getForgetPasswordParams(methodType);
                break;
            case 18:
                rb = getResetPasswordParams(methodType);
                break;
            default:
                Log.e(TAG, "No matching Method types found in getRequestParams");
                break;

        }

        return rb;
    }

    private RequestBundle getLoginParams(int methodType) {
        // The order is fixed: username, password, context name, then the info flag as a string.
        Object[] args = new Object[]{mUsername, mPassword, DatabaseInfo.getCurrentContextName("Default"), mGetInfo ? "1" : "0"};
        return new RequestBundle("login", methodType, "", args);
    }

    private RequestBundle getForgetPasswordParams(int methodType) {
        Object[] args = new Object[]{mEmail, DatabaseInfo.getCurrentContextName("Default")};
        return new RequestBundle("forgetPassword", methodType, "", args);
    }

    private RequestBundle getResetPasswordParams(int methodType) {
        // Reset sends the token saved by handleLoginResponse together with the attendee id held by
        // User.
        String userToken = User.getUserAuthenticationToken();
        String attendee_id = User.getUserAttendeeId();
        Object[] args = new Object[]{userToken, attendee_id, mNewPassword};
        return new RequestBundle("resetPassword", methodType, "", args);
    }

    private void handleResetPasswordResponse(JSONObject json, WebServiceCallback callback, Bundle bundle) throws JSONException {
        Iterator<String> iter = json.keys();
        String message = "";
        // Defaults to 500. A "status" key replaces it with its parsed integer (non-numeric text
        // throws NumberFormatException), and "isOk" forces 200.
        int statusCode = 500;
        // When several of "isError", "message" and "isOk" are present, or both "status" and
        // "isOk", the key the iterator visits last decides the result.
        while (iter.hasNext()) {
            String key = iter.next();
            if (key.equals("isError")) {
                Object value = json.get(key);
                message = value.toString();
            } else if (key.equals("status")) {
                Object value = json.get(key);
                statusCode = Integer.parseInt(value.toString());
            } else if (key.equals("message")) {
                Object value = json.get(key);
                message = value.toString();
            } else if (key.equals("isOk")) {
                Object value = json.get(key);
                message = value.toString();
                statusCode = 200;
            }
        }

        bundle.putString("Message", message);
        bundle.putInt("Status", statusCode);

        callback.webServiceCallback(null, bundle);
    }

    private void handleForgetPasswordResponse(JSONObject json, WebServiceCallback callback, Bundle bundle) throws JSONException {
        Iterator<String> iter = json.keys();
        String message = "";
        // The key handling matches the reset handler, so both replies reach the bundle in the same
        // form.
        int statusCode = 500;
        while (iter.hasNext()) {
            String key = iter.next();
            if (key.equals("isError")) {
                Object value = json.get(key);
                message = value.toString();
            } else if (key.equals("status")) {
                Object value = json.get(key);
                statusCode = Integer.parseInt(value.toString());
            } else if (key.equals("message")) {
                Object value = json.get(key);
                message = value.toString();
            } else if (key.equals("isOk")) {
                Object value = json.get(key);
                message = value.toString();
                statusCode = 200;
            }
        }

        bundle.putString("Message", message);
        bundle.putInt("Status", statusCode);

        callback.webServiceCallback(null, bundle);
    }

    private void handleLoginResponse(JSONObject json, WebServiceCallback callback, Bundle bundle) throws JSONException {
        Iterator<String> iter = json.keys();
        // Stays null unless the reply has an "attendee" object; that decides whether the callback
        // gets a one-item list or null.
        Attendee attendee = null;
        while (iter.hasNext()) {
            String key = iter.next();
            if (key.equals("attendee")) {
                JSONObject jsonAtt = json.getJSONObject(key);
                attendee = new Attendee(jsonAtt);

            } else if (key.equals("status")) {
                Object value = json.get(key);
                // A status of "500" aborts with an empty failure message. Keys visited before it
                // may already have rewritten the schedules or the token.
                if (value.toString().equals("500")) {
                    callback.webServiceFail("", null);
                    return;
                }
            } else if (key.equals("MySchedules")) {
                JSONArray msJSONArray = json.getJSONArray(key);
                int count = msJSONArray.length();

                // The table is emptied before inserting, so the stored schedules match the reply
                // exactly; an empty array leaves the table empty.
                Database.clearTable("MySchedules", "UserInfoDB.db");

                for (int i = 0; i < count; i++) {
                    JSONObject scheduleJson = msJSONArray.getJSONObject(i);
                    MySchedule activeRecord = new MySchedule(scheduleJson, Database.TABLES_INFO.TABLES.MySchedules.toString());
                    // Every schedule that comes from the server is marked userAdded "0".
                    activeRecord.setValue("userAdded", "0");

                    // A failed save is only printed, so the remaining schedules are still saved
                    // and the login still reports success.
                    try {
                        activeRecord.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (key.equals("token")) {
                Object value = json.get(key);
                String token = value.toString();
                // Stored through User so that later requests, including the reset and the other
                // modules, can send it.
                User.setUserAuthenticationToken(token);
            }
        }
        if (attendee != null) {

            ArrayList<ActiveRecord> list = new ArrayList<ActiveRecord>();
            list.add(attendee);
            // The bundle is passed through untouched; login results arrive only in this list.
            callback.webServiceCallback(list, bundle);
        } else {
            callback.webServiceCallback(null, bundle);
        }
    }
}
