package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the remote file-exchange server, which cannot be had here. It serves one account
 * and keeps its files in a local directory, as storage/nif/filetype/filename, answering the three
 * requests of the client the way the client reads them.
 *
 * Start: java stubs/EfapiServer.java port storage-dir nif user-id password
 *
 * Requests: POST base-url/enviarFicheiro, /receberFicheiros or /apagarFicheiros, with form values
 * that are Base64 (of ISO-8859-1 text) and then URL-encoded; file contents travel deflated.
 */
public class EfapiServer {

    /** The client's EfapiErrorEnum.INVALID_CREDENTIALS. */
    static final int INVALID_CREDENTIALS = 14;

    private final File storage;
    private final String nif;
    private final String userId;
    private final String password;

    EfapiServer(File storage, String nif, String userId, String password) {
        this.storage = storage;
        this.nif = nif;
        this.userId = userId;
        this.password = password;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 5) {
            System.err.println("usage: java stubs/EfapiServer.java <port> <storage dir> <nif> <user id> <password>");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3], args[4]);
        System.out.println("EFAPI stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/efapi, files in " + args[1]);
    }

    /**
     * Starts the server on 127.0.0.1; port 0 takes a free port.
     */
    public static HttpServer start(int port, File storage, String nif, String userId, String password) throws IOException {
        EfapiServer efapi = new EfapiServer(storage, nif, userId, password);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", efapi::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = readForm(exchange.getRequestBody());
        String answer;
        if (!nif.equals(form.get("nif")) || !userId.equals(form.get("userId")) || !password.equals(form.get("password"))) {
            answer = "<efapi error=\"" + INVALID_CREDENTIALS + "\"/>";
        } else if (path.endsWith("/enviarFicheiro")) {
            answer = upload(form);
        } else if (path.endsWith("/receberFicheiros")) {
            answer = download(form);
        } else if (path.endsWith("/apagarFicheiros")) {
            answer = delete(form);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private File typeDirectory(Map<String, String> form) {
        return new File(new File(storage, nif), new File(form.get("filetype")).getName());
    }

    private File file(Map<String, String> form, String name) {
        return new File(typeDirectory(form), new File(name).getName());
    }

    private String upload(Map<String, String> form) throws IOException {
        File file = file(form, form.get("filename"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), inflate(bytes(form.get("filecontent"))));
        return "<efapi error=\"0\" operation=\"efapiUploadFile\"/>";
    }

    private String download(Map<String, String> form) throws IOException {
        StringBuilder answer = new StringBuilder("<efapi error=\"0\" operation=\"efapiDownloadFiles\">");
        File[] files = typeDirectory(form).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            answer.append("<file filename=\"").append(encode(files[i].getName().getBytes(StandardCharsets.ISO_8859_1))).append("\">")
                    .append(encode(deflate(Files.readAllBytes(files[i].toPath())))).append("</file>");
        }
        return answer.append("</efapi>").toString();
    }

    private String delete(Map<String, String> form) {
        StringBuilder answer = new StringBuilder("<efapi error=\"0\" operation=\"efapiDeleteFiles\">");
        int count = Integer.parseInt(form.get("numberOfFiles"));
        for (int i = 1; i <= count; i++) {
            String name = form.get("filename" + i);
            answer.append("<file filename=\"").append(encode(name.getBytes(StandardCharsets.ISO_8859_1))).append('"')
                    .append(file(form, name).delete() ? "" : " error=\"1\"").append("/>");
        }
        return answer.append("</efapi>").toString();
    }

    /** Each value: URL-decoded, then Base64-decoded into ISO-8859-1 text. */
    private static Map<String, String> readForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(in), StandardCharsets.ISO_8859_1).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                byte[] value = Base64.getDecoder().decode(URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                form.put(pair.substring(0, equals), new String(value, StandardCharsets.ISO_8859_1));
            }
        }
        return form;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static byte[] inflate(byte[] deflated) throws IOException {
        return readAll(new InflaterInputStream(new ByteArrayInputStream(deflated)));
    }

    private static byte[] deflate(byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
            out.write(content);
        }
        return bytes.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }
}
