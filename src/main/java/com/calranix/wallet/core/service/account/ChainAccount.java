/*
 * Builds a ChainAccount by turning the creation input into the secret that is kept and deriving
 * the address from that secret. Mnemonics go through ChainClientApi HD wallets for the chain,
 * while keystores and raw keys become a 64-digit hex private key read by web3j Credentials.
 * createAccount checks the chain first and then dispatches on type, and the keystore and private
 * key paths also require ETH. credentialsFromInput and toKeystoreJson work in the other direction:
 * they turn a stored secret back into ETH credentials and export them as keystore JSON. The BTC
 * and LTC network comes from the chain environment in MBRWalletConfig.
 */
package com.calranix.wallet.core.service.account;

import android.text.TextUtils;

import com.belrerel.coin.api.ChainClientApi;
import com.calranix.bitcoinj.params.LitecoinNetParams;
import com.calranix.bitcoinj.params.LitecoinTestnet4Params;
import com.calranix.wallet.core.config.MBRChainType;
import com.calranix.wallet.core.config.MBRWalletConfig;
import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.error.MBRWalletExceptionFactory;

import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.crypto.DeterministicKey;
import org.bitcoinj.wallet.Wallet;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.WalletFile;
import org.web3j.protocol.ObjectMapperFactory;
import org.web3j.utils.Numeric;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;

/**
 * 链上账户: the address of an account on its chain and the secret that rebuilds its keys.
 * The secret (key) is what the vault stores: the mnemonic for accounts made from a mnemonic,
 * the private key as 64 hex digits for accounts imported from a keystore or a private key.
 */
public class ChainAccount implements Serializable {

    /**
     * Creation types, as AccountManagerImpl passes them.
     */
    public static final int TYPE_NEW = 1;
    /**
     * TYPE_NEW and TYPE_MNEMONIC accounts both keep the mnemonic as their key.
     */
    public static final int TYPE_MNEMONIC = 2;
    /**
     * TYPE_KEYSTORE and TYPE_PRIVATE_KEY accounts both keep the hex private key; neither the
     * keystore JSON nor its password is kept.
     */
    public static final int TYPE_KEYSTORE = 3;
    public static final int TYPE_PRIVATE_KEY = 4;

    /**
     * A 32-byte key is 64 hex digits. This length pads decrypted keys and checks imported ones.
     */
    private static final int PRIVATE_KEY_HEX_LENGTH = 64;

    private int type;
    private String chain;
    private String address;
    /**
     * Not transient, so it is part of the serialized form of the object.
     */
    private String key;

