/*
 * Controls an update that the server left paused: resume and cancel each send a PUT for the stored
 * id and then check the parsed reply. Both calls return normally only when the update ended
 * without errors or warnings.
 */
package com.talnolio.liverebel.api.impl.update;

import com.talnolio.liverebel.api.Conflict;
import com.talnolio.liverebel.api.impl.JsonParser;
import com.talnolio.liverebel.api.impl.RestConnection;
import com.talnolio.liverebel.api.update.PausedUpdate;

public class PausedUpdateImpl implements PausedUpdate {
    
    private final Long id;

    public PausedUpdateImpl(RestConnection con, JsonParser parser, Long id) {
        super();
        this.con = con;
        this.parser = parser;
        this.id = id;
    }

    public Long getId() {
        return id;
    }
    
    public void resume() {
        read(con.put("updates/" + id + "/resume"));
    }
    
    public void cancel() {
        read(con.put("updates/" + id + "/cancel"));
    }

    private final RestConnection con;
    private final JsonParser parser;

    /**
     * Checks run in the order errors, warnings, then completion, so a reply flagged with both
     * errors and warnings gets the critical message. A finished or canceled reply without either
     * flag passes.
     */
    private void read(String response) {
        UpdateInfoImpl result = new UpdateInfoImpl(parser.parseJSONObject(response));
        if (result.isErrors()) {
            throw new Conflict("Critical error occurred during version update: " + result.getLog());
        }
        if (result.isWarnings()) {
            throw new Conflict("Error occurred during version update: " + result.getLog());
        }
        if (!result.isFinished() && !result.isCanceled()) {
            throw new Conflict("Update was not finished.");
        }
    }
}
