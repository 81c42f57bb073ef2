/*
 * Requests photo upload and lookup URLs from the web service for the signed-in user. Three
 * starters queue method types 112, 113 and 114, and getRequestParams builds each call's arguments
 * from the stored auth token. handleResponse sends any reply without "isError" to a handler that
 * reads its "url" field. Every handler stores the URL under the same bundle key, so callers read
 * it the same way whichever call they made.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotosModule extends WebServiceModule {

    private static final String TAG = PhotosModule.class.getSimpleName();

    /**
     * Bundle key for the URL returned by all three calls, not only by the contribute ones.
     */
    public static final String PHOTO_CONTRIBUTE_URL = "photoContriUrl";

    /**
     * The module holds no per-call state; all arguments come from User and DatabaseInfo when the
     * request is built.
     */
    public static void contributePhoto(WebService webservice){
        PhotosModule mod = new PhotosModule();
        webservice.requestAsynchronously(112, mod, false);
    }
	
	public static void contributeAttendeePhoto(WebService webservice){
        PhotosModule mod = new PhotosModule();
        webservice.requestAsynchronously(113, mod, false);
    }


    public static void getAttendeePhotoUrl(WebService webservice){
        PhotosModule mod = new PhotosModule();
        webservice.requestAsynchronously(114, mod, false);
    }

    @Override
    public RequestBundle getRequestParams(int methodType) {
        RequestBundle rb = null;

        switch(methodType){
            case 112:
                rb = getContributePhotoParams(methodType);
                break;
			case 113:
                rb = getContributeAttendeePhotoParams(methodType);
                break;
            case 114:
                rb = getAttendeePhotoUrlParams(methodType);
                break;
            default:
                Log.e(TAG, "No matching Method types found in getRequestParams");
                break;
        }

        return rb;
    }

    @Override
    public void handleResponse(int methodType, JSONObject jsonObject,
                               WebServiceCallback webServiceCallback, Bundle bundle) throws JSONException {
        // Unlike the handlers below, this failure path passes the bundle along with the error
        // text.
        if (jsonObject.has("isError")) {
            webServiceCallback.webServiceFail(
                    jsonObject.get("isError").toString(), bundle);
        } else {

            switch(methodType){
                case 112:
                    handleContributePhotoResponse(jsonObject, webServiceCallback, bundle);
                    break;
				case 113:
                    handleContributeAttendeePhotoResponse(jsonObject, webServiceCallback, bundle);
                    break;
                case 114:
                    handleGetAttendeePhotoUrlResponse(jsonObject, webServiceCallback, bundle);
                    break;
                default:
                    Log.e(TAG, "No matching Method types found in handleResponse");
                    // An unmatched type still reports success, with the bundle unchanged.
                    webServiceCallback.webServiceCallback(null, bundle);
                    break;

            }

        }
    }

    private void handleContributePhotoResponse(JSONObject jsonObject,
                                               WebServiceCallback webServiceCallback, Bundle bundle) throws JSONException{
        // get throws JSONException when "url" is absent. An empty string instead fails with a
        // readable message and a null bundle.
        String url = jsonObject.get("url").toString();
        if(TextUtils.isEmpty(url)){
            webServiceCallback.webServiceFail("Server busy: Unable to upload at this time", null);
            return;
        }
        // Written into the caller's bundle, which then comes back as the success result with no
        // records.
        bundle.putString(PHOTO_CONTRIBUTE_URL, url);
        webServiceCallback.webServiceCallback(null, bundle);
    }
	
	private void handleContributeAttendeePhotoResponse(JSONObject jsonObject,
                                               WebServiceCallback webServiceCallback, Bundle bundle) throws JSONException{
        // Same checks as the contribute handler; only the method name in the request differs.
        String url = jsonObject.get("url").toString();
        if(TextUtils.isEmpty(url)){
            webServiceCallback.webServiceFail("Server busy: Unable to upload at this time", null);
            return;
        }
        bundle.putString(PHOTO_CONTRIBUTE_URL, url);
        webServiceCallback.webServiceCallback(null, bundle);
    }


    private void handleGetAttendeePhotoUrlResponse(JSONObject jsonObject,
                                                   WebServiceCallback webServiceCallback, Bundle bundle) throws JSONException {
        // Same empty check as the upload handlers, but with a message about fetching the url
        // instead of uploading.
        String url = jsonObject.get("url").toString();
        if (TextUtils.isEmpty(url)) {
            webServiceCallback.webServiceFail("Server busy: Unable to get url at this time", null);
            return;
        }
        bundle.putString(PHOTO_CONTRIBUTE_URL, url);
        webServiceCallback.webServiceCallback(null, bundle);
    }

    private RequestBundle getContributePhotoParams(int methodType) {
        // Only this call adds the context name after the token; 113 and 114 send the token alone.
        Object[] args = new Object[] {User.getUserAuthenticationToken(), DatabaseInfo.getCurrentContextName("Default")};
        return new RequestBundle("contributePhoto", methodType, "", args);
    }
	
	private RequestBundle getContributeAttendeePhotoParams(int methodType) {
        Object[] args = new Object[] {User.getUserAuthenticationToken()};
        return new RequestBundle("contributeAttendeePhoto", methodType, "", args);
    }

    private RequestBundle getAttendeePhotoUrlParams(int methodType) {
        Object[] args = new Object[]{User.getUserAuthenticationToken()};
        return new RequestBundle("getAttendeePhotoUrl", methodType, "", args);
    }

}
