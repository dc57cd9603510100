/*
 * Maps the one stored box row: the encrypted vault text, the unlock record, the owning wallet and
 * the import flag. The id defaults to DEFAULT_ID, so every new instance targets the same row.
 */
package com.calranix.wallet.core.service.account.safebox;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "MBRWallet_SafeBox")
public class SafeBox implements Serializable {

	@DatabaseField(id = true, columnName = "id")
	private String id = DEFAULT_ID;

	@DatabaseField(columnName = "walletId")
	private String walletId;

	/**
	 * Holds the Base64 text produced by SafeBoxManager.lock.
	 */
	@DatabaseField(columnName = "k")
	private String box;

	/**
	 * ORMLite stores the whole SafeBoxPwd as Java-serialized bytes in this one column. That class
	 * must therefore stay Serializable and readable from rows already stored.
	 */
	@DatabaseField(columnName = "pwd", dataType = DataType.SERIALIZABLE)
	private SafeBoxPwd safeBoxPwd;

	/**
	 * SafeBoxRepository reads this to decide whether getSafeBox must still build the box from
	 * UserDataCache and SafeBoxDbDao.
	 */
	@DatabaseField(columnName = "imported")
	private boolean imported;


	protected static final String DEFAULT_ID = "1";

	protected static final int INDEX_START = 1;

	public SafeBox() {
	}

	public SafeBox(String box) {
		this.box = box;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBox() {
		return box;
	}

	public void setBox(String box) {
		this.box = box;
	}

	public SafeBoxPwd getSafeBoxPwd() {
		return safeBoxPwd;
	}

	public void setSafeBoxPwd(SafeBoxPwd safeBoxPwd) {
		this.safeBoxPwd = safeBoxPwd;
	}

	public boolean isImported() {
		return imported;
	}

	public void setImported(boolean imported) {
		this.imported = imported;
	}

	public String getWalletId() {
		return walletId;
	}

	public void setWalletId(String walletId) {
		this.walletId = walletId;
	}
}
