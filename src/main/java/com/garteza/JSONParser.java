/*
 * Fetches a URL with a blocking HTTP GET on the calling thread and parses the whole body as one
 * JSON object, turning every failure into null.
 */
package com.garteza;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JSONParser {
    public JSONObject getJSONFromUrl(String url) {
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            // Any status but 200 returns null without reading the body.
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            return new JSONObject(EntityUtils.toString(response.getEntity()));
        } catch (Exception e) {
            return null;
        }
    }
}
