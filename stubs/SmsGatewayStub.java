/*
 * Stand-in for the HTTP SMS gateway that User.sendSms and PopAdd.sendSms post to (not the real gateway).
 * It listens on 127.0.0.1 (the app's sms_url string points here), takes the posted form (user, password,
 * message, sender, mobile, type), appends each message with its number to a record file and prints it, and
 * answers with a short status line.
 *
 * Run: java stubs/SmsGatewayStub.java [record file, default target/sms.txt]
 * Settings (environment): SMS_PORT (8025).
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class SmsGatewayStub {
    public static void main(String[] args) throws Exception {
        Path record = Paths.get(args.length > 0 ? args[0] : "target/sms.txt");
        String port = System.getenv("SMS_PORT");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(port == null ? "8025" : port)), 0);
        server.createContext("/sendmessage.php", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String mobile = form.getOrDefault("mobile", ""), message = form.getOrDefault("message", "");
            String status;
            int code = 200;
            if (mobile.isEmpty() || message.isEmpty()) {
                status = "ERROR: mobile and message are required";
                code = 400;
            } else {
                String line = "to " + mobile + " from " + form.get("sender") + ": " + message + "\n";
                synchronized (SmsGatewayStub.class) {
                    Files.write(record, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                System.out.print(line);
                status = "OK: message sent to " + mobile;
            }
            byte[] body = status.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("SMS gateway stand-in listening on " + server.getAddress() + ", recording to " + record);
    }
}
