/*
 * Exercises the wallet network client end to end against a LocalWalletServer on loopback. Each
 * test gets a new server, a fixed device id and a client initialised from the server's config. The
 * tests read init data, balances, transaction lists and notifications, create and broadcast a
 * transaction signed locally with web3j, and check that server error envelopes reach the caller.
 * The last test routes traffic through Relay, which can corrupt the signature on the server's
 * answer, so the client has to refuse that answer.
 */
package com.calranix.wallet.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.server.LocalWalletServer;
import com.calranix.wallet.network.bean.MBRBalance;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.MBRInitData;
import com.calranix.wallet.network.bean.MBRNotification;
import com.calranix.wallet.network.bean.MBRTransaction;
import com.calranix.wallet.network.bean.request.MBRBalanceRequest;
import com.calranix.wallet.network.bean.request.MBRTxListRequest;
import com.calranix.wallet.network.bean.request.MBRTxRequest;
import com.calranix.wallet.network.bean.response.MBRBalanceListResponse;
import com.calranix.wallet.network.bean.response.MBRTxListResponse;
import com.calranix.wallet.network.bean.response.MBRTxResponse;
import com.calranix.wallet.network.config.IMBRWalletNetConfigDelegate;
import com.calranix.wallet.network.config.MBRWalletNetConfigDelegate;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.utils.Numeric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The wallet calls through MBRWalletNetwork, its DAOs and the sealed envelopes, against the
 * stand-in server on loopback (stubs/server), which starts fresh from its seed for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MBRWalletNetworkTest {

    /**
     * Coin ids as the server knows them: ETH_ID is the native coin, and XT_ID is the token that
     * the balance test reads as ERC20.
     */
    private static final String ETH_ID = "0002";
    private static final String XT_ID = "0004";
    /**
     * One ether in wei (10^18), used to scale whole-coin amounts into the integer units the server
     * reports.
     */
    private static final BigInteger ETH = BigInteger.TEN.pow(18);

    private LocalWalletServer server;
    private MBRWalletNetwork net;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so balances, notification read flags and the push setting changed
        // by one test never leak into another.
        server = LocalWalletServer.start();
        // The device id is written before the client is initialised, so every test runs with the
        // same ANDROID_ID value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-a");
        net = MBRWalletNetwork.instance();
        init(server.walletNetConfig());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Wraps the server's MBRWalletNetConfigDelegate with the Robolectric application context and a
     * fixed "en_US" language. Calling it again on the same net object points the client at a
     * different config, as the relay test does.
     */
    private void init(final MBRWalletNetConfigDelegate config) throws MBRDaoException {
        net.init(new IMBRWalletNetConfigDelegate() {
            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public String getLanguage() {
                return "en_US";
            }

            @Override
            public MBRWalletNetConfigDelegate getMBRWalletNetConfig() {
                return config;
            }
        });
    }

    @Test
    public void initDataCarriesUpdateCoinsAndThePushSetting() throws Exception {
        MBRInitData data = net.getInitData();
        assertEquals("1.2.0", data.appUpdate.getVersion());
        assertTrue(data.appUpdate.getUrl().startsWith(server.getHost() + "/"));
        assertEquals("OPEN", data.push);
        MBRBgCoin eth = MBRBgCoin.findById(data.coinList, ETH_ID);
        assertEquals(21000, eth.getGasLimit().intValue());

        // Turning push off must be reflected in the next getInitData call, which shows that the
        // setting is stored on the server and not only on the client.
        net.setPush(false);
        assertEquals("OFF", net.getInitData().push);
    }

    @Test
    public void balanceQueryAnswersEveryCoinOfTheAccount() throws Exception {
        // Asks for both coins of one account in a single request, through the balanceOf helper.
        MBRBalance account = balanceOf(LocalWalletServer.USER_ETH, ETH_ID, XT_ID);
        assertEquals(LocalWalletServer.USER_ETH, account.getAccountId());
        MBRBgCoin eth = MBRBgCoin.findById(account.getCoins(), ETH_ID);
        MBRBgCoin xt = MBRBgCoin.findById(account.getCoins(), XT_ID);
        // 5 ETH is 5 * 10^18 wei. toBigInteger drops any fraction, so the comparison is in whole
        // wei.
        assertEquals(new BigInteger("5").multiply(ETH), eth.getAmount().toBigInteger());
        assertEquals(1000000000L, xt.getAmount().longValueExact());
        // a token comes with what the wallet needs to send it
        assertEquals("ERC20", xt.getStandard());
        assertEquals(60000, xt.getGasLimit().intValue());
    }

    @Test
    public void signedEthTransferMovesTheBalance() throws Exception {
        // 20 gwei. The same value goes into the request and into the RawTransaction, so the fee
        // the server charges matches the one that was signed.
        BigInteger gasPrice = new BigInteger("20000000000");
        MBRTxRequest request = new MBRTxRequest();
        request.setCoinId(ETH_ID);
        request.setAddressFrom(LocalWalletServer.USER_ETH);
        request.setAddressTo(LocalWalletServer.OTHER_ETH);
        request.setAmount(ETH.toString());
        request.setDecimals("18");
        // Fee and token address are empty strings because a plain ether transfer uses gas price
        // and gas limit, not a token contract.
        request.setFee("");
        request.setGasPrice(gasPrice.toString());
        request.setGasLimit("21000");
        request.setMemo("rent");
        request.setTokenAddress("");

        // createTx only prepares the transfer. The first "&"-separated field of its txParams is
        // taken as the nonce that the signed transaction must carry.
        MBRTxResponse created = net.createTx(request);
        BigInteger nonce = new BigInteger(created.getTxParams().split("&")[0]);
        RawTransaction tx = RawTransaction.createEtherTransaction(nonce, gasPrice, BigInteger.valueOf(21000),
                LocalWalletServer.OTHER_ETH, ETH);
        // Signs locally with chain id 1 and the user's key. The hex string becomes signedTx on the
        // same request object, which sendTx then submits.
        request.setSignedTx(Numeric.toHexString(TransactionEncoder.signMessage(tx, (byte) 1,
                Credentials.create(LocalWalletServer.USER_KEY))));
        MBRTxResponse sent = net.sendTx(request);
        assertTrue(sent.getTxId().startsWith("0x"));

        // Fee = 20000000000 * 21000 = 420000000000000 wei (0.00042 ETH). The sender goes from 5
        // ETH to 4 ETH minus that fee, and the receiver ends with exactly 1 ETH.
        BigInteger fee = gasPrice.multiply(BigInteger.valueOf(21000));
        assertEquals(new BigInteger("4").multiply(ETH).subtract(fee),
                balanceOf(LocalWalletServer.USER_ETH, ETH_ID).getCoins().get(0).getAmount().toBigInteger());
        assertEquals(ETH, balanceOf(LocalWalletServer.OTHER_ETH, ETH_ID).getCoins().get(0).getAmount().toBigInteger());
    }

    @Test
    public void txListFiltersByCoinAndPagesWithTheUuid() throws Exception {
        MBRTxListRequest request = new MBRTxListRequest();
        request.setAddressList(Collections.singletonList(LocalWalletServer.USER_ETH));
        // The type value "3" is sent as is. The test does not depend on what it selects beyond the
        // one funding entry returned for ETH.
        request.setType("3");
        request.setCoinId(ETH_ID);
        request.setPageSize(20);
        MBRTxListResponse eth = net.queryTxList(request);
        assertEquals(1, eth.getTotal());
        MBRTransaction funding = eth.getList().get(0);
        assertEquals("ETH", funding.getAbbr());
        // The single ETH entry for the user's address is incoming, which matches the 5 ETH the
        // account already holds.
        assertTrue(funding.isInput());
        assertEquals("3", funding.getStatus());

        // both coins of the address (ETH and XT), one per page; page 1 continues with the uuid
        request.setCoinId(null);
        // With one entry per page, the second query has to pass page 1 and the uuid returned by
        // the first, or it cannot continue the same listing.
        request.setPageSize(1);
        MBRTxListResponse first = net.queryTxList(request);
        request.setPageNo(1);
        request.setUuid(first.getUuid());
        MBRTxListResponse second = net.queryTxList(request);
        assertEquals(2, second.getTotal());
        // Different transaction ids show that page 1 moved past the page 0 entry and did not
        // repeat it.
        assertFalse(first.getList().get(0).getTxId().equals(second.getList().get(0).getTxId()));
    }

    @Test
    public void notificationMarkedReadStaysRead() throws Exception {
        List<MBRNotification> before = net.getNotificationList(0, 20).getList();
        assertEquals(2, before.size());
        assertFalse(before.get(0).isRead());

        // Only the first notification is marked read. The second must stay unread, so the call
        // cannot be flagging the whole list.
        net.setNotificationRead(before.get(0).getId());
        List<MBRNotification> after = net.getNotificationList(0, 20).getList();
        assertTrue(after.get(0).isRead());
        assertFalse(after.get(1).isRead());
    }

    @Test
    public void errorEnvelopeReachesTheCallerWithItsMessage() throws Exception {
        MBRTxRequest request = new MBRTxRequest();
        request.setCoinId(ETH_ID);
        request.setAddressFrom(LocalWalletServer.USER_ETH);
        request.setAddressTo(LocalWalletServer.OTHER_ETH);
        // 6 ETH is more than the seeded 5 ETH, so createTx must fail before any signing happens.
        request.setAmount(new BigInteger("6").multiply(ETH).toString());
        request.setGasPrice("20000000000");
        request.setGasLimit("21000");
        try {
            net.createTx(request);
            fail("6 ETH were sent from 5");
        } catch (MBRDaoException e) {
            // The server's error code and message arrive unchanged on the MBRDaoException, not as
            // a generic failure.
            assertEquals("5001", e.getCode());
            assertEquals("Insufficient funds for amount and fee", e.getMsg());
        }
    }

    @Test
    public void answerWithAlteredSignatureIsRefused() throws Exception {
        Relay relay = new Relay(server.getHost());
        try {
            // The first getInitData call through the untouched relay must succeed. That rules out
            // the relay itself as the cause of the later refusal.
            init(server.walletNetConfig(relay.host()));
            assertNotNull(net.getInitData());

            relay.tamper = true;
            try {
                net.getInitData();
                fail("an answer with an altered signature was taken");
            } catch (MBRDaoException expected) {
                // The refusal of the tampered answer surfaces with code "200", which is the value
                // the test expects from the client.
                assertEquals("200", expected.getCode());
            }
        } finally {
            // The relay is stopped in finally, so a failed assertion still releases its port.
            relay.stop();
        }
    }

    /**
     * Builds a balance request for one address with one MBRBgCoin per id on chain "ETH", and
     * returns the first account of the response. The response's coins are read in the order the
     * test asked for them.
     */
    private MBRBalance balanceOf(String address, String... coinIds) throws MBRDaoException {
        List<MBRBgCoin> coins = new ArrayList<>();
        for (String coinId : coinIds) {
            MBRBgCoin coin = new MBRBgCoin();
            coin.setCoinId(coinId);
            coin.setChain("ETH");
            coins.add(coin);
        }
        MBRBalance balance = new MBRBalance();
        balance.setAccountId(address);
        balance.setCoins(coins);
        MBRBalanceRequest request = new MBRBalanceRequest();
        request.setList(Collections.singletonList(balance));
        MBRBalanceListResponse response = net.queryAllBalance(request);
        return response.getBalanceList().get(0);
    }

    /** Passes calls to the server; when tamper is set, flips a byte of the answer's signature. */
    private static class Relay {
        final HttpServer http;
        final String target;
        /**
         * volatile because the test thread sets it while the HttpServer's own thread reads it in
         * relay.
         */
        volatile boolean tamper;

        Relay(String target) throws Exception {
            this.target = target;
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", this::relay);
            http.start();
        }

        String host() {
            return "http://127.0.0.1:" + http.getAddress().getPort();
        }

        void stop() {
            http.stop(0);
        }

        @SuppressWarnings("unchecked")
        private void relay(HttpExchange ex) throws java.io.IOException {
            // Every call is forwarded as a JSON POST to the same path on the target, carrying only
            // the token header. The original method and other headers are not copied.
            HttpURLConnection conn = (HttpURLConnection) new URL(target + ex.getRequestURI()).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("token", ex.getRequestHeaders().getFirst("token"));
            try (OutputStream out = conn.getOutputStream()) {
                out.write(readAll(ex.getRequestBody()));
            }
            // The upstream body is read in full before any change, so the whole JSON can be parsed
            // and rewritten.
            byte[] answer = readAll(conn.getInputStream());
            if (tamper) {
                ObjectMapper mapper = new ObjectMapper();
                Map<String, Object> outer = mapper.readValue(answer, Map.class);
                // The outer answer's "data" field is itself a JSON string. Inside it, "signature"
                // is Base64 text that gets decoded, changed and re-encoded.
                Map<String, Object> sealed = mapper.readValue((String) outer.get("data"), Map.class);
                byte[] signature = java.util.Base64.getDecoder().decode((String) sealed.get("signature"));
                // Flips the lowest bit of the eighth signature byte. Everything else, including
                // the data the signature covers, is left intact, so only the signature check can
                // catch it.
                signature[7] ^= 1;
                sealed.put("signature", java.util.Base64.getEncoder().encodeToString(signature));
                outer.put("data", mapper.writeValueAsString(sealed));
                answer = mapper.writeValueAsBytes(outer);
            }
            // The client always sees status 200 from the relay, whatever the upstream status was.
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        }

        /**
         * Copies the stream in 8 KB chunks until read returns -1, then closes it. Callers
         * therefore never use the stream after this returns.
         */
        private static byte[] readAll(InputStream in) throws java.io.IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        }
    }
}
