/*
 * Holds one wallet account: its chain address, a display name, the coins it holds, and integer
 * fields for sync status, creation source and backup flags. The chain is not stored on its own; it
 * is read back from the part of id4Vault before the first underscore. The account id is built as
 * id4Vault, an underscore and the address. The class is final and its constructor protected, so
 * only code in this package, such as MBRAccountAsst, creates instances. Accounts are compared by
 * accountId alone, clone gives a copy with its own coin list, and static finders scan account
 * lists by id, chain, coin id or minimum balance.
 */
package com.calranix.wallet.core.service.account;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.core.service.coin.MBRBgCoinAsst;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 钱包账户
 * 公链地址 + 多个资产 + 账户名
 */
public final class MBRAccount implements Serializable, Cloneable {
    /**
     * The three status values are exclusive states stored in status; a new account made by
     * MBRAccountAsst.spawnAccount starts at 1, while one made by the bare constructor starts at 0.
     */
    public static final int STATUS_SYNCHRONIZED = 0;
    public static final int STATUS_UNSYNCHRONIZED = 1;
    public static final int STATUS_SYNCHRONIZE_FAILED = 2;
    /**
     * spawnFrom holds exactly one of these values, because the isSpawnFrom checks compare with ==
     * rather than test bits.
     */
    public static final int SPAWN_FROM_MNEMONIC = 0x01;
    public static final int SPAWN_FROM_KEYSTORE = 0x02;
    public static final int SPAWN_FROM_PRIVATE_KEY = 0x04;
    /**
     * The backup masks are separate bits that can be combined; for example, 0x01 | 0x04 = 5
     * records mnemonic and private-key backups both done.
     */
    public static final int MASK_BACKUP_MNEMONIC = 0x01;
    public static final int MASK_BACKUP_KEYSTORE = 0x02;
    public static final int MASK_BACKUP_PRIVATE_KEY = 0x04;

    /**
     * 默认名称
     */
    protected String nickName;
    /**
     * 账户的链上地址
     */
    protected String address;
    /**
     * 对应多个资产
     */
    protected List<MBRBgCoin> coins = new ArrayList<>();

    /**
     * 钱包账户ID, 确保全局唯一
     */
    protected String accountId;

    /**
     * 创建账户唯一凭证 - 链名_创建账户自增id
     */
    protected String id4Vault;

    /**
     * 账户创建时间
     */
    protected long birth;

    /**
     * 钱包账户状态
     * STATUS_SYNCHRONIZED,   0 同步完成
     * STATUS_UNSYNCHRONIZED, 1 未同步,账户刚创建,没有同步时连接的服务器不可用,或没有网络
     * STATUS_SYNCHRONIZE_FAILED,2 同步失败
     */
    protected int status;

    /**
     * 创建方式, 助记词创建, Keystore创建, 还是私钥创建
     * 参考 SPAWN_FROM_MNEMONIC, SPAWN_FROM_KEYSTORE, SPAWN_FROM_PRIVATE_KEY
     */
    protected int spawnFrom;

