/*
 * Sends JSON through ClientResource to an HttpServer on loopback and checks how the answer is
 * handled. A successful answer is mapped onto Quote. A non-success status becomes a
 * ResourceException carrying the error body's code and message. A 408 is tried once more before
 * failing. Handler behaviour is set by the status and timeoutsLeft fields, and every request is
 * logged in seen.
 */
package com.jalsavex.smart.core.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalsavex.smart.network.INetworkClientOkImpl;
import com.jalsavex.smart.network.INetworkClientOkImplFactory;
import com.jalsavex.smart.network.NetworkClientOkImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * ClientResource -> interceptors -> NetworkClientOkImpl/NetworkClientImpl against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClientResourceTest {

    /**
     * Has only coin and total. The server also sends an "extra" field, so a successful post shows
     * that unknown fields do not break parsing.
     */
    public static class Quote {
        public String coin;
        public double total;
    }

    private HttpServer server;
    private final List<String> seen = new ArrayList<String>();
    /**
     * Status used when no timeouts are pending. Any value other than 200 makes the handler return
     * the error JSON with that status.
     */
    private int status = 200;
    /**
     * Number of coming requests that get a 408 with no body. Each request uses up one.
     */
    private int timeoutsLeft = 0;

    @BeforeClass
    public static void installConnectionFactory() {
        // What the app's network init does before the first request: connections come from
        // plain HttpURLConnection.
        NetworkClientOkImpl.setNetworkClientOkImplFactory(new INetworkClientOkImplFactory() {
            @Override
            public INetworkClientOkImpl newINetworkClientOkImpl() {
                return new INetworkClientOkImpl() {
                    @Override
                    public HttpURLConnection createConnection(URL url) throws IOException {
                        return (HttpURLConnection) url.openConnection();
                    }
                };
            }
        });
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = read(exchange.getRequestBody());
                // The handler runs on the server's thread, so adding to seen is synchronized. The
                // tests read it only after post has returned.
                synchronized (seen) {
                    seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                            + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
                }
                String answer;
                int code = 200;
                if (timeoutsLeft > 0) {
                    timeoutsLeft--;
                    code = 408;
                    answer = "";
                } else if (status != 200) {
                    code = status;
                    answer = "{\"code\":\"PAY/NO_RATE\",\"message\":\"no rate for coin\",\"request_id\":\"r1\"}";
                } else {
                    // Computes total from the posted body: amount 3 * price 2.5 = 7.5, echoed with
                    // the coin name.
                    Map<?, ?> in = new ObjectMapper().readValue(body, Map.class);
                    double total = ((Number) in.get("amount")).doubleValue() * ((Number) in.get("price")).doubleValue();
                    answer = "{\"coin\":\"" + in.get("coin") + "\",\"total\":" + total + ",\"extra\":1}";
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
                // An empty body is sent with length -1, which tells HttpServer there is no
                // response body, as with the 408 answers.
                exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        // ${kind} is a placeholder that bindArgument fills, so "coin" gives the path
        // /client/coin/quote.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/client/${kind}/quote";
    }

    /**
     * Amount and price are numeric JSON values, which the handler reads back as Numbers to
     * multiply.
     */
    private static Map<String, Object> order() {
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("coin", "BTC");
        order.put("amount", 3);
        order.put("price", 2.5);
        return order;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void postsJsonAndParsesTheAnswer() throws Exception {
        ClientResource resource = new ClientResource(url());
        resource.bindArgument("kind", "coin");
        resource.addField(order());

        Quote quote = resource.post(Quote.class);

        assertEquals("BTC", quote.coin);
        assertEquals(7.5, quote.total, 1e-9);
        assertEquals(1, seen.size());
        String request = seen.get(0);
        // The log entry starts with method, path and content type, so this checks the placeholder
        // was replaced and the body was sent as JSON.
        assertTrue(request, request.startsWith("POST /client/coin/quote application/json"));
        assertTrue(request, request.contains("\"coin\":\"BTC\""));
    }

    @Test
    public void nonSuccessStatusBecomesResourceExceptionWithThatStatus() {
        status = 500;
        ClientResource resource = new ClientResource(url());
        resource.bindArgument("kind", "coin");
        resource.addField(order());
        try {
            resource.post(Quote.class);
            fail("expected ResourceException");
        } catch (ResourceException e) {
            assertEquals(500, e.getStatus().getCode());
            assertTrue(e.getStatus().isError());
            // The code from the error body's "code" field arrives as extra error info, and its
            // "message" becomes the exception message.
            assertEquals("PAY/NO_RATE", e.getExtraErrorInfo().getCode());
            assertEquals("no rate for coin", e.getMessage());
        }
    }

    @Test
    public void a408IsSentOnceMoreThenTheSecondFails() throws Exception {
        timeoutsLeft = 1;
        ClientResource resource = new ClientResource(url());
        resource.bindArgument("kind", "coin");
        resource.addField(order());
        assertEquals(7.5, resource.post(Quote.class).total, 1e-9);
        // One 408 and then a success gives two requests in total, so the 408 was retried once.
        assertEquals(2, seen.size());

        timeoutsLeft = 2;
        seen.clear();
        ClientResource again = new ClientResource(url());
        again.addField(order());
        try {
            again.post(Quote.class);
            fail("expected ResourceException");
        } catch (ResourceException e) {
            assertEquals(408, e.getStatus().getCode());
        }
        // With two 408s in a row there are still only two requests before the exception, so a 408
        // is retried at most once.
        assertEquals(2, seen.size());
    }
}
