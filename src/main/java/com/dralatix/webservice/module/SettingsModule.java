/*
 * Saves the user's contact-permission flags and profile handles through the web service.
 * saveSettings captures six values in a module and queues method type 96. getRequestParams packs
 * those values into one JSON object, which is sent after the auth token. No data comes back: any
 * reply without "isError" reports success with the bundle unchanged.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsModule extends WebServiceModule {

	private static final String TAG = SettingsModule.class.getSimpleName();
	
	/**
	 * int flags passed straight through as the allow values, with no range check.
	 */
	private int mShowEmail;
	private int mShowPhone;
	private int mGetMessage;
    private String mTwitterUsername;
    private String mLinkedInUrl;
    private String mAribaExchangeUsername;
	
	public static void saveSettings(WebService webservice, int showEmail, int showPhone, int getMessages, String twitterUsername, String linkedInUrl, String aribaExchangeUsername){
		SettingsModule mod = new SettingsModule(showEmail, showPhone, getMessages, twitterUsername, linkedInUrl, aribaExchangeUsername);
		webservice.requestAsynchronously(96, mod, false);
	}

    /**
     * Leaves every setting at 0 or null; the type 97 request reads none of them.
     */
    private SettingsModule(){
    }
	
	private SettingsModule(int showEmail, int showPhone, int getMessages, String twitterUsername, String linkedInUrl, String aribaExchangeUsername){
		mShowEmail = showEmail;
		mShowPhone = showPhone;
		mGetMessage = getMessages;
        mTwitterUsername = twitterUsername;
        mLinkedInUrl =linkedInUrl;
        mAribaExchangeUsername = aribaExchangeUsername;
	}

	@Override
	public RequestBundle getRequestParams(int methodType) {
		RequestBundle rb = null;

		switch(methodType){
			case 96:
				rb = getSaveSettingsBundle(methodType);
				break;
			case 97:
				rb = getGetSettingsBundle(methodType);
				break;
			default:
				Log.e(TAG, "No matching Method types found in getRequestParams");
				break;
		}
		
		return rb;
	}

	@Override
	public void handleResponse(int methodType, JSONObject jsonout, WebServiceCallback webServiceCallback, Bundle bundle) throws JSONException {
		if(jsonout.has("isError")){
			// The failure path passes the caller's bundle along with the error text.
			webServiceCallback.webServiceFail(jsonout.get("isError").toString(), bundle);
		}else{
			// Neither case reads the response body, so save and fetch replies look the same to the
			// callback.
			switch (methodType) {
				case 96:
					webServiceCallback.webServiceCallback(null, bundle);
					break;
				case 97:
					webServiceCallback.webServiceCallback(null, bundle);
					break;
				default:
					Log.e(TAG, "No matching Method types found in handleResponse");
					webServiceCallback.webServiceCallback(null, bundle);
					break;

			}
		}
	}
	
	private RequestBundle getGetSettingsBundle(int methodType) {
		String userToken = User.getUserAuthenticationToken();
		Object[] args = new Object[]{userToken, DatabaseInfo.getCurrentContextName("Default")};
		return new RequestBundle("getSettings", methodType, "", args);
	}

	private RequestBundle getSaveSettingsBundle(int methodType) {
		JSONObject settings = new JSONObject();
		try {
			// mGetMessage goes under "allowMessage"; "allowEmail" and "allowPhone" take the two
			// show flags.
			settings.put("allowEmail", mShowEmail);
			settings.put("allowMessage", mGetMessage);
			settings.put("allowPhone", mShowPhone);
            // With org.json, putting a null value removes the key, so a null handle is left out of
            // the object.
            settings.put("twitterUsername", mTwitterUsername);
            settings.put("linkedInUrl", mLinkedInUrl);
            settings.put("aribaExchangeUsername", mAribaExchangeUsername);

        } catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSONObject itself is the second argument, not its string form.
		Object[] args = new Object[]{User.getUserAuthenticationToken(), settings};
		return new RequestBundle("saveSettingsAssociative", methodType, "", args);
	}
}
