/*
 * Adds the optional settings an update may carry before it runs. Each method returns a
 * ConfigurableUpdate, so calls can be chained and finished with execute or executeWithPause from
 * the parent interfaces.
 */
package com.talnolio.liverebel.api.update;

import java.util.Collection;

public interface ConfigurableUpdate extends PreparedPausableUpdate {

    /**
     * @param serverId server where this update will be executed; should not use together with {@link ConfigurableUpdate#on(java.util.Collection)};
     */
    ConfigurableUpdate on(String serverId);

    /**
     * @param serverIds servers where this update will be executed; add this property to this request body;
     * should not use together with {@link ConfigurableUpdate#on(java.lang.String)}
     */
    ConfigurableUpdate on(Collection<String> serverIds);

    /**
     * @param seconds in number of seconds to wait for ongoing server requests to finish.
     */
    ConfigurableUpdate waitForRequestsToFinish(int seconds);

    /**
     * Enables offline update mode.
     */
    ConfigurableUpdate enableOffline();
}
