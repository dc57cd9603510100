/*
 * Part of the stand-in for the app's own server (which can't be had): see WalletServer.
 * The ETH ledger: balances of ETH and ERC20 tokens per address, the nonce of each address, and the
 * transfer each txCreate prepared. txCreate answers the sender's next nonce; txSend reads the
 * signed transaction (RLP), recovers its signer with web3j (EIP-155 or not), and records it only
 * when the signer is the sender, the nonce is the next one and the transaction is the transfer
 * txCreate prepared (recipient, value or ERC20 transfer data, gas price and limit). Then the fee
 * (gas price x gas limit) and the amount move; an ERC20 transfer the token balance does not cover
 * is recorded as failed and costs the fee only.
 */
package com.calranix.server;

import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.Sign;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.rlp.RlpDecoder;
import org.web3j.rlp.RlpList;
import org.web3j.rlp.RlpString;
import org.web3j.rlp.RlpType;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class EthChain implements ServerState.Ledger {

    private static final String TRANSFER_SELECTOR = "a9059cbb";

    private final ServerState state;
    private final Map<String, BigInteger> balances = new HashMap<>();
    private final Map<String, BigInteger> nonces = new HashMap<>();
    private final Map<String, Prepared> prepared = new HashMap<>();

    /** What txCreate prepared for one sender and nonce. */
    private static class Prepared {
        String coinId, to;
        BigInteger amount, gasPrice, gasLimit;
    }

    EthChain(ServerState state) {
        this.state = state;
    }

    @Override
    public boolean isAddress(String address) {
        return address != null && address.trim().matches("(?i)0x[0-9a-f]{40}");
    }

    @Override
    public BigInteger balance(ServerState.Coin coin, String address) {
        BigInteger b = balances.get(ServerState.addressKey(address) + "|" + coin.coinId);
        return b == null ? BigInteger.ZERO : b;
    }

    private void add(ServerState.Coin coin, String address, BigInteger delta) {
        balances.put(ServerState.addressKey(address) + "|" + coin.coinId, balance(coin, address).add(delta));
    }

    @Override
    public String fund(ServerState.Coin coin, String address, BigInteger amount) {
        add(coin, address, amount);
        return Numeric.toHexString(Hash.sha3(("fund|" + coin.coinId + "|" + address + "|" + amount + "|"
                + state.nextId("F")).getBytes()));
    }

    private BigInteger nonce(String address) {
        BigInteger n = nonces.get(ServerState.addressKey(address));
        return n == null ? BigInteger.ZERO : n;
    }

    /**
     * txCreate: checks addresses and balances, keeps what is to be signed, answers the nonce.
     */
    String create(ServerState.Coin coin, String from, String to, BigInteger amount, BigInteger gasPrice,
                  BigInteger gasLimit, String lang) throws ApiError {
        checkAddresses(from, to, lang);
        if (amount.signum() <= 0 || gasPrice.signum() <= 0 || gasLimit.compareTo(coin.gasLimit) < 0) {
            throw ApiError.of(ApiError.BAD_REQUEST, lang,
                    "Amount and gas price must be positive, and the gas limit at least " + coin.gasLimit,
                    "金额和燃料价格必须大于零，燃料上限至少为 " + coin.gasLimit);
        }
        checkFunds(coin, from, amount, gasPrice.multiply(gasLimit), lang);
        Prepared p = new Prepared();
        p.coinId = coin.coinId;
        p.to = ServerState.addressKey(to);
        p.amount = amount;
        p.gasPrice = gasPrice;
        p.gasLimit = gasLimit;
        BigInteger nonce = nonce(from);
        prepared.put(ServerState.addressKey(from) + "|" + nonce, p);
        return nonce.toString();
    }

    /**
     * txSend (and pay): verifies the signed transaction against what txCreate prepared and
     * records it.
     */
    ServerState.TxRecord send(ServerState.Coin coin, String from, String to, BigInteger amount, String signedTx,
                              String lang) throws ApiError {
        checkAddresses(from, to, lang);
        List<RlpType> fields;
        byte[] raw;
        try {
            raw = Numeric.hexStringToByteArray(signedTx.trim());
            fields = ((RlpList) RlpDecoder.decode(raw).getValues().get(0)).getValues();
        } catch (RuntimeException e) {
            fields = null;
            raw = null;
        }
        if (fields == null || fields.size() != 9) {
            throw ApiError.of(ApiError.BAD_REQUEST, lang, "The signed transaction can't be read",
                    "无法解析已签名的交易");
        }
        BigInteger nonce = number(fields.get(0));
        BigInteger gasPrice = number(fields.get(1));
        BigInteger gasLimit = number(fields.get(2));
        byte[] toBytes = bytes(fields.get(3));
        String txTo = toBytes.length == 0 ? "0x" : Numeric.toHexStringWithPrefixZeroPadded(new BigInteger(1, toBytes), 40);
        BigInteger value = number(fields.get(4));
        String data = Numeric.toHexString(bytes(fields.get(5)));
        RawTransaction unsigned = RawTransaction.createTransaction(nonce, gasPrice, gasLimit, txTo, value, data);

        String signer = signer(unsigned, number(fields.get(6)), bytes(fields.get(7)), bytes(fields.get(8)));
        if (signer == null || !signer.equals(ServerState.addressKey(from))) {
            throw ApiError.of(ApiError.TX_REJECTED, lang, "The transaction is not signed by the sender's key",
                    "交易签名与付款地址不符");
        }
        if (!nonce.equals(nonce(from))) {
            throw ApiError.of(ApiError.TX_REJECTED, lang, "Wrong nonce " + nonce + ", expected " + nonce(from),
                    "交易序号 " + nonce + " 错误，应为 " + nonce(from));
        }
        Prepared p = prepared.get(ServerState.addressKey(from) + "|" + nonce);
        boolean matches = p != null && p.coinId.equals(coin.coinId) && p.to.equals(ServerState.addressKey(to))
                && p.amount.equals(amount) && p.gasPrice.equals(gasPrice) && p.gasLimit.equals(gasLimit);
        if (matches && coin.isMain()) {
            matches = ServerState.addressKey(txTo).equals(p.to) && value.equals(p.amount) && "0x".equals(data);
        } else if (matches) {
            matches = ServerState.addressKey(txTo).equals(ServerState.addressKey(coin.tokenAddress))
                    && value.signum() == 0 && data.equals(transferData(p.to, p.amount));
        }
        if (!matches) {
            throw ApiError.of(ApiError.TX_REJECTED, lang,
                    "The signed transaction is not the one txCreate prepared", "已签名的交易与创建的交易不一致");
        }
        // The fee takes the whole gas limit at the gas price, even for an ERC20 transfer that
        // fails, whereas on Ethereum only the gas a transaction actually uses is paid and the rest
        // of the limit is refunded.
        BigInteger fee = gasPrice.multiply(gasLimit);
        ServerState.Coin ethCoin = state.mainCoin(ServerState.ETH);
        if (balance(ethCoin, from).compareTo(fee.add(coin.isMain() ? amount : BigInteger.ZERO)) < 0) {
            throw insufficient(lang);
        }

        prepared.remove(ServerState.addressKey(from) + "|" + nonce);
        nonces.put(ServerState.addressKey(from), nonce.add(BigInteger.ONE));
        add(ethCoin, from, fee.negate());
        ServerState.TxRecord r = new ServerState.TxRecord();
        if (coin.isMain() || balance(coin, from).compareTo(amount) >= 0) {
            add(coin, from, amount.negate());
            add(coin, to, amount);
        } else {
            r.failed = true;
        }
        r.hash = Numeric.toHexString(Hash.sha3(raw));
        r.chain = ServerState.ETH;
        r.coinId = coin.coinId;
        r.from = ServerState.addressKey(from);
        r.to = ServerState.addressKey(to);
        r.amount = amount;
        r.fee = fee;
        return r;
    }

    /**
     * The address whose key signed the transaction, or null. v is 27/28, or for EIP-155
     * chainId * 2 + 35/36, where chainId must be this server's.
     */
    private String signer(RawTransaction unsigned, BigInteger v, byte[] r, byte[] s) {
        try {
            byte[] message;
            int recId;
            if (v.intValue() == 27 || v.intValue() == 28) {
                message = TransactionEncoder.encode(unsigned);
                recId = v.intValue();
            } else {
                long chainId = (v.longValue() - 35) / 2;
                if (chainId != state.ethChainId) {
                    return null;
                }
                message = TransactionEncoder.encode(unsigned, state.ethChainId);
                recId = (int) (v.longValue() - chainId * 2 - 8);
            }
            Sign.SignatureData sig = new Sign.SignatureData((byte) recId,
                    Numeric.toBytesPadded(new BigInteger(1, r), 32), Numeric.toBytesPadded(new BigInteger(1, s), 32));
            return "0x" + Keys.getAddress(Sign.signedMessageToKey(message, sig));
        } catch (Exception e) {
            return null;
        }
    }

    private void checkAddresses(String from, String to, String lang) throws ApiError {
        if (!isAddress(from) || !isAddress(to)) {
            throw ApiError.of(ApiError.BAD_REQUEST, lang, "Not an ETH address: " + (isAddress(from) ? to : from),
                    "无效的ETH地址：" + (isAddress(from) ? to : from));
        }
    }

    private void checkFunds(ServerState.Coin coin, String from, BigInteger amount, BigInteger fee, String lang)
            throws ApiError {
        ServerState.Coin ethCoin = state.mainCoin(ServerState.ETH);
        boolean enough = coin.isMain()
                ? balance(coin, from).compareTo(amount.add(fee)) >= 0
                : balance(coin, from).compareTo(amount) >= 0 && balance(ethCoin, from).compareTo(fee) >= 0;
        if (!enough) {
            throw insufficient(lang);
        }
    }

    static ApiError insufficient(String lang) {
        return ApiError.of(ApiError.INSUFFICIENT_FUNDS, lang, "Insufficient funds for amount and fee",
                "余额不足以支付金额和手续费");
    }

    /** ERC20 transfer(address,uint256) call data. */
    static String transferData(String to, BigInteger amount) {
        return "0x" + TRANSFER_SELECTOR + Numeric.toHexStringNoPrefixZeroPadded(Numeric.toBigInt(to), 64)
                + Numeric.toHexStringNoPrefixZeroPadded(amount, 64);
    }

    private static byte[] bytes(RlpType t) {
        return ((RlpString) t).getBytes();
    }

    private static BigInteger number(RlpType t) {
        return new BigInteger(1, bytes(t));
    }
}
