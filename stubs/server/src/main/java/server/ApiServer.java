package server;

/*
 * A local stand-in for the hospital's API server (the real one can't be had). It answers the
 * endpoints that the patient app calls (sign-in, user info, doctors, messages and read marks,
 * files, dictionaries, web pages, app update), the IM relay that the app's IM stand-in uses and
 * the video conference that the video SDK's stand-in uses,
 * each answer computed from the request and the state in Store. This class is the HTTP side, on
 * the JDK's HttpServer: the route table, the parsing of a request (query, form, JSON and multipart
 * bodies; the authorization token) and the writing of the answer.
 *
 *   java -jar target/patient-server-1.0.jar [port, default 8765] [data file, default the packed data.json]
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes are tried in the order they were added, and the first whose pattern and method both match
 * wins. Each handler runs while holding the Store's lock, so requests are handled one at a time
 * even though the executor is a cached thread pool.
 */
public class ApiServer {
    public static final int DEFAULT_PORT = 8765;

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean login;
        final Handler handler;

        Route(String method, String path, boolean login, Handler handler) {
            this.method = method;
            // Each {name} becomes a group that matches one path segment without slashes. For
            // example, /file/v1/{id}/download matches /file/v1/7/download with group 1 = "7", and
            // Request decodes these groups into vars in that order.
            this.pattern = Pattern.compile(path.replaceAll("\\{\\w+\\}", "([^/]+)"));
            this.login = login;
            this.handler = handler;
        }
    }

    public ApiServer(Store store) {
        this.store = store;
        Handlers h = new Handlers(store);
        String p = "/api/pm";
        String c = "/api/comp";
        // sign-in service
        route("POST", "/loginCheck/login", false, h::passwordLogin);
        route("POST", "/sms/login", false, h::smsLogin);
        route("GET", p + "/base/v1/authcode", false, h::authCode);
        route("GET", "/logout.html", false, h::logout);
        // patient side
        route("GET", p + "/base/v1/userinfo", true, h::userInfo);
        route("GET", p + "/base/v1/msg/unread", true, h::unread);
        route("GET", p + "/oc/v1/my-doc/docList", true, h::docList);
        route("GET", p + "/oc/v1/hospital-server/notice-info/{orgId}", false, h::noticeInfo);
        route("GET", p + "/oc/v1/patmange/mem-pats", true, h::memberPatients);
        route("GET", p + "/oc/v1/mainpage", false, h::mainPage);
        route("POST", p + "/oc/v1/entervideo/{ocRecId}", true, h::enterVideo);
        route("POST", p + "/call/v1/savecalldoctorrec/{ocRecId}", true, h::saveCallDoctorRec);
        route("POST", p + "/call/v1/saverec/{orgId}", false, h::saveRec);
        route("GET", p + "/appdownload/v1/newest-version/{appId}/{versionCode}", false, h::newestVersion);
        route("GET", p + "/appdownload/v1/newest-download/{appId}/{versionCode}", false, h::newestDownload);
        // chats, files, dictionaries
        route("GET", c + "/chat/v2/chats", true, h::chats);
        route("PUT", c + "/chat/v1/chats-setread", true, h::chatsSetRead);
        route("PUT", c + "/chat/v1/{ocRecId}/msg-status/update", true, h::msgStatusUpdate);
        route("PUT", c + "/chat/v1/msg/revocation", true, h::revocation);
        route("GET", c + "/chat/v1/files", true, h::chatMedia);
        route("POST", c + "/chat/v1/files", true, h::chatFileUpload);
        route("POST", c + "/file/v1/upload", true, h::fileUpload);
        route("GET", c + "/file/v1/{id}/download", false, h::fileDownload);
        route("GET", c + "/file/v1/{id}/picture/download", false, h::pictureDownload);
        route("GET", c + "/dic/v1/versions", false, h::dictVersions);
        route("GET", c + "/dic/v1/{code}/latest-edition", false, h::dictLatestEdition);
        route("GET", c + "/oc-rec/v1/ocInfo/{ocRecId}", true, h::ocInfo);
        route("GET", c + "/oc-rec/v1/ocInfo/{ocRecId}/tip", true, h::ocTip);
        // web pages
        route("GET", "/html/{page}.html", false, h::page);
        // IM relay
        route("POST", "/im/login", false, h::imLogin);
        route("POST", "/im/send", false, h::imSend);
        route("GET", "/im/poll", false, h::imPoll);
        // video conference
        route("POST", "/video/call", false, h::videoCall);
        route("POST", "/video/send", false, h::videoSend);
        route("GET", "/video/poll", false, h::videoPoll);
        route("GET", "/video/faces", false, h::videoFaces);
    }

    private void route(String method, String path, boolean login, Handler handler) {
        routes.add(new Route(method, path, login, handler));
    }

    /** Starts a server on the port (0: any free one) with the packed data.json. */
    public static ApiServer start(int port) throws IOException {
        return start(port, null);
    }

    public static ApiServer start(int port, String dataFile) throws IOException {
        ApiServer server = new ApiServer(Store.load(dataFile));
        // Binds only to the loopback address, so only clients on the same machine can reach it.
        // Port 0 lets the system choose, and port() reads back the port it chose.
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, args.length > 1 ? args[1] : null);
        System.out.println("Patient API stand-in listening on http://127.0.0.1:" + server.port());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Route found = null;
            Matcher matcher = null;
            for (Route route : routes) {
                Matcher candidate = route.pattern.matcher(path);
                if (candidate.matches() && route.method.equals(method)) {
                    found = route;
                    matcher = candidate;
                    break;
                }
            }
            if (found == null) {
                send(exchange, new Handlers.Raw(404, "application/json; charset=utf-8",
                        Handlers.answer("error", "no such endpoint: " + method + " " + path).toString().getBytes(StandardCharsets.UTF_8), null));
                return;
            }
            Request request = new Request(exchange, matcher);
            Object answer;
            synchronized (store) {
                request.session = store.session(request.token(), request.loginId());
                // A session is looked up for every request. A route flagged login answers notLogin
                // when the lookup gives null, without calling its handler.
                answer = found.login && request.session == null ? Handlers.notLogin() : found.handler.handle(request);
            }
            send(exchange, answer);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, new Handlers.Raw(500, "application/json; charset=utf-8",
                    Handlers.answer("error", String.valueOf(e.getMessage())).toString().getBytes(StandardCharsets.UTF_8), null));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, Object answer) throws IOException {
        Handlers.Raw raw = answer instanceof Handlers.Raw ? (Handlers.Raw) answer
                : new Handlers.Raw(200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8), null);
        exchange.getResponseHeaders().set("Content-Type", raw.contentType);
        if (raw.fileName != null) {
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + raw.fileName + "\"");
        }
        // A zero-length answer is declared as -1, which HttpServer takes to mean no response body.
        exchange.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.bytes);
        }
    }

    /** One file part of a multipart body. */
    static class Upload {
        String fileName;
        String contentType;
        byte[] bytes;
    }

    /**
     * A parsed request: the path's {...} parts, and the parameters of the query string together
     * with those of the body (form fields, multipart fields or the members of a JSON object).
     */
    static class Request {
        final String method;
        final Headers headers;
        final List<String> vars = new ArrayList<>();
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        Store.Session session;

        Request(HttpExchange exchange, Matcher matcher) throws IOException {
            method = exchange.getRequestMethod();
            headers = exchange.getRequestHeaders();
            for (int i = 1; i <= matcher.groupCount(); i++) {
                vars.add(URLDecoder.decode(matcher.group(i), StandardCharsets.UTF_8));
            }
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = headers.getFirst("Content-Type") == null ? "" : headers.getFirst("Content-Type").toLowerCase();
            if (body.length == 0) {
                return;
            }
            if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                parseMultipart(body, headers.getFirst("Content-Type").replaceAll("(?i)^.*boundary=\"?([^\";]+)\"?.*$", "$1"));
            } else if (type.startsWith("application/json") || (body[0] == '{' && !type.startsWith("application/x-www-form-urlencoded"))) {
                JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> member : json.getAsJsonObject().entrySet()) {
                        addJson(member.getKey(), member.getValue());
                    }
                }
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void add(String name, String value) {
            params.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }

        private void addJson(String name, JsonElement value) {
            if (value.isJsonArray()) {
                for (JsonElement item : value.getAsJsonArray()) {
                    addJson(name, item);
                }
            } else if (!value.isJsonNull()) {
                add(name, value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length;
                // A delimiter followed by "--" closes the body. Otherwise the two skipped bytes
                // are the line break after the delimiter, and next - 2 drops the line break before
                // the following delimiter.
                if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                    return;
                }
                partStart += 2;
                int next = indexOf(body, delimiter, partStart);
                if (next < 0) {
                    return;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                String partHeaders = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                String name = headerValue(partHeaders, "name");
                String fileName = headerValue(partHeaders, "filename");
                if (fileName == null) {
                    add(name, new String(content, StandardCharsets.UTF_8));
                } else {
                    Upload upload = new Upload();
                    upload.fileName = fileName;
                    Matcher type = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(partHeaders);
                    upload.contentType = type.find() ? type.group(1) : "application/octet-stream";
                    upload.bytes = content;
                    files.put(name, upload);
                }
                start = next;
            }
        }

        private static String headerValue(String partHeaders, String key) {
            Matcher matcher = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(partHeaders);
            return matcher.find() ? matcher.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        String var(int index) {
            return vars.get(index);
        }

        /** The first value of the parameter, or null when it is missing or empty. */
        String param(String name) {
            List<String> values = params.get(name);
            // An empty first value counts as missing, so "?page=" makes intParam fall back just as
            // an absent page does.
            return values == null || values.isEmpty() || values.get(0).isEmpty() ? null : values.get(0);
        }

        List<String> params(String name) {
            return params.getOrDefault(name, new ArrayList<>());
        }

        int intParam(String name, int fallback) {
            try {
                return param(name) == null ? fallback : Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The authorization token: a header, or a query parameter where the app builds a URL for a viewer. */
        String token() {
            return headers.getFirst("authorization") != null ? headers.getFirst("authorization") : param("authorization");
        }

        String loginId() {
            return headers.getFirst("authLoginId") != null ? headers.getFirst("authLoginId") : param("authLoginId");
        }

        String host() {
            return headers.getFirst("Host");
        }
    }
}