    /**
     * 备份情况
     * MASK_BACKUP_MNEMONIC,助记词
     * MASK_BACKUP_KEYSTORE,Keystore
     * MASK_BACKUP_PRIVATE_KEY 私钥
     */
    protected  int backup;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId=accountId;
    }


    public String getId4Vault() {
        return id4Vault;
    }

    public void setId4Vault(String id4Vault) {
        this.id4Vault = id4Vault;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName=nickName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address=address;
    }

    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth=birth;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSpawnFrom() {
        return spawnFrom;
    }

    public void setSpawnFrom(int spawnFrom) {
        this.spawnFrom = spawnFrom;
    }

    public List<MBRBgCoin> getCoins() {
        return coins;
    }

    public void setCoins(List<MBRBgCoin> coins) {
        this.coins = coins;
    }

    public int getBackup() {
        return backup;
    }

    public void setBackup(int backup) {
        this.backup = backup;
    }

    /**
     * OR-ing the mask adds this flag and keeps any flags already set; nothing in this class clears
     * a single flag except setBackup.
     */
    public void setMnemonicBackup() {
        backup = backup | MASK_BACKUP_MNEMONIC;
    }

    /**
     * The > 0 test works because each mask is a small positive bit, so the AND is either 0 or the
     * mask itself.
     */
    public boolean isMnemonicBackup() {
        return (backup & MASK_BACKUP_MNEMONIC) > 0;
    }

    public void setKeystoreBackup() {
        backup = backup | MASK_BACKUP_KEYSTORE;
    }

    public boolean isKeystoreBackup() {
        return (backup & MASK_BACKUP_KEYSTORE) > 0;
    }

    public void setPrivateKeyBackup() {
        backup = backup | MASK_BACKUP_PRIVATE_KEY;
    }

    public boolean isPrivateKeyBackup() {
        return (backup & MASK_BACKUP_PRIVATE_KEY) > 0;
    }

    @JsonIgnore
    public boolean isSpawnFromMnemonic() {
        return SPAWN_FROM_MNEMONIC == this.spawnFrom;
    }

    @JsonIgnore
    public boolean isSpawnFromKeystore() {
        return SPAWN_FROM_KEYSTORE == this.spawnFrom;
    }

    @JsonIgnore
    public boolean isSpawnFromPrivateKey() {
        return SPAWN_FROM_PRIVATE_KEY == this.spawnFrom;
    }


    protected MBRAccount() {
    }

    /**
     * True as soon as any one of the three backup bits is set, for example when backup is 2 after
     * a keystore export.
     */
    @JsonIgnore
    public boolean isBackup() {
        return  (isKeystoreBackup() || isMnemonicBackup() || isPrivateKeyBackup());
    }

    /**
     * Identity is accountId alone: two copies with different coins, names or status still count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof MBRAccount))
            return false;

        MBRAccount acc = (MBRAccount)o;
        if (accountId.equals(acc.accountId)) {
            return true;
        }
        return false;
    }

    @Override
    public MBRAccount clone() {
        MBRAccount account = null;
        try {
            account = (MBRAccount)super.clone();

            account.accountId = this.accountId;
            account.id4Vault = this.id4Vault;
            account.birth = this.birth;

            account.nickName = this.nickName;
            account.address = this.address;

            if (null != coins) {
                account.coins = new ArrayList<>();
                for(MBRBgCoin coin : coins) {
                    account.coins.add(coin.clone());
                }
            }

            account.status = this.status;
            account.backup = this.backup;

        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("CloneNotSupportedException: " + e);
        }

        return account;
    }

    @JsonIgnore
    protected String generateAccountId(String id4Vault){
        return generateAccountId(id4Vault, address);
    }

    /**
     * Gives "" when either part is empty; otherwise, for example, id4Vault "ETH_3" and address
     * "0xab" give "ETH_3_0xab".
     */
    static private String generateAccountId(String id4Vault, String address) {
        if (TextUtils.isEmpty(id4Vault) || TextUtils.isEmpty(address)) {
            return "";
        }
        return id4Vault + "_" + address;
    }

    /**
     * 获取(展示在界面上的)缩略地址
     */
    public String getShapeAddress() {

        // Only ETH addresses are shortened for display, by MBRAccountant; the address of any other
        // chain is returned in full.
        if ("ETH".equals(getChain())) {
            return MBRAccountant.shapeEthAddress(address);
        }
        return address;
    }

    /**
     * Takes the text before the first underscore, so "ETH_3" gives "ETH"; with no underscore, the
     * whole id4Vault is returned. A null id4Vault throws inside the try, is logged, and gives "".
     */
    public String getChain() {
        String chain = "";
        try {
            chain = id4Vault.split("_")[0];
        } catch(Exception e) {
            Logger.log(e);
        }

        return chain;
    }

    /**
     * 当前账户是否来自于chain的创建的账户
     */
    public boolean isAccountWithChain(String chain) {

        // An empty or null chain never matches.
        if (TextUtils.isEmpty(chain)) {
            return false;
        }

        int len = chain.length();

        // id4Vault 的前缀为 "链名_"
        String chain2;
        // Unlike getChain, nothing is caught here. id4Vault must be non-null, or this throws; one
        // shorter than len + 1 characters gives false. For "BTC", the first four characters are
        // compared with "BTC_".
        chain2 = id4Vault.length() > len ? id4Vault.substring(0, len + 1) : "";
        if ((chain + "_").equals(chain2)) {
            return true;
        }

        return false;
    }

    /**
     * Compares coin lists while ignoring order and amounts: both lists are sorted by coin id, then
     * each pair must agree on abbreviation, fixed flag and collected flag.
     */
    public boolean isSameCoinListWith(MBRAccount another) {

        if (null == another) {
            return false;
        }

        if (this == another) {
            return true;
        }

        // The same list object means the same coins, so the element walk is skipped.
        if (coins == another.coins) {
            return true;
        }

        if (coins.size() != another.coins.size()) {
            return false;
        }

        List<MBRBgCoin> coins1 = MBRBgCoinAsst.sortByCoinId(coins);
        List<MBRBgCoin> coins2 = MBRBgCoinAsst.sortByCoinId(another.coins);
        for(int index = 0; index < coins1.size(); index++) {
            MBRBgCoin coin1 = coins1.get(index);
            MBRBgCoin coin2 = coins2.get(index);

            if (!coin1.getAbbr().equals(coin2.getAbbr())) {
                return false;
            }

            if (coin1.isFixed() != coin2.isFixed()) {
                return false;
            }

            if (coin1.isCollected() != coin2.isCollected()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Like isSameCoinListWith, but pairs must agree on abbreviation and on amount, through
     * isSameAmount, while fixed and collected flags are ignored.
     */
    public boolean isSameBalanceWith(MBRAccount another) {

        if (null == another) {
            return false;
        }

        if (this == another) {
            return true;
        }

        if (coins == another.coins) {
            return true;
        }

        if (coins.size() != another.coins.size()) {
            return false;
        }

        List<MBRBgCoin> coins1 = MBRBgCoinAsst.sortByCoinId(coins);
        List<MBRBgCoin> coins2 = MBRBgCoinAsst.sortByCoinId(another.coins);
        for(int index = 0; index < coins1.size(); index++) {
            MBRBgCoin coin1 = coins1.get(index);
            MBRBgCoin coin2 = coins2.get(index);
            if (!coin1.getAbbr().equals(coin2.getAbbr())) {
                return false;
            }

            if (!coin1.isSameAmount(coin2)) {
                return false;
            }
        }

        return true;
    }

    // 获取该账号下指定币种
    public MBRBgCoin getCoinById(String coinId) {
        return MBRBgCoin.findById(coins, coinId);
    }
    public MBRBgCoin getCoinByAbbr(String coinAbbr) {
        return MBRBgCoin.findByAbbr(coins, coinAbbr);
    }

    // 该账号的交易默认支付货币
    public MBRBgCoin getDefaultTransferCoin() {
        // The no-argument form always looks up the ETH default coin, whatever chain this account
        // belongs to.
        return MBRBgCoin.getDefaultTransferCoinOfChain(coins, "ETH");
    }
    public MBRBgCoin getDefaultTransferCoinOfChain(String chain) {
        return MBRBgCoin.getDefaultTransferCoinOfChain(coins, chain);
    }
    /**
     * The fee coin depends only on the transfer coin's chain; for example, any coin whose chain is
     * ETH uses the account's ETH fee coin.
     */
    public MBRBgCoin getFeeCoinOfCoin(MBRBgCoin transferCoin) {
        if (null == transferCoin) {
            return null;
        }

        return getFeeCoinOfChain(transferCoin.getChain());
    }
    // 获取该链上的账户支付币种
    public MBRBgCoin getFeeCoinOfChain(String chain) {
        return MBRBgCoin.getFeeCoinOfChain(coins, chain);
    }

    public List<MBRBgCoin> getAllFixedCoin() {
        return getAllXCoin(true);
    }

    public List<MBRBgCoin> getAllOptionalCoin() {
        return getAllXCoin(false);
    }

    /**
     * Returns a new list on every call, even when coins is null or empty, so callers may add to or
     * remove from it without touching coins; the coin objects inside are still the account's own.
     */
    public List<MBRBgCoin> getAllXCoin(boolean isFixed) {
        if (null == coins || coins.isEmpty()) {
            return new ArrayList<>();
        }

        List<MBRBgCoin> result = new ArrayList<>();
        Iterator<MBRBgCoin> it = coins.iterator();

        while (it.hasNext()) {
            MBRBgCoin coin = it.next();
            if (coin.isFixed() ==  isFixed) {
                result.add(coin);
            }
        }

        return result;
    }

    public static MBRAccount findById(List<MBRAccount> allAccount, MBRAccount account) {
        if (null == account) {
            return null;
        }

        return findById(allAccount, account.accountId);
    }
    /**
     * Linear scan that returns the first account with an equal accountId; empty or null input
     * gives null rather than an empty list.
     */
    public static MBRAccount findById(List<MBRAccount> allAccount, String accountId) {
        if (null == accountId || null == allAccount || allAccount.isEmpty()) {
            return null;
        }

        for (MBRAccount acc : allAccount) {
            if (acc.accountId.equals(accountId)) {
                return acc;
            }
        }

        return null;
    }
    /**
     * Returns only the first account on the chain; findWithChain returns all of them.
     */
    @Deprecated
    public static MBRAccount findByChain(List<MBRAccount> allAccount, String chain) {
        if (null == allAccount || allAccount.size() == 0 || TextUtils.isEmpty(chain)) {
            return null;
        }

        for (MBRAccount acc : allAccount) {
            if (chain.equals(acc.getChain())) {
                return acc;
            }
        }

        return null;
    }
    /**
     * Null or empty input gives null, while valid input with no match gives an empty list.
     */
    public static List<MBRAccount> findWithChain(List<MBRAccount> allAccount, String chain) {
        if (null == allAccount || allAccount.size() == 0 || TextUtils.isEmpty(chain)) {
            return null;
        }

        List<MBRAccount> result = new ArrayList<>();
        for (MBRAccount acc : allAccount) {
            if (chain.equals(acc.getChain())) {
                result.add(acc);
            }
        }

        return result;
    }

    /**
     * Coin ids match regardless of letter case, and accounts whose coin list is null are skipped.
     */
    public static List<MBRAccount> findByCoinId(List<MBRAccount> allAccount, String coinId) {
        if (null == coinId || null == allAccount || allAccount.isEmpty()) {
            return null;
        }

        List<MBRAccount> result = new ArrayList<>();

        for (MBRAccount acc : allAccount) {
            if (null == acc.coins) {
                continue;
            }

            for (int index = 0; index < acc.coins.size(); index++) {
                MBRBgCoin coin = acc.coins.get(index);

                if (coinId.equalsIgnoreCase(coin.getCoinId())) {
                    result.add(acc);
                }
            }
        }

        return result;
    }

    /**
     * 从账户集中筛选出coin最少有count余额的所有账户列表
     *
     * @param allAccount     账户集
     * @param coin           币种
     * @param count          余额数
     * @return 满足条件的账户列表
     */
    public static List<MBRAccount> filterByBalance(List<MBRAccount> allAccount, MBRBgCoin coin, BigDecimal count) {
        // A coin matches by abbreviation, and an account is kept when its amount is at least
        // count: with count 1.5, an amount of 1.5 is kept and 1.49 is dropped. Accounts lacking
        // the coin are skipped.
        if (null == count || null == coin || null == allAccount || allAccount.isEmpty()) {
            return null;
        }

        List<MBRAccount> result = new ArrayList<>();

        for (MBRAccount acc : allAccount) {
            MBRBgCoin myCoin = acc.getCoinByAbbr(coin.getAbbr());
            if (null == myCoin) {
                continue;
            }

            if (myCoin.getAmount().compareTo(count) >= 0) {
                result.add(acc);
            }
        }

        return result;
    }




}
