/*
 * Builds and runs a switch of an application to a version. The on, waitForRequestsToFinish and
 * enableOffline setters only record options and return this for chaining. Nothing is sent until
 * execute or executeWithPause, which both go through the private execute to PUT the options and
 * check the reply. A paused run hands its update id to a PausedUpdateImpl that shares the same
 * connection and parser.
 */
package com.talnolio.liverebel.api.impl.update;

import com.talnolio.liverebel.api.Conflict;
import com.talnolio.liverebel.api.impl.JsonParser;
import com.talnolio.liverebel.api.impl.RestConnection;
import com.talnolio.liverebel.api.update.ConfigurableUpdate;
import com.talnolio.liverebel.api.update.PausedUpdate;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateImpl implements ConfigurableUpdate {

    private final RestConnection con;
    private final JsonParser parser;

    private final String applicationId;
    private final String versionId;
    private Collection<String> serverIds;
    private Integer requestWaitingTimeoutSeconds;
    private boolean offline;

    public UpdateImpl(RestConnection con, JsonParser parser, String applicationId, String versionId) {
        this.con = con;
        this.parser = parser;
        this.applicationId = applicationId;
        this.versionId = versionId;
    }

    public ConfigurableUpdate on(String id) {
        // Replaces any earlier server selection, so the last on call wins; Arrays.asList gives a
        // fixed-size list of one element.
        this.serverIds = Arrays.asList(id);
        return this;
    }

    public ConfigurableUpdate on(Collection<String> serverIds) {
        this.serverIds = serverIds;
        return this;
    }

    public ConfigurableUpdate waitForRequestsToFinish(int seconds) {
        this.requestWaitingTimeoutSeconds = seconds;
        return this;
    }

    public ConfigurableUpdate enableOffline() {
        this.offline = true;
        return this;
    }

    public void execute() {
        execute(false);
    }

    public PausedUpdate executeWithPause() {
        UpdateInfoImpl result = execute(true);
        // The shared execute only rejects errors and warnings, so a reply without the paused flag
        // is caught here.
        if (!result.isPaused()) {
            throw new Conflict("The update was not paused.");
        }
        return new PausedUpdateImpl(con, parser, result.getId());
    }

    private UpdateInfoImpl execute(boolean pause) {
        // For application shop and version 2 the path is apps/shop/switch/2.
        String url = "apps/" + applicationId + "/switch/" + versionId;
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // serverIds is always sent, even when no on call set it and it is still null; the
        // LinkedHashMap keeps the parameters in this insertion order.
        params.put("serverIds", serverIds);
        if (requestWaitingTimeoutSeconds != null) {
            params.put("requestWaitingTimeoutSeconds", requestWaitingTimeoutSeconds);
        }
        if (pause) {
            params.put("pause", pause);
        }
        if (offline) {
            params.put("offline", offline);
        }
        String response = con.put(url, params);
        UpdateInfoImpl result = new UpdateInfoImpl(parser.parseJSONObject(response));
        if (result.isErrors()) {
            throw new Conflict("Critical error occurred during version update: " + result.getLog());
        }
        if (result.isWarnings()) {
            throw new Conflict("Error occurred during version update: " + result.getLog());
        }
        return result;
    }

}
