/*
 * Sets the system properties the app reads at startup and starts a WalletServer whose port and
 * keys match them. configureApp() does its work once per JVM: its own server-key property marks it
 * as done, so the port and key pairs stay fixed for every later start(). start() reads those same
 * properties back and calls configureApp() itself, so it cannot run ahead of it. seedWithoutUpdate
 * makes a rewritten copy of the seed that offers no update.
 */
package com.calranix.unitpay.app;

import com.calranix.server.LocalWalletServer;
import com.calranix.server.WalletServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The app's settings for runs here (read by PayConfig when the Application starts) and the server
 * replacement they point at: a free loopback port, the server's key pair and the client's. The
 * settings are system properties, so they are set once per JVM and every app start in it sees the
 * same server address; each start() serves a fresh state from the seed there. What the app-level
 * tests and the start command share.
 */
public final class AppServer {
    /**
     * Properties only the server side reads; they hold the halves of the two key pairs the app is
     * not given.
     */
    private static final String SERVER_PRIVATE_KEY = "test.server.privateKey";
    private static final String CLIENT_PUBLIC_KEY = "test.client.publicKey";

    private AppServer() {
    }

    public static void configureApp() throws Exception {
        // The server private key doubles as the marker that all properties are already set, since
        // every one is set in the same call.
        if (System.getProperty(SERVER_PRIVATE_KEY) != null) {
            return;
        }
        // Going by the uses below, index 0 is the public and index 1 the private key. The app gets
        // the server's public key and the client's private key, and the server gets the other two
        // halves.
        String[] serverKeys = WalletServer.newKeyPair();
        String[] clientKeys = WalletServer.newKeyPair();
        int port;
        // Port 0 on loopback lets the system choose a free port; the socket is closed right away,
        // and only the number is kept.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty("unitpay.host", "http://127.0.0.1:" + port);
        System.setProperty("unitpay.serverPublicKey", serverKeys[0]);
        System.setProperty(SERVER_PRIVATE_KEY, serverKeys[1]);
        System.setProperty("unitpay.clientPrivateKey", clientKeys[1]);
        System.setProperty(CLIENT_PUBLIC_KEY, clientKeys[0]);
        System.setProperty("unitpay.channel", LocalWalletServer.CHANNEL);
        System.setProperty("unitpay.merchantId", LocalWalletServer.MERCHANT_ID);
        // the app lock asks as soon as the app has been left, instead of after a minute
        System.setProperty("unitpay.guard.leaveLimitMs", "0");
    }

    /** The replacement with the seed's state; it offers version 1.2.0 as an optional update. */
    public static WalletServer start() throws Exception {
        return start(true);
    }

    /** The same; offerUpdate false makes the app's own version (110) the newest, so no update dialog. */
    public static WalletServer start(boolean offerUpdate) throws Exception {
        configureApp();
        WalletServer.Settings settings = new WalletServer.Settings();
        settings.port = Integer.parseInt(System.getProperty("unitpay.host").replaceAll(".*:", ""));
        settings.data = offerUpdate ? seedFile() : seedWithoutUpdate();
        settings.publicKey = System.getProperty("unitpay.serverPublicKey");
        settings.privateKey = System.getProperty(SERVER_PRIVATE_KEY);
        // The server accepts the client's public key under the merchant id, the same id the app is
        // configured with.
        settings.clients.put(Long.parseLong(LocalWalletServer.MERCHANT_ID), System.getProperty(CLIENT_PUBLIC_KEY));
        return WalletServer.start(settings);
    }

    /** A temporary copy of the seed whose update is the app's own version. */
    private static File seedWithoutUpdate() throws Exception {
        ObjectMapper json = new ObjectMapper();
        ObjectNode data = (ObjectNode) json.readTree(seedFile());
        ((ObjectNode) data.get("update")).put("versionCode", 110);
        File seed = File.createTempFile("seed", ".json");
        // Each call makes a new temporary file, removed when the JVM exits.
        seed.deleteOnExit();
        json.writeValue(seed, data);
        return seed;
    }

    private static File seedFile() {
        File file = new File("stubs/server/seed.json");
        // Falls back to the root directory Maven reports when the relative path does not resolve
        // from the working directory; otherwise the relative path is returned unchanged.
        if (!file.exists() && System.getProperty("maven.multiModuleProjectDirectory") != null) {
            file = new File(System.getProperty("maven.multiModuleProjectDirectory"), "stubs/server/seed.json");
        }
        return file;
    }
}
