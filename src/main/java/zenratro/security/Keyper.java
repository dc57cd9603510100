/*
 * Lazily created single holder of a loaded Android Keystore, used to remove key entries by alias.
 */
package zenratro.security;

import java.security.KeyStore;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class Keyper {

    private static Keyper instance;
    private KeyStore keyStore;

    /**
     * The first call creates and loads the keystore; later calls return that same instance.
     */
    public static Keyper getInstace() throws Exception {
        if (instance == null) {
            instance = new Keyper();
        }
        return instance;
    }

    private Keyper() throws Exception {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

    }

    /**
     * Returns true whenever the alias is absent afterwards, including when it never existed, so
     * repeated calls are harmless; false only if the entry is still present after deletion.
     */
    public boolean deleteEntry(String alias) throws Exception {
        if (!keyStore.containsAlias(alias)) {
            if (LibDebug.isLogOn) LogUtils.log("Keyper", "deleteEntry()", "dont containsAlias: " + alias);
            return true;
        }

        if (LibDebug.isLogOn) LogUtils.log("Keyper", "deleteEntry()", "");
        keyStore.deleteEntry(alias);

        if (LibDebug.isLogOn) LogUtils.log("Keyper", "deleteEntry()", "mKeyStore.containsAlias(alias) after: " + keyStore.containsAlias(alias));
        return !keyStore.containsAlias(alias);
    }

}
