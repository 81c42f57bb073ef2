/*
 * Holds one call's method name, method type and arguments. JSONRPCWebService reads the name and
 * the arguments to build the request body.
 */
package com.dralatix.webservice.module;

/**
 * One remote call: the JSON-RPC method name and its positional arguments (strings, numbers,
 * booleans, JSONObjects, JSONArrays or null).
 */
public class RequestBundle {

    private final String mMethod;
    private final int mMethodType;
    private final Object[] mArgs;

    /**
     * @param ignored every caller passes ""; nothing in the request depends on it, so it is not kept
     */
    public RequestBundle(String method, int methodType, String ignored, Object[] args) {
        mMethod = method;
        mMethodType = methodType;
        // The array is copied in and out, so later changes to the caller's array don't alter the
        // request. A null array becomes an empty argument list, sent as params [].
        mArgs = args == null ? new Object[0] : args.clone();
    }

    public String getMethod() {
        return mMethod;
    }

    public int getMethodType() {
        return mMethodType;
    }

    public Object[] getArgs() {
        return mArgs.clone();
    }
}
