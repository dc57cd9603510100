/*
 * Maps one account to a row of the ORMLite table MBRWallet_Account and back again. from copies
 * every field of an MBRAccount under the composite id, and toAccount rebuilds an account starting
 * from a fresh shell. The package-private setters let LocalAccountStore change single columns and
 * then save the record. Coin lists are copied in both directions, so a record and an account never
 * share a list.
 */
package com.calranix.wallet.core.service.account.cache;

import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.service.account.MBRAccountAsst;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One account of one wallet in the app's ORM database. The id joins the wallet id and the
 * account id, so the same account may be kept in several wallets.
 */
@DatabaseTable(tableName = "MBRWallet_Account")
public class AccountRecord implements Serializable {

    /**
     * The value is built by makeId. For example, wallet "w1" with account "a7" gives "w1/a7", and
     * single wallet mode gives "/a7".
     */
    @DatabaseField(id = true, columnName = "id")
    private String id;

    /**
     * "" in single wallet mode.
     */
    @DatabaseField(columnName = "walletId")
    private String walletId;

    /**
     * Kept apart from id so the account id can be read back without splitting the composite key.
     */
    @DatabaseField(columnName = "accountId")
    private String accountId;

    @DatabaseField(columnName = "id4Vault")
    private String id4Vault;

    @DatabaseField(columnName = "birth")
    private long birth;

    @DatabaseField(columnName = "nickName")
    private String nickName;

    @DatabaseField(columnName = "address")
    private String address;

    /**
     * The whole coin objects, balances and collected flags included.
     */
    @DatabaseField(columnName = "coins", dataType = DataType.SERIALIZABLE)
    private ArrayList<MBRBgCoin> coins;

    @DatabaseField(columnName = "status")
    private int status;

    @DatabaseField(columnName = "backup")
    private int backup;

    /**
     * Holds the account's spawnFrom value.
     */
    @DatabaseField(columnName = "spawn")
    private int spawn;

    /**
     * ORMLite needs a no-argument constructor to create the records it reads.
     */
    public AccountRecord() {
    }

    /**
     * LocalAccountStore builds every lookup and delete key with this method. Rows saved under an
     * older key format would not be found.
     */
    static String makeId(String walletId, String accountId) {
        return walletId + "/" + accountId;
    }

    static AccountRecord from(String walletId, MBRAccount account) {
        AccountRecord record = new AccountRecord();
        record.id = makeId(walletId, account.getAccountId());
        record.walletId = walletId;
        record.accountId = account.getAccountId();
        record.id4Vault = account.getId4Vault();
        record.birth = account.getBirth();
        record.nickName = account.getNickName();
        record.address = account.getAddress();
        record.setCoins(account.getCoins());
        record.status = account.getStatus();
        record.backup = account.getBackup();
        record.spawn = account.getSpawnFrom();
        return record;
    }

    MBRAccount toAccount() {
        MBRAccount account = MBRAccountAsst.spawnAccountShell();
        account.setAccountId(accountId);
        account.setId4Vault(id4Vault);
        account.setBirth(birth);
        account.setNickName(nickName);
        account.setAddress(address);
        // A copy, so changes to the returned account's coins do not reach this record until it is
        // saved again.
        account.setCoins(coins == null ? new ArrayList<MBRBgCoin>() : new ArrayList<>(coins));
        account.setStatus(status);
        account.setBackup(backup);
        account.setSpawnFrom(spawn);
        return account;
    }

    String getAccountId() {
        return accountId;
    }

    String getNickName() {
        return nickName;
    }

    void setNickName(String nickName) {
        this.nickName = nickName;
    }

    void setBackup(int backup) {
        this.backup = backup;
    }

    void setCoins(List<MBRBgCoin> list) {
        // A null list is stored as an empty list, and any other list is copied.
        coins = list == null ? new ArrayList<MBRBgCoin>() : new ArrayList<>(list);
    }

    void setStatus(int status) {
        this.status = status;
    }
}
