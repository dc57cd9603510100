/*
 * Reads the encrypted vault text from SafeBoxRepository and decrypts it with a password the caller
 * passes in. It then queries or changes the MBRVault parsed from that text, and for a change
 * encrypts it again and writes it back. lock and unlock convert between the stored Base64 text and
 * the vault JSON. parseVault and serializeVault convert between that JSON and MBRVault. Each
 * operation reads the box afresh, and the single instance keeps only the application Context used
 * to build encryptors.
 */
package com.calranix.wallet.core.service.account.safebox;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.error.MBRWalletExceptionFactory;
import com.calranix.wallet.core.service.account.ChainAccount;
import org.web3j.crypto.Credentials;

import java.util.zip.Deflater;

import zenratro.app.App;
import zenratro.codec.crypt.safe.EncryptorAesWithPass;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.zip.ZipByte;

public class SafeBoxManager {

	private static SafeBoxManager instance;

	private Context context;

	private static final boolean debugOn = LibDebug.isOn;

	/**
	 * Lazily creates the single instance with the application Context obtained from App.
	 */
	public static SafeBoxManager getInstance() {
		if (instance == null) {
			Context ctx = App.getAppContext();
			instance = new SafeBoxManager(ctx);
		}

		return instance;
	}

	private SafeBoxManager(Context context) {
		// Keeping the application Context means the long-lived singleton never holds a
		// shorter-lived Context passed in.
		this.context = context.getApplicationContext();
	}


	public String getSafeBoxContent() throws Exception {
		return SafeBoxRepository.getInstance().getBoxContent();
	}

	/**
	 * invoke after local password modified, should also re-encrypt the safebox
	 */
	public void updateSafeBox(String oldPassword,
	                          String newPassword,
	                          SafeBoxPwd newPasswordRecord) throws MBRWalletException {
		// Decrypting with the old password and encrypting with the new one leaves the vault
		// content unchanged. The new box and the new password record go into a single saveSafeBox
		// call. An empty box stays empty, because unlock and lock both map empty text to empty
		// text.
		try {
			String oldBoxContent = getSafeBoxContent();

			EncryptorAesWithPass encryptor = new EncryptorAesWithPass(context);
			String decBoxStr = unlock(oldBoxContent, encryptor, oldPassword);
			String encBoxStr = lock(decBoxStr, encryptor, newPassword);

			SafeBox safeBox = SafeBoxRepository.getInstance().getSafeBox();
			safeBox.setBox(encBoxStr);
			safeBox.setSafeBoxPwd(newPasswordRecord);

			SafeBoxRepository.getInstance().saveSafeBox(safeBox);
		} catch (Exception e) {
			Log.e("SafeBoxManager", e.getMessage());
			throw MBRWalletExceptionFactory.error(e);
		}
	}

	/**
	 * With no accId, json is added under seedId as its own secret. Otherwise it joins the list
	 * that holds accId and shares that account's secret. Nothing is written unless decryption, the
	 * vault change and encryption all succeed.
	 */
	public void addAccountToVault(String accId, String json, String seedId, String password)
			throws MBRWalletException {
		//step1: get box, decrypt it
		String newEncBoxStr = "";

		try {
			String encBoxStr = getSafeBoxContent();
			EncryptorAesWithPass encryptor = new EncryptorAesWithPass(context);
			MBRVault vault = parseVault(unlock(encBoxStr, encryptor, password));
			if (TextUtils.isEmpty(accId)) {
				if (TextUtils.isEmpty(seedId)) throw new IllegalArgumentException("no seed");
				if (!vault.addAccount(seedId, json))
					throw MBRWalletExceptionFactory.error("addChildAccount " + json + " failed");

			} else {
				if (!vault.addChildAccount(accId, json))
					throw MBRWalletExceptionFactory.error("addChildAccount " + json + " failed");
			}

			//step3: encrypt the new box and sync it
			newEncBoxStr = lock(serializeVault(vault), encryptor, password);
		} catch (Exception e) {
			throw MBRWalletExceptionFactory.error(e);
		}

		// setBoxContent ignores empty text, so an empty result from lock leaves the stored box
		// unchanged.
		try {
			SafeBoxRepository.getInstance().setBoxContent(newEncBoxStr);
		} catch (Exception e) {
			throw new MBRWalletException(e);
		}
	}


	/**
	 * Returns the secret under which accId is stored, or null when the vault has no such account.
	 * Exceptions thrown by unlock reach the caller as they are, without a second wrap.
	 */
	public String getSecret(String accId, String password) throws MBRWalletException {

		//step1: get box, decrypt it
		String encBoxStr;
		try {
			encBoxStr = getSafeBoxContent();
		} catch (Exception e) {
			throw MBRWalletExceptionFactory.error(e);
		}
		EncryptorAesWithPass encryptor = new EncryptorAesWithPass(context);
		String decBoxStr = unlock(encBoxStr, encryptor, password);

		try {
			MBRVault vault = parseVault(decBoxStr);
			return vault.getSecret(accId);
		} catch (Exception e) {
			throw MBRWalletExceptionFactory.error(e);
		}
	}

