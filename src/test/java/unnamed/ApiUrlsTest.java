package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import contentserver.ContentServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ApiUrls' host remapping through the DNS-style getapi service (https on 127.0.0.1:443, reached
 * through the pom's hosts file and trust store).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void okAnswerRemapsAndIsCachedInPrefs() throws Exception {
        ContentServer.start();
        Context context = SdkEnvironment.getContext();
        assertNotNull("the app initialises SdkEnvironment", context);
        String api = "http://api.tvstream.example";

        // the stand-in's catalogue remaps this address to api2
        assertEquals("http://api2.tvstream.example", ApiUrls.resolveApiUrl(api));
        assertEquals("http://api2.tvstream.example",
                context.getSharedPreferences("getapiurl", 0).getString(api, null));

        // later calls take the cached answer without asking again
        context.getSharedPreferences("getapiurl", 0).edit().putString(api, "http://cached.example").commit();
        try {
            assertEquals("http://cached.example", ApiUrls.resolveApiUrl(api));
        } finally {
            // The SDK lives for the whole test run: later tests must reach the stand-in.
            context.getSharedPreferences("getapiurl", 0).edit().remove(api).commit();
        }
    }

    @Test
    public void nonOkAnswerKeepsTheUrl() throws Exception {
        assertNotNull("the app initialises SdkEnvironment", SdkEnvironment.getContext());
        // The stand-in answers every lookup with "ok"; this rule needs a refusal, so a throwaway
        // server with the stand-in's key takes its place on 443 for this test.
        ContentServer.stop();
        char[] password = ContentServer.KEY_PASSWORD.toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/contentserver/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/dns/getapi", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String apiUrl = URLDecoder.decode(query.substring(query.indexOf("apiurl=") + 7), "UTF-8");
            byte[] body = ("{\"ret\":\"fail\",\"newapi\":\"" + apiUrl.replace("://", "://moved.") + "\"}")
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String api = "http://api.tvstream.example/refused";
            assertEquals(api, ApiUrls.resolveApiUrl(api));
        } finally {
            server.stop(0);
        }
    }
}
