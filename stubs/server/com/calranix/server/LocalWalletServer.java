/*
 * Part of the stand-in for the app's own server (which can't be had): see WalletServer.
 * For tests: starts the stand-in in-process on 127.0.0.1 with a free port, a fresh state from the
 * seed file and newly generated server and client key pairs, and gives the settings the app's
 * network layers take (MBRWalletNetConfigDelegate for the wallet calls, NetworkConfigDelegate for
 * XNetwork). Close it after the test.
 */
package com.calranix.server;

import com.calranix.network.frame.config.NetworkConfigDelegate;
import com.calranix.wallet.network.config.MBRWalletNetConfigDelegate;

import java.io.Closeable;
import java.io.File;

public final class LocalWalletServer implements Closeable {

    public static final String MERCHANT_ID = "10001";
    public static final String CHANNEL = "stub";

    /**
     * Private key (hex) of the seed's funded user: ETH address USER_ETH holds 5 ETH and 1000 XT,
     * the BTC and LTC addresses of the same key hold 0.5 BTC and 20 LTC. A test key, nothing else.
     */
    public static final String USER_KEY = "d271199f2b695f7a1feb35bcb8e9922210750edac60ecd60cce8490039d645de";
    public static final String USER_ETH = "0x1609965d1b8d9f5d5278ee87f184893e944f9216";
    public static final String USER_BTC = "1WGdKawqsNr6CSsduJKLGRPztPwWwSKtK";
    /** An ETH address with no funds and no key, to send to. */
    public static final String OTHER_ETH = "0x58b2659f199bf7158b3df52078b4f5a92b5ffeca";

    private final WalletServer server;
    private final String serverPublicKey;
    private final String clientPrivateKey;

    private LocalWalletServer(WalletServer server, String serverPublicKey, String clientPrivateKey) {
        this.server = server;
        this.serverPublicKey = serverPublicKey;
        this.clientPrivateKey = clientPrivateKey;
    }

    public static LocalWalletServer start() throws Exception {
        WalletServer.Settings settings = new WalletServer.Settings();
        settings.port = 0;
        settings.data = seedFile();
        String[] serverKeys = WalletServer.newKeyPair();
        String[] clientKeys = WalletServer.newKeyPair();
        settings.publicKey = serverKeys[0];
        settings.privateKey = serverKeys[1];
        settings.clients.put(Long.parseLong(MERCHANT_ID), clientKeys[0]);
        return new LocalWalletServer(WalletServer.start(settings), serverKeys[0], clientKeys[1]);
    }

    /** stubs/server/seed.json of the project folder (the working directory, or surefire's basedir). */
    static File seedFile() {
        File file = new File("stubs/server/seed.json");
        if (!file.exists() && System.getProperty("basedir") != null) {
            file = new File(System.getProperty("basedir"), "stubs/server/seed.json");
        }
        return file;
    }

    public String getHost() {
        return server.getHost();
    }

    public String getServerPublicKey() {
        return serverPublicKey;
    }

    public String getClientPrivateKey() {
        return clientPrivateKey;
    }

    /** Settings for MBRWalletNetConfig (through an IMBRWalletNetConfigDelegate). */
    public MBRWalletNetConfigDelegate walletNetConfig() {
        return walletNetConfig(getHost());
    }

    /** The same, with another host (e.g. a relay in front of this server). */
    public MBRWalletNetConfigDelegate walletNetConfig(String host) {
        MBRWalletNetConfigDelegate config = new MBRWalletNetConfigDelegate();
        config.setHost(host);
        config.setChannel(CHANNEL);
        config.setMerchantId(MERCHANT_ID);
        config.setPrivateKey(clientPrivateKey);
        config.setPublicKey(serverPublicKey);
        return config;
    }

    /** Settings for XNetwork.init (the pay-core REST calls). */
    public NetworkConfigDelegate networkConfig() {
        NetworkConfigDelegate config = new NetworkConfigDelegate();
        config.setHost(getHost());
        config.setChannel(CHANNEL);
        config.setMerchantId(MERCHANT_ID);
        config.setPrivateKey(clientPrivateKey);
        config.setPublicKey(serverPublicKey);
        return config;
    }

    @Override
    public void close() {
        server.stop();
    }
}
