// Stand-in for the remote poetry API the app calls (POST /txapi/poetry/index with key, page, num):
// a loopback HTTP server that pages the poems of its data file poems.json.
package stubs.poetry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 诗词接口服务。main starts it on 127.0.0.1 and keeps running; start/stop run it in-process.
 */
public class PoetryServer {

    public static final int DEFAULT_PORT = 8888;
    public static final String PATH = "/txapi/poetry/index";

    /** Code and msg sent when the key field is missing or empty. */
    public static final int CODE_KEY_EMPTY = 150;
    public static final String MSG_KEY_EMPTY = "API密钥为空";

    private static final int DEFAULT_NUM = 10;

    private final Gson gson = new Gson();
    private final List<Poem> poems;
    private final HttpServer server;

    /** One entry of poems.json, sent as is in newslist. */
    static class Poem {
        String title;
        String author;
        String content;
        String yiwen;
    }

    /** Response body; a null newslist is left out of the JSON. */
    static class Result {
        int code;
        String msg;
        List<Poem> newslist;

        Result(int code, String msg, List<Poem> newslist) {
            this.code = code;
            this.msg = msg;
            this.newslist = newslist;
        }
    }

    private PoetryServer(int port) throws IOException {
        poems = loadPoems();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server on 127.0.0.1:port (0 picks a free port, see getPort).
     */
    public static PoetryServer start(int port) throws IOException {
        return new PoetryServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The port is the first argument, else the system property poetry.port, else 8888.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("poetry.port", DEFAULT_PORT);
        PoetryServer poetryServer = start(port);
        // The server's dispatcher thread is not a daemon, so the JVM keeps running after main returns.
        System.out.println("Poetry server on http://127.0.0.1:" + poetryServer.getPort() + PATH);
    }

    private List<Poem> loadPoems() throws IOException {
        InputStream in = PoetryServer.class.getResourceAsStream("poems.json");
        if (in == null) {
            throw new IOException("stubs/poetry/poems.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, new TypeToken<List<Poem>>() {}.getType());
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!PATH.equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            // Query parameters first, then the form body, which wins for a field given in both.
            Map<String, String> fields = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), fields);
            parseForm(new String(readBody(exchange.getRequestBody()), StandardCharsets.UTF_8), fields);

            Result result;
            String key = fields.get("key");
            if (key == null || key.isEmpty()) {
                result = new Result(CODE_KEY_EMPTY, MSG_KEY_EMPTY, null);
            } else {
                int page = parseInt(fields.get("page"), 1);
                int num = parseInt(fields.get("num"), DEFAULT_NUM);
                result = new Result(200, "success", page(page, num));
            }
            byte[] body = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Page is 1-based; a page before the first or past the end gives an empty list.
     */
    private List<Poem> page(int page, int num) {
        List<Poem> list = new ArrayList<>();
        long from = (long) (page - 1) * num;
        if (page < 1 || num < 1 || from >= poems.size()) {
            return list;
        }
        int to = (int) Math.min(from + num, poems.size());
        list.addAll(poems.subList((int) from, to));
        return list;
    }

    private static int parseInt(String value, int defaultValue) {
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static void parseForm(String form, Map<String, String> fields) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
