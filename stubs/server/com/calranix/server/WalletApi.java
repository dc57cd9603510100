/*
 * Part of the stand-in for the app's own server (which can't be had): see WalletServer.
 * The answers of the encrypted POST paths, each computed from the state and the opened request:
 * the payload that goes into the inner {"code":"200","msg":"ok","data":payload}, or an ApiError.
 */
package com.calranix.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class WalletApi {

    static final List<String> PATHS = Arrays.asList(
            "/client/init/load",
            "/client/coin/queryByCoin", "/client/coin/queryGasPrice", "/client/coin/queryRate",
            "/client/balance/queryBalance", "/client/balance/queryBalanceByOne",
            "/client/tx/txCreate", "/client/tx/txSend", "/client/tx/queryTx",
            "/client/tx/queryByTransactionId", "/client/tx/queryByPayBillId",
            "/client/merchant/queryIndustry", "/client/merchant/queryById", "/client/merchant/queryAll",
            "/client/notification/queryNotification", "/client/notification/queryById",
            "/client/notification/setRead",
            "/client/push/setPush",
            "/dalletraCore/payBills/pay", "/dalletraCore/payBills/queryQRcodeInfo");

    /** Who asks, from the token header, and the opened request body. */
    static class Call {
        String deviceId, pushId, lang, appVersion, baseUrl;
        JsonNode body;

        String text(String field) {
            JsonNode n = body == null ? null : body.get(field);
            return n == null || n.isNull() ? null : n.asText();
        }

        int number(String field, int fallback) {
            JsonNode n = body == null ? null : body.get(field);
            return n == null || n.isNull() ? fallback : n.asInt(fallback);
        }
    }

    private final ServerState state;
    private final String serverPublicKey;

    WalletApi(ServerState state, String serverPublicKey) {
        this.state = state;
        this.serverPublicKey = serverPublicKey;
    }

    Object handle(String path, Call call) throws Exception {
        synchronized (state) {
            switch (path) {
                case "/client/init/load":
                    return initData(call);
                case "/client/coin/queryByCoin":
                    return coinList(call);
                case "/client/coin/queryGasPrice":
                    return gasList(call);
                case "/client/coin/queryRate":
                    return rates();
                case "/client/balance/queryBalance":
                    return balances(call);
                case "/client/balance/queryBalanceByOne":
                    return balanceOfOne(call);
                case "/client/tx/txCreate":
                    return txCreate(call);
                case "/client/tx/txSend":
                    return txSend(call);
                case "/client/tx/queryTx":
                    return txList(call);
                case "/client/tx/queryByTransactionId":
                    return txByHash(call);
                case "/client/tx/queryByPayBillId":
                    return txByPayBill(call);
                case "/client/merchant/queryIndustry":
                    return industries(call);
                case "/client/merchant/queryById":
                    return merchantJson(merchant(call.text("id"), call.lang), call);
                case "/client/merchant/queryAll":
                    return merchantList(call);
                case "/client/notification/queryNotification":
                    return notificationList(call);
                case "/client/notification/queryById":
                    return noticeJson(notice(call), call);
                case "/client/notification/setRead":
                    notice(call).readBy.add(call.deviceId);
                    return new LinkedHashMap<String, Object>();
                case "/client/push/setPush":
                    return setPush(call);
                case "/dalletraCore/payBills/pay":
                    return pay(call);
                case "/dalletraCore/payBills/queryQRcodeInfo":
                    return qrOrder(call);
                default:
                    throw new ApiError(ApiError.NOT_FOUND, "no such path: " + path);
            }
        }
    }

    // ==================== init, coins, gas, rates ===================

    private Object initData(Call call) {
        Map<String, Object> update = new LinkedHashMap<>();
        int appVersion;
        try {
            appVersion = Integer.parseInt(call.appVersion);
        } catch (Exception e) {
            appVersion = 0;
        }
        ServerState.Update u = state.update;
        update.put("update", appVersion >= u.versionCode ? "0" : appVersion < u.minVersionCode ? "2" : "1");
        update.put("version", u.version);
        update.put("releaseNote", ServerState.pick(u.releaseNote, call.lang));
        update.put("url", call.baseUrl + "/client/app/download/" + u.file);

        Map<String, Object> advs = new LinkedHashMap<>();
        for (Map.Entry<String, List<Map<String, String>>> e : state.advs.entrySet()) {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> adv : e.getValue()) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("image", imageUrl(call, adv.get("image")));
                a.put("url", call.baseUrl + adv.get("link"));
                list.add(a);
            }
            advs.put(e.getKey(), list);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appUpdate", update);
        data.put("coinList", coinList(call));
        String push = state.pushSet.get(call.deviceId);
        data.put("push", push == null ? state.defaultPush : push);
        data.put("advs", advs);
        return data;
    }

    private List<Object> coinList(Call call) {
        List<Object> list = new ArrayList<>();
        for (ServerState.Coin c : state.coins.values()) {
            list.add(coinJson(c, null, call));
        }
        return list;
    }

    private Map<String, Object> coinJson(ServerState.Coin c, BigInteger amount, Call call) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("coinId", c.coinId);
        m.put("abbr", c.abbr);
        m.put("name", c.name);
        m.put("chain", c.chain);
        m.put("avatarUrl", imageUrl(call, c.icon));
        m.put("decimals", c.decimals);
        m.put("gasLimit", c.gasLimit);
        m.put("tokenAddress", c.tokenAddress);
        m.put("standard", c.standard);
        m.put("isForceShow", c.isForceShow);
        if (amount != null) {
            m.put("amount", amount);
        }
        return m;
    }

    /** [min, default, max]: ETH wei per gas; BTC/LTC the whole fee in satoshi (gas limit 1). */
    BigInteger[] gasLevels(String chain) {
        ServerState.Chain c = state.chains.get(chain);
        BigInteger base = ServerState.ETH.equals(chain) ? c.gasPrice : c.gasPrice.multiply(BigInteger.valueOf(c.txBytes));
        return new BigInteger[]{base.divide(BigInteger.valueOf(2)), base, base.multiply(BigInteger.valueOf(3))};
    }

    private List<Object> gasList(Call call) {
        String only = call.text("chain");
        List<Object> list = new ArrayList<>();
        for (String chain : state.chains.keySet()) {
            if (only != null && !only.isEmpty() && !only.equals(chain)) {
                continue;
            }
            BigInteger[] levels = gasLevels(chain);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("chain", chain);
            m.put("gasMin", levels[0]);
            m.put("gasDefault", levels[1]);
            m.put("gasMax", levels[2]);
            list.add(m);
        }
        return list;
    }

    private Object rates() {
        BigDecimal ethUsd = state.mainCoin(ServerState.ETH).usd;
        List<Object> list = new ArrayList<>();
        String xToken = "0";
        for (ServerState.Coin c : state.coins.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("coinId", c.coinId);
            m.put("abbr", c.abbr);
            m.put("coinName", c.name);
            m.put("coinRateId", "R" + c.coinId);
            m.put("cny", plain(c.usd.multiply(state.usdToCny)));
            m.put("usd", plain(c.usd));
            m.put("usdt", plain(c.usd.divide(state.usdtToUsd, 8, RoundingMode.HALF_UP)));
            m.put("eth", plain(c.usd.divide(ethUsd, 8, RoundingMode.HALF_UP)));
            m.put("increase", plain(c.increase));
            list.add(m);
            if (!c.isMain() && "0".equals(xToken)) {
                xToken = plain(c.usd.divide(ethUsd, 8, RoundingMode.HALF_UP));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("xTokenEth", xToken);
        data.put("btcToEth", plain(state.mainCoin(ServerState.BTC).usd.divide(ethUsd, 8, RoundingMode.HALF_UP)));
        data.put("ltcToEth", plain(state.mainCoin(ServerState.LTC).usd.divide(ethUsd, 8, RoundingMode.HALF_UP)));
        data.put("rateList", list);
        return data;
    }

    private static String plain(BigDecimal d) {
        BigDecimal s = d.stripTrailingZeros();
        return s.signum() == 0 ? "0" : s.toPlainString();
    }

    // ==================== balances ===================

    private Map<String, Object> ethGas(Map<String, Object> data) {
        BigInteger[] levels = gasLevels(ServerState.ETH);
        data.put("minEth", levels[0].toString());
        data.put("defaultEth", levels[1].toString());
        data.put("maxEth", levels[2].toString());
        return data;
    }

    private Object balances(Call call) throws ApiError {
        List<Object> result = new ArrayList<>();
        if (call.body != null) {
            for (JsonNode account : call.body.path("list")) {
                Map<String, Object> b = accountBalance(account, call);
                if (b == null) {
                    throw ApiError.of(ApiError.BAD_REQUEST, call.lang,
                            "Not an address: " + account.path("accountId").asText(),
                            "无效的地址：" + account.path("accountId").asText());
                }
                state.linkDevice(call.deviceId, account.path("accountId").asText());
                result.add(b);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balanceList", result);
        return ethGas(data);
    }

    /**
     * Sent after the app deleted an account: the device no longer follows that address; the
     * answer still carries the address's balance.
     */
    private Object balanceOfOne(Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> b = call.body == null ? null : accountBalance(call.body, call);
        if (b != null && call.deviceId != null) {
            state.devicesOf(call.body.path("accountId").asText()).remove(call.deviceId);
        }
        data.put("balance", b);
        return ethGas(data);
    }

    /**
     * The account's coins (those it sent that the server knows, then the chain's fixed ones) with
     * their amounts, or null when accountId is no address of the coins' chain.
     */
    private Map<String, Object> accountBalance(JsonNode account, Call call) {
        String address = account.path("accountId").asText("").trim();
        String chain = null;
        for (JsonNode coin : account.path("coins")) {
            ServerState.Coin c = state.coins.get(coin.path("coinId").asText());
            if (c != null) {
                chain = c.chain;
                break;
            }
        }
        if (chain == null) {
            for (String ch : state.chains.keySet()) {
                if (state.chain(ch).isAddress(address)) {
                    chain = ch;
                    break;
                }
            }
        }
        if (chain == null || !state.chain(chain).isAddress(address)) {
            return null;
        }
        List<ServerState.Coin> coins = new ArrayList<>();
        for (JsonNode coin : account.path("coins")) {
            ServerState.Coin c = state.coins.get(coin.path("coinId").asText());
            if (c != null && c.chain.equals(chain) && !coins.contains(c)) {
                coins.add(c);
            }
        }
        for (ServerState.Coin c : state.coins.values()) {
            if (c.chain.equals(chain) && "0".equals(c.isForceShow) && !coins.contains(c)) {
                coins.add(c);
            }
        }
        List<Object> coinJson = new ArrayList<>();
        for (ServerState.Coin c : coins) {
            coinJson.add(coinJson(c, state.chain(chain).balance(c, address), call));
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("accountId", account.path("accountId").asText());
        b.put("nickname", account.path("nickname").isNull() ? null : account.path("nickname").asText(null));
        b.put("coins", coinJson);
        return b;
    }

    // ==================== transactions ===================

    private static BigInteger integer(Call call, String field, boolean required) throws ApiError {
        String v = call.text(field);
        if (v == null || v.trim().isEmpty()) {
            if (required) {
                throw ApiError.of(ApiError.BAD_REQUEST, call.lang, field + " is missing", "缺少 " + field);
            }
            return BigInteger.ZERO;
        }
        try {
            return new BigInteger(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.of(ApiError.BAD_REQUEST, call.lang, field + " is not a whole number: " + v,
                    field + " 不是整数：" + v);
        }
    }

    private Object txCreate(Call call) throws ApiError {
        ServerState.Coin coin = state.coin(call.text("coinId"), call.lang);
        String from = call.text("addressFrom"), to = call.text("addressTo");
        BigInteger amount = integer(call, "amount", true);
        String params;
        if (ServerState.ETH.equals(coin.chain)) {
            params = state.eth.create(coin, from, to, amount, integer(call, "gasPrice", true),
                    integer(call, "gasLimit", true), call.lang);
        } else {
            BigInteger fee = integer(call, "fee", false);
            if (fee.signum() == 0) {
                fee = integer(call, "gasPrice", true);
            }
            params = ((UtxoChain) state.chain(coin.chain)).create(coin, from, to, amount.longValue(),
                    fee.longValue(), call.lang);
        }
        state.linkDevice(call.deviceId, from);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("txId", null);
        data.put("txParams", params);
        return data;
    }

    private ServerState.TxRecord send(ServerState.Coin coin, String from, String to, BigInteger amount,
                                      String signedTx, Call call) throws ApiError {
        if (signedTx == null || signedTx.trim().isEmpty()) {
            throw ApiError.of(ApiError.BAD_REQUEST, call.lang, "signedTx is missing", "缺少已签名的交易");
        }
        return ServerState.ETH.equals(coin.chain)
                ? state.eth.send(coin, from, to, amount, signedTx, call.lang)
                : ((UtxoChain) state.chain(coin.chain)).send(coin, from, to, amount, signedTx, call.lang);
    }

    private Object txSend(Call call) throws ApiError {
        ServerState.Coin coin = state.coin(call.text("coinId"), call.lang);
        ServerState.TxRecord r = send(coin, call.text("addressFrom"), call.text("addressTo"),
                integer(call, "amount", true), call.text("signedTx"), call);
        String memo = call.text("memo");
        r.memo = memo == null ? "" : memo;
        state.record(r);
        state.notifyTx(r, call.deviceId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("txId", r.hash);
        data.put("txParams", null);
        return data;
    }

    private Object txList(Call call) throws ApiError {
        Set<String> addresses = new HashSet<>();
        if (call.body != null) {
            for (JsonNode a : call.body.path("address")) {
                addresses.add(ServerState.addressKey(a.asText()));
                state.linkDevice(call.deviceId, a.asText());
            }
        }
        int pageNo = Math.max(0, call.number("pageNo", 0));
        int pageSize = Math.min(100, Math.max(1, call.number("pageSize", 20)));
        String uuid = call.text("uuid");
        List<ServerState.TxRecord> snapshot = pageNo > 0 && uuid != null ? state.snapshots.get(uuid) : null;
        if (snapshot == null) {
            snapshot = new ArrayList<>();
            for (ServerState.TxRecord r : state.txs) {
                if (matches(r, addresses, call)) {
                    snapshot.add(r);
                }
            }
            Collections.reverse(snapshot);
            uuid = UUID.randomUUID().toString();
            state.snapshots.put(uuid, snapshot);
        }
        List<Object> list = new ArrayList<>();
        for (int i = pageNo * pageSize; i < snapshot.size() && i < (pageNo + 1) * pageSize; i++) {
            list.add(txJson(snapshot.get(i), addresses, call));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("total", snapshot.size());
        data.put("uuid", uuid);
        return data;
    }

    /**
     * The filters of queryTx. type: "0" merchant payments, "1" transfers, "3" received by, "4"
     * sent from the queried addresses. status, as the payment tab asks: "1" still in progress
     * (not failed, fewer confirmations than needed), "3" failed.
     */
    private boolean matches(ServerState.TxRecord r, Set<String> addresses, Call call) throws ApiError {
        boolean in = addresses.contains(ServerState.addressKey(r.to));
        boolean out = addresses.contains(ServerState.addressKey(r.from));
        if (!in && !out) {
            return false;
        }
        String coinId = call.text("coinId");
        if (coinId != null && !coinId.equals(r.coinId)) {
            return false;
        }
        String type = call.text("type");
        if (type != null) {
            switch (type) {
                case "0":
                    if (!r.isPayment()) return false;
                    break;
                case "1":
                    if (r.isPayment()) return false;
                    break;
                case "3":
                    if (!in) return false;
                    break;
                case "4":
                    if (!out) return false;
                    break;
                default:
                    throw ApiError.of(ApiError.BAD_REQUEST, call.lang, "Unknown type " + type, "未知类型 " + type);
            }
        }
        String status = call.text("status");
        if (status != null) {
            boolean inProgress = !r.failed && state.confirmations(r) < state.chains.get(r.chain).minConfirmBlocks;
            if ("1".equals(status)) {
                if (!inProgress) return false;
            } else if ("3".equals(status)) {
                if (!r.failed) return false;
            } else {
                throw ApiError.of(ApiError.BAD_REQUEST, call.lang, "Unknown status " + status, "未知状态 " + status);
            }
        }
        String time = call.text("time");
        if (time != null && !new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date(r.time)).equals(time)) {
            return false;
        }
        ServerState.Merchant m = r.isPayment() ? state.merchants.get(r.merchantId) : null;
        String industry = call.text("industry");
        if (industry != null && (m == null || !Arrays.asList(industry.split(",")).contains(m.industry))) {
            return false;
        }
        String merchantName = call.text("merchantName");
        if (merchantName != null && (m == null || !contains(m.name, merchantName))) {
            return false;
        }
        String goodsTag = call.text("goodsTag");
        if (goodsTag != null && !goodsTag.equals(r.goodsTag)) {
            return false;
        }
        String goodsType = call.text("goodsType");
        if (goodsType != null && !goodsType.equals(r.goodsType)) {
            return false;
        }
        String key = call.text("searchKey");
        return key == null || contains(r.hash, key) || contains(r.from, key) || contains(r.to, key)
                || contains(r.memo, key) || contains(r.merchantOrderNo, key) || (m != null && contains(m.name, key));
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase(Locale.ENGLISH).contains(part.trim().toLowerCase(Locale.ENGLISH));
    }

    private Map<String, Object> txJson(ServerState.TxRecord r, Set<String> ownAddresses, Call call) {
        ServerState.Coin coin = state.coins.get(r.coinId);
        ServerState.Chain chain = state.chains.get(r.chain);
        long confirmations = state.confirmations(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("txId", r.hash);
        m.put("coinId", r.coinId);
        m.put("addressFrom", r.from);
        m.put("addressTo", r.to);
        m.put("amount", r.amount.toString());
        m.put("decimals", String.valueOf(coin.decimals));
        m.put("abbr", coin.abbr);
        m.put("fee", r.fee.toString());
        m.put("date", confirmations == 0 ? "" : ServerState.formatTime(state.blockTime(chain, r.blockHeight)));
        m.put("memo", r.memo);
        m.put("blockId", confirmations == 0 ? "" : String.valueOf(r.blockHeight));
        m.put("status", state.status(r));
        m.put("icon", imageUrl(call, coin.icon));
        m.put("confirmations", confirmations);
        m.put("minConfirmBlocks", chain.minConfirmBlocks);
        m.put("isInput", ownAddresses.contains(ServerState.addressKey(r.to))
                && !ownAddresses.contains(ServerState.addressKey(r.from)));
        m.put("isPayment", r.isPayment());
        if (r.isPayment()) {
            ServerState.Merchant merchant = state.merchants.get(r.merchantId);
            m.put("payBillId", r.payBillId);
            m.put("merchantName", merchant.name);
            m.put("merchantImageUrl", imageUrl(call, merchant.icon));
            m.put("merchantOrderNo", r.merchantOrderNo);
            m.put("dalleTraOrderNo", r.dalleTraOrderNo);
            m.put("goodsType", r.goodsType);
            m.put("goodsTag", r.goodsTag);
        }
        return m;
    }

    /** Marks the notification the detail was opened from read, when it is the device's. */
    private void readFrom(Call call) {
        String id = call.text("notificationId");
        for (ServerState.Notice n : state.notices) {
            if (n.id.equals(id) && visible(n, call.deviceId)) {
                n.readBy.add(call.deviceId);
            }
        }
    }

    private Object txByHash(Call call) throws ApiError {
        ServerState.TxRecord r = state.findTx(call.text("transactionId"));
        if (r == null) {
            throw ApiError.of(ApiError.NOT_FOUND, call.lang, "Transaction not found", "找不到该交易");
        }
        readFrom(call);
        return txJson(r, state.addressesOf(call.deviceId), call);
    }

    private Object txByPayBill(Call call) throws ApiError {
        String payBillId = call.text("payBillId");
        for (ServerState.TxRecord r : state.txs) {
            if (r.isPayment() && r.payBillId.equals(payBillId)) {
                readFrom(call);
                return txJson(r, state.addressesOf(call.deviceId), call);
            }
        }
        throw ApiError.of(ApiError.NOT_FOUND, call.lang, "Pay bill not found", "找不到该支付单");
    }

    // ==================== merchants, orders, payments ===================

    private Object industries(Call call) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : state.industries.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", e.getKey());
            m.put("value", ServerState.pick(e.getValue(), call.lang));
            list.add(m);
        }
        return list;
    }

    private ServerState.Merchant merchant(String id, String lang) throws ApiError {
        ServerState.Merchant m = id == null ? null : state.merchants.get(id);
        if (m == null) {
            throw ApiError.of(ApiError.NOT_FOUND, lang, "Merchant not found: " + id, "找不到商户：" + id);
        }
        return m;
    }

    private Map<String, Object> merchantJson(ServerState.Merchant m, Call call) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", m.id);
        j.put("name", m.name);
        j.put("image", imageUrl(call, m.icon));
        j.put("industry", m.industry);
        j.put("industryName", ServerState.pick(state.industries.get(m.industry), call.lang));
        j.put("description", ServerState.pick(m.description, call.lang));
        return j;
    }

    private Object merchantList(Call call) {
        int pageNo = Math.max(0, call.number("pageNo", 0));
        int pageSize = Math.min(100, Math.max(1, call.number("pageSize", 20)));
        List<ServerState.Merchant> all = new ArrayList<>(state.merchants.values());
        List<Object> list = new ArrayList<>();
        for (int i = pageNo * pageSize; i < all.size() && i < (pageNo + 1) * pageSize; i++) {
            list.add(merchantJson(all.get(i), call));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("total", all.size());
        return data;
    }

    private Object qrOrder(Call call) throws Exception {
        ServerState.Order o = state.orders.get(call.text("key"));
        if (o == null) {
            throw ApiError.of(ApiError.NOT_FOUND, call.lang, "Order not found", "找不到该订单");
        }
        if (o.payBillId != null) {
            throw orderPaid(call);
        }
        return Orders.qrInfo(o);
    }

    private static ApiError orderPaid(Call call) {
        return ApiError.of(ApiError.ORDER_PAID, call.lang, "This order has been paid already", "该订单已支付");
    }

    /**
     * A merchant payment: the signed order must verify and be unpaid, and the request's recipient,
     * coin and amount must be the order's; then the signed transaction goes through as in txSend
     * and a pay bill is made for it.
     */
    private Object pay(Call call) throws ApiError {
        ServerState.Order o = Orders.verify(state, call.text("orderInfo"), serverPublicKey);
        if (o == null) {
            throw ApiError.of(ApiError.BAD_REQUEST, call.lang, "The order is not valid", "订单无效");
        }
        if (o.payBillId != null) {
            throw orderPaid(call);
        }
        ServerState.Coin coin = state.coin(o.coinId, call.lang);
        String toAddr = state.merchants.get(o.merchantId).addresses.get(coin.chain);
        BigInteger amount;
        try {
            amount = new BigDecimal(call.text("amount")).movePointRight(coin.decimals).toBigIntegerExact();
        } catch (Exception e) {
            amount = null;
        }
        if (!o.coinId.equals(call.text("coinId")) || !o.merchantId.equals(call.text("merchantId"))
                || !ServerState.addressKey(toAddr).equals(ServerState.addressKey(call.text("toAddr")))
                || amount == null || new BigDecimal(o.amount).compareTo(new BigDecimal(call.text("amount"))) != 0) {
            throw ApiError.of(ApiError.BAD_REQUEST, call.lang, "The payment does not match the order",
                    "支付内容与订单不符");
        }
        ServerState.TxRecord r = send(coin, call.text("fromAddr"), toAddr, amount, call.text("signedTx"), call);
        r.memo = "";
        r.payBillId = state.nextId("PB");
        r.merchantId = o.merchantId;
        r.merchantOrderNo = o.refBizNo;
        r.dalleTraOrderNo = o.payBillNo.isEmpty()
                ? "DT" + new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date()) + r.payBillId.substring(2)
                : o.payBillNo;
        r.goodsType = o.goodsType;
        r.goodsTag = o.goodsTag;
        r.attach = o.attach;
        state.record(r);
        o.payBillId = r.payBillId;
        state.linkDevice(call.deviceId, r.from);
        state.notifyTx(r, call.deviceId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("payBillId", r.payBillId);
        data.put("txId", r.hash);
        return data;
    }

    // ==================== notifications, push ===================

    private static boolean visible(ServerState.Notice n, String deviceId) {
        return n.deviceId == null || n.deviceId.equals(deviceId);
    }

    private ServerState.Notice notice(Call call) throws ApiError {
        String id = call.text("id");
        for (ServerState.Notice n : state.notices) {
            if (n.id.equals(id) && visible(n, call.deviceId)) {
                return n;
            }
        }
        throw ApiError.of(ApiError.NOT_FOUND, call.lang, "Notification not found", "找不到该通知");
    }

    private Object notificationList(Call call) {
        List<ServerState.Notice> mine = new ArrayList<>();
        for (ServerState.Notice n : state.notices) {
            if (visible(n, call.deviceId)) {
                mine.add(n);
            }
        }
        Collections.sort(mine, (a, b) -> Long.compare(b.time, a.time));
        int pageNo = Math.max(0, call.number("pageNo", 0));
        int pageSize = Math.min(100, Math.max(1, call.number("pageSize", 20)));
        List<Object> list = new ArrayList<>();
        for (int i = pageNo * pageSize; i < mine.size() && i < (pageNo + 1) * pageSize; i++) {
            list.add(noticeJson(mine.get(i), call));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("total", mine.size());
        return data;
    }

    private Map<String, Object> noticeJson(ServerState.Notice n, Call call) {
        String title, content;
        String lang = call.lang;
        if ("NOTICE".equals(n.kind)) {
            title = ServerState.pick(n.title, lang);
            content = ServerState.pick(n.content, lang);
        } else {
            ServerState.TxRecord r = state.findTx(n.txHash);
            ServerState.Coin coin = state.coins.get(r.coinId);
            String amount = ServerState.readable(r.amount, coin.decimals) + " " + coin.abbr;
            switch (n.kind) {
                case "RECEIVED":
                    title = ServerState.text(lang, "Transfer received", "收到转账");
                    content = ServerState.text(lang, "You received " + amount + " from " + r.from,
                            "您收到来自 " + r.from + " 的 " + amount);
                    break;
                case "PAID":
                    String merchant = state.merchants.get(r.merchantId).name;
                    title = ServerState.text(lang, "Payment to " + merchant, "向" + merchant + "付款");
                    content = ServerState.text(lang, "You paid " + amount + " for order " + r.merchantOrderNo,
                            "您为订单 " + r.merchantOrderNo + " 支付了 " + amount);
                    break;
                case "FAILED":
                    title = ServerState.text(lang, "Transfer failed", "转账失败");
                    content = ServerState.text(lang, "Your transfer of " + amount + " to " + r.to + " failed",
                            "您向 " + r.to + " 转出的 " + amount + " 失败");
                    break;
                default:
                    title = ServerState.text(lang, "Transfer sent", "转账已发出");
                    content = ServerState.text(lang, "You sent " + amount + " to " + r.to,
                            "您向 " + r.to + " 转出 " + amount);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.id);
        m.put("type", n.type);
        m.put("title", title);
        m.put("content", content);
        m.put("createTime", ServerState.formatTime(n.time));
        m.put("read", n.readBy.contains(call.deviceId));
        m.put("transactionId", "TRANSFER".equals(n.type) ? n.txHash : null);
        m.put("payBillId", n.payBillId);
        m.put("orderId", n.orderId);
        return m;
    }

    private Object setPush(Call call) throws ApiError {
        String value = call.text("pushSet");
        if (!"OPEN".equals(value) && !"OFF".equals(value)) {
            throw ApiError.of(ApiError.BAD_REQUEST, call.lang, "pushSet must be OPEN or OFF",
                    "pushSet 只能是 OPEN 或 OFF");
        }
        if (call.deviceId == null || call.deviceId.isEmpty()) {
            throw ApiError.of(ApiError.BAD_TOKEN, call.lang, "The token names no device", "令牌中缺少设备");
        }
        state.pushSet.put(call.deviceId, value);
        state.pushIds.put(call.deviceId, call.pushId);
        return null;
    }

    /** Image links point at this server's placeholder images (/static/<name>.png). */
    private static String imageUrl(Call call, String name) {
        return name == null || name.isEmpty() ? "" : call.baseUrl + "/static/" + name + ".png";
    }
}
