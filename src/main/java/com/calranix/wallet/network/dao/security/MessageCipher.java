/*
 * A static wrapper that forwards each call unchanged to DCPEncryptor and holds no state, giving
 * the wallet code one place for sealing, verifying and opening. On receipt the order matters:
 * verifySignature over key, iv and cipher must pass before decryptContent is called. Both calls
 * must use the halves of the two key pairs that match the ones the sender used.
 */
package com.calranix.wallet.network.dao.security;

import com.calranix.network.frame.security.DCPEncryptor;

import java.util.HashMap;

/**
 * Seals and opens the wallet API's messages. The scheme is the network frame's (DCPEncryptor):
 * a fresh AES-256-CBC key per message wrapped with the recipient's RSA public key (OAEP SHA-256),
 * and an RSA2 (SHA256withRSA) signature of the sender over key + "&" + iv + "&" + cipher.
 */
public class MessageCipher {

    /**
     * Seals a message. Client side: the request JSON, with the server's public key and the
     * client's private key; the "signature" entry then goes into the token header and the rest is
     * the body. Server side: the answer's inner JSON, with the client's public key and the
     * server's private key; the whole map is the answer's data.
     *
     * @return "key", "iv", "cipher" and "signature", all Base64 strings
     */
    public static HashMap<String, Object> encryptAndSign(String plainJson, String publicKey, String privateKey) throws Exception {
        // Because every call makes a new AES key, sealing the same JSON twice gives different key,
        // iv and cipher values.
        return DCPEncryptor.encrypt(plainJson, publicKey, privateKey);
    }

    /**
     * Checks the sender's signature. Client side: an answer, with the server's public key. Server
     * side: a request body, with the token header's signature and the client's public key.
     */
    public static boolean verifySignature(String signature, String signType, String key, String iv,
                                          String cipher, String publicKey) {
        // Unlike the other two methods, this one declares no checked exception. A bad signature
        // therefore comes back as false, which the caller must test before opening.
        return DCPEncryptor.verifySignature(signature, signType, key, iv, cipher, publicKey);
    }

    /**
     * Opens a message after its signature was checked. Client side: an answer, with the client's
     * private key. Server side: a request body, with the server's private key.
     *
     * @return the plain JSON as UTF-8 bytes
     */
    public static byte[] decryptContent(String key, String iv, String cipher, String privateKey) throws Exception {
        // The caller turns the returned bytes back into the JSON string by decoding them as UTF-8.
        return DCPEncryptor.decrypt(key, iv, cipher, privateKey);
    }
}