	public void removeAccount(String accId, String password) throws MBRWalletException {
		String encBoxStr;
		try {
			encBoxStr = getSafeBoxContent();
		} catch (Exception e) {
			throw MBRWalletExceptionFactory.error(e);
		}
		// An empty box is refused here, because unlock would turn it into an empty vault from
		// which the removal could only fail.
		if (TextUtils.isEmpty(encBoxStr)) {
			throw MBRWalletExceptionFactory.error("box is null");
		}

		EncryptorAesWithPass encryptor = new EncryptorAesWithPass(context);
		String decBoxStr = unlock(encBoxStr, encryptor, password);


		MBRVault vault;
		try {
			vault = parseVault(decBoxStr);
		} catch (Exception e) {
			throw MBRWalletExceptionFactory.error(e.getMessage());
		}

		if (!vault.removeAccount(accId)) {
			throw MBRWalletExceptionFactory.error("safeBox remove account failed");
		}

		String json;
		try {
			json = serializeVault(vault);
		} catch (Exception e) {
			throw MBRWalletExceptionFactory.error(e);
		}

		// The same encryptor and password are reused, so the box stays readable with the password
		// the caller just gave.
		encBoxStr = lock(json, encryptor, password);

		try {
			SafeBoxRepository.getInstance().setBoxContent(encBoxStr);
		} catch (Exception e) {
			throw MBRWalletExceptionFactory.error(e);
		}
	}


	/**
	 * Zip, encrypt, zip again, then Base64 without padding or line breaks. unlock must undo these
	 * steps in exact reverse order with the same flags. Empty input gives "".
	 */
	public String lock(String box, EncryptorAesWithPass encryptor, String password)
			throws MBRWalletException {
		// Empty text maps to empty output, so it also passes through unlock unchanged.
		if (TextUtils.isEmpty(box)) return "";

		if (LibDebug.isLogOn) {
			LogUtils.log("SafeBoxManager", "lock()", "box length = " + box.length());
		}

		if (debugOn) {
			LogUtils.log("EncryptorAesWithPass",
			             "encrypt()",
			             "box plain length = " + box.length());
			LogUtils.log("EncryptorAesWithPass",
			             "encrypt()",
			             "box plain getbytes length = "
			             + box.getBytes().length);
		}


		//first zip
		byte[] zippedBoxPlainData = ZipByte.zip(box.getBytes(), Deflater.BEST_COMPRESSION, false);

		if (debugOn) LogUtils.log("EncryptorAesWithPass",
		                          "encrypt()",
		                          "zip 1 length = "
		                          + zippedBoxPlainData.length);

		//encrypt
		byte[] zippedLockBoxData;
		// Failures from the encryptor or from the second zip are wrapped by
		// MBRWalletExceptionFactory.
		try {
			// The ciphertext is zipped too, so unlock unzips before decrypting.
			zippedLockBoxData = encryptor.encrypt(zippedBoxPlainData, password);
			zippedLockBoxData = ZipByte.zip(zippedLockBoxData, Deflater.BEST_COMPRESSION, false);
		} catch (Exception e) {
			throw MBRWalletExceptionFactory.error(e);
		}


		if (debugOn) LogUtils.log("EncryptorAesWithPass",
		                          "encrypt()",
		                          "zip 2 = "
		                          + Base64.encodeToString(zippedLockBoxData, Base64.NO_PADDING | Base64.NO_WRAP));

		//then base64
		return Base64.encodeToString(zippedLockBoxData, Base64.NO_PADDING | Base64.NO_WRAP);
	}

	/**
	 * Reverse of lock: Base64 decode, unzip, decrypt, unzip. Both sides turn text to bytes with
	 * the platform default charset. Empty input gives "".
	 */
	public String unlock(String box, EncryptorAesWithPass encryptor, String password)
			throws MBRWalletException {
		if (TextUtils.isEmpty(box)) return "";

		if (LibDebug.isLogOn) LogUtils.log("SafeBoxManager", "unlock()", "locked box = " + box);

		// Decodes with the same flags as lock's encoding. Invalid Base64 throws outside any try,
		// so that exception is not wrapped.
		byte[] lockedBoxData = Base64.decode(box, Base64.NO_PADDING | Base64.NO_WRAP);
		//unzip
		lockedBoxData = ZipByte.unzip(lockedBoxData, false);

		byte[] unlockBoxData;
		//decrypt
		try {
			// Only this step of unlock is wrapped: any encryptor failure becomes an
			// MBRWalletException.
			unlockBoxData = encryptor.decrypt(lockedBoxData, password);
		} catch (Exception e) {
			throw MBRWalletExceptionFactory.error(e);
		}

		//unzip again, to get the real content
		String decBoxStr = new String(ZipByte.unzip(unlockBoxData, false));

		if (LibDebug.isLogOn) {
			LogUtils.log("SafeBoxManager", "unlock()", "unlock box length = " + decBoxStr.length());
		}

		return decBoxStr;
	}




	/**
	 * The second argument is the box password passed to getSecret. The secret found is parsed
	 * into credentials.
	 */
	public Credentials getCredentials(String chainKey, String pwDigest) throws MBRWalletException {
		// When the account is not found, the null secret is passed on to credentialsFromInput
		// unchanged.
		String secretStr= getSecret(chainKey, pwDigest);

		try {
			return ChainAccount.credentialsFromInput(secretStr);
		} catch (Exception e) {
			throw MBRWalletExceptionFactory.error(e);
		}
	}

	/**
	 * Same lookup as getSecret under another name.
	 */
	public String lookupSecret(String secretID, String pwDigest) throws MBRWalletException {
		return getSecret(secretID, pwDigest);
	}

	/**
	 * Same lookup as getSecret under another name.
	 */
	public String fetchSecret(String chainKey, String pwDigest) throws MBRWalletException {
		return getSecret(chainKey, pwDigest);
	}


	/**
	 * Empty text parses to an empty vault, and a null vault serializes as an empty one.
	 */
	public static MBRVault parseVault(String box) throws Exception {
		return MBRVault.toObject(box);
	}

	public static String serializeVault(MBRVault vault) throws Exception {
		return MBRVault.toJson(vault);
	}

}
