/*
 * Fetches the current user's like-minded list from the web service and returns the extracted ids
 * through a Bundle. getMyLikeMinded builds a module and queues method type 336. That same type is
 * the key both getRequestParams and handleResponse switch on, so the request comes from
 * getMyLikeMindedParams and a reply without an error goes through handleMyLikeMindedResponse.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeMindedModule extends WebServiceModule {

    private final String TAG = LikeMindedModule.class.getSimpleName();
    private LikeMindedModule(){

    }


    public static void getMyLikeMinded(WebService webservice){
        LikeMindedModule mod = new LikeMindedModule();
        // The type passed here must match the case labels below; otherwise getRequestParams
        // returns null and handleResponse makes no callback.
        webservice.requestAsynchronously(336, mod, false);
    }

    @Override
    public RequestBundle getRequestParams(int methodType) {
        RequestBundle rb = null;
        switch (methodType){
            case 336:
                rb = getMyLikeMindedParams(methodType);
                break;
            default:
                Log.e(TAG, "No matching Method types found in getRequestParams");
                break;
        }

        return rb;
    }

    @Override
    public void handleResponse(int methodType, JSONObject jsonout, WebServiceCallback webServiceCallback, Bundle bundle) throws JSONException {
        // An "isError" key short-circuits any method type: the callback gets its text as the
        // failure message and a null bundle.
        if(jsonout.has("isError")){
            webServiceCallback.webServiceFail(jsonout.get("isError").toString(), null);
        }else{
            switch (methodType){
                case 336:
                    handleMyLikeMindedResponse(jsonout, webServiceCallback, bundle);
                    break;
                default:
                    break;
            }
        }
    }

    private RequestBundle getMyLikeMindedParams(int methodType) {
        String userToken = User.getUserAuthenticationToken();
        // Arguments are positional: the auth token first, then the current context name.
        Object[] args = new Object[]{userToken, DatabaseInfo.getCurrentContextName("Default")};
        return new RequestBundle("getMyLikeMinded", methodType, "", args);
    }

    private void handleMyLikeMindedResponse(JSONObject jsonout, WebServiceCallback webServiceCallback, Bundle bundle) throws JSONException {
        ArrayList<String> attendeeslist = new ArrayList<String>();
        Iterator<String> iter = jsonout.keys();
        String message = "";
        // Starts at 500 and becomes 200 only when an "isOk" key is seen, so a reply holding just
        // "LikeMinded" still reports 500.
        int statusCode = 500;
        while (iter.hasNext()) {
            String key = iter.next();
            if (key.equals("isError")){
                Object value = jsonout.get(key);
                message = value.toString();
            }
            else if (key.equals("isOk")){
                Object value = jsonout.get(key);
                message = value.toString();
                statusCode = 200;
            }
            else if(key.equals("LikeMinded"))
            {
                JSONArray likeMindedArray = (JSONArray) jsonout.get(key);
                for(int i=0; i<likeMindedArray.length();i++){
                    // Each entry is itself an array, and only its first element is kept, cast to
                    // String. For example, [["12","a"],["34"]] yields ["12","34"]; a numeric first
                    // element would throw ClassCastException.
                    String id = (String) likeMindedArray.getJSONArray(i).get(0);
                    attendeeslist.add(id);

                }

            }
        }
        // Results go into the caller's bundle under "Message", "Status" and "likeMindedResponse";
        // the record list passed back is always null.
        bundle.putString("Message",message);
        bundle.putInt("Status", statusCode);
        bundle.putStringArrayList("likeMindedResponse", attendeeslist);
        webServiceCallback.webServiceCallback(null, bundle);

    }
}
