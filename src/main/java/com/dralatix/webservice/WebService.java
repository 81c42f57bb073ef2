package com.dralatix.webservice;

import com.dralatix.webservice.module.WebServiceModule;

/**
 * Sends a module's request to the conference web service. The answer reaches the callback the
 * implementation was built with, through the module's handleResponse.
 */
public interface WebService {

    /**
     * Sends the request that module.getRequestParams(methodType) describes, off the calling thread.
     *
     * @param reserved every caller passes false; it changes nothing
     */
    void requestAsynchronously(int methodType, WebServiceModule module, boolean reserved);
}
