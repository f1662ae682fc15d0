/*
 * Stand-in for the backend's notifications API (/mobile/...), which can't be had here. The app
 * reaches it over https on the server's own host and port, so the server shares its port between
 * plain http and TLS (see StandInServer), with a self-signed certificate for localhost, the
 * demo's host and the crash log's kept in stubs/server/standin.p12; the tests and the start trust
 * it through stubs/server/truststore.p12. The same https side answers the demo's backend and logo,
 * and the crash log.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class MobileApi {

    private static final char[] PASSWORD = "standin".toCharArray();

    private MobileApi() {
    }

    /** An https server on a free local port, with the key store beside the seed. */
    static HttpsServer start(Store store, Path keyStore) throws IOException {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore.toFile())) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/mobile/", exchange -> serve(store, exchange));
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            return https;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void serve(Store store, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/mobile/".length());
        Map<String, String> query = StandInServer.form(String.valueOf(exchange.getRequestURI().getRawQuery()));
        exchange.getRequestBody().readAllBytes();
        Object answer;
        synchronized (store) {
            Map<String, String> user = store.find("user", "id", exchange.getRequestHeaders().getFirst("userId"));
            if (user == null) {
                answer = null;
            } else if (path.equals("notifications/status")) {
                answer = Messages.status(store, user);
            } else if (path.equals("notifications/next")) {
                answer = Messages.after(store, user, (int) Rows.number(query.get("lastId")));
            } else if (path.equals("notifications/read")) {
                Messages.read(store, user, Integer.parseInt(query.get("messageId")));
                answer = Messages.status(store, user);
            } else if (path.equals("users")) {
                List<Map<String, Object>> users = new ArrayList<>();
                for (Map<String, String> u : store.table("user")) {
                    Map<String, Object> json = new LinkedHashMap<>();
                    json.put("id", Integer.valueOf(u.get("id")));
                    json.put("name", u.get("name"));
                    json.put("email", u.get("login"));
                    users.add(json);
                }
                answer = users;
            } else {
                answer = null;
            }
        }
        byte[] body = answer == null ? new byte[0] : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
