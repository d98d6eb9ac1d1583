/*
 * Fetches the body of an HTTP(S) URL as one string, read line by line as UTF-8, and returns null
 * when reading fails.
 */
package com.example.com.example.lawpersonal.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NetWork {

    /**
     * Returns the whole response body with line terminators dropped, because readLine strips them:
     * a two-line body "a" and "b" becomes "ab". On IOException the result is null.
     */
    public String InputStream(String serverUrl) {
        String jsonString = null;
        URL url = null;
        HttpURLConnection urlconnection = null;
        BufferedReader br = null;
        try {
            url = new URL(serverUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            urlconnection = (HttpURLConnection) url.openConnection();
            urlconnection.setDoOutput(true);
            // The read timeout is in milliseconds, so 900000 ms is 15 minutes.
            urlconnection.setReadTimeout(900000);
            // The body is read through url.openStream(), while urlconnection is only configured
            // here and then disconnected in finally.
            InputStream inputstream = url.openStream();
            StringBuffer sb1 = new StringBuffer();
            String s = "";
            br = new BufferedReader(new InputStreamReader(inputstream, "utf-8"));
            while ((s = br.readLine()) != null) {
                sb1.append(s);
            }
            jsonString = sb1.toString();
        } catch (IOException e) {
            e.printStackTrace();
            jsonString = null;
        } finally {
            if (urlconnection != null) {
                urlconnection.disconnect();
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonString;
    }
}
