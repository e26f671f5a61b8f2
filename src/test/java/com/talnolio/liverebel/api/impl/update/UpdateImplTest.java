/*
 * Integration tests that run UpdateImpl and PausedUpdateImpl against an in-process
 * UpdateServerStub that knows only server1 and server2. One server, held in static fields, is
 * started before all tests and stopped after them. The stub prints each request it receives to
 * System.out, so requestsOf captures that output to check what the client actually sent. Each
 * executed update gets a fresh id from the stub, so the tests do not depend on their order.
 */
package com.talnolio.liverebel.api.impl.update;

import com.sun.net.httpserver.HttpServer;
import com.talnolio.liverebel.api.Conflict;
import com.talnolio.liverebel.api.impl.JsonParser;
import com.talnolio.liverebel.api.impl.RestConnection;
import com.talnolio.liverebel.api.update.PausedUpdate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.UpdateServerStub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.TreeSet;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class UpdateImplTest {

    private static HttpServer server;
    private static RestConnection con;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = UpdateServerStub.start(0, "server1", "server2");
        con = new RestConnection("http://localhost:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static UpdateImpl update() {
        return new UpdateImpl(con, new JsonParser(), "app", "2.0");
    }

    /**
     * The stub prints a request before answering it, and the job blocks until the answer arrives,
     * so the output is complete when run returns. The finally block restores System.out even when
     * the job throws.
     */
    private static String requestsOf(Runnable job) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            job.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void updateSendsServersWaitAndOffline() {
        // The receiver of a bound method reference is evaluated at once, so on,
        // waitForRequestsToFinish and enableOffline run before output is captured; only execute
        // runs inside requestsOf.
        String request = requestsOf(update().on(new TreeSet<String>(Arrays.asList("server1", "server2")))
                .waitForRequestsToFinish(30).enableOffline()::execute);
        assertTrue(request, request.contains("\"serverIds\":[\"server1\",\"server2\"]")
                && request.contains("\"requestWaitingTimeoutSeconds\":30") && request.contains("\"offline\":true"));
    }

    @Test
    public void pausedUpdateResumes() {
        PausedUpdate paused = update().on("server1").executeWithPause();
        // The space after resume makes the match stop exactly at the end of the URI, since the
        // stub prints the method, URI and body separated by spaces.
        assertTrue(requestsOf(paused::resume).startsWith("PUT /updates/" + paused.getId() + "/resume "));
    }

    @Test
    public void pausedUpdateCancels() {
        PausedUpdate paused = update().on("server2").executeWithPause();
        assertTrue(requestsOf(paused::cancel).startsWith("PUT /updates/" + paused.getId() + "/cancel "));
    }

    @Test
    public void conflicts() {
        // These cases reach the stub's three failure answers in turn: no servers gives errors, the
        // unknown server9 gives warnings, and resuming id 0, which was never paused, gives errors.
        assertTrue(assertThrows(Conflict.class, update()::execute).getMessage().startsWith("Critical error"));
        assertTrue(assertThrows(Conflict.class, update().on("server9")::execute).getMessage().startsWith("Error occurred"));
        assertTrue(assertThrows(Conflict.class, new PausedUpdateImpl(con, new JsonParser(), 0L)::resume)
                .getMessage().startsWith("Critical error"));
    }
}
