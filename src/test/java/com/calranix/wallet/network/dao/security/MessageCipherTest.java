/*
 * Checks the sealed request format outside Android. A client key pair seals a JSON body for a
 * server key pair, then the server side verifies and opens it. It then shows that the signature
 * check fails for a changed signature, for the wrong public key, and for a cipher taken from a
 * different sealing. Keys go in as Base64 of the standard Java encodings (X.509 for public keys,
 * PKCS#8 for private keys).
 */
package com.calranix.wallet.network.dao.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calranix.network.frame.security.Base64Comp;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;

import org.junit.Test;

/**
 * The request envelope: the client seals a body for the server, the server checks the client's
 * signature (carried in the token header) and opens it; altered parts are refused. Plain JVM:
 * the crypto needs no Android runtime.
 */
public class MessageCipherTest {

    @Test
    public void serverOpensWhatClientSealedAndRefusesTamperedParts() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair client = generator.generateKeyPair();
        KeyPair server = generator.generateKeyPair();
        String clientPublic = Base64Comp.encodeToString(client.getPublic().getEncoded());
        String clientPrivate = Base64Comp.encodeToString(client.getPrivate().getEncoded());
        String serverPublic = Base64Comp.encodeToString(server.getPublic().getEncoded());
        String serverPrivate = Base64Comp.encodeToString(server.getPrivate().getEncoded());
        // The "é" in memo checks that non-ASCII text survives sealing and opening once decoded as
        // UTF-8.
        String json = "{\"pushSet\":\"OPEN\",\"memo\":\"caf\u00e9\"}";

        // The server's public key encrypts and the client's private key signs. The signature is
        // removed from the map, and key, iv and cipher are what it has to cover.
        HashMap<String, Object> sealed = MessageCipher.encryptAndSign(json, serverPublic, clientPrivate);
        String signature = (String) sealed.remove("signature");
        String key = (String) sealed.get("key");
        String iv = (String) sealed.get("iv");
        String cipher = (String) sealed.get("cipher");

        // "RSA2" is the signature type passed to the check. Verification uses the client's public
        // key, matching the private key that signed.
        assertTrue(MessageCipher.verifySignature(signature, "RSA2", key, iv, cipher, clientPublic));
        assertEquals(json, new String(MessageCipher.decryptContent(key, iv, cipher, serverPrivate), "UTF-8"));

        // a flipped signature byte, a body signed by another key, an altered cipher
        byte[] flipped = Base64Comp.decode(signature);
        flipped[10] ^= 1;
        assertFalse(MessageCipher.verifySignature(Base64Comp.encodeToString(flipped), "RSA2", key, iv, cipher, clientPublic));
        // The right signature checked with the wrong public key (the server's) has to fail.
        assertFalse(MessageCipher.verifySignature(signature, "RSA2", key, iv, cipher, serverPublic));
        String otherCipher = (String) MessageCipher.encryptAndSign("{}", serverPublic, clientPrivate).get("cipher");
        // Pairing the original key and iv with a cipher from sealing "{}" has to fail, which shows
        // the signature covers the cipher text as well.
        assertFalse(MessageCipher.verifySignature(signature, "RSA2", key, iv, otherCipher, clientPublic));
    }
}
