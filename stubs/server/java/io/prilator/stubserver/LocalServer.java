// Stand-in for the app's REST server and for Qiniu's upload host and CDN: an in-memory HTTP server on a loopback port.
package io.prilator.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's REST server (NetApi) and for Qiniu's upload host and CDN: one in-memory
 * HTTP/1.1 server on a free loopback port, shared by the whole JVM. The endpoints and the store are in {@link Api}.
 * It is written on a plain ServerSocket, not com.sun.net.httpserver, because that one rewrites header names
 * ("X-reqid") while the Qiniu SDK only takes an upload as done when it finds "X-Reqid" spelled exactly.
 */
public class LocalServer {

    /** Robolectric may load this class once per sandbox; system properties are what all copies share. */
    private static final String KEY_URL = "prilator.stubserver";
    private static final String KEY_SMS = "prilator.stubserver.sms.";

    /** Starts the server once per JVM and returns its base URL, e.g. http://127.0.0.1:PORT. */
    public static synchronized String start() {
        String url = System.getProperty(KEY_URL);
        if (url != null) {
            return url;
        }
        try {
            ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Api.sBase = "http://127.0.0.1:" + serverSocket.getLocalPort();
            daemon(() -> {
                while (true) {
                    try {
                        Socket socket = serverSocket.accept();
                        daemon(() -> serve(socket));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        System.setProperty(KEY_URL, Api.sBase);
        return Api.sBase;
    }

    /** The last SMS code "sent" to this mobile number. */
    public static String smsCode(String mobile) {
        return System.getProperty(KEY_SMS + mobile);
    }

    /** What the settings call stored for this user, as JSON (the app never reads its settings back). */
    public static String settings(String uid) {
        synchronized (Api.class) {
            return String.valueOf(Api.SETTINGS.get(uid));
        }
    }

    static void sendSms(String mobile, String code) {
        System.setProperty(KEY_SMS + mobile, code);
        System.out.println("LocalServer: SMS code for " + mobile + " is " + code);
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "LocalServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** One request per connection: read it, answer it, close. */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            byte[] body;
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                ByteArrayOutputStream chunks = new ByteArrayOutputStream();
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                    chunks.write(read(in, n));
                }
                readLine(in);
                body = chunks.toByteArray();
            } else {
                body = read(in, Integer.parseInt(headers.getOrDefault("content-length", "0")));
            }

            String target = requestLine[1];
            int mark = target.indexOf('?');
            String path = mark < 0 ? target : target.substring(0, mark);
            Map<String, String> query = new HashMap<>();
            if (mark >= 0) {
                for (String pair : target.substring(mark + 1).split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }

            Reply reply;
            try {
                reply = route(requestLine[0], path, query, headers, body);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Api.envelope(500, false, String.valueOf(e), null);
            }
            out.write(("HTTP/1.1 " + reply.status + (reply.status < 300 ? " OK" : " Error") + "\r\nContent-Type: "
                    + reply.type + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n"
                    + reply.headers + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(reply.body);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Reply route(String method, String path, Map<String, String> query, Map<String, String> headers,
                               byte[] body) throws Exception {
        synchronized (Api.class) {
            if (path.startsWith("/dse-service/") || path.startsWith("/hint/") || path.startsWith("/iploc/")) {
                String text = new String(body, StandardCharsets.UTF_8);
                JSONObject json = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
                return Api.handle(method, path.split("/"), query, headers.get("x-access-token"), json);
            }
            if (method.equals("POST") && (path.equals("/") || path.isEmpty())) {
                return upload(headers.get("content-type"), body);
            }
            String key = path.substring(1);
            byte[] file = Api.FILES.containsKey(key) || !key.startsWith("logo/") ? Api.FILES.get(key) : logo(key);
            if (file == null && key.startsWith("user/head/")) {
                file = presetHead(key.substring("user/head/".length()));
            }
            if (file == null) {
                return Api.envelope(404, false, "not found", null);
            }
            Reply reply = new Reply(200, file);
            reply.type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file));
            reply.type = reply.type == null ? "application/octet-stream" : reply.type;
            return reply;
        }
    }

    /** Qiniu's form upload: multipart token, key and file (crc32 is not checked); the file is kept under the key. */
    private static Reply upload(String contentType, byte[] body) throws Exception {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
        Map<String, String> parts = new HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int content = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (content > 0 && name > 0 && name < content) {
                parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(content + 4, part.length() - 2));
            }
        }
        Reply reply;
        if (!Api.UPLOAD_TOKENS.contains(parts.get("token"))) {
            reply = new Reply(401, "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] file = parts.get("file").getBytes(StandardCharsets.ISO_8859_1);
            Api.FILES.put(parts.get("key"), file);
            JSONObject answer = Api.obj("key", parts.get("key"), "hash", Api.md5(file));
            reply = new Reply(200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        reply.headers = "X-Reqid: " + UUID.randomUUID() + "\r\n";
        return reply;
    }

    /** A circle's logo: a small solid square in a colour of its own. */
    private static byte[] logo(String key) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) {
            image.setRGB(i % 48, i / 48, key.hashCode() & 0x7f7f7f | 0x404040);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A preset avatar (as registration and Settings send it): the app's own bundled picture of that name. */
    private static byte[] presetHead(String name) throws IOException {
        Path picture = Paths.get("src/main/res/mipmap-xhdpi", name);
        return name.matches("(wo)?man_head_icon_\\d+\\.png") && Files.isRegularFile(picture)
                ? Files.readAllBytes(picture) : null;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            line.write(c);
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1).replace("\r", "");
    }

    private static byte[] read(InputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        new DataInputStream(in).readFully(bytes);
        return bytes;
    }

    static class Reply {
        int status;
        String type = "application/json; charset=UTF-8";
        String headers = "";
        byte[] body;

        Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }
}
