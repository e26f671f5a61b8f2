/*
 * Adds a way to run the update so it stops at a pause and returns a handle.
 */
package com.talnolio.liverebel.api.update;

public interface PreparedPausableUpdate extends PreparedUpdate {
    PausedUpdate executeWithPause();
}
