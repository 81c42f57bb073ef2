package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One group of web-service methods. The method type passed to WebService.requestAsynchronously
 * comes back to both methods, so a module can serve several remote methods.
 */
public abstract class WebServiceModule {

    /** The remote call for this method type, or null when the module has none. */
    public abstract RequestBundle getRequestParams(int methodType);

    /** Turns the call's "result" object into a callback. */
    public abstract void handleResponse(int methodType, JSONObject result, WebServiceCallback callback, Bundle bundle)
            throws JSONException;
}
