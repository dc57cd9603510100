/*
 * Wraps javax.crypto Cipher in one object that holds either a secret key (symmetric) or a key pair
 * (asymmetric), plus an optional IV and a KBytring that turns text into bytes and back. Instances
 * come only from the static factories, which split the transformation, set the symmetric flag and
 * build keys from text or raw bytes. Every String and byte overload of encrypt and decrypt ends in
 * the two byte[] versions. Those make a fresh Cipher per call, pick the key from the symmetric
 * flag and the usePrivate or usePublic argument, and pass the IV through. The random-key helpers
 * emit encodings that genKey, genPrivateKey and genPublicKey read back.
 */
package zenratro.codec.crypt;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {
	
	/**
	 * These algorithm names reach Cipher, KeyFactory and KeyGenerator through the algorithm field.
	 */
	public static final String ALGORITHM_RSA = "RSA";
	public static final String ALGORITHM_AES = "AES";
	public static final String ALGORITHM_DES = "DES";
	public static final String ALGORITHM_DESEDE = "DESede";
	
	/**
	 * These are the map keys used by randomKeyPairString and randomKeyPairBytes.
	 */
	public static final String KEY_PRIVATE = "privateKey";
	public static final String KEY_PUBLIC = "publicKey";
	
	/**
	 * The default codec handles ciphertext and keys as Base64 and plaintext as UTF-8. The String
	 * factories replace it only when given a non-null codec; the byte[] factories always keep it.
	 */
	private KBytring bytring = new KBytringBase64Utf8();

	/**
	 * algorithm is the part of transformation before the first slash and is used for key specs and
	 * factories; transformation is the full string handed to Cipher.getInstance.
	 */
	private String algorithm;
	private String transformation;
	
	/**
	 * Symmetric instances set only key; asymmetric ones set only privateKey and publicKey. Each
	 * stays null if its factory argument was null or empty, and nothing outside the factories
	 * assigns them.
	 */
	private Key key;
	private PrivateKey privateKey;
	private PublicKey publicKey;

	/**
	 * Null until setIv is called. It is passed as-is to every Cipher.init in both modes, so
	 * encryption and decryption share the same IV until it is replaced.
	 */
	private IvParameterSpec iv;
	
	/**
	 * Set once by a factory; every encrypt and decrypt uses it to choose between key and the key
	 * pair.
	 */
	private boolean symmetric;
	/**
	 * Private so that instances come only from the factories, which fill symmetric, transformation
	 * and algorithm.
	 */
	private Crypt() {

	}

	/**
	 * Same as the three-argument form with a null codec, so the Base64/UTF-8 default stays.
	 */
	public static Crypt getSymmetricIns(String transformation, String keyStr)
			throws InvalidKeyException, InvalidKeySpecException,
			NoSuchAlgorithmException {
		return getSymmetricIns(transformation, keyStr,null);
	}

	/**
	 * Builds a symmetric instance. A transformation of "AES/CBC/PKCS5Padding" gives algorithm
	 * "AES", while plain "AES" is used whole. The codec is set before genKey runs because genKey
	 * decodes keyStr with it. A null or empty keyStr leaves key null.
	 */
	public static Crypt getSymmetricIns(String transformation, String keyStr,KBytring bytring)
			throws InvalidKeyException, InvalidKeySpecException,
			NoSuchAlgorithmException {
		Crypt crypt = new Crypt();
		if (bytring != null){
			crypt.setBytring(bytring);
		}
		crypt.symmetric = true;
		crypt.transformation = transformation;
		if(transformation.contains("/")){
			crypt.algorithm = transformation.substring(0, transformation.indexOf("/"));
		}else{
			crypt.algorithm = transformation;
		}
		if (!isEmpty(keyStr)) {
			crypt.key = crypt.genKey(keyStr);
		}
		return crypt;
	}
	
	/**
	 * Byte-key form. keyStr is the raw key material and is used without decoding; the codec stays
	 * the default one.
	 */
	public static Crypt getSymmetricIns(String transformation, byte[] keyStr)
			throws InvalidKeyException, InvalidKeySpecException,
			NoSuchAlgorithmException {
		Crypt crypt = new Crypt();
		crypt.symmetric = true;
		crypt.transformation = transformation;
		if(transformation.contains("/")){
			crypt.algorithm = transformation.substring(0, transformation.indexOf("/"));
		}else{
			crypt.algorithm = transformation;
		}
		if (keyStr != null && keyStr.length > 0) {
			crypt.key = crypt.genKey(keyStr);
		}
		return crypt;
	}

	public static Crypt getAsymmetricIns(String transformation,
			String privateKeyStr, String publicKeyStr)
			throws InvalidKeyException, InvalidKeySpecException,
			NoSuchAlgorithmException {
		// Delegates with a null codec, keeping the default.
		return getAsymmetricIns(transformation,privateKeyStr,publicKeyStr,null);
	}
	/**
	 * Builds an asymmetric instance. Keys are decoded with the codec set just before, the private
	 * one as PKCS#8 and the public one as X.509, through a KeyFactory for the algorithm. Either
	 * key may be null or empty, in which case its field stays null.
	 */
	public static Crypt getAsymmetricIns(String transformation,
			String privateKeyStr, String publicKeyStr, KBytring bytring)
			throws InvalidKeyException, InvalidKeySpecException,
			NoSuchAlgorithmException {
		Crypt crypt = new Crypt();
		if (bytring != null){
			crypt.setBytring(bytring);
		}
		crypt.symmetric = false;
		crypt.transformation = transformation;
		if(transformation.contains("/")){
			crypt.algorithm = transformation.substring(0, transformation.indexOf("/"));
		}else{
			crypt.algorithm = transformation;
		}
		if (!isEmpty(privateKeyStr)) {
			crypt.privateKey = crypt.genPrivateKey(privateKeyStr);
		}
		if (!isEmpty(publicKeyStr)) {
			crypt.publicKey = crypt.genPublicKey(publicKeyStr);
		}
		return crypt;
	}
	
	/**
	 * Same as the String form, but takes encoded key bytes directly; the codec stays the default.
	 */
	public static Crypt getAsymmetricIns(String transformation,
			byte[] privateKeyStr, byte[] publicKeyStr)
			throws InvalidKeyException, InvalidKeySpecException,
			NoSuchAlgorithmException {
		Crypt crypt = new Crypt();
		crypt.symmetric = false;
		crypt.transformation = transformation;
		if(transformation.contains("/")){
			crypt.algorithm = transformation.substring(0, transformation.indexOf("/"));
		}else{
			crypt.algorithm = transformation;
		}
		if (privateKeyStr != null && privateKeyStr.length > 0) {
			crypt.privateKey = crypt.genPrivateKey(privateKeyStr);
		}
		if (publicKeyStr != null && publicKeyStr.length > 0) {
			crypt.publicKey = crypt.genPublicKey(publicKeyStr);
		}
		return crypt;
	}
	
	public void setBytring(KBytring bytring){
		this.bytring = bytring;
	}
	
	/**
	 * Wraps the bytes in a new IvParameterSpec. It applies to every later encrypt and decrypt call
	 * on this instance.
	 */
	public void setIv(byte[] iv){
		this.iv = new IvParameterSpec(iv);
	}
	
	public IvParameterSpec getIv(){
		return this.iv;
	}

	
	/**
	 * Builds a throwaway Cipher only to read its block size; for an AES transformation this is 16
	 * bytes.
	 */
	public int getBlockSize() throws Exception{
		Cipher cipher = Cipher.getInstance(transformation);
		return cipher.getBlockSize();
	}

    /**
     * Text path. Plaintext goes through toByteForEncrypt (UTF-8 by default) and the ciphertext
     * through toStringForEncrypt (Base64 by default). decrypt(String) reverses both steps, so the
     * two sides must use the same codec.
     */
    public String encrypt(String content) throws 
    InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, 
    IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {    	
    	byte[] byteContent = encrypt(bytring.toByteForEncrypt(content));
    	return bytring.toStringForEncrypt(byteContent);
    }
    

    /**
     * Like encrypt(String), but lets an asymmetric instance choose the private key; symmetric
     * instances ignore the flag.
     */
    public String encrypt(String content,boolean usePrivate) throws 
    InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, 
    IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {    	
    	byte[] byteContent = encrypt(bytring.toByteForEncrypt(content),usePrivate);
    	return bytring.toStringForEncrypt(byteContent); 
    }
    
    /**
     * For binary plaintext: the input gets no text conversion and the output is encoded with the
     * codec.
     */
    public String encryptB2S(byte[] bytes) throws 
    NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, 
    IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {   	
    	byte[] byteContent = encrypt(bytes);
    	return bytring.toStringForEncrypt(byteContent);
    }
    

    public String encryptB2S(byte[] bytes,boolean usePrivate) throws 
    NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, 
    IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {   	
    	byte[] byteContent = encrypt(bytes,usePrivate);
    	return bytring.toStringForEncrypt(byteContent);
    }

    /**
     * Returns the raw ciphertext instead of encoding it.
     */
    public byte[] encryptS2B(String content) throws 
    InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, 
    IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {    	
    	return encrypt(bytring.toByteForEncrypt(content));
    }
    

    public byte[] encryptS2B(String content,boolean usePrivate) throws 
    InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, 
    IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {    	
    	return encrypt(bytring.toByteForEncrypt(content),usePrivate); 
    }
    /**
     * Every call gets a new Cipher, so no cipher state carries over between calls. Asymmetric
     * instances always encrypt with publicKey here.
     */
    public byte[] encrypt(byte[] content) throws
    NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, 
    IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {    	
    	Cipher cipher = Cipher.getInstance(transformation);
		if (symmetric) {
			cipher.init(Cipher.ENCRYPT_MODE, key,iv);
		} else {
			// encrypt by public key;
			cipher.init(Cipher.ENCRYPT_MODE, publicKey,iv);
		}

		return cipher.doFinal(content);
    }
    

    /**
     * A symmetric instance uses key. An asymmetric one uses privateKey when usePrivate is true,
     * else publicKey. Private-key encryption pairs with decrypt(..., true), which uses the public
     * key; CryptStringBundle does this for client bundles.
     */
    public byte[] encrypt(byte[] content,boolean usePrivate) throws
    NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, 
    IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {    	
    	Cipher cipher = Cipher.getInstance(transformation);
		if (symmetric) {
			cipher.init(Cipher.ENCRYPT_MODE, key,iv);
		} else {
			if (usePrivate){
				cipher.init(Cipher.ENCRYPT_MODE, privateKey,iv);
			}else{
			// encrypt by public key;
			cipher.init(Cipher.ENCRYPT_MODE, publicKey,iv);
			}
		}

		return cipher.doFinal(content);
    }
    
    /**
     * Reverses encrypt(String): the text is decoded with toByteForDecrypt, deciphered, and the
     * result read with toStringForDecrypt.
     */
    public String decrypt(String content) throws
    InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
	IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
    	byte[] byteContent = decrypt(bytring.toByteForDecrypt(content));
    	return bytring.toStringForDecrypt(byteContent);
    }


    /**
     * usePublic chooses the key in the same way as in decrypt(byte[], boolean).
     */
    public String decrypt(String content,boolean usePublic) throws
    InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
	IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
    	byte[] byteContent = decrypt(bytring.toByteForDecrypt(content),usePublic);
    	return bytring.toStringForDecrypt(byteContent);
    }
    
    
    /**
     * Returns the plaintext bytes and skips the final text conversion.
     */
    public byte[] decryptS2B(String content) throws
    InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
	IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
    	return decrypt(bytring.toByteForDecrypt(content));
    }


    public byte[] decryptS2B(String content,boolean usePublic) throws
    InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
	IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
    	return decrypt(bytring.toByteForDecrypt(content),usePublic);
    }
    

    /**
     * Takes raw ciphertext bytes and returns the plaintext as text.
     */
    public String decryptB2S(byte[] content) throws
    InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
	IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
    	byte[] byteContent = decrypt(content);
    	return bytring.toStringForDecrypt(byteContent);
    }


    public String decryptB2S(byte[] content,boolean usePublic) throws
    InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
	IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
    	byte[] byteContent = decrypt(content,usePublic);
    	return bytring.toStringForDecrypt(byteContent);
    }

    /**
     * Asymmetric instances always decrypt with privateKey here, matching encrypt(byte[]) with the
     * public key.
     */
    public byte[] decrypt(byte[] content) throws
    NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, 
    IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {    	
    	Cipher cipher = Cipher.getInstance(transformation);
		if (symmetric) {
			cipher.init(Cipher.DECRYPT_MODE, key,iv);
		} else {
			// decrypt by private key;
			cipher.init(Cipher.DECRYPT_MODE, privateKey,iv);
		}

		return cipher.doFinal(content);
    }


    /**
     * usePublic true picks publicKey and false picks privateKey; symmetric instances ignore it and
     * use key.
     */
    public byte[] decrypt(byte[] content,boolean usePublic) throws
    NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, 
    IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {    	
    	Cipher cipher = Cipher.getInstance(transformation);
		if (symmetric) {
			cipher.init(Cipher.DECRYPT_MODE, key,iv);
		} else {
			// decrypt by public or private key;
			if (usePublic){
				cipher.init(Cipher.DECRYPT_MODE, publicKey,iv);
			}else{
				cipher.init(Cipher.DECRYPT_MODE, privateKey,iv);
			}
			
		}

		return cipher.doFinal(content);
    }

	/**
	 * True for null or zero length; the String factories use it to skip key building.
	 */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}
	

	/**
	 * Decodes the text with the codec's key form, then wraps the bytes.
	 */
	public Key genKey(String keyStr) throws InvalidKeySpecException,
			InvalidKeyException, NoSuchAlgorithmException {
		byte[] keyBytes = bytring.toByteForKey(keyStr);
		return genKey(keyBytes);
	}
	
	public Key genKey(byte[] keyBytes) throws InvalidKeySpecException,
	InvalidKeyException, NoSuchAlgorithmException {
	// No length check is made here. A length the cipher rejects (AES takes 16, 24 or 32 bytes)
	// surfaces as InvalidKeyException at Cipher.init.
	return new SecretKeySpec(keyBytes, this.algorithm);
	}
	
	public PrivateKey genPrivateKey(String str)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		return genPrivateKey(
				bytring.toByteForPrivateKey(str));
	}
	
	/**
	 * Reads PKCS#8 DER bytes through a KeyFactory for the algorithm; bytes in other formats fail
	 * with InvalidKeySpecException.
	 */
	public PrivateKey genPrivateKey(byte[] keyBytes)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		PKCS8EncodedKeySpec pkcs8EncodedKeySpec5 = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(this.algorithm);
		return keyFactory.generatePrivate(pkcs8EncodedKeySpec5);
	}
	

	public PublicKey genPublicKey(String str) throws NoSuchAlgorithmException,
	InvalidKeySpecException {
		return genPublicKey(
				bytring.toByteForPublicKey(str));
	}
	/**
	 * Reads X.509 SubjectPublicKeyInfo DER bytes in the same way.
	 */
	public PublicKey genPublicKey(byte[] keyBytes) throws NoSuchAlgorithmException,
	InvalidKeySpecException {
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(
				keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(this.algorithm);
		return keyFactory.generatePublic(x509EncodedKeySpec);
	}
	
	/**
	 * Returns a fresh secret key at the provider's default size. KeyGenerator covers only
	 * secret-key algorithms, so for RSA use randomKeyPair.
	 */
	public Key randomKey() throws NoSuchAlgorithmException {
		KeyGenerator keyGenerator = KeyGenerator.getInstance(this.algorithm);
		return keyGenerator.generateKey();
	}
	
	/**
	 * Encoded with the codec's key form, so genKey(String) on an instance with the same codec
	 * accepts it back.
	 */
	public String randomKeyString() throws NoSuchAlgorithmException{
		Key random = randomKey();
		byte[] keyBytes= random.getEncoded();
		return bytring.toStringForKey(keyBytes);
	}
	
	public byte[] randomKeyBytes() throws NoSuchAlgorithmException{
		return randomKey().getEncoded();
	}
	

	/**
	 * Generates a pair at the provider's default size for the algorithm.
	 */
	public KeyPair randomKeyPair() throws NoSuchAlgorithmException{
		KeyPairGenerator Pair = KeyPairGenerator.getInstance(this.algorithm);
		KeyPair pair = Pair.genKeyPair();
		return pair;
	}
	
	/**
	 * getEncoded yields PKCS#8 for the private key and X.509 for the public key, the formats
	 * genPrivateKey and genPublicKey read. The two strings can therefore go straight into
	 * getAsymmetricIns with the same codec.
	 */
	public HashMap<String, String> randomKeyPairString() throws NoSuchAlgorithmException{
		KeyPair pair = randomKeyPair();
		byte[] privateKeyBytes = pair.getPrivate().getEncoded();
		String privateKeyStr = bytring.toStringForPrivateKey(privateKeyBytes);
		byte[] publicKeyBytes = pair.getPublic().getEncoded();
		String publicKeyStr = bytring.toStringForPublicKey(publicKeyBytes);
		
		HashMap<String, String> result = new HashMap<String, String>();
		result.put(Crypt.KEY_PRIVATE, privateKeyStr);
		result.put(Crypt.KEY_PUBLIC, publicKeyStr);
		return result;
	}

	/**
	 * Returns the same kind of pair as raw encoded bytes, for the byte[] factory.
	 */
	public HashMap<String, byte[]> randomKeyPairBytes() throws NoSuchAlgorithmException{
		KeyPair pair = randomKeyPair();
		byte[] privateKeyBytes = pair.getPrivate().getEncoded();
		byte[] publicKeyBytes = pair.getPublic().getEncoded();
		
		HashMap<String, byte[]> result = new HashMap<String, byte[]>();
		result.put(Crypt.KEY_PRIVATE, privateKeyBytes);
		result.put(Crypt.KEY_PUBLIC, publicKeyBytes);
		return result;
	}

}
