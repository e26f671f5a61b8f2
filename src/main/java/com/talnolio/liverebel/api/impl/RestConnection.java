/*
 * Sends PUT requests with a JSON body to the base URL followed by a path, and returns the response
 * body as text. Every IOException becomes an UncheckedIOException that names the path. The path is
 * appended as is, so the base URL must supply any separating slash, as the test's trailing slash
 * does.
 */
package com.talnolio.liverebel.api.impl;

import org.json.simple.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class RestConnection {

    private final String url;

    public RestConnection(String url) {
        this.url = url;
    }

    /**
     * Sends an empty JSON object as the body.
     */
    public String put(String path) {
        return put(path, new HashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    public String put(String path, Map<String, Object> params) {
        JSONObject body = new JSONObject();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            Object value = param.getValue();
            // Collections are copied into an ArrayList, which json-simple writes as a JSON array.
            // A TreeSet of server2 and server1 therefore goes out as ["server1","server2"].
            body.put(param.getKey(), value instanceof Collection ? new ArrayList<Object>((Collection<?>) value) : value);
        }
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url + path).openConnection();
            http.setRequestMethod("PUT");
            http.setRequestProperty("Content-Type", "application/json");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toJSONString().getBytes("UTF-8"));
            }
            // The \A delimiter makes next() return the whole stream. HttpURLConnection throws
            // IOException here for error statuses such as 404, so errors reported with status 200
            // are the only ones whose body reaches the caller.
            return new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new UncheckedIOException("PUT " + path + " failed", e);
        }
    }
}
