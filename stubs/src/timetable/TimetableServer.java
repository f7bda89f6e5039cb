// Stand-in for the mosque's timetable server, used by the app's start command and tests; computes its answers from stubs/timetable.csv and the date.
package timetable;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class TimetableServer {
    public String popup = "0"; // json_appdata.php popup_msg ("1" = show popup)
    public String popupText = "Welcome to the Example Mosque app."; // popup.php text (HTML)
    public String latestVersion = "1.0"; // what update_check.php reports
    static final String[] PRAYERS = {"fajr", "zuhr", "asr", "magrib", "isha"};
    static final DateTimeFormatter GREG = DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.ENGLISH),
        HIJRI = DateTimeFormatter.ofPattern("d MMMM y 'AH'", Locale.ENGLISH),
        ALARM = DateTimeFormatter.ofPattern("yyyy:MM:dd:HH:mm"), HM = DateTimeFormatter.ofPattern("HH:mm");
    final Map<Integer, Map<String, String>> months = new HashMap<>(); // month -> column -> "HH:mm"
    HttpServer server;

    public TimetableServer() throws IOException { this("stubs/timetable.csv"); }

    public TimetableServer(String csvPath) throws IOException {
        var lines = Files.readAllLines(Path.of(csvPath));
        var header = lines.get(0).trim().split(",");
        for (String line : lines.subList(1, lines.size())) if (!line.isBlank()) {
            String[] v = line.trim().split(",");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < header.length; i++) row.put(header[i], v[i]);
            months.put(Integer.parseInt(v[0]), row);
        }
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle); // handle() dispatches on the URI path
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() { if (server != null) server.stop(0); }

    void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        var q = new HashMap<String, String>();
        if (uri.getRawQuery() != null) for (String p : uri.getRawQuery().split("&")) {
            String[] kv = URLDecoder.decode(p, StandardCharsets.UTF_8).split("=", 2);
            q.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int code = 200;
        String type = "application/json", body;
        try {
            switch (uri.getPath().replaceFirst("^/client/mosque/", "")) {
                case "json_appdata.php" -> body = appData(LocalDate.now().plusDays(Long.parseLong(q.getOrDefault("offset", "0"))));
                case "azan_alarm_data.php" -> body = azan(q);
                case "update_check.php" -> body = "{\"version\":[{\"android\":\"" + esc(latestVersion) + "\"}]}";
                case "popup.php" -> { type = "text/html"; body = page("Example Mosque", popupText); }
                case "news.php" -> { type = "text/html"; body = page("Mosque news", "Weekend madrasah classes are now enrolling."); }
                default -> { code = 404; type = "text/plain"; body = "Not found"; }
            }
        } catch (RuntimeException e) { code = 400; type = "text/plain"; body = e.toString(); }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    String appData(LocalDate d) {
        StringBuilder s = new StringBuilder("{\"appData\":[{\"popup_msg\":\"" + esc(popup) + "\",\"greg_date\":\"" + GREG.format(d)
            + "\",\"hijri_date\":\"" + HIJRI.format(HijrahDate.from(d)) + "\"");
        months.get(d.getMonthValue()).forEach((k, v) -> s.append(",\"").append(k).append("\":\"").append(v).append('"'));
        return s.append("}]}").toString();
    }

    String azan(Map<String, String> q) { // 7 days from today
        long dst = "true".equals(q.get("dst")) ? 1 : 0;
        StringJoiner times = new StringJoiner(","), bjs = new StringJoiner(",");
        for (String p : PRAYERS) {
            StringJoiner t = new StringJoiner(","), bj = new StringJoiner(",");
            for (int i = 0; i < 7 && "true".equals(q.get(p)); i++) {
                LocalDate d = LocalDate.now().plusDays(i);
                var row = months.get(d.getMonthValue()); // f1/f2, z1/z2, ...
                LocalDateTime begins = d.atTime(LocalTime.parse(row.get(p.charAt(0) + "1"))).plusHours(dst);
                LocalTime jamah = LocalTime.parse(row.get(p.charAt(0) + "2")).plusHours(dst);
                t.add("{\"time\":\"" + ALARM.format(begins) + "\"}");
                bj.add("{\"bj\":\"Begins " + HM.format(begins) + ", Jamah " + HM.format(jamah) + "\"}");
            }
            times.add("{\"" + p + "\":[" + t + "]}");
            bjs.add("{\"" + p + "_bj\":[" + bj + "]}");
        }
        return "{\"azan\":[" + times + "," + bjs + "]}";
    }

    static String esc(String s) { return s.replace("\\", "\\\\").replace("\"", "\\\""); }
    static String page(String title, String p) {
        return "<html><body><h1>" + title + "</h1><p>" + p + "</p></body></html>";
    }

    public static void main(String[] args) {
        try { TimetableServer s = new TimetableServer();
            s.popup = System.getProperty("popup", s.popup);
            s.latestVersion = System.getProperty("version", s.latestVersion);
            System.out.println(s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
