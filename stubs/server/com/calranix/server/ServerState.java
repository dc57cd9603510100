/*
 * Part of the stand-in for the app's own server (which can't be had): see WalletServer.
 * The server's state, read from the seed data file at start (stubs/server/seed.json) and then kept
 * in memory: coins and chains, merchants and industries, merchant QR orders, the update record,
 * balances per address and coin (ETH and ERC20 in EthChain, unspent outputs for BTC/LTC in
 * UtxoChain), recorded transactions, notifications with their read flags, the push setting of each
 * device and the addresses each device has asked about (so a transfer to one of them notifies it).
 */
package com.calranix.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ServerState {

    static final String ETH = "ETH";
    static final String BTC = "BTC";
    static final String LTC = "LTC";

    static class Coin {
        String coinId, abbr, name, chain, icon, tokenAddress, standard, isForceShow;
        int decimals;
        BigInteger gasLimit;
        BigDecimal usd, increase;

        boolean isMain() {
            return chain.equals(abbr);
        }
    }

    static class Chain {
        String chain, faucet;
        long blockMillis, minConfirmBlocks, startHeight;
        /** ETH: gas price in wei per gas. BTC/LTC: fee rate in satoshi per byte. */
        BigInteger gasPrice;
        long txBytes, dust;
    }

    static class Merchant {
        String id, name, icon, industry;
        Map<String, String> description = new HashMap<>();
        Map<String, String> addresses = new HashMap<>();
    }

    static class Order {
        String key, merchantId, refBizNo, coinId, amount, goodsType, goodsTag, attach, payBillNo;
        /** The signed order JSON handed out as "o" and sent back as orderInfo. */
        String signedOrder;
        String payBillId;
    }

    static class TxRecord {
        String hash, chain, coinId, from, to, memo;
        BigInteger amount, fee;
        long time, blockHeight;
        boolean failed;
        // merchant payments only
        String payBillId, merchantId, merchantOrderNo, dalleTraOrderNo, goodsType, goodsTag, attach;

        boolean isPayment() {
            return payBillId != null;
        }
    }

    static class Notice {
        String id, type, kind, deviceId, txHash, payBillId, orderId;
        long time;
        /** Seeded notices: title and content per language. */
        Map<String, String> title = new HashMap<>(), content = new HashMap<>();
        Set<String> readBy = new HashSet<>();
    }

    static class Update {
        int versionCode, minVersionCode;
        String version, file;
        Map<String, String> releaseNote = new HashMap<>();
    }

    final String network;
    final byte ethChainId;
    final String defaultPush;
    final BigDecimal usdToCny, usdtToUsd;
    final long startMillis;
    final File dataDir;

    final Map<String, Chain> chains = new LinkedHashMap<>();
    final Map<String, Coin> coins = new LinkedHashMap<>();
    final Map<String, Map<String, String>> industries = new LinkedHashMap<>();
    final Map<String, Merchant> merchants = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Update update = new Update();
    final Map<String, List<Map<String, String>>> advs = new LinkedHashMap<>();
    final Map<String, String> privacyPolicy = new HashMap<>();

    final List<TxRecord> txs = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<String, String> pushSet = new HashMap<>();
    final Map<String, String> pushIds = new HashMap<>();
    /** address key (see addressKey) -> ids of the devices that asked about it */
    final Map<String, Set<String>> deviceAddresses = new HashMap<>();
    /** tx list snapshots by uuid, so later pages continue the first page's result set */
    final Map<String, List<TxRecord>> snapshots = new LinkedHashMap<String, List<TxRecord>>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, List<TxRecord>> eldest) {
            return size() > 200;
        }
    };

    final EthChain eth;
    final UtxoChain btc;
    final UtxoChain ltc;

    private long sequence = 1000;

    /**
     * Reads the seed file and builds the starting state: funds become confirmed incoming
     * transactions from the chain's faucet address (for BTC/LTC, one unspent output each).
     */
    ServerState(File dataFile, String serverPrivateKey) throws IOException {
        JsonNode seed = new ObjectMapper().readTree(dataFile);
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        startMillis = System.currentTimeMillis();
        network = seed.path("chain").asText("1");
        ethChainId = (byte) seed.path("ethChainId").asInt(1);
        defaultPush = seed.path("defaultPush").asText("OPEN");
        usdToCny = new BigDecimal(seed.path("usdToCny").asText("7"));
        usdtToUsd = new BigDecimal(seed.path("usdtToUsd").asText("1"));

        for (JsonNode n : seed.path("chains")) {
            Chain c = new Chain();
            c.chain = n.path("chain").asText();
            c.faucet = n.path("faucet").asText();
            c.blockMillis = n.path("blockSeconds").asLong(15) * 1000L;
            c.minConfirmBlocks = n.path("minConfirmBlocks").asLong(6);
            c.startHeight = n.path("startHeight").asLong(1000);
            c.gasPrice = new BigInteger(n.path(ETH.equals(c.chain) ? "gasPrice" : "feeRate").asText("1"));
            c.txBytes = n.path("txBytes").asLong(226);
            c.dust = n.path("dust").asLong(546);
            chains.put(c.chain, c);
        }
        for (JsonNode n : seed.path("coins")) {
            Coin c = new Coin();
            c.coinId = n.path("coinId").asText();
            c.abbr = n.path("abbr").asText();
            c.name = n.path("name").asText();
            c.chain = n.path("chain").asText();
            c.icon = n.path("icon").asText();
            c.decimals = n.path("decimals").asInt();
            c.gasLimit = new BigInteger(n.path("gasLimit").asText("1"));
            c.tokenAddress = n.path("tokenAddress").asText("");
            c.standard = n.path("standard").asText("");
            c.isForceShow = n.path("isForceShow").asText("1");
            c.usd = new BigDecimal(n.path("usd").asText("0"));
            c.increase = new BigDecimal(n.path("increase").asText("0"));
            coins.put(c.coinId, c);
        }
        for (JsonNode n : seed.path("industries")) {
            industries.put(n.path("key").asText(), strings(n.path("label")));
        }
        for (JsonNode n : seed.path("merchants")) {
            Merchant m = new Merchant();
            m.id = n.path("id").asText();
            m.name = n.path("name").asText();
            m.icon = n.path("icon").asText();
            m.industry = n.path("industry").asText();
            m.description = strings(n.path("description"));
            m.addresses = strings(n.path("addresses"));
            merchants.put(m.id, m);
        }
        JsonNode u = seed.path("update");
        update.versionCode = u.path("versionCode").asInt();
        update.minVersionCode = u.path("minVersionCode").asInt();
        update.version = u.path("version").asText();
        update.file = u.path("file").asText("update.apk");
        update.releaseNote.putAll(strings(u.path("releaseNote")));
        JsonNode a = seed.path("advs");
        for (String place : new String[]{"payment", "balance", "merchant"}) {
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonNode n : a.path(place)) {
                list.add(strings(n));
            }
            advs.put(place, list);
        }
        privacyPolicy.putAll(strings(seed.path("privacyPolicy")));

        eth = new EthChain(this);
        btc = new UtxoChain(this, BTC);
        ltc = new UtxoChain(this, LTC);

        for (JsonNode n : seed.path("orders")) {
            Order o = new Order();
            o.key = n.path("key").asText();
            o.merchantId = n.path("merchantId").asText();
            o.refBizNo = n.path("refBizNo").asText();
            o.coinId = n.path("coinId").asText();
            o.amount = n.path("amount").asText();
            o.goodsType = n.path("goodsType").asText("");
            o.goodsTag = n.path("goodsTag").asText("");
            o.attach = n.path("attach").asText("");
            o.payBillNo = n.path("payBillNo").asText("");
            o.signedOrder = Orders.sign(this, o, serverPrivateKey);
            orders.put(o.key, o);
        }
        long back = 0;
        for (JsonNode n : seed.path("funds")) {
            Coin coin = coins.get(n.path("coinId").asText());
            if (coin == null) {
                throw new IOException("seed fund of unknown coin " + n);
            }
            Chain chain = chains.get(coin.chain);
            TxRecord r = new TxRecord();
            r.chain = coin.chain;
            r.coinId = coin.coinId;
            r.from = chain.faucet;
            r.to = n.path("address").asText();
            r.amount = new BigInteger(n.path("amount").asText());
            r.fee = BigInteger.ZERO;
            r.memo = "";
            // old enough to be confirmed
            back += 10;
            r.blockHeight = chain.startHeight - chain.minConfirmBlocks - back;
            r.time = blockTime(chain, r.blockHeight);
            r.hash = chain(coin.chain).fund(coin, r.to, r.amount);
            txs.add(r);
        }
        for (JsonNode n : seed.path("notices")) {
            Notice notice = new Notice();
            notice.id = n.path("id").asText();
            notice.type = "NOTIFY";
            notice.kind = "NOTICE";
            notice.title = strings(n.path("title"));
            notice.content = strings(n.path("content"));
            notice.time = startMillis - n.path("hoursAgo").asLong(1) * 3600_000L;
            notices.add(notice);
        }
    }

    // ==================== chains, blocks, coins ===================

    interface Ledger {
        /** Credits starting funds; returns the hash of the funding transaction. */
        String fund(Coin coin, String address, BigInteger amount);

        BigInteger balance(Coin coin, String address);

        boolean isAddress(String address);
    }

    Ledger chain(String chain) {
        switch (chain) {
            case ETH:
                return eth;
            case BTC:
                return btc;
            case LTC:
                return ltc;
            default:
                throw new IllegalArgumentException("unknown chain " + chain);
        }
    }

    Coin coin(String coinId, String lang) throws ApiError {
        Coin coin = coinId == null ? null : coins.get(coinId);
        if (coin == null) {
            throw ApiError.of(ApiError.NOT_FOUND, lang, "Unknown coin: " + coinId, "不支持的币种：" + coinId);
        }
        return coin;
    }

    Coin mainCoin(String chain) {
        for (Coin c : coins.values()) {
            if (c.chain.equals(chain) && c.isMain()) {
                return c;
            }
        }
        throw new IllegalStateException("no main coin of " + chain);
    }

    /**
     * Height follows the clock alone here, one block per blockMillis counted from startHeight at
     * startMillis, so blocks come at a fixed pace; on a real chain blocks come at irregular times.
     */
    long height(Chain chain, long atMillis) {
        return chain.startHeight + (atMillis - startMillis) / chain.blockMillis;
    }

    long blockTime(Chain chain, long height) {
        return startMillis + (height - chain.startHeight) * chain.blockMillis;
    }

    long confirmations(TxRecord r) {
        long h = height(chains.get(r.chain), System.currentTimeMillis());
        return h < r.blockHeight ? 0 : h - r.blockHeight + 1;
    }

    /**
     * Transfers: "0" pending, "2" confirming, "3" confirmed, "1" failed. Merchant payments: "4",
     * "5", "6" and "7" likewise.
     */
    String status(TxRecord r) {
        long c = confirmations(r);
        int base = r.isPayment() ? 4 : 0;
        if (r.failed) {
            return r.isPayment() ? "7" : "1";
        }
        if (c == 0) {
            return String.valueOf(base);
        }
        return c < chains.get(r.chain).minConfirmBlocks ? String.valueOf(base + (r.isPayment() ? 1 : 2))
                : String.valueOf(base + (r.isPayment() ? 2 : 3));
    }

    /** A transaction recorded now goes into the chain's next block. */
    TxRecord record(TxRecord r) {
        r.time = System.currentTimeMillis();
        r.blockHeight = height(chains.get(r.chain), r.time) + 1;
        txs.add(r);
        return r;
    }

    TxRecord findTx(String hash) {
        if (hash == null) {
            return null;
        }
        String h = hash.startsWith("0x") ? hash.substring(2) : hash;
        for (TxRecord r : txs) {
            String rh = r.hash.startsWith("0x") ? r.hash.substring(2) : r.hash;
            if (rh.equalsIgnoreCase(h)) {
                return r;
            }
        }
        return null;
    }

    /** ETH addresses compare in lower case, base58 ones as they are. */
    static String addressKey(String address) {
        if (address == null) {
            return "";
        }
        String a = address.trim();
        return a.matches("(?i)0x[0-9a-f]{40}") ? a.toLowerCase(Locale.ENGLISH) : a;
    }

    void linkDevice(String deviceId, String address) {
        if (deviceId == null || deviceId.isEmpty() || address == null || address.trim().isEmpty()) {
            return;
        }
        String key = addressKey(address);
        Set<String> devices = deviceAddresses.get(key);
        if (devices == null) {
            devices = new HashSet<>();
            deviceAddresses.put(key, devices);
        }
        devices.add(deviceId);
    }

    Set<String> devicesOf(String address) {
        Set<String> devices = deviceAddresses.get(addressKey(address));
        return devices == null ? new HashSet<String>() : devices;
    }

    Set<String> addressesOf(String deviceId) {
        Set<String> result = new HashSet<>();
        for (Map.Entry<String, Set<String>> e : deviceAddresses.entrySet()) {
            if (e.getValue().contains(deviceId)) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    /**
     * Notifies the sending device, and each other device that asked about the receiving address,
     * of a recorded transfer or payment.
     */
    void notifyTx(TxRecord r, String senderDevice) {
        Set<String> told = new HashSet<>();
        if (senderDevice != null && !senderDevice.isEmpty()) {
            addNotice(r, senderDevice, r.failed ? "FAILED" : r.isPayment() ? "PAID" : "SENT");
            told.add(senderDevice);
        }
        if (!r.failed && !r.isPayment()) {
            for (String device : devicesOf(r.to)) {
                if (told.add(device)) {
                    addNotice(r, device, "RECEIVED");
                }
            }
        }
    }

    private void addNotice(TxRecord r, String deviceId, String kind) {
        Notice n = new Notice();
        n.id = nextId("N");
        n.type = r.isPayment() ? "PAYMENT" : "TRANSFER";
        n.kind = kind;
        n.deviceId = deviceId;
        n.txHash = r.hash;
        n.payBillId = r.payBillId;
        n.time = r.time;
        notices.add(n);
    }

    synchronized String nextId(String prefix) {
        return prefix + (++sequence);
    }

    // ==================== texts ===================

    static boolean isChinese(String lang) {
        return lang != null && lang.startsWith("zh");
    }

    static String text(String lang, String en, String zh) {
        return isChinese(lang) ? zh : en;
    }

    /** The text for the language, else its English text, else any. */
    static String pick(Map<String, String> texts, String lang) {
        if (texts == null || texts.isEmpty()) {
            return "";
        }
        if (lang != null && texts.containsKey(lang)) {
            return texts.get(lang);
        }
        if (isChinese(lang) && texts.containsKey("zh_CN")) {
            return texts.get("zh_CN");
        }
        if (texts.containsKey("en_US")) {
            return texts.get("en_US");
        }
        return texts.values().iterator().next();
    }

    static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
    }

    /** amount in the smallest unit as readable text, e.g. 150000000 with 8 decimals is "1.5". */
    static String readable(BigInteger amount, int decimals) {
        BigDecimal d = new BigDecimal(amount, decimals).stripTrailingZeros();
        return d.signum() == 0 ? "0" : d.toPlainString();
    }

    private static Map<String, String> strings(JsonNode node) {
        Map<String, String> map = new LinkedHashMap<>();
        java.util.Iterator<Map.Entry<String, JsonNode>> it = node.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            map.put(e.getKey(), e.getValue().asText());
        }
        return map;
    }
}
