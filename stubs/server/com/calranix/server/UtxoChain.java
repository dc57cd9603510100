/*
 * Part of the stand-in for the app's own server (which can't be had): see WalletServer.
 * A BTC or LTC ledger of unspent outputs. txCreate picks outputs of the sender that cover amount
 * and fee and builds the unsigned transaction with bitcoinj (pay-to-address output for the
 * recipient, change back to the sender above the dust limit); txParams is
 * base64(raw tx)&base64(scriptPubKey spent by input 0)&... as the wallet expects. txSend parses the
 * signed transaction, checks that its inputs and outputs are those txCreate built, runs each
 * input's script against the output it spends (bitcoinj script verification), then spends those
 * outputs and adds the new ones. Both chains serialize alike, so LTC is parsed with the Bitcoin
 * parameters of the same network; addresses are read by their version byte.
 */
package com.calranix.server;

import org.bitcoinj.core.Base58;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.TransactionOutPoint;
import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.params.TestNet3Params;
import org.bitcoinj.script.Script;
import org.bitcoinj.script.ScriptBuilder;
import org.bitcoinj.script.ScriptOpCodes;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UtxoChain implements ServerState.Ledger {

    private static class Utxo {
        String hash, address;
        long index, value;
        byte[] script;

        String outpoint() {
            return hash + ":" + index;
        }
    }

    /** What txCreate built, by the outpoint of its first input. */
    private static class Prepared {
        String coinId, from, to;
        long amount, fee;
        Transaction unsigned;
        List<Utxo> inputs;
    }

    private final ServerState state;
    private final String chain;
    private final NetworkParameters params;
    private final int p2pkhVersion;
    private final int[] p2shVersions;
    private final Map<String, Utxo> utxos = new LinkedHashMap<>();
    private final Map<String, Prepared> prepared = new HashMap<>();

    UtxoChain(ServerState state, String chain) {
        this.state = state;
        this.chain = chain;
        boolean main = "1".equals(state.network);
        params = main ? MainNetParams.get() : TestNet3Params.get();
        if (ServerState.LTC.equals(chain)) {
            p2pkhVersion = main ? 48 : 111;
            p2shVersions = main ? new int[]{50, 5} : new int[]{58, 196};
        } else {
            p2pkhVersion = params.getAddressHeader();
            p2shVersions = new int[]{params.getP2SHHeader()};
        }
    }

    @Override
    public boolean isAddress(String address) {
        return outputScript(address) != null;
    }

    /** The scriptPubKey paying to the address, or null when it is not one of this chain's. */
    private Script outputScript(String address) {
        byte[] decoded;
        try {
            decoded = Base58.decodeChecked(address.trim());
        } catch (Exception e) {
            return null;
        }
        if (decoded.length != 21) {
            return null;
        }
        int version = decoded[0] & 0xff;
        byte[] hash = Arrays.copyOfRange(decoded, 1, 21);
        if (version == p2pkhVersion) {
            return new ScriptBuilder().op(ScriptOpCodes.OP_DUP).op(ScriptOpCodes.OP_HASH160).data(hash)
                    .op(ScriptOpCodes.OP_EQUALVERIFY).op(ScriptOpCodes.OP_CHECKSIG).build();
        }
        for (int v : p2shVersions) {
            if (version == v) {
                return ScriptBuilder.createP2SHOutputScript(hash);
            }
        }
        return null;
    }

    @Override
    public BigInteger balance(ServerState.Coin coin, String address) {
        long sum = 0;
        for (Utxo u : utxos.values()) {
            if (u.address.equals(address.trim())) {
                sum += u.value;
            }
        }
        return BigInteger.valueOf(sum);
    }

    /** A funding transaction with one coinbase-like input and one output to the address. */
    @Override
    public String fund(ServerState.Coin coin, String address, BigInteger amount) {
        Transaction tx = new Transaction(params);
        tx.addInput(new TransactionInput(params, tx, (chain + "|" + address + "|" + state.nextId("F")).getBytes()));
        tx.addOutput(Coin.valueOf(amount.longValue()), outputScript(address));
        addOutputs(tx, Arrays.asList(address.trim()));
        return tx.getHashAsString();
    }

    private void addOutputs(Transaction tx, List<String> addresses) {
        for (int i = 0; i < addresses.size(); i++) {
            TransactionOutput out = tx.getOutput(i);
            Utxo u = new Utxo();
            u.hash = tx.getHashAsString();
            u.index = i;
            u.value = out.getValue().value;
            u.script = out.getScriptBytes();
            u.address = addresses.get(i);
            utxos.put(u.outpoint(), u);
        }
    }

    /**
     * txCreate: picks the sender's outputs (oldest first) and builds the unsigned transaction.
     */
    String create(ServerState.Coin coin, String from, String to, long amount, long fee, String lang) throws ApiError {
        checkAddresses(from, to, lang);
        ServerState.Chain c = state.chains.get(chain);
        if (amount < c.dust || fee <= 0) {
            throw ApiError.of(ApiError.BAD_REQUEST, lang,
                    "The amount must be at least " + c.dust + " and the fee positive (satoshi)",
                    "金额至少为 " + c.dust + "，手续费必须大于零（聪）");
        }
        List<Utxo> picked = new ArrayList<>();
        long sum = 0;
        for (Utxo u : utxos.values()) {
            if (sum >= amount + fee) {
                break;
            }
            if (u.address.equals(from.trim())) {
                picked.add(u);
                sum += u.value;
            }
        }
        if (sum < amount + fee) {
            throw EthChain.insufficient(lang);
        }
        Transaction tx = new Transaction(params);
        for (Utxo u : picked) {
            tx.addInput(new TransactionInput(params, tx, new byte[0],
                    new TransactionOutPoint(params, u.index, Sha256Hash.wrap(u.hash)), Coin.valueOf(u.value)));
        }
        tx.addOutput(Coin.valueOf(amount), outputScript(to));
        long change = sum - amount - fee;
        if (change >= c.dust) {
            tx.addOutput(Coin.valueOf(change), outputScript(from));
        } else {
            fee += change;
        }
        Prepared p = new Prepared();
        p.coinId = coin.coinId;
        p.from = from.trim();
        p.to = to.trim();
        p.amount = amount;
        p.fee = fee;
        p.unsigned = tx;
        p.inputs = picked;
        prepared.put(picked.get(0).outpoint(), p);

        StringBuilder params = new StringBuilder(Base64.getEncoder().encodeToString(tx.bitcoinSerialize()));
        for (Utxo u : picked) {
            params.append('&').append(Base64.getEncoder().encodeToString(u.script));
        }
        return params.toString();
    }

    /**
     * txSend (and pay): the signed transaction must be the prepared one with valid input scripts.
     */
    ServerState.TxRecord send(ServerState.Coin coin, String from, String to, BigInteger amount, String signedTx,
                              String lang) throws ApiError {
        checkAddresses(from, to, lang);
        Transaction signed;
        try {
            String hex = signedTx.trim().startsWith("0x") ? signedTx.trim().substring(2) : signedTx.trim();
            signed = new Transaction(params, org.bitcoinj.core.Utils.HEX.decode(hex.toLowerCase()));
        } catch (Exception e) {
            throw ApiError.of(ApiError.BAD_REQUEST, lang, "The signed transaction can't be read",
                    "无法解析已签名的交易");
        }
        Prepared p = signed.getInputs().isEmpty() ? null : prepared.get(outpoint(signed.getInput(0)));
        if (p == null || !p.coinId.equals(coin.coinId) || !p.from.equals(from.trim()) || !p.to.equals(to.trim())
                || p.amount != amount.longValue() || !sameShape(p.unsigned, signed)) {
            throw ApiError.of(ApiError.TX_REJECTED, lang,
                    "The signed transaction is not the one txCreate prepared", "已签名的交易与创建的交易不一致");
        }
        for (int i = 0; i < p.inputs.size(); i++) {
            Utxo u = p.inputs.get(i);
            if (!utxos.containsKey(u.outpoint())) {
                throw ApiError.of(ApiError.TX_REJECTED, lang, "Input " + i + " was spent already",
                        "输入 " + i + " 已被花费");
            }
            try {
                signed.getInput(i).getScriptSig().correctlySpends(signed, i, new Script(u.script),
                        Script.ALL_VERIFY_FLAGS);
            } catch (Exception e) {
                throw ApiError.of(ApiError.TX_REJECTED, lang,
                        "The signature of input " + i + " does not verify against the sender's key",
                        "输入 " + i + " 的签名与付款地址不符");
            }
        }
        prepared.remove(outpoint(signed.getInput(0)));
        for (Utxo u : p.inputs) {
            utxos.remove(u.outpoint());
        }
        List<String> owners = new ArrayList<>();
        owners.add(p.to);
        if (signed.getOutputs().size() > 1) {
            owners.add(p.from);
        }
        addOutputs(signed, owners);
        // inputs spent by txCreates that were never sent are free again for new ones
        for (Iterator<Prepared> it = prepared.values().iterator(); it.hasNext(); ) {
            Prepared other = it.next();
            for (Utxo u : other.inputs) {
                if (!utxos.containsKey(u.outpoint())) {
                    it.remove();
                    break;
                }
            }
        }

        ServerState.TxRecord r = new ServerState.TxRecord();
        r.hash = signed.getHashAsString();
        r.chain = chain;
        r.coinId = coin.coinId;
        r.from = p.from;
        r.to = p.to;
        r.amount = amount;
        r.fee = BigInteger.valueOf(p.fee);
        return r;
    }

    private static String outpoint(TransactionInput in) {
        return in.getOutpoint().getHash().toString() + ":" + in.getOutpoint().getIndex();
    }

    private static boolean sameShape(Transaction a, Transaction b) {
        if (a.getInputs().size() != b.getInputs().size() || a.getOutputs().size() != b.getOutputs().size()) {
            return false;
        }
        for (int i = 0; i < a.getInputs().size(); i++) {
            if (!outpoint(a.getInput(i)).equals(outpoint(b.getInput(i)))) {
                return false;
            }
        }
        for (int i = 0; i < a.getOutputs().size(); i++) {
            TransactionOutput x = a.getOutput(i), y = b.getOutput(i);
            if (!x.getValue().equals(y.getValue()) || !Arrays.equals(x.getScriptBytes(), y.getScriptBytes())) {
                return false;
            }
        }
        return true;
    }

    private void checkAddresses(String from, String to, String lang) throws ApiError {
        // the sender must be a key address, which is what the wallet signs for
        Script fromScript = outputScript(from == null ? "" : from);
        if (fromScript == null || !fromScript.isSentToAddress() || !isAddress(to == null ? "" : to)) {
            String bad = fromScript == null || !fromScript.isSentToAddress() ? from : to;
            throw ApiError.of(ApiError.BAD_REQUEST, lang, "Not a " + chain + " address: " + bad,
                    "无效的" + chain + "地址：" + bad);
        }
    }
}
