/*
 * Records how the box is unlocked. A password record carries a digest and a reminder, and a
 * fingerprint record carries its own digest and encrypted value; type tells the two apart. SafeBox
 * stores this record as serialized bytes, and SafeBoxRepository hands out clones of its cached
 * instance.
 */
package com.calranix.wallet.core.service.account.safebox;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class SafeBoxPwd implements Serializable, Cloneable {

	/**
	 * Values for type. Any value other than TYPE_FINGER makes isFingerType false.
	 */
	public static final int TYPE_PASSWORD = 0;
	public static final int TYPE_FINGER = 1;


	@DatabaseField(columnName = "type")
	private int type = TYPE_PASSWORD;

	@DatabaseField(columnName = "pwdDigest")
	private String pwdDigest;

	@DatabaseField(columnName = "pwdReminder")
	private String pwdReminder;

	@DatabaseField(columnName = "fingerDigest")
	private String fingerDigest;

	@DatabaseField(columnName = "fingerEnc")
	private String fingerEnc;

	@Override
	public SafeBoxPwd clone() {
		try {
			SafeBoxPwd obj = (SafeBoxPwd) super.clone();
			obj.type = type;
			obj.pwdDigest = pwdDigest;
			obj.pwdReminder = pwdReminder;
			obj.fingerDigest = fingerDigest;
			obj.fingerEnc = fingerEnc;

			return obj;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("CloneNotSupportedException: " + e);
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPwdDigest() {
		return pwdDigest;
	}

	public void setPwdDigest(String pwdDigest) {
		this.pwdDigest = pwdDigest;
	}

	public String getPwdReminder() {
		return pwdReminder;
	}

	public void setPwdReminder(String pwdReminder) {
		this.pwdReminder = pwdReminder;
	}

	public String getFingerDigest() {
		return fingerDigest;
	}

	public void setFingerDigest(String fingerDigest) {
		this.fingerDigest = fingerDigest;
	}

	public String getFingerEnc() {
		return fingerEnc;
	}

	public void setFingerEnc(String fingerEnc) {
		this.fingerEnc = fingerEnc;
	}

	/**
	 * Kept out of Jackson output, so the derived flag is not written next to type.
	 */
	@JsonIgnore
	public boolean isFingerType() {
		return (this.type == TYPE_FINGER);
	}

	/**
	 * Leaves the finger fields null. buildCurrentPassword adds the reminder afterwards.
	 */
	public static SafeBoxPwd buildPassword(String pwdDigest) {
		SafeBoxPwd safeBoxPwd = new SafeBoxPwd();
		safeBoxPwd.setType(TYPE_PASSWORD);
		safeBoxPwd.setPwdDigest(pwdDigest);

		return safeBoxPwd;
	}


	/**
	 * Leaves the password digest and reminder null.
	 */
	public static SafeBoxPwd buildFinger(String fingerDigest, String fingerEnc) {
		SafeBoxPwd safeBoxPwd = new SafeBoxPwd();
		safeBoxPwd.setType(TYPE_FINGER);
		safeBoxPwd.setFingerDigest(fingerDigest);
		safeBoxPwd.setFingerEnc(fingerEnc);

		return safeBoxPwd;
	}
}
