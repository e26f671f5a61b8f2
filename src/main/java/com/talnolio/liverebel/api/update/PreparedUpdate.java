/*
 * Runs an update in one call that returns nothing on success.
 */
package com.talnolio.liverebel.api.update;

public interface PreparedUpdate {
    void execute();
}
