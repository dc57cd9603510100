/*
 * Implements AccountStore on AccountRecordDao and scopes every row to the wallet id from
 * MBRWalletConfig, both inside the record id and through the walletId column. Every row access
 * goes through records or getRecord, which first call importLegacy, so the wallet's legacy
 * accounts are already in the table before any read. One lock object serializes row access.
 * Higher-level lookups build on getAllAccounts, which returns fresh MBRAccount copies sorted by
 * birth. Updates load the stored record, change only the needed columns and save it, and throw a
 * specific MBRWalletError when the row is missing or the update changes no row.
 */
package com.calranix.wallet.core.service.account.cache;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.wallet.core.config.MBRChainType;
import com.calranix.wallet.core.config.MBRWalletConfig;
import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.error.MBRWalletExceptionFactory;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.service.account.MBRAccountAsst;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Accounts kept in the app's ORM database (table MBRWallet_Account), one set per wallet; the
 * selected account is kept in AccountPrefs. Accounts still in the earlier account database
 * (AccountDbDao) are moved over the first time a wallet's accounts are read, as SafeBoxRepository
 * does for the box.
 */
public class LocalAccountStore implements AccountStore {

    /**
     * A private monitor, so no outside code can hold it. Java monitors are reentrant, so nested
     * calls such as applyCoinList into getAllAccounts and updateAccount do not block themselves.
     */
    private final byte[] lock = new byte[0];

    private final AccountRecordDao dao = new AccountRecordDao();

    /**
     * Wallets whose earlier accounts were already looked for in this process.
     */
    private final Set<String> importedWallets = new HashSet<>();

    @Override
    public void addAccount(MBRAccount account) throws MBRWalletException {
        synchronized (lock) {
            String walletId = walletId();
            // The import runs first, so the wallet's legacy accounts are in place before the new
            // row is added.
            importLegacy(walletId);
            if (!dao.insert(AccountRecord.from(walletId, account))) {
                throw MBRWalletExceptionFactory.accountCreateFail();
            }
        }
    }

    /**
     * Writes the coin list only, as the earlier store did (AccountDbDao.updateCoins); name and
     * backup have their own updates.
     */
    @Override
    public void updateAccount(MBRAccount account) throws MBRWalletException {
        if (account == null) {
            return;
        }
        synchronized (lock) {
            // A missing row throws, unlike updateAccounts, which skips it.
            AccountRecord record = getRecordOrThrow(account.getAccountId());
            record.setCoins(account.getCoins());
            save(record, MBRWalletError.ACCOUNT_COINS_UPDATE_ERROR);
        }
    }

    /**
     * Writes coins and sync status, as the earlier store did (AccountDbDao.updateCoinsBatch).
     */
    @Override
    public void updateAccounts(List<MBRAccount> accounts) throws MBRWalletException {
        if (accounts == null) {
            return;
        }
        synchronized (lock) {
            for (MBRAccount account : accounts) {
                // an account deleted while its balance was being synced is skipped
                AccountRecord record = getRecord(account.getAccountId());
                if (record == null) {
                    continue;
                }
                record.setCoins(account.getCoins());
                // Unlike updateAccount, this also writes the status.
                record.setStatus(account.getStatus());
                save(record, MBRWalletError.ACCOUNT_COINS_UPDATE_ERROR);
            }
        }
    }

    @Override
    public void renameAccount(String accountId, String nickName) throws MBRWalletException {
        synchronized (lock) {
            AccountRecord record = getRecordOrThrow(accountId);
            record.setNickName(nickName);
            save(record, MBRWalletError.ACCOUNT_RENAME_ERROR);
        }
    }

    @Override
    public void updateBackup(String accountId, int backup) throws MBRWalletException {
        synchronized (lock) {
            AccountRecord record = getRecordOrThrow(accountId);
            record.setBackup(backup);
            save(record, MBRWalletError.ACCOUNT_BACKUP_ERROR);
        }
    }

    @Override
    public void deleteAccount(String accountId) throws MBRWalletException {
        synchronized (lock) {
            // The existence check comes first, so a missing account gives accountNotExist rather
            // than accountDeleteError.
            getRecordOrThrow(accountId);
            if (!dao.delete(AccountRecord.makeId(walletId(), accountId))) {
                throw MBRWalletExceptionFactory.accountDeleteError();
            }
        }
    }

