/*
 * Part of the stand-in for the app's own server (which can't be had): see WalletServer.
 * Merchant QR orders. Each seeded order is signed when the server starts: the platform's RSA2
 * signature (the server key) over the order's fields in key order, "amount=..&attach=..&...";
 * the signed order JSON (the "o" the app keeps and sends back as orderInfo when it pays) carries
 * the fields and that "sign". pay checks the signature and that the order is still unpaid.
 */
package com.calranix.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

final class Orders {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String[] FIELDS = {"merchantId", "refBizNo", "coinId", "toAddr", "amount", "tokenAddr",
            "goodsType", "goodsTag", "payBillNo", "attach"};

    private Orders() {
    }

    private static TreeMap<String, String> fields(ServerState state, ServerState.Order o) {
        ServerState.Coin coin = state.coins.get(o.coinId);
        ServerState.Merchant m = state.merchants.get(o.merchantId);
        if (coin == null || m == null || !m.addresses.containsKey(coin.chain)) {
            throw new IllegalStateException("seed order " + o.key + ": unknown coin or merchant, or no "
                    + "merchant address on the coin's chain");
        }
        TreeMap<String, String> f = new TreeMap<>();
        f.put("merchantId", o.merchantId);
        f.put("refBizNo", o.refBizNo);
        f.put("coinId", o.coinId);
        f.put("toAddr", m.addresses.get(coin.chain));
        f.put("amount", o.amount);
        f.put("tokenAddr", coin.tokenAddress);
        f.put("goodsType", o.goodsType);
        f.put("goodsTag", o.goodsTag);
        f.put("payBillNo", o.payBillNo);
        f.put("attach", o.attach);
        return f;
    }

    private static byte[] content(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The signed order JSON: the fields and "sign". */
    static String sign(ServerState state, ServerState.Order o, String serverPrivateKey) {
        try {
            TreeMap<String, String> f = fields(state, o);
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(serverPrivateKey))));
            signer.update(content(f));
            Map<String, String> signed = new TreeMap<>(f);
            signed.put("sign", Base64.getEncoder().encodeToString(signer.sign()));
            return MAPPER.writeValueAsString(signed);
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("can't sign order " + o.key, e);
        }
    }

    /**
     * The order a signed order JSON names, when its signature verifies with the server's key;
     * else null.
     */
    static ServerState.Order verify(ServerState state, String orderInfo, String serverPublicKey) {
        try {
            JsonNode node = MAPPER.readTree(orderInfo);
            TreeMap<String, String> f = new TreeMap<>();
            for (String name : FIELDS) {
                f.put(name, node.path(name).asText(""));
            }
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(serverPublicKey))));
            verifier.update(content(f));
            if (!verifier.verify(Base64.getDecoder().decode(node.path("sign").asText("")))) {
                return null;
            }
            for (ServerState.Order o : state.orders.values()) {
                if (o.merchantId.equals(f.get("merchantId")) && o.refBizNo.equals(f.get("refBizNo"))) {
                    return o;
                }
            }
        } catch (Exception e) {
            // unreadable or badly signed
        }
        return null;
    }

    /**
     * The answer of queryQRcodeInfo: the order's fields, its "sign", and "o", the signed order
     * JSON itself.
     */
    static String qrInfo(ServerState.Order o) throws Exception {
        ObjectMapper m = MAPPER;
        @SuppressWarnings("unchecked")
        Map<String, Object> info = m.readValue(o.signedOrder, TreeMap.class);
        info.put("o", o.signedOrder);
        return m.writeValueAsString(info);
    }
}
