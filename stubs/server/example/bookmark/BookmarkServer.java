// Stand-in for the app's server at bookmark.example/bookmark/app/v1/users/, which cannot be had
// here. It answers the app's four calls from memory, with the cities of cities.json beside it, over
// http and, with the stand-in certificate of bookmark.p12 beside it (password "bookmark"), over
// https. The app reaches it through the JVM's proxy settings (http.proxyHost and http.proxyPort;
// https.proxyHost and https.proxyPort, a proxy that tunnels to the https side), so its urls stay
// as they are.
package example.bookmark;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers the app's four JSON calls from memory and reaches them over plain http and through an
 * https tunnel. The http server listens on the given port, the https server on a free port, and a
 * raw socket on another free port answers each CONNECT and then pipes bytes both ways to the https
 * server. Both servers send every path to handle, which dispatches on the path and wraps each
 * result in a status, message and data envelope. The login, save and list calls share the users
 * and bookmarks kept in the fields, which live until the object is dropped. Construct it, read
 * getPort and getHttpsProxyPort for the proxy settings, and call stop to end all three listeners.
 */
public class BookmarkServer {

    private static final String USERS = "/bookmark/app/v1/users/";

    private final HttpServer server;
    private final HttpsServer httpsServer;
    private final ServerSocket httpsProxy;
    private final JsonArray cities;
    /**
     * Users keyed by email; each id is the user count plus one at creation, so the third new email
     * gets id 3.
     */
    private final Map<String, JsonObject> usersByEmail = new HashMap<>();
    /**
     * Bookmarks in save order, with ids given the same way as users' ids.
     */
    private final List<JsonObject> bookmarks = new ArrayList<>();

    public BookmarkServer(int port) throws IOException {
        // cities.json must sit beside this class on the classpath; its array is sent unchanged as
        // the countrylist data.
        cities = JsonParser.parseReader(new InputStreamReader(BookmarkServer.class.getResourceAsStream("cities.json"),
                StandardCharsets.UTF_8)).getAsJsonArray();
        // Port 0 lets the system pick a free port, which getPort then reports; only loopback is
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        // The https side always takes a free port and is reached only through the tunnel.
        httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        httpsServer.createContext("/", this::handle);
        httpsServer.start();
        httpsProxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The accept loop runs on its own thread until stop closes the proxy socket.
        new Thread(this::acceptTunnels).start();
    }

