/*
 * Stand-in for the app's servers, on loopback only: the content download (GET /export/<pin>.stq,
 * from the folder it is given), the account check behind Native.s0 (POST /account: always refuses,
 * answering "NOLIC" with the favourite and memorized lists of the last report it received), the code
 * check of the upgrade screen (POST /code: always "ERROR"), the news check behind Native.O2
 * (POST /news: "id#desc" of the newest line of the news file when it is newer than the id sent,
 * else "0#") and the report receiver of PushDataTask (POST /report: keeps each report).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer implements AutoCloseable {
    /** The reports received, decoded from their form field "a". */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final File zipFolder;
    private final File newsFile;

    public StandInServer(File zipFolder, File newsFile) throws IOException {
        this.zipFolder = zipFolder;
        this.newsFile = newsFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/export/", this::download);
        server.createContext("/account", exchange -> answer(exchange, 200, refusal()));
        server.createContext("/code", exchange -> answer(exchange, 200, "ERROR"));
        server.createContext("/news", exchange -> answer(exchange, 200, news(form(exchange))));
        server.createContext("/report", exchange -> {
            reports.add(new String(Base64.getMimeDecoder().decode(form(exchange)), StandardCharsets.UTF_8));
            answer(exchange, 200, "OK");
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void download(HttpExchange exchange) throws IOException {
        File zip = new File(zipFolder, exchange.getRequestURI().getPath().substring("/export/".length()));
        if (!zip.isFile() || !zip.getParentFile().equals(zipFolder)) {
            answer(exchange, 404, "");
            return;
        }
        byte[] body = Files.readAllBytes(zip.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String refusal() {
        String last = reports.isEmpty() ? "" : reports.get(reports.size() - 1);
        String[] parts = last.split("#", -1);
        String favourites = parts.length > 2 ? parts[2] : "";
        String memorized = parts.length > 3 ? parts[3].trim() : "";
        return "NOLIC###" + favourites + "#" + memorized;
    }

    private String news(String lastId) throws IOException {
        long last = Long.parseLong(lastId.trim());
        String newest = "0#";
        long newestId = last;
        for (String line : Files.readAllLines(newsFile.toPath(), StandardCharsets.UTF_8)) {
            int hash = line.indexOf('#');
            if (hash > 0 && Long.parseLong(line.substring(0, hash)) > newestId) {
                newestId = Long.parseLong(line.substring(0, hash));
                newest = line;
            }
        }
        return newest;
    }

    /** The value of the one form field of a request body "key=value". */
    private static String form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return body.substring(body.indexOf('=') + 1);
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
