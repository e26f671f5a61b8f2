// Stand-in for the update server, which commands other machines and is not rebuilt: it keeps updates in memory.
package stubs;

import com.sun.net.httpserver.HttpServer;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class UpdateServerStub {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
    }

    @SuppressWarnings("unchecked")
    public static HttpServer start(int port, String... knownServerIds) throws IOException {
        Map<String, Boolean> pausedById = new HashMap<String, Boolean>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            String[] path = exchange.getRequestURI().getPath().split("/");
            boolean put = exchange.getRequestMethod().equals("PUT");
            JSONObject answer = new JSONObject();
            if (put && path.length == 5 && path[1].equals("apps") && path[3].equals("switch")) {
                JSONObject request = (JSONObject) JSONValue.parse(body);
                Object ids = request.get("serverIds");
                List<String> serverIds = ids == null ? new ArrayList<String>() : (List<String>) ids;
                List<String> unknown = new ArrayList<String>(serverIds);
                unknown.removeAll(Arrays.asList(knownServerIds));
                boolean pause = Boolean.TRUE.equals(request.get("pause"));
                long id = pausedById.size() + 1;
                pausedById.put(String.valueOf(id), false);
                answer.put("id", id);
                if (serverIds.isEmpty()) {
                    answer.put("errors", true);
                    answer.put("log", "No servers given");
                } else if (!unknown.isEmpty()) {
                    answer.put("warnings", true);
                    answer.put("log", "Unknown servers " + unknown);
                } else {
                    pausedById.put(String.valueOf(id), pause);
                    answer.put("paused", pause);
                    answer.put("finished", !pause);
                    Object wait = request.get("requestWaitingTimeoutSeconds");
                    answer.put("log", "Update " + id + ": " + path[2] + " to " + path[4] + " on " + serverIds
                            + (wait == null ? "" : ", waiting " + wait + " s for requests")
                            + (Boolean.TRUE.equals(request.get("offline")) ? ", offline" : ""));
                }
            } else if (put && path.length == 4 && path[1].equals("updates") && path[3].matches("resume|cancel")) {
                if (pausedById.replace(path[2], true, false)) {
                    answer.put("id", Long.valueOf(path[2]));
                    answer.put("finished", path[3].equals("resume"));
                    answer.put("canceled", path[3].equals("cancel"));
                    answer.put("log", "Update " + path[2] + ": " + path[3]);
                } else {
                    answer.put("errors", true);
                    answer.put("log", "Update " + path[2] + " is not paused");
                }
            }
            byte[] out = answer.toJSONString().getBytes("UTF-8");
            exchange.sendResponseHeaders(answer.isEmpty() ? 404 : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        return server;
    }
}