    /** The stand-in certificate's key, and trust in it alone, for the server and its clients. */
    public static SSLContext tls() throws IOException {
        // The same password opens the key store and its private key.
        char[] password = "bookmark".toCharArray();
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(BookmarkServer.class.getResourceAsStream("bookmark.p12"), password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust comes from the same store, so a client using this context accepts only the
            // certificates in bookmark.p12.
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        // The port comes from the first argument; without one, the array access throws before any
        // server starts.
        BookmarkServer server = new BookmarkServer(Integer.parseInt(args[0]));
        System.out.println("Stand-in bookmark server on 127.0.0.1:" + server.getPort()
                + ", its https proxy on 127.0.0.1:" + server.getHttpsProxyPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public int getHttpsProxyPort() {
        return httpsProxy.getLocalPort();
    }

    public void stop() {
        // A delay of 0 stops the servers without waiting for open exchanges.
        server.stop(0);
        httpsServer.stop(0);
        try {
            // Closing the socket makes the blocked accept throw, which ends acceptTunnels.
            httpsProxy.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptTunnels() {
        try {
            while (true) {
                Socket client = httpsProxy.accept();
                new Thread(() -> tunnel(client)).start();
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    // Answers one CONNECT, whatever host it names, and joins the client to the https side.
    private void tunnel(Socket client) {
        // Both sockets close when this block ends, which also ends the copy thread's stream.
        try (client; Socket https = new Socket(InetAddress.getLoopbackAddress(), httpsServer.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            String end = "\r\n\r\n";
            // Reads the request head byte by byte until the blank line; matched counts how much of
            // CRLFCRLF has been seen. For CR LF CR CR LF CR LF, the second CR in a row breaks the
            // run at 3 and restarts it at 1, and the last three bytes bring it to 4.
            for (int matched = 0, c; matched < end.length(); matched = c == end.charAt(matched) ? matched + 1 : c == '\r' ? 1 : 0) {
                // If the stream ends before the blank line, the socket closes without a reply.
                if ((c = in.read()) < 0)
                    return;
            }
            // The reply is always 200; the client then starts its TLS handshake through the pipe
            // with the https server.
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // Client to server runs on a new thread, server to client on this one.
            new Thread(() -> copy(in, https)).start();
            copy(https.getInputStream(), client);
        } catch (IOException ignored) {
            // the client or the https side closed
        }
    }

    private static void copy(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            // Shutting only the output passes the end of stream on while the other direction can
            // still finish.
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Through a proxy the request line holds the absolute url; its path is the same.
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        try {
            JsonObject data = null;
            // A GET leaves data null, so login, saveuserurl and getuserurl then throw in text and
            // get the 400 below.
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                data = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
            }
            if (path.equals(USERS + "countrylist"))
                answer = answer(true, "", cities);
            else if (path.equals(USERS + "login"))
                answer = login(data);
            else if (path.equals(USERS + "saveuserurl"))
                answer = saveUserUrl(data);
            else if (path.equals(USERS + "getuserurl"))
                answer = getUserUrl(data);
            else {
                // An unknown path gets 404 with the same envelope.
                send(exchange, 404, answer(false, "Not found", null));
                return;
            }
        } catch (RuntimeException e) {
            // A body that is not JSON, or has no data object.
            send(exchange, 400, answer(false, "Bad request", null));
            return;
        }
        // Refusals such as an unknown user still go out as HTTP 200, with status false in the
        // envelope.
        send(exchange, 200, answer);
    }

    private JsonObject login(JsonObject data) {
        // A missing or null email reads as empty and is refused.
        String email = text(data, "email");
        if (email.isEmpty())
            return answer(false, "Email is required", null);
        // A known email returns the stored user unchanged, so the name and picture from its first
        // login stay.
        JsonObject user = usersByEmail.get(email);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", usersByEmail.size() + 1);
            user.addProperty("name", text(data, "name"));
            user.addProperty("email", email);
            user.addProperty("profile_pic", text(data, "profile_pic"));
            usersByEmail.put(email, user);
        }
        return answer(true, "Login successful", user);
    }

    private JsonObject saveUserUrl(JsonObject data) {
        // user_id is compared as text with each user's id, so 1 and "1" both match.
        if (!isUser(text(data, "user_id")))
            return answer(false, "Unknown user", null);
        if (text(data, "title").isEmpty() || text(data, "url").isEmpty())
            return answer(false, "Title and url are required", null);
        // The duplicate check covers only the same user and city, so the same url saved under
        // another city is accepted.
        if (!userBookmarks(data, text(data, "url")).isEmpty())
            return answer(false, "This url is already saved", null);
        JsonObject bookmark = new JsonObject();
        bookmark.addProperty("id", bookmarks.size() + 1);
        bookmark.addProperty("user_id", text(data, "user_id"));
        // country_id is stored as text, so a missing one is kept as "" and matches only requests
        // that also lack it.
        bookmark.addProperty("country_id", text(data, "country_id"));
        bookmark.addProperty("title", text(data, "title"));
        bookmark.addProperty("url", text(data, "url"));
        bookmarks.add(bookmark);
        return answer(true, "Bookmark saved", null);
    }

    private JsonObject getUserUrl(JsonObject data) {
        if (!isUser(text(data, "user_id")))
            return answer(false, "Unknown user", null);
        JsonArray list = new JsonArray();
        // Passing no url lists all of the user's bookmarks in the requested city, in save order.
        for (JsonObject bookmark : userBookmarks(data, null)) {
            JsonObject item = new JsonObject();
            item.add("id", bookmark.get("id"));
            item.add("title", bookmark.get("title"));
            item.add("url", bookmark.get("url"));
            list.add(item);
        }
        return answer(true, "", list);
    }

    private boolean isUser(String userId) {
        for (JsonObject user : usersByEmail.values()) {
            if (user.get("id").getAsString().equals(userId))
                return true;
        }
        return false;
    }

    // The bookmarks of the data's user and city; with a url, only those that have it.
    private List<JsonObject> userBookmarks(JsonObject data, String url) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject bookmark : bookmarks) {
            // Every field is compared as text, so the number 3 and the string "3" are equal.
            if (text(bookmark, "user_id").equals(text(data, "user_id"))
                    && text(bookmark, "country_id").equals(text(data, "country_id"))
                    && (url == null || text(bookmark, "url").equals(url)))
                found.add(bookmark);
        }
        return found;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A missing key or JSON null reads as ""; an object or array value throws, which handle
        // turns into a 400.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject answer(boolean status, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        // A null data leaves the key out rather than sending JSON null.
        if (data != null)
            answer.add("data", data);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The body length is known in advance, so it is sent as a fixed length.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