    @Override
    public void deleteWallet() throws MBRWalletException {
        synchronized (lock) {
            List<String> ids = new ArrayList<>();
            String walletId = walletId();
            for (AccountRecord record : records()) {
                ids.add(AccountRecord.makeId(walletId, record.getAccountId()));
            }
            // With no accounts, nothing is deleted, but the selection below is still cleared.
            if (!ids.isEmpty() && !dao.deletes(ids)) {
                throw MBRWalletExceptionFactory.walletDeleteFail();
            }
            AccountPrefs.getInstance().clear2();
        }
    }

    @Override
    public void syncCoins(List<MBRBgCoin> coins) throws MBRWalletException {
        // syncCoins and updateCoins share one reconciliation.
        applyCoinList(coins);
    }

    @Override
    public void updateCoins(List<MBRBgCoin> coins) throws MBRWalletException {
        applyCoinList(coins);
    }

    @Override
    public boolean containsAccount(String accountId) throws MBRWalletException {
        synchronized (lock) {
            return getRecord(accountId) != null;
        }
    }

    @Override
    public boolean hasAccount(String chain, String address) throws MBRWalletException {
        return getAccountByChainAndAddress(chain, address) != null;
    }

    @Override
    public boolean isNicknameTaken(String nickname) throws MBRWalletException {
        // Null and "" are never taken, even if a stored account has an empty name.
        if (TextUtils.isEmpty(nickname)) {
            return false;
        }
        // An exact, case-sensitive match against every stored nickname.
        return getNicknames().contains(nickname);
    }

    @Override
    public int getAccountCount() throws MBRWalletException {
        synchronized (lock) {
            return records().size();
        }
    }

    @Override
    public void selectWallet(String accountId) throws MBRWalletException {
        // The id is stored without checking that the account exists; getCurrentAccount then
        // returns null for it.
        AccountPrefs.getInstance().setCurrentAccountId(accountId);
    }

    @Override
    public boolean isAccountInWallet(String accountId) throws MBRWalletException {
        return AccountPrefs.getInstance().isCurrentAccount(accountId);
    }

    @Override
    public MBRAccount getCurrentAccount() throws MBRWalletException {
        String accountId = AccountPrefs.getInstance().getCurrentAccountId();
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        return getAccount(accountId);
    }

    @Override
    public MBRAccount getAccount(String accountId) throws MBRWalletException {
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        synchronized (lock) {
            AccountRecord record = getRecord(accountId);
            return record == null ? null : record.toAccount();
        }
    }

    @Override
    public MBRAccount findAccount(String accountId) throws MBRWalletException {
        return getAccount(accountId);
    }

    @Override
    public MBRAccount getAccountByAddress(String address) throws MBRWalletException {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        // The chain comes from each account, so ETH addresses match ignoring case and the others
        // match exactly.
        for (MBRAccount account : getAllAccounts()) {
            if (sameAddress(account.getChain(), account.getAddress(), address)) {
                return account;
            }
        }
        return null;
    }

    @Override
    public MBRAccount getAccountByChainAndAddress(String chain, String address) throws MBRWalletException {
        if (TextUtils.isEmpty(chain) || TextUtils.isEmpty(address)) {
            return null;
        }
        for (MBRAccount account : getAllAccounts()) {
            // The chain must match exactly before the addresses are compared.
            if (chain.equals(account.getChain()) && sameAddress(chain, account.getAddress(), address)) {
                return account;
            }
        }
        return null;
    }

    @Override
    public String getNickNameByAddress(String address) throws MBRWalletException {
        MBRAccount account = getAccountByAddress(address);
        return account == null ? null : account.getNickName();
    }

    @Override
    public String getNickName(String chain, String address) throws MBRWalletException {
        MBRAccount account = getAccountByChainAndAddress(chain, address);
        return account == null ? null : account.getNickName();
    }

    @Override
    public List<MBRAccount> getAllAccounts() throws MBRWalletException {
        List<MBRAccount> accounts = new ArrayList<>();
        synchronized (lock) {
            for (AccountRecord record : records()) {
                accounts.add(record.toAccount());
            }
        }
        // Newest first, as AccountStore promises.
        return MBRAccountAsst.sortByBirth(accounts);
    }

    @Override
    public List<String> getAddresses() throws MBRWalletException {
        ArrayList<String> addresses = new ArrayList<>();
        for (MBRAccount account : getAllAccounts()) {
            addresses.add(account.getAddress());
        }
        return addresses;
    }

