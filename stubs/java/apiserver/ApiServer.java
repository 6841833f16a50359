// Stand-in for the app's backend API server (FirstCall, MainList, EntryCount and the files they point at).
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the app's API from the data files in the folder named by the system property
 * "apiserver.data" (default "stubs/server"): settings.json, categories.json, effects.json and
 * files/**. Each form field arrives Base64-encoded and each answer is Base64 of the JSON text.
 * Tokens and the view/download counts live in memory.
 */
public class ApiServer {

    /** Effects per MainList page; pages are numbered from 1. */
    public static final int PAGE_SIZE = 6;

    // The data files are flat JSON objects (or arrays of them) with string, number or boolean values.
    private static final Pattern OBJECT = Pattern.compile("\\{([^{}]*)\\}");
    private static final Pattern FIELD = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(?:\"([^\"]*)\"|([^,\\s}]+))");
    private static final List<String> URL_KEYS = List.of("Logo", "catimg", "EffectSample", "EffectThumb", "EffectZip");

    private final HttpServer server;
    private final Path files;
    private final Map<String, String> settings;
    private final List<Map<String, String>> categories;
    private final List<Map<String, String>> effects;
    private final Map<String, String> tokens = new HashMap<>(); // Unique_ID -> token
    private volatile int firstCallCode;

    private ApiServer(HttpServer server, Path dataDir) throws IOException {
        this.server = server;
        this.files = dataDir.resolve("files").toAbsolutePath().normalize();
        this.settings = read(dataDir.resolve("settings.json")).get(0);
        this.categories = read(dataDir.resolve("categories.json"));
        this.effects = read(dataDir.resolve("effects.json"));
        this.firstCallCode = Integer.parseInt(settings.get("code"));
    }

    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer api = new ApiServer(http, Paths.get(System.getProperty("apiserver.data", "stubs/server")));
        api.route("/app/APIV2/FirstCall.php", api::firstCall);
        api.route("/app/APIV2/MainList.php", api::mainList);
        api.route("/videoapp/APIV2/MainList.php", api::mainList);
        api.route("/app/APIV2/EntryCount.php", api::entryCount);
        http.createContext("/files/", api::sendFile);
        http.start();
        return api;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setFirstCallCode(int code) {
        firstCallCode = code;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(Integer.parseInt(args[0])).getBaseUrl());
    }

    private String firstCall(Map<String, String> form) {
        int code = firstCallCode;
        if (code == 102) {
            return "{\"Success\":102," + fields(settings, "Msg") + "}";
        } else if (code == 103) {
            return "{\"Success\":103,\"title\":" + quote(settings.get("closeTitle"))
                    + ",\"description\":" + quote(settings.get("closeDescription")) + "," + fields(settings, "buttonName", "link") + "}";
        } else if (code != 101) {
            return "{\"Success\":" + code + "}";
        }
        Map<String, String> answer = new HashMap<>(settings);
        answer.put("Tkn", tokens.computeIfAbsent(form.getOrDefault("Unique_ID", ""), id -> UUID.randomUUID().toString()));
        String category = categories.stream().map(c -> "{" + fields(c, "catid", "catname", "catimg") + "}")
                .collect(Collectors.joining(","));
        return "{\"Success\":101,\"ads\":" + Boolean.parseBoolean(settings.get("ads")) + ","
                + fields(answer, "Tkn", "version", "title", "description", "adsFlag", "A_Banner", "A_Inters", "A_Native",
                "A_Rewarded", "F_Banner", "F_Inters", "F_Native", "Logo") + ",\"Category\":[" + category + "]}";
    }

    private String mainList(Map<String, String> form) {
        if (!tokens.containsValue(form.get("Tkn"))) {
            return "{\"Success\":false,\"Msg\":\"Invalid token\"}";
        }
        String cat = form.getOrDefault("Cat", "");
        List<Map<String, String>> rows = effects.stream().filter(e -> cat.isEmpty() || cat.equals(e.get("Cat")))
                .collect(Collectors.toCollection(ArrayList::new));
        Comparator<Map<String, String>> byDate = Comparator.comparing(e -> e.get("Date"));
        switch (form.getOrDefault("Srt", "")) {
            case "popular":
                rows.sort(Comparator.comparingInt((Map<String, String> e) -> Integer.parseInt(e.get("EffectView"))).reversed());
                break;
            case "newest":
                rows.sort(byDate.reversed());
                break;
            case "oldest":
                rows.sort(byDate);
                break;
            case "random":
                Collections.shuffle(rows);
                break;
            default:
                break;
        }
        int page = Integer.parseInt(form.getOrDefault("Pge", "1"));
        String list = rows.stream().skip(Math.max(0, page - 1) * (long) PAGE_SIZE).limit(PAGE_SIZE)
                .map(e -> "{" + fields(e, "ID", "EffectName", "EffectSample", "EffectThumb", "EffectView", "EffectUsed",
                        "EffectZip", "Date", "VideoW", "VideoH", "VideoD", "isActive") + "}")
                .collect(Collectors.joining(","));
        return "{\"Success\":true,\"Rows\":[" + list + "]}";
    }

    private String entryCount(Map<String, String> form) {
        String type = form.getOrDefault("Type", "");
        String key = type.equals("view") ? "EffectView" : type.equals("download") ? "EffectUsed" : null;
        Map<String, String> effect = effects.stream().filter(e -> e.get("ID").equals(form.get("Id"))).findFirst().orElse(null);
        if (!tokens.containsValue(form.get("Tkn")) || effect == null || key == null) {
            return "{\"Success\":false,\"Msg\":\"Unknown token, effect or type\"}";
        }
        effect.put(key, String.valueOf(Integer.parseInt(effect.get(key)) + 1));
        return "{\"Success\":true}";
    }

    /** Answers the form posted to path with the Base64 of the JSON the api function returns. */
    private void route(String path, Function<Map<String, String>, String> api) {
        server.createContext(path, exchange -> {
            try {
                send(exchange, "text/plain; charset=utf-8", Base64.getEncoder().encode(api.apply(form(exchange)).getBytes(UTF_8)));
            } catch (RuntimeException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
    }

    private void sendFile(HttpExchange exchange) throws IOException {
        Path file = files.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.toString());
        send(exchange, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The url-encoded form body, each value Base64-decoded. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                byte[] value = Base64.getDecoder().decode(URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), new String(value, UTF_8));
            }
        }
        return form;
    }

    /** "key":"value" pairs of the given keys, file names under files/ turned into URLs on this server. */
    private String fields(Map<String, String> values, String... keys) {
        List<String> out = new ArrayList<>();
        for (String key : keys) {
            String value = values.get(key);
            out.add(quote(key) + ":" + quote(URL_KEYS.contains(key) ? getBaseUrl() + "/files/" + value : value));
        }
        return String.join(",", out);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static List<Map<String, String>> read(Path json) throws IOException {
        List<Map<String, String>> objects = new ArrayList<>();
        Matcher object = OBJECT.matcher(Files.readString(json));
        while (object.find()) {
            Map<String, String> values = new LinkedHashMap<>();
            Matcher field = FIELD.matcher(object.group(1));
            while (field.find()) {
                values.put(field.group(1), field.group(2) != null ? field.group(2) : field.group(3));
            }
            objects.add(values);
        }
        return objects;
    }
}
