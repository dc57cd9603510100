/*
 * Encrypts and decrypts Android Bundles entry by entry, using two asymmetric RSA Crypt instances,
 * one for the host side and one for the client side. Each entry's key and any String value are run
 * through the chosen Crypt; values of other types are copied unchanged. The client methods encrypt
 * with the private key and decrypt with the public key. The host methods encrypt with the public
 * key and decrypt with the private key. All text goes through a shared KBytring, Nex-based by
 * default, which setBytring pushes into both Crypt instances.
 */
package zenratro.codec.crypt;

import android.os.Bundle;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.BundleUtils;

public class CryptStringBundle {
	/**
	 * Field initialisers run before constructor bodies, so the first constructor hands this
	 * default to both Crypt instances.
	 */
	private KBytring bytring = new KBytringNexUtf8();
	private Crypt hostCrypt, clientCrypt;
	/**
	 * Keys starting with this prefix pass through decryptBundle untouched; null turns the check
	 * off.
	 */
	private String whitePrefix = "keep:";

	public CryptStringBundle(String hostPrivateKeyStr,
			String hostPublicKeyStr, String clientPrivateKeyStr,
			String clientPublicKeyStr) throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException {
		hostCrypt = Crypt.getAsymmetricIns(Crypt.ALGORITHM_RSA,
				hostPrivateKeyStr, hostPublicKeyStr, bytring);
		clientCrypt = Crypt.getAsymmetricIns(Crypt.ALGORITHM_RSA,
				clientPrivateKeyStr, clientPublicKeyStr, bytring);
	}

	/**
	 * A null bytring leaves both Crypt instances on their Base64 default and this object on its
	 * Nex default, because setBytring ignores null.
	 */
	public CryptStringBundle(String hostPrivateKeyStr,
			String hostPublicKeyStr, String clientPrivateKeyStr,
			String clientPublicKeyStr,KBytring bytring) throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException {
		hostCrypt = Crypt.getAsymmetricIns(Crypt.ALGORITHM_RSA,
				hostPrivateKeyStr, hostPublicKeyStr, bytring);
		clientCrypt = Crypt.getAsymmetricIns(Crypt.ALGORITHM_RSA,
				clientPrivateKeyStr, clientPublicKeyStr, bytring);
		this.setBytring(bytring);
	}

	
	/**
	 * The given Crypt instances are switched to this object's default Nex codec, replacing
	 * whatever codec they had.
	 */
	public CryptStringBundle(Crypt hostCrypt, Crypt clientCrypt) {
		this.hostCrypt = hostCrypt;
		this.clientCrypt = clientCrypt;
		this.setBytring(bytring);
	}	

	public void setWhitePrefix(String whitePrefix) {
		this.whitePrefix = whitePrefix;
	}
	

	/**
	 * Ignored when null. Otherwise it gives the host, the client and this object the same codec,
	 * so text encrypted on one side decodes on the other.
	 */
	public void setBytring(KBytring bytring){
		if (bytring != null){
			this.bytring = bytring;
			if (hostCrypt!=null){
				hostCrypt.setBytring(bytring);
			}
			if (clientCrypt!=null){
				clientCrypt.setBytring(bytring);
			}
		}
	}
	
