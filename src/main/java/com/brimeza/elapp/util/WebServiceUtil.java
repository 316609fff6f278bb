/*
 * Blocking HTTP helper that makes one connection per call: it opens it, writes the body, reads the
 * answer in full and always disconnects, with no retries.
 */
package com.brimeza.elapp.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebServiceUtil {

    /**
     * POSTs the JSON to the portal's path; answers the body, or null when the call fails
     */
    public static String executePost(String json, String path) {
        HttpURLConnection conn = null;
        try {
            // The path is appended to getApiBaseUrl exactly as given, so the slash between them
            // must come from one side or the other.
            conn = (HttpURLConnection) new URL(GlobalSpace.getApiBaseUrl() + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // A connection that takes more than 10 s, or a read that stalls for more than 30 s,
            // throws and ends in the catch, which gives null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 counts as a failure, other 2xx codes included.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            in.close();
            // The body is decoded as UTF-8, whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e(GlobalSpace.ERROR_TAG, "POST " + path + " failed", e);
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
