/*
 * Builds a plain Apache HttpPost for a URL, with no headers or body; the private constructor keeps
 * the class from being instantiated.
 */
package com.dralatix.webservice;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * The POST request the app uses to fetch files from the conference server (the interactive map
 * image); run it with MyDefaultHttpClient.getMyDefaultHttpClient().
 */
public final class MyDefaultHttpPost {

    private MyDefaultHttpPost() {
    }

    public static HttpUriRequest getMyDefaultHttpPost(String url) {
        return new HttpPost(url);
    }
}
