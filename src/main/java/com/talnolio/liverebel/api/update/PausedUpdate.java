/*
 * Handle to an update stopped partway, identified by id, that can be resumed or canceled.
 */
package com.talnolio.liverebel.api.update;

public interface PausedUpdate {
    Long getId();
    void resume();
    void cancel();
}
