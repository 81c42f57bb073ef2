package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

/**
 * Receives the outcome of a web-service request. Either method may be called on a background
 * thread; callers that touch views post to the UI thread themselves.
 */
public interface WebServiceCallback {

    /** The request succeeded; the module decides what the list (may be null) and bundle hold. */
    void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle);

    /** The request failed: the server's error text or the connection failure's message. */
    void webServiceFail(String message, Bundle bundle);
}
