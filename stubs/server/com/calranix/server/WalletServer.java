/*
 * Stand-in for the app's own server (/client/**, /dalletraCore/**), which can't be had: a small
 * working replacement over HTTP (com.sun.net.httpserver), by default on 127.0.0.1:8099.
 *
 * Every POST path the app's DAOs call (WalletApi.PATHS) speaks the app's envelope: the body is
 * {key, iv, cipher} and the "token" header is Base64 of {"device":{...},"signType":"RSA2",
 * "signature":...,"merchantId":<long>,...}. The server takes the client's public key registered for
 * that merchantId, checks the signature over key/iv/cipher and opens the body with its own private
 * key (the app's MessageCipher, both sides of the scheme). The answer is always HTTP 200 with
 * {"code":"200","msg":"ok","data":"<JSON of the sealed map {key,iv,cipher,signature}>"}, sealed
 * for the client's public key and signed with the server's private key; the sealed text is
 * {"code":"200","msg":"ok","data":<payload>}. Errors are {"code":"<not 200>","msg":"..."}.
 * GET: the fee help page, the privacy policy, the merchant page, the OTC web app, placeholder images
 * and the update APK (with Range). State: see ServerState, seeded from stubs/server/seed.json.
 *
 * Settings (system properties, or name=value program arguments):
 *   server.port (8099; 0 picks a free one), server.bind (127.0.0.1), server.data (seed file,
 *   stubs/server/seed.json), server.privateKey / server.publicKey (Base64 PKCS#8 / X.509 RSA key
 *   pair; generated when absent), server.clients ("merchantId=clientPublicKey,..."),
 *   server.merchantId (10001) for which a client key pair is generated when server.clients is
 *   absent, server.keys (a properties file: keys are read from it, or generated and written to it),
 *   server.apk (a file served as the update APK instead of the generated stand-in package).
 * Start: mvn -q -B test-compile && mvn -q -B exec:java -Dexec.classpathScope=test
 *        -Dexec.mainClass=com.calranix.server.WalletServer -Dserver.port=8099
 */
package com.calranix.server;

import com.calranix.wallet.network.dao.security.MessageCipher;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Runs a small HTTP server on a fixed pool of four threads that answers the wallet app's encrypted
 * POST calls and a few GET pages. Settings are resolved first; start() then builds ServerState and
 * WalletApi from them and sends every path to serve(), which picks envelope(), get() or a 404 and
 * always closes the exchange. For a POST, envelope() decodes the Base64 token header, finds the
 * client key by merchantId, verifies and decrypts the body, passes the parsed JSON to
 * WalletApi.handle and seals what it returns. The GET handlers read ServerState under its lock to
 * build HTML pages, draw one-colour PNGs, and serve the update package, which is built once and
 * cached, with single byte ranges.
 */
public class WalletServer {

    /** The server's settings; fromSystemProperties() reads the server.* properties. */
    public static class Settings {
        public int port = 8099;
        public String bind = "127.0.0.1";
        public File data = new File("stubs/server/seed.json");
        public String privateKey;
        public String publicKey;
        /** merchantId -> the client's public key (Base64 X.509) */
        public Map<Long, String> clients = new HashMap<>();
        public File apk;
        /** The private key of the client key pair generated for server.merchantId, if any. */
        String generatedClientKey;

        public static Settings fromSystemProperties() throws Exception {
            Settings s = new Settings();
            s.port = Integer.parseInt(System.getProperty("server.port", "8099"));
            s.bind = System.getProperty("server.bind", s.bind);
            s.data = new File(System.getProperty("server.data", s.data.getPath()));
            if (System.getProperty("server.apk") != null) {
                s.apk = new File(System.getProperty("server.apk"));
            }
            Properties keys = new Properties();
            File keyFile = System.getProperty("server.keys") == null ? null : new File(System.getProperty("server.keys"));
            if (keyFile != null && keyFile.exists()) {
                try (InputStream in = new FileInputStream(keyFile)) {
                    keys.load(in);
                }
            }
            s.privateKey = System.getProperty("server.privateKey", keys.getProperty("server.privateKey"));
            s.publicKey = System.getProperty("server.publicKey", keys.getProperty("server.publicKey"));
            if (s.privateKey == null || s.publicKey == null) {
                String[] pair = newKeyPair();
                s.publicKey = pair[0];
                s.privateKey = pair[1];
                keys.setProperty("server.privateKey", s.privateKey);
                keys.setProperty("server.publicKey", s.publicKey);
            }
            String clients = System.getProperty("server.clients", keys.getProperty("server.clients"));
            if (clients == null) {
                // a client key pair for the app's merchantId; the app needs its private half
                String merchantId = System.getProperty("server.merchantId", "10001");
                String[] pair = newKeyPair();
                clients = merchantId + "=" + pair[0];
                keys.setProperty("client.merchantId", merchantId);
                keys.setProperty("client.privateKey", pair[1]);
                keys.setProperty("server.clients", clients);
            }
            for (String entry : clients.split(",")) {
                String[] kv = entry.trim().split("=", 2);
                s.clients.put(Long.parseLong(kv[0].trim()), kv[1].trim());
            }
            if (keyFile != null && !keyFile.exists()) {
                try (OutputStream out = new FileOutputStream(keyFile)) {
                    keys.store(out, "keys of the stand-in wallet server and its client");
                }
            }
            s.generatedClientKey = keys.getProperty("client.privateKey");
            return s;
        }
    }

