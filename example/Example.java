/*
 * Command-line client that builds an update of one application version for the listed servers,
 * applies optional settings from system properties, and then either executes it or executes it
 * paused and resumes or cancels it. A Conflict is printed as a message; any other exception ends
 * the program.
 */
package example;

import com.talnolio.liverebel.api.Conflict;
import com.talnolio.liverebel.api.impl.JsonParser;
import com.talnolio.liverebel.api.impl.RestConnection;
import com.talnolio.liverebel.api.impl.update.UpdateImpl;
import com.talnolio.liverebel.api.update.ConfigurableUpdate;
import com.talnolio.liverebel.api.update.PausedUpdate;

import java.util.Arrays;

/** Arguments: url, application id, version id, execute|resume|cancel, server ids; -Dwait=SECONDS, -Doffline. */
public class Example {

    public static void main(String[] args) {
        // Needs at least four arguments: args[3] is the mode and everything from index 4 is the
        // server list, which is empty when exactly four are given.
        ConfigurableUpdate update = new UpdateImpl(new RestConnection(args[0]), new JsonParser(), args[1], args[2])
                .on(Arrays.asList(args).subList(4, args.length));
        // Integer.getInteger gives null when the property is unset or not a valid int, so
        // -Dwait=30 passes 30 and a bad value skips the setting.
        if (Integer.getInteger("wait") != null) {
            update.waitForRequestsToFinish(Integer.getInteger("wait"));
        }
        // Boolean.getBoolean is true only when the property's value is the text true, ignoring
        // case.
        if (Boolean.getBoolean("offline")) {
            update.enableOffline();
        }
        try {
            if (args[3].equals("execute")) {
                update.execute();
                System.out.println("Updated");
            } else {
                PausedUpdate paused = update.executeWithPause();
                System.out.println("Paused update " + paused.getId());
                if (args[3].equals("resume")) {
                    paused.resume();
                    System.out.println("Resumed");
                } else {
                    paused.cancel();
                    System.out.println("Canceled");
                }
            }
        } catch (Conflict e) {
            System.out.println("Conflict: " + e.getMessage());
        }
    }
}
