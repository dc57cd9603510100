/*
 * Holds an in-memory map from a secret to the account strings stored under it, and converts it to
 * and from JSON. Accounts join a secret's list through addAccount, or through addChildAccount,
 * which first finds the secret of an existing account. removeAccount drops an account and deletes
 * the secret once its list is empty. addAccount, removeAccount and getSecret each lock the vault,
 * while addChildAccount runs its lookup and its add as two separate locked calls.
 */
package com.calranix.wallet.core.service.account.safebox;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.Object2Json;

public class MBRVault extends HashMap<String, List<String>> {

    public MBRVault() {

    }

    /**
     * Returns true only when acc was stored. An empty secret or account, a type prefix already
     * present under this secret, or any exception gives false.
     */
    public synchronized boolean addAccount(String secret, String acc) {
        try {
            if (TextUtils.isEmpty(secret)) return false;
            if (TextUtils.isEmpty(acc)) return false;

            List<String> accs = this.get(secret);
            //增加
            if (accs == null) {
                accs = new ArrayList<>();

                accs.add(acc);
                this.put(secret, accs);
            } else {
                /** accout format type1_token
                 * we assume every type should only have one token,
                 * thus add a new type3_token is possible while type2_token existed.
                 * With it, we don't add account
                 */
                if (containsToken(accs, acc)) return false;

                accs.add(acc);
                this.put(secret, accs);
            }

            return true;
        } catch (Exception e) {
            if (LibDebug.isLogOn) LogUtils.log("MBRVault", "adddAccount()", "Exception: " + e);
            return false;
        }
    }

    /**
     * Compares the text before the first underscore. With "eth_a" stored, "eth_b" matches on "eth"
     * and is refused, while "btc_c" is accepted. A string without an underscore makes substring
     * throw, which addAccount catches and turns into false.
     */
    private static boolean containsToken(List<String> accs, String acc) {
        if (accs == null) return false;
        if (acc == null) return true;
        String token = acc.substring(0, acc.indexOf("_"));
        for (String tmp : accs) {
            if (token.equals(tmp.substring(0, tmp.indexOf("_")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes acc only from the first list holding it, then returns true. Removing the emptied
     * secret through the iterator keeps the entry-set scan from failing with
     * ConcurrentModificationException.
     */
    public synchronized boolean removeAccount(String acc) {
        try {
            if (TextUtils.isEmpty(acc)) return false;

            Iterator<Entry<String, List<String>>> it = this.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, List<String>> tmp = it.next();
                List<String> accs = tmp.getValue();
                if (accs.contains(acc)) {
                    accs.remove(acc);
                    if (accs.isEmpty()) {
                        it.remove();
                    }

                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            if (LibDebug.isLogOn) LogUtils.log("MBRVault", "removeAccount()", "Exception: " + e);
            return false;
        }
    }

    /**
     * Returns the key of the first list that contains acc. Returns null on empty input, on an
     * exception, or when no list contains acc. HashMap order decides which key wins if acc appears
     * under several secrets.
     */
    public synchronized String getSecret(String acc) {
        try {
            if (TextUtils.isEmpty(acc)) return null;

            Set<Entry<String, List<String>>> entrys = this.entrySet();
            for (Entry<String, List<String>> entry : entrys) {
                List<String> accs = entry.getValue();
                if (accs.contains(acc)) return entry.getKey();
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn) LogUtils.log("MBRVault", "getSecret()", "Exception: " + e);
        }

        return null;
    }

    /**
     * An unknown parent yields a null secret, which addAccount rejects, so the result is false.
     */
    public boolean addChildAccount(String parent, String child) {
        return addAccount(getSecret(parent), child);
    }

    /**
     * Expects a JSON object whose values are arrays of strings. Null or empty text gives an empty
     * vault. A non-string element fails the cast and the exception reaches the caller.
     */
    public static MBRVault toObject(String str) throws Exception {
        MBRVault vault = new MBRVault();
        if (TextUtils.isEmpty(str)) return vault;

        JSONObject oSec = new JSONObject(str);
        Iterator<String> keys = oSec.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray oAccs = oSec.getJSONArray(key);
            List<String> accs = new ArrayList<>();
            for (int i = 0; i < oAccs.length(); i++) {
                accs.add((String) oAccs.get(i));
            }

            vault.put(key, accs);
        }

        return vault;
    }

    public static String toJson(MBRVault vault) throws Exception {
        if (vault == null) vault = new MBRVault();

        return Object2Json.toJson(vault);
    }
}
