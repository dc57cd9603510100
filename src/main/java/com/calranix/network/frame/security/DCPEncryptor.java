/*
 * Stateless static helpers, apart from one shared SecureRandom, that turn a text into a signed,
 * hybrid-encrypted map and back. A sender calls encrypt, which signs through sign. A recipient
 * must call verifySignature and only then decrypt, because decrypt never looks at the signature.
 * sign and verifySignature share signedContent, so both sides hash the same bytes, and every key
 * string goes through keyBytes before KeyFactory parses it.
 */
package com.calranix.network.frame.security;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * The message protection both ends of the app's API use, in either direction.
 * <p>
 * Keys: RSA key pairs, the public half as Base64 X.509 (SubjectPublicKeyInfo), the private half as
 * Base64 PKCS#8 (PEM armour and line breaks are tolerated). The client holds its private key and
 * the server's public key; the server holds its private key and the client's public key.
 * <p>
 * Sealing a message (sender): a fresh random AES-256 key and a random 16-byte IV are made for it;
 * <ul>
 * <li>cipher = Base64(AES/CBC/PKCS5Padding(UTF-8 bytes of the text))</li>
 * <li>key = Base64(RSA/ECB/OAEP with SHA-256 and MGF1-SHA-256 (empty label) of the 32 AES key
 * bytes, made with the recipient's public key)</li>
 * <li>iv = Base64(the 16 IV bytes)</li>
 * <li>signature = Base64(signType "RSA2" = SHA256withRSA (PKCS#1 v1.5) with the sender's private
 * key over the UTF-8 bytes of key + "&" + iv + "&" + cipher)</li>
 * </ul>
 * Base64 is the standard alphabet with padding, no line breaks. Opening (recipient): the signature
 * is checked with the sender's public key first, then the AES key is unwrapped with the recipient's
 * private key and the cipher decrypted.
 */
public class DCPEncryptor {

    /**
     * Map keys of encrypt's result, matching the field names inside an answer's data.
     */
    public static final String KEY = "key";
    public static final String IV = "iv";
    public static final String CIPHER = "cipher";
    public static final String SIGNATURE = "signature";

    /**
     * "RSA2": SHA256withRSA. "RSA": SHA1withRSA.
     */
    public static final String SIGN_TYPE_RSA2 = "RSA2";
    /**
     * encrypt always signs with RSA2; this type is only accepted when verifying.
     */
    public static final String SIGN_TYPE_RSA = "RSA";

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String RSA_TRANSFORMATION = "RSA/ECB/OAEPPadding";
    /**
     * The wrap in encrypt and the unwrap in decrypt both pass this spec, so both ends agree on
     * SHA-256 for the OAEP digest and for MGF1 instead of relying on provider defaults.
     */
    private static final OAEPParameterSpec OAEP_SPEC = new OAEPParameterSpec("SHA-256", "MGF1",
            MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
    /**
     * 32 bytes make an AES-256 key.
     */
    private static final int AES_KEY_BYTES = 32;
    /**
     * Equal to the AES block size, which is the IV length CBC needs.
     */
    private static final int IV_BYTES = 16;

    /**
     * One generator serves all calls; SecureRandom is safe to share between threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Seals a message. Client side: the request body, with the server's public key and the
     * client's private key. Server side: the answer's inner JSON, with the client's public key and
     * the server's private key.
     *
     * @param data       plain text (JSON) to send
     * @param publicKey  the recipient's public key
     * @param privateKey the sender's private key
     * @return a map of "key", "iv", "cipher" and "signature" (all Base64 strings)
     */
    public static HashMap<String, Object> encrypt(String data, String publicKey, String privateKey) throws Exception {
        byte[] aesKey = new byte[AES_KEY_BYTES];
        byte[] iv = new byte[IV_BYTES];
        // A new key and IV on every call make two seals of the same text differ completely.
        RANDOM.nextBytes(aesKey);
        RANDOM.nextBytes(iv);

        Cipher aes = Cipher.getInstance(AES_TRANSFORMATION);
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        // A null text is sealed as an empty one. PKCS5 padding always adds 1 to 16 bytes: 20 text
        // bytes give 32 cipher bytes, 16 give 32, and 0 give 16.
        byte[] cipherBytes = aes.doFinal((data == null ? "" : data).getBytes(UTF_8));

        Cipher rsa = Cipher.getInstance(RSA_TRANSFORMATION);
        rsa.init(Cipher.ENCRYPT_MODE, toPublicKey(publicKey), OAEP_SPEC);
        // With a 2048-bit recipient key the wrapped key is 256 bytes, or 344 Base64 characters.
        // OAEP with SHA-256 then allows at most 256 - 2*32 - 2 = 190 bytes, so the 32 key bytes
        // fit.
        byte[] wrappedKey = rsa.doFinal(aesKey);

        String keyText = Base64Comp.encodeToString(wrappedKey);
        String ivText = Base64Comp.encodeToString(iv);
        String cipherText = Base64Comp.encodeToString(cipherBytes);

        HashMap<String, Object> result = new HashMap<>();
        result.put(KEY, keyText);
        result.put(IV, ivText);
        result.put(CIPHER, cipherText);
        // The signature covers the Base64 texts, not the raw bytes, so the recipient must verify
        // the strings exactly as received.
        result.put(SIGNATURE, sign(SIGN_TYPE_RSA2, keyText, ivText, cipherText, privateKey));
        return result;
    }

    /**
     * Checks the sender's signature over key, iv and cipher. Client side: an answer's data, with
     * the server's public key. Server side: a request body, with the signature from the token
     * header and the client's public key. Any missing part, unknown sign type or bad key gives
     * false.
     */
    public static boolean verifySignature(String signature, String signType, String key, String iv,
                                          String cipher, String publicKey) {
        // signType is not checked here; a null or unknown one throws in algorithmOf and lands in
        // the catch below.
        if (signature == null || key == null || iv == null || cipher == null || publicKey == null) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance(algorithmOf(signType));
            verifier.initVerify(toPublicKey(publicKey));
            verifier.update(signedContent(key, iv, cipher));
            return verifier.verify(Base64Comp.decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens a message whose signature was checked. Client side: an answer's data, with the
     * client's private key. Server side: a request body, with the server's private key.
     *
     * @return the plain text bytes (UTF-8)
     */
    public static byte[] decrypt(String key, String iv, String cipher, String privateKey) throws Exception {
        Cipher rsa = Cipher.getInstance(RSA_TRANSFORMATION);
        rsa.init(Cipher.DECRYPT_MODE, toPrivateKey(privateKey), OAEP_SPEC);
        // A wrong private key or an altered key field makes OAEP decoding throw, and the exception
        // goes to the caller.
        byte[] aesKey = rsa.doFinal(Base64Comp.decode(key));

        Cipher aes = Cipher.getInstance(AES_TRANSFORMATION);
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
                new IvParameterSpec(Base64Comp.decode(iv)));
        // An IV other than 16 bytes already fails at init. The caller decodes the returned bytes
        // as UTF-8.
        return aes.doFinal(Base64Comp.decode(cipher));
    }

    private static String sign(String signType, String key, String iv, String cipher, String privateKey) throws Exception {
        Signature signer = Signature.getInstance(algorithmOf(signType));
        signer.initSign(toPrivateKey(privateKey));
        signer.update(signedContent(key, iv, cipher));
        return Base64Comp.encodeToString(signer.sign());
    }

    private static byte[] signedContent(String key, String iv, String cipher) {
        // Key "a", iv "b" and cipher "c" give the bytes of "a&b&c"; standard Base64 never contains
        // '&', so each part's end stays clear.
        return (key + "&" + iv + "&" + cipher).getBytes(UTF_8);
    }

    /**
     * null matches neither constant and reaches the throw.
     */
    private static String algorithmOf(String signType) {
        if (SIGN_TYPE_RSA2.equals(signType)) {
            return "SHA256withRSA";
        }
        if (SIGN_TYPE_RSA.equals(signType)) {
            return "SHA1withRSA";
        }
        throw new IllegalArgumentException("unsupported signType: " + signType);
    }

    private static PublicKey toPublicKey(String base64) throws Exception {
        // Expects SubjectPublicKeyInfo; a bare PKCS#1 RSAPublicKey fails with
        // InvalidKeySpecException.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes(base64)));
    }

    private static PrivateKey toPrivateKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes(base64)));
    }

    /**
     * Drops PEM armour lines ("-----BEGIN ...-----") before decoding.
     */
    private static byte[] keyBytes(String text) {
        if (text == null) {
            throw new IllegalArgumentException("key is null");
        }
        // Once an armour line such as "-----BEGIN PUBLIC KEY-----" is dropped, the decoder skips
        // the remaining line breaks.
        return Base64Comp.decode(text.replaceAll("-----[A-Z ]+-----", ""));
    }
}
