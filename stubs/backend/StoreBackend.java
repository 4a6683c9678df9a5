// Stand-in for the store's backend (hosts server.example, backup-store.example and
// main-store.example, port 8880), which can't be had here. A JVM setting
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8880) sends the app's http:// requests to it.
// It serves, from the folder it is given:
//   /bosscms/deviceapi/status          the operator's subscription (licence) check: always refused
//   /bosscms/market/getcustomization   {"content": catalogue.json encrypted as AESUtil decrypts it}
//   any other path                     the file at that path in the folder (icons, APKs)
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StoreBackend {
    public static final int PORT = 8880;
    /** The key the app decrypts the catalogue with. */
    public static final String AES_KEY = "YOUR_AES_KEY_16B";

    /** Every request URI served, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final File folder;

    public StoreBackend(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
    }

    public StoreBackend start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestURI().toString());
        System.out.println("[backend] GET " + exchange.getRequestURI());
        byte[] body;
        if (path.equals("/bosscms/deviceapi/status")) {
            body = "{\"code\":0,\"msg\":\"device not subscribed\"}".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/bosscms/market/getcustomization")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("content", encrypt(Files.readAllBytes(new File(folder, "catalogue.json").toPath())));
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(folder, path).getCanonicalFile();
            if (!file.toPath().startsWith(folder.getCanonicalFile().toPath()) || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String encrypt(byte[] plain) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
