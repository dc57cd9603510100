/*
 * Builds a JCA Provider named "AndroidKeyStore" that offers two services, an AES KeyGenerator and
 * a KeyStore, both backed by the static KEYS map. A key made by the generator is stored under the
 * alias from its KeyGenParameterSpec, and the KeyStore reads, lists and deletes entries in that
 * same map. install must run before the code under test asks for the provider, and it clears KEYS
 * so that each test starts with no aliases.
 */
package com.calranix.unitpay.module.security;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device's "AndroidKeyStore" (the secure hardware behind the fingerprint
 * sensor), which a JVM does not have: AES keys made through KeyGenerator.getInstance("AES",
 * "AndroidKeyStore") are kept in memory under their alias and handed back by the KeyStore of the
 * same name. User authentication is not enforced; Robolectric's FingerprintManager shadow plays
 * the sensor.
 */
public final class AndroidKeyStoreStandIn extends Provider {

    /**
     * KEYS is static because the JCA creates a new Store and a new AesGenerator on every
     * getInstance call. ConcurrentHashMap rejects null, so generating a key with a null alias
     * throws NullPointerException.
     */
    static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    private AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", 1.0, "In-memory stand-in for the Android keystore");
        // The JCA maps "Type.Algorithm" to a class name and creates the class by reflection. This
        // is why the service classes are public static nested classes.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** Registers a fresh provider (from this test's class loader) and forgets the keys. */
    public static void install() {
        // addProvider does nothing if a provider with the same name is already installed. Removing
        // first lets the new instance take its place.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreStandIn());
        KEYS.clear();
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(SecureRandom random) {
            // Only initialisation with a KeyGenParameterSpec is accepted, because the alias comes
            // from that spec.
            throw new IllegalStateException("KeyGenParameterSpec required");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // A spec of any other type throws ClassCastException. Only the alias is read; key
            // size, purposes and authentication settings are ignored.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            if (random != null) {
                this.random = random;
            }
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("KeyGenParameterSpec required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // Every key is 32 bytes, that is 256-bit AES, whatever key size the spec asks for.
            byte[] bytes = new byte[32];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // Generating again under the same alias replaces the earlier key.
            KEYS.put(alias, key);
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored. An unknown alias returns null.
            return KEYS.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // No creation time is stored, so every existing alias reports the current time.
            return KEYS.containsKey(alias) ? new Date() : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // A key that is not a SecretKey throws ClassCastException.
            KEYS.put(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // The enumeration runs over the live key set, so changes made during iteration may
            // show up in it.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Nothing is persisted, so keys last only as long as KEYS does.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * Doing nothing lets the usual load(null) call before use succeed.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