	/**
	 * Client side: isClient true becomes usePrivate, so encryption uses the client private key.
	 * Any failure returns null rather than a partial bundle.
	 */
	public Bundle encryptClientBundle(Bundle bundle) {
		try {
			return encryptBundle(bundle, clientCrypt,true);
		} catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("CryptStringBundle",
						"encryptClientBundle(bundle)", "Exception: " + e);
			}
			return null;
		}
	}

	/**
	 * Decrypts with the client public key. Per-entry failures are absorbed inside decryptBundle,
	 * so a null here comes from errors outside those steps, such as a null bundle.
	 */
	public Bundle decryptClientBundle(Bundle bundle) {
		try {
			return decryptBundle(bundle, clientCrypt,true);
		} catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("CryptStringBundle",
						"decryptClientBundle(bundle)", "Exception: " + e);
			}
			return null;
		}
	}

	/**
	 * Host side: isClient false, so encryption uses the host public key.
	 */
	public Bundle encryptHostBundle(Bundle bundle) {
		try {
			return encryptBundle(bundle, hostCrypt,false);
		} catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("CryptStringBundle", "encryptHostBundle(bundle)",
						"Exception: " + e);
			}
			return null;
		}
	}

	/**
	 * Host side: decryption uses the host private key.
	 */
	public Bundle decryptHostBundle(Bundle bundle) {
		try {
			return decryptBundle(bundle, hostCrypt,false);
		} catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("CryptStringBundle", "decryptHostBundle(bundle)",
						"Exception: " + e);
			}
			return null;
		}
	}

	/**
	 * Builds a new bundle and leaves the input unchanged. A failure on any key or value is logged
	 * and rethrown, so the whole call fails. No prefix check is made here, so every key is
	 * encrypted.
	 */
	public Bundle encryptBundle(Bundle bundle, Crypt crypt,boolean isClient) throws Exception {
		if (LibDebug.isLogOn) {
			LogUtils.log("CryptStringBundle",
					"encryptBundle(bundle, crypt, usePrivate)", "before bundle.size() = " + bundle.size()
							+ "\r\n" + ", bundle = " + bundle);
		}
		Bundle encrytedBundle = new Bundle();
		Iterator<String> keys = bundle.keySet().iterator();

		String key;
		Object value;
		while (keys.hasNext()) {
			key = keys.next();
			value = bundle.get(key);
			try {
				key = (String) encryptObject(key, crypt,isClient);
			} catch (Exception e) {
				if (LibDebug.isLogOn) {
					LogUtils.log("CryptStringBundle",
							"encryptBundle(bundle, crypt, usePrivate)", "key Exception: " + e);
				}
				throw e;
			}
			try {
				value = encryptObject(value, crypt,isClient);
			} catch (Exception e) {
				if (LibDebug.isLogOn) {
					LogUtils.log("CryptStringBundle",
							"encryptBundle(bundle, crypt, usePrivate)", "value Exception: " + e);
				}
				throw e;
			}
			BundleUtils.putObject(encrytedBundle, key, value);
		}

		if (LibDebug.isLogOn) {
			LogUtils.log("CryptStringBundle",
					"encryptBundle(bundle, crypt, usePrivate)", "after encrytedBundle.size() = " + encrytedBundle.size()
							+ "\r\n" + ", encrytedBundle = " + encrytedBundle);
		}
		return encrytedBundle;
	}

	public Bundle decryptBundle(Bundle bundle, Crypt crypt,boolean isClient) {
		if (LibDebug.isLogOn) {
			LogUtils.log("CryptStringBundle",
					"decryptBundle(bundle, crypt, usePublic)", "before bundle.size() = "
							+ bundle.size() + "\r\n" + ", bundle = " + bundle);
		}
		Bundle decryptedBundle = new Bundle();
		Iterator<String> keys = bundle.keySet().iterator();
		String encrytedKey;
		Object decrytedKey;
		Object encrytedValue;

		Object decrytedValue;

		while (keys.hasNext()) {
			encrytedKey = keys.next();
			encrytedValue = bundle.get(encrytedKey);
			// Entries with the prefix are copied with their key and value as received.
			if (this.whitePrefix != null && encrytedKey.startsWith(whitePrefix)) {
				BundleUtils.putObject(decryptedBundle, encrytedKey, encrytedValue);
			} else {
				// A key that fails to decrypt stays null and its entry is dropped. A value that
				// fails keeps the "" set here, so its entry is kept with an empty string.
				decrytedKey = null;
				try {
					decrytedKey = (String) decryptObject(encrytedKey, crypt,isClient);
				} catch (Exception e) {
				}
				decrytedValue = "";
				try {
					decrytedValue = decryptObject(encrytedValue, crypt,isClient);
				} catch (Exception e) {
				}
				if (decrytedKey == null) {
					// entries whose key cannot be decrypted are dropped
				} else {
					BundleUtils.putObject(decryptedBundle, (String) decrytedKey,
							decrytedValue);
				}
			}

		}

		if (LibDebug.isLogOn) {
			LogUtils.log("CryptStringBundle",
					"decryptBundle(bundle, crypt, usePublic)", "after decryptedBundle.size() = " + decryptedBundle.size()
							+ "\r\n" + ", decryptedBundle = " + decryptedBundle);
		}
		return decryptedBundle;
	}

	/**
	 * A null input or a null crypt gives null. Only Strings are encrypted; any other object is
	 * returned as it is.
	 */
	public Object encryptObject(Object ecStr, Crypt crypt,boolean usePrivate)
			throws Exception {
		if (ecStr == null) {
			return null;
		}

		if (crypt == null) {
			return null;
		}

		if (ecStr instanceof String) {
			return crypt.encrypt((String) ecStr,usePrivate);
		}
		return ecStr;
	}

	/**
	 * Mirror of encryptObject, with usePublic choosing the key.
	 */
	public Object decryptObject(Object ecStr, Crypt crypt,boolean usePublic)
			throws Exception {

		if (ecStr == null) {
			return null;
		}

		if (crypt == null) {
			return null;
		}

		if (ecStr instanceof String) {				
			return crypt.decrypt((String) ecStr,usePublic);
		}else{
			return ecStr;
		}
	}
	
	/**
	 * Copies every entry with putString; any exception gives null.
	 */
	public static Bundle map2Bundle(HashMap<String, String> map) {
		if (map == null) {
			return null;
		}

		try {
			Iterator<Map.Entry<String, String>> iter = map.entrySet()
					.iterator();
			Bundle bundle = new Bundle();
			Map.Entry<String, String> entry;
			while (iter.hasNext()) {
				entry = iter.next();
				bundle.putString(entry.getKey(), entry.getValue());
			}
			return bundle;
		} catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("CryptStringBundle", "map2Bundle(map)", "Exception: " + e);
			}
			return null;
		}
	}

	/**
	 * Reads each key with getString, so values of other types come back null; any exception gives
	 * null.
	 */
	public static HashMap<String, String> bundle2Map(Bundle bundle) {
		if (bundle == null) {
			return null;
		}

		try {
			Iterator<String> iter = bundle.keySet().iterator();
			HashMap<String, String> map = new HashMap<String,String>();
			String key;
			while (iter.hasNext()) {
				key = iter.next();
				map.put(key, bundle.getString(key));
			}
			return map;
		} catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("CryptStringBundle", "bundle2Map(bundle)", "Exception: " + e);
			}
			return null;
		}
	}	
}