    /** A new RSA-2048 key pair: {public Base64 X.509, private Base64 PKCS#8}. */
    public static String[] newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        return new String[]{Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()),
                Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded())};
    }

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Settings settings;
    private final ServerState state;
    private final WalletApi api;
    private HttpServer http;
    private ExecutorService executor;

    private WalletServer(Settings settings) throws Exception {
        this.settings = settings;
        this.state = new ServerState(settings.data, settings.privateKey);
        this.api = new WalletApi(state, settings.publicKey);
    }

    /** Reads the seed and starts listening; port 0 takes a free port (see getPort()). */
    public static WalletServer start(Settings settings) throws Exception {
        WalletServer server = new WalletServer(settings);
        server.http = HttpServer.create(new InetSocketAddress(settings.bind, settings.port), 0);
        server.executor = Executors.newFixedThreadPool(4);
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL the app is given as its host (no trailing slash). */
    public String getHost() {
        return "http://" + settings.bind + ":" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ==================== HTTP ===================

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("POST".equals(method) && WalletApi.PATHS.contains(path)) {
                envelope(ex, path);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                get(ex, path);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isEmpty() ? settings.bind + ":" + getPort() : host);
    }

    /**
     * One encrypted call: token and body are checked and opened, WalletApi computes the payload,
     * and the answer is sealed for the client. Any failure is an error envelope.
     */
    private void envelope(HttpExchange ex, String path) throws IOException {
        Map<String, Object> outer = new LinkedHashMap<>();
        String lang = "en_US";
        try {
            byte[] raw = readAll(ex.getRequestBody());
            String token = ex.getRequestHeaders().getFirst("token");
            JsonNode header;
            try {
                header = MAPPER.readTree(Base64.getDecoder().decode(token.trim()));
            } catch (Exception e) {
                throw new ApiError(ApiError.BAD_TOKEN, "token header missing or unreadable");
            }
            JsonNode device = header.path("device");
            lang = device.path("language").asText("en_US");
            String clientKey = settings.clients.get(header.path("merchantId").asLong(-1));
            if (clientKey == null) {
                throw ApiError.of(ApiError.BAD_TOKEN, lang, "Unknown merchantId " + header.path("merchantId"),
                        "未知的 merchantId " + header.path("merchantId"));
            }
            JsonNode body = null;
            try {
                body = MAPPER.readTree(raw);
            } catch (Exception e) {
                // checked below
            }
            String key = body == null ? null : body.path("key").asText(null);
            String iv = body == null ? null : body.path("iv").asText(null);
            String cipher = body == null ? null : body.path("cipher").asText(null);
            if (!MessageCipher.verifySignature(header.path("signature").asText(null),
                    header.path("signType").asText("RSA2"), key, iv, cipher, clientKey)) {
                throw ApiError.of(ApiError.BAD_SIGNATURE, lang, "The request's signature does not verify",
                        "请求签名校验失败");
            }
            String plain;
            try {
                plain = new String(MessageCipher.decryptContent(key, iv, cipher, settings.privateKey),
                        StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw ApiError.of(ApiError.BAD_SIGNATURE, lang, "The request can't be opened with the server's key",
                        "无法用服务器密钥解密请求");
            }
            WalletApi.Call call = new WalletApi.Call();
            call.deviceId = device.path("deviceId").asText(null);
            call.pushId = device.path("pushId").asText(null);
            call.appVersion = device.path("appVersion").asText(null);
            call.lang = lang;
            call.baseUrl = baseUrl(ex);
            call.body = MAPPER.readTree(plain);
            if (call.body != null && (call.body.isNull() || call.body instanceof TextNode)) {
                call.body = null;
            }
            Object payload = api.handle(path, call);

            Map<String, Object> inner = new LinkedHashMap<>();
            inner.put("code", "200");
            inner.put("msg", "ok");
            inner.put("data", payload);
            Map<String, Object> sealed = MessageCipher.encryptAndSign(MAPPER.writeValueAsString(inner), clientKey,
                    settings.privateKey);
            outer.put("code", "200");
            outer.put("msg", "ok");
            outer.put("data", MAPPER.writeValueAsString(sealed));
        } catch (ApiError e) {
            outer.put("code", e.getCode());
            outer.put("msg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            outer.put("code", ApiError.SERVER_ERROR);
            outer.put("msg", ServerState.text(lang, "Server error: ", "服务器错误：") + e);
        }
        send(ex, 200, "application/json; charset=UTF-8", MAPPER.writeValueAsBytes(outer));
    }

    // ==================== GET ===================

    private void get(HttpExchange ex, String path) throws Exception {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String lang = query.containsKey("language") ? query.get("language") : "en_US";
        if (path.equals("/client/help/content")) {
            page(ex, ServerState.text(lang, "About fees", "关于手续费"), feeHelp(lang));
        } else if (path.equals("/client/about/queryPrivacyPolicy")) {
            page(ex, ServerState.text(lang, "Privacy policy", "隐私政策"),
                    "<p>" + escape(ServerState.pick(state.privacyPolicy, lang)).replace("\n", "</p><p>") + "</p>");
        } else if (path.equals("/merchant")) {
            page(ex, ServerState.text(lang, "Merchants", "商户"), merchants(ex, lang));
        } else if (path.equals("/otc") || path.equals("/otc/order")) {
            page(ex, ServerState.text(lang, "OTC trading", "场外交易"), otcPage(query, lang));
        } else if (path.startsWith("/static/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", placeholderImage(path));
        } else if (path.equals("/client/app/download/" + state.update.file)) {
            download(ex);
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void page(HttpExchange ex, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The fee levels the app offers now, per chain, as the wallet shows them. */
    private String feeHelp(String lang) {
        StringBuilder sb = new StringBuilder("<p>").append(escape(ServerState.text(lang,
                "Every transfer pays a network fee to the miners. Pick a lower fee to pay less, or a higher one "
                        + "to be confirmed sooner. Today's levels:",
                "每笔转账都要向矿工支付网络手续费。手续费低则花费少，高则确认更快。当前的档位："))).append("</p><table>");
        sb.append("<tr><th>").append(escape(ServerState.text(lang, "Coin", "币种"))).append("</th><th>")
                .append(escape(ServerState.text(lang, "Low", "低"))).append("</th><th>")
                .append(escape(ServerState.text(lang, "Normal", "正常"))).append("</th><th>")
                .append(escape(ServerState.text(lang, "High", "高"))).append("</th></tr>");
        synchronized (state) {
            for (ServerState.Coin coin : state.coins.values()) {
                ServerState.Coin feeCoin = state.mainCoin(coin.chain);
                BigInteger[] levels = api.gasLevels(coin.chain);
                sb.append("<tr><td>").append(escape(coin.abbr)).append("</td>");
                for (BigInteger level : levels) {
                    sb.append("<td>").append(ServerState.readable(level.multiply(coin.gasLimit), feeCoin.decimals))
                            .append(' ').append(escape(feeCoin.abbr)).append("</td>");
                }
                sb.append("</tr>");
            }
        }
        return sb.append("</table>").toString();
    }

    private String merchants(HttpExchange ex, String lang) {
        StringBuilder sb = new StringBuilder("<ul>");
        synchronized (state) {
            for (ServerState.Merchant m : state.merchants.values()) {
                sb.append("<li><img width=\"48\" src=\"").append(baseUrl(ex)).append("/static/").append(escape(m.icon))
                        .append(".png\"> <b>").append(escape(m.name)).append("</b> (")
                        .append(escape(ServerState.pick(state.industries.get(m.industry), lang))).append(")<br>")
                        .append(escape(ServerState.pick(m.description, lang))).append("</li>");
            }
        }
        return sb.append("</ul>").toString();
    }

    /**
     * The OTC web app (/otc, an order: /otc/order?orderId=..&type=..). Its script talks to the app
     * only through the bridge the app adds as "android": it lists the wallet's accounts
     * (getAllAccount) and pays the order with the app's transfer form (transfer), each answer
     * coming back to a named function. The ETH coins are those of the server's coin list.
     */
    private String otcPage(Map<String, String> query, String lang) {
        StringBuilder coins = new StringBuilder();
        synchronized (state) {
            for (ServerState.Coin coin : state.coins.values()) {
                if ("ETH".equals(coin.chain)) {
                    coins.append("<option value=\"").append(coin.isMain() ? "" : escape(coin.tokenAddress)).append("\">")
                            .append(escape(coin.abbr)).append("</option>");
                }
            }
        }
        String order = query.get("orderId");
        return (order == null ? "" : "<p>" + escape(ServerState.text(lang, "Order ", "订单 ")) + escape(order)
                + (query.get("type") == null ? "" : " (" + escape(query.get("type")) + ")") + "</p>")
                + "<h2>" + escape(ServerState.text(lang, "Your accounts", "您的账户")) + "</h2><ul id=\"accounts\"></ul>"
                + "<h2>" + escape(ServerState.text(lang, "Pay the seller", "向卖家付款")) + "</h2>"
                + "<p><input id=\"to\" placeholder=\"0x...\"> <select id=\"coin\">" + coins + "</select> "
                + "<button onclick=\"pay()\">" + escape(ServerState.text(lang, "Transfer", "转账")) + "</button></p>"
                + "<p id=\"result\"></p><script>"
                + "function call(name, params, success) { android[name](JSON.stringify({params: params, success: success, failure: 'otcFailed'})); }"
                + "function otcAccounts(r) { var ul = document.getElementById('accounts'); ul.innerHTML = '';"
                + " (r.accounts || []).forEach(function (a) { var li = document.createElement('li');"
                + " li.textContent = a.nickName + ' ' + a.address; ul.appendChild(li); }); }"
                + "function otcPaid(r) { document.getElementById('result').textContent = r.result; }"
                + "function otcFailed(e) { document.getElementById('result').textContent = e.msg; }"
                + "function otcBack() { android.close(); }"
                + "function pay() { call('transfer', {chainType: 'ETH', toAddress: document.getElementById('to').value,"
                + " tokenAddress: document.getElementById('coin').value}, 'otcPaid'); }"
                + "if (window.android) { android.addEventListener('back', 'otcBack'); call('getAllAccount', null, 'otcAccounts');"
                + " android.ready(); }</script>";
    }

    /** A 96x96 single-colour PNG, its colour taken from the name. */
    private static byte[] placeholderImage(String path) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private byte[] apkBytes;

    /**
     * The update package: server.apk when set, else a stand-in package (a zip naming the version
     * and its release note). "Range: bytes=N-" or "bytes=N-M" gives 206 with Content-Range.
     */
    private void download(HttpExchange ex) throws IOException {
        synchronized (this) {
            if (apkBytes == null) {
                apkBytes = settings.apk != null ? Files.readAllBytes(settings.apk.toPath()) : standInApk();
            }
        }
        byte[] all = apkBytes;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, "application/vnd.android.package-archive", all);
            return;
        }
        String[] parts = range.substring(6).split("-", 2);
        long start, end;
        try {
            start = parts[0].isEmpty() ? all.length - Long.parseLong(parts[1]) : Long.parseLong(parts[0]);
            end = parts[0].isEmpty() || parts.length < 2 || parts[1].isEmpty() ? all.length - 1 : Long.parseLong(parts[1]);
        } catch (NumberFormatException e) {
            start = -1;
            end = -1;
        }
        end = Math.min(end, all.length - 1);
        if (start < 0 || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(all, (int) start, part, 0, part.length);
        send(ex, 206, "application/vnd.android.package-archive", part);
    }

    private byte[] standInApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nImplementation-Version: " + state.update.version + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            for (Map.Entry<String, String> note : state.update.releaseNote.entrySet()) {
                zip.putNextEntry(new ZipEntry("assets/release-note-" + note.getKey() + ".txt"));
                zip.write(note.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return map;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Starts the server with the server.* settings (name=value arguments are taken as system
     * properties) and prints what the app's network settings need.
     */
    public static void main(String[] args) throws Exception {
        for (String arg : args) {
            String[] kv = arg.split("=", 2);
            if (kv.length == 2) {
                System.setProperty(kv[0], kv[1]);
            }
        }
        Settings settings = Settings.fromSystemProperties();
        WalletServer server = start(settings);
        System.out.println("Stand-in wallet server on " + server.getHost() + " (seed " + settings.data + ")");
        System.out.println("App settings (MBRWalletNetConfigDelegate / NetworkConfigDelegate):");
        System.out.println("  host       = " + server.getHost());
        System.out.println("  publicKey  = " + settings.publicKey);
        for (Long merchantId : settings.clients.keySet()) {
            System.out.println("  merchantId = " + merchantId + " (any channel)");
        }
        if (settings.generatedClientKey != null) {
            System.out.println("  privateKey = " + settings.generatedClientKey);
        }
        System.out.println("Press Ctrl-C to stop.");
    }
}
