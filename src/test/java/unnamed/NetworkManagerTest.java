/*
 * Checks how the HTTP layer reports failures. One test serves a 404 from a loopback HttpServer and
 * expects NetworkManager to keep the status and HttpSender to return null. The other test aims a
 * request at a port that was just released and expects status -1, a null body, and the same null
 * and -1 handed to the request's callback.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * NetworkManager's error paths, against a throwaway server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    @Test
    public void nonOkAnswerKeepsItsStatusAndGivesNoText() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // URL; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"error\":\"gone\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/channels";

            NetworkResponse response = NetworkManager.execute(new HttpRequest(url, 1));
            assertEquals(404, response.statusCode);

            // The sender receives the same 404 answer with a JSON body but returns null instead of
            // that error text.
            assertNull(HttpSender.sendRequest(new HttpRequest(url, 2), new JSONObject().put("a", "x"), false));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableHostGivesMinusOneAndTellsTheCallback() throws Exception {
        int port;
        // A socket is bound and closed at once, which yields a loopback port with most likely
        // nothing listening, so the connection attempt is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        // Array slots let the anonymous callback record what it heard, because captured locals
        // must be effectively final.
        final Object[] heard = new Object[2];
        HttpRequest request = new HttpRequest(7, "http://127.0.0.1:" + port + "/x", new NetworkCallback() {
            @Override
            public void onResponse(HttpRequest r, byte[] data, int httpCode) {
                heard[0] = data;
                heard[1] = httpCode;
            }
        });

        NetworkResponse response = new NetworkManager().execute(request);

        assertEquals(-1, response.statusCode);
        assertNull(response.body);
        assertArrayEquals(new Object[] {null, -1}, heard);
    }
}