    /**
     * Private, so instances come only from createAccount and its helpers.
     */
    private ChainAccount(int type, String chain, String address, String key) {
        this.type = type;
        this.chain = chain;
        this.address = address;
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public String getChain() {
        return chain;
    }

    public String getAddress() {
        return address;
    }

    public String getKey() {
        return key;
    }

    /**
     * @param type    TYPE_NEW, TYPE_MNEMONIC, TYPE_KEYSTORE or TYPE_PRIVATE_KEY
     * @param chain   ETH, BTC or LTC; keystores and private keys are ETH only
     * @param secret2 mnemonic, keystore JSON or private key, by type; unused for TYPE_NEW
     * @param secret1 keystore password for TYPE_KEYSTORE
     */
    public static ChainAccount createAccount(int type, String chain, String secret2, String secret1) throws MBRWalletException {
        // The chain is checked before the type, so an unknown chain gives accountChainTypeError
        // even when the type is also unknown.
        if (!MBRChainType.CHAIN_ETH.equals(chain)
                && !MBRChainType.CHAIN_BTC.equals(chain)
                && !MBRChainType.CHAIN_LTC.equals(chain)) {
            throw MBRWalletExceptionFactory.accountChainTypeError();
        }

        switch (type) {
            case TYPE_NEW:
                // secret2 and secret1 are ignored here. The fresh mnemonic takes the same
                // fromMnemonic path as a typed one, so both derive their address the same way.
                return fromMnemonic(type, chain, newMnemonic(chain));
            case TYPE_MNEMONIC:
                return fromMnemonic(type, chain, secret2);
            case TYPE_KEYSTORE:
                checkEthOnly(chain);
                // Decryption yields the hex key, and the rest follows the private key path
                // exactly.
                return fromPrivateKey(type, chain, decryptKeystore(secret2, secret1));
            case TYPE_PRIVATE_KEY:
                checkEthOnly(chain);
                return fromPrivateKey(type, chain, toPrivateKey(secret2));
            default:
                throw MBRWalletExceptionFactory.paramError("unknown account type " + type);
        }
    }

    /**
     * ETH credentials from a vault secret: a mnemonic is derived along m/44'/60'/0'/0/0, anything
     * else is read as a hex private key.
     */
    public static Credentials credentialsFromInput(String input) throws Exception {
        if (TextUtils.isEmpty(input)) {
            throw new IllegalArgumentException("no secret");
        }
        String secret = input.trim();
        // A space marks a mnemonic, because a hex key has none. For example "word1 word2 …" is
        // derived as HD, and a bare hex string goes to Credentials.create.
        if (secret.contains(" ")) {
            Wallet wallet = ChainClientApi.getInstace().importWalletEth(secret);
            // This is the same derivation the ETH branch of fromMnemonic uses, so the address
            // matches the one stored when the account was created.
            return credentialsOf(wallet.currentReceiveKey());
        }
        return Credentials.create(secret);
    }

    /**
     * The keystore (V3 wallet file) JSON of the credentials' key. The light scrypt parameters are
     * used unless useFullScrypt is set.
     */
    public static String toKeystoreJson(Credentials credentials, String password, boolean useFullScrypt) throws Exception {
        ECKeyPair keyPair = credentials.getEcKeyPair();
        // createStandard uses web3j's heavier scrypt cost, so encrypting and later decrypting take
        // much longer than with createLight.
        WalletFile walletFile = useFullScrypt
                ? org.web3j.crypto.Wallet.createStandard(password, keyPair)
                : org.web3j.crypto.Wallet.createLight(password, keyPair);
        // decryptKeystore reads keystores with the same mapper type.
        return ObjectMapperFactory.getObjectMapper().writeValueAsString(walletFile);
    }

    // ==================== private ===================

    private static void checkEthOnly(String chain) throws MBRWalletException {
        if (!MBRChainType.CHAIN_ETH.equals(chain)) {
            throw MBRWalletExceptionFactory.accountChainTypeError();
        }
    }

    /**
     * A fresh 12-word mnemonic, taken from a new HD wallet of the chain.
     */
    private static String newMnemonic(String chain) {
        ChainClientApi api = ChainClientApi.getInstace();
        Wallet wallet;
        switch (chain) {
            case MBRChainType.CHAIN_BTC:
            case MBRChainType.CHAIN_LTC:
                // BTC and LTC share a case but call separate API methods, each with the network of
                // its chain; ETH needs no network.
                wallet = MBRChainType.CHAIN_BTC.equals(chain)
                        ? api.newWalletBtc(networkParameters(chain))
                        : api.newWalletLtc(networkParameters(chain));
                break;
            default:
                wallet = api.newWalletEth();
                break;
        }
        // Only the seed's words are taken from the new wallet. fromMnemonic later imports them
        // again to get the address.
        List<String> words = wallet.getKeyChainSeed().getMnemonicCode();
        return TextUtils.join(" ", words);
    }

    private static ChainAccount fromMnemonic(int type, String chain, String mnemonic) throws MBRWalletException {
        // Catches both null and "".
        if (TextUtils.isEmpty(mnemonic)) {
            throw MBRWalletExceptionFactory.mnemonicEmptyError();
        }
        try {
            ChainClientApi api = ChainClientApi.getInstace();
            String address;
            switch (chain) {
                case MBRChainType.CHAIN_BTC:
                    // The address is the first receive address, in Base58 for the network from
                    // networkParameters. The same words give different text on a testnet
                    // environment.
                    address = api.importWalletBtc(mnemonic, networkParameters(chain)).currentReceiveAddress().toBase58();
                    break;
                case MBRChainType.CHAIN_LTC:
                    address = api.importWalletLtc(mnemonic, networkParameters(chain)).currentReceiveAddress().toBase58();
                    break;
                default:
                    address = credentialsOf(api.importWalletEth(mnemonic).currentReceiveKey()).getAddress();
                    break;
            }
            return new ChainAccount(type, chain, address, mnemonic);
        } catch (Exception e) {
            throw MBRWalletExceptionFactory.error(MBRWalletError.MNEMONIC_ERROR, e.getMessage());
        }
    }

    /**
     * There is no try block. The key has already passed toPrivateKey or came out of
     * decryptKeystore.
     */
    private static ChainAccount fromPrivateKey(int type, String chain, String privateKey) {
        Credentials credentials = Credentials.create(privateKey);
        return new ChainAccount(type, chain, credentials.getAddress(), privateKey);
    }

    /**
     * A wrong keystore password is refused with KEYSTORE_ERROR.
     */
    private static String decryptKeystore(String keystore, String keystorePassword) throws MBRWalletException {
        if (TextUtils.isEmpty(keystore)) {
            throw MBRWalletExceptionFactory.keystoreEmptyError();
        }
        try {
            WalletFile walletFile = ObjectMapperFactory.getObjectMapper().readValue(keystore, WalletFile.class);
            // A null password is passed as "", so decrypt always gets a string.
            ECKeyPair keyPair = org.web3j.crypto.Wallet.decrypt(keystorePassword == null ? "" : keystorePassword, walletFile);
            // The key is zero-padded to 64 digits: a key whose number has 62 hex digits gets "00"
            // in front, so it has the same form as an imported key.
            return Numeric.toHexStringNoPrefixZeroPadded(keyPair.getPrivateKey(), PRIVATE_KEY_HEX_LENGTH);
        } catch (Exception e) {
            // CipherException for a wrong password, a parse error for text that is no keystore
            throw MBRWalletExceptionFactory.error(MBRWalletError.KEYSTORE_ERROR, e.getMessage());
        }
    }

    /**
     * 64 hex digits, with or without "0x".
     */
    private static String toPrivateKey(String private64) throws MBRWalletException {
        // cleanHexPrefix removes a leading "0x". Null becomes "" and then fails the length check.
        String hex = private64 == null ? "" : Numeric.cleanHexPrefix(private64.trim());
        // "0x" plus 64 hex digits passes, while 63 digits or a "g" throws a param error.
        if (hex.length() != PRIVATE_KEY_HEX_LENGTH || !hex.matches("[0-9a-fA-F]+")) {
            throw MBRWalletExceptionFactory.paramError("private key format error");
        }
        // The stored key is always lower-case hex.
        return hex.toLowerCase();
    }

    private static Credentials credentialsOf(DeterministicKey key) {
        // The private key of the derived HD key is rebuilt as a web3j key pair.
        BigInteger privateKey = key.getPrivKey();
        return Credentials.create(ECKeyPair.create(privateKey));
    }

    private static NetworkParameters networkParameters(String chain) {
        String env = MBRWalletConfig.INSTANCE.getChainEnv(chain);
        if (MBRChainType.CHAIN_LTC.equals(chain)) {
            // bitcoinj's NetworkParameters.fromID knows only Bitcoin ids
            return LitecoinNetParams.get().getId().equals(env) ? LitecoinNetParams.get() : LitecoinTestnet4Params.get();
        }
        return NetworkParameters.fromID(env);
    }
}