    @Override
    public List<String> getNicknames() throws MBRWalletException {
        ArrayList<String> names = new ArrayList<>();
        for (MBRAccount account : getAllAccounts()) {
            names.add(account.getNickName());
        }
        return names;
    }

    // ==================== private ===================

    /**
     * Each account gets the fixed coins of its chain from the list and keeps its balances
     * (MBRAccountAsst.updateFixedCoinList). An empty list changes nothing.
     */
    private void applyCoinList(List<MBRBgCoin> coins) throws MBRWalletException {
        if (coins == null || coins.isEmpty()) {
            return;
        }
        synchronized (lock) {
            // getAllAccounts gives copies. Each changed copy is written back through
            // updateAccount, which saves only its coins.
            for (MBRAccount account : getAllAccounts()) {
                // Accounts whose chain has no coins in the list are left untouched.
                List<MBRBgCoin> chainCoins = MBRBgCoin.findWithChain(coins, account.getChain());
                if (chainCoins == null || chainCoins.isEmpty()) {
                    continue;
                }
                MBRAccountAsst.updateFixedCoinList(account, chainCoins);
                updateAccount(account);
            }
        }
    }

    /**
     * ETH addresses are hex and compared ignoring case; Base58 addresses are case sensitive.
     */
    private static boolean sameAddress(String chain, String stored, String address) {
        if (stored == null || address == null) {
            return false;
        }
        if (MBRChainType.CHAIN_ETH.equals(chain)) {
            // "0xABCD…" equals "0xabcd…", while two Base58 strings differing only in case are
            // different addresses.
            return stored.trim().equalsIgnoreCase(address.trim());
        }
        return stored.trim().equals(address.trim());
    }

    private static String walletId() {
        String walletId = MBRWalletConfig.INSTANCE.getCurrentWalletId();
        // A null wallet id becomes "", the single wallet mode value, which gives record ids like
        // "/a7".
        return walletId == null ? "" : walletId;
    }

    private List<AccountRecord> records() {
        String walletId = walletId();
        importLegacy(walletId);
        List<AccountRecord> records = dao.query("walletId", walletId);
        // Callers can loop over the result without a null check.
        return records == null ? new ArrayList<AccountRecord>() : records;
    }

    private AccountRecord getRecord(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        String walletId = walletId();
        importLegacy(walletId);
        // Looks up the row by the same composite id that from and makeId produce.
        return dao.queryForId(AccountRecord.makeId(walletId, accountId));
    }

    private AccountRecord getRecordOrThrow(String accountId) throws MBRWalletException {
        AccountRecord record = getRecord(accountId);
        if (record == null) {
            throw MBRWalletExceptionFactory.accountNotExist();
        }
        return record;
    }

    private void save(AccountRecord record, MBRWalletError error) throws MBRWalletException {
        // dao.update returns the number of changed rows. 0 means no row with this id, and that is
        // reported with the caller's error.
        if (dao.update(record) == 0) {
            throw MBRWalletExceptionFactory.error(error, "update failed");
        }
    }

    /**
     * Moves the accounts of the earlier account database into this store, once per wallet and
     * process. An account is removed there only after it is stored here.
     */
    private void importLegacy(String walletId) {
        // Every caller already holds lock, so the plain HashSet is never touched by two threads at
        // once.
        if (importedWallets.contains(walletId)) {
            return;
        }
        // The wallet is marked before the work, so a failed import is not tried again in this
        // process.
        importedWallets.add(walletId);
        try {
            // The legacy accounts are stored under the wallet id passed in.
            List<MBRAccount> legacy = AccountDbDao.getAccounts();
            if (legacy == null) {
                return;
            }
            for (MBRAccount account : legacy) {
                String id = AccountRecord.makeId(walletId, account.getAccountId());
                // If the row already exists, the legacy copy is removed without inserting.
                // Otherwise it is removed only after a successful insert, and a failed insert
                // leaves it in the earlier database.
                if (dao.queryForId(id) != null || dao.insert(AccountRecord.from(walletId, account))) {
                    AccountDbDao.removeAccount(account.getAccountId());
                }
            }
        } catch (Exception e) {
            // The error is logged rather than thrown, so the read that triggered the import still
            // goes ahead with whatever rows were moved.
            Logger.log(e);
        }
    }
}
