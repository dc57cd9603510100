/*
 * Declares the account store contract the wallet code works against. It covers writes, coin list
 * reconciliation, lookups by id, by chain or by address, and the current-account selection. Every
 * method works on the current wallet's accounts and may throw MBRWalletException.
 */
package com.calranix.wallet.core.service.account.cache;

import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.List;

/**
 * 薄记存储: the accounts of the current wallet and which one is selected. Every read returns
 * fresh copies, so callers change stored data only through the update methods.
 */
public interface AccountStore {

    /**
     * Fails with accountCreateFail when the insert is refused.
     */
    void addAccount(MBRAccount account) throws MBRWalletException;

    /**
     * In LocalAccountStore only the coins are written, and a missing account throws
     * accountNotExist.
     */
    void updateAccount(MBRAccount account) throws MBRWalletException;

    /**
     * A null list changes nothing.
     */
    void updateAccounts(List<MBRAccount> accounts) throws MBRWalletException;

    void renameAccount(String accountId, String nickName) throws MBRWalletException;

    void updateBackup(String accountId, int backup) throws MBRWalletException;

    /**
     * In LocalAccountStore a missing account throws accountNotExist before any delete is tried.
     */
    void deleteAccount(String accountId) throws MBRWalletException;

    /**
     * Deletes every account of the current wallet and its selection.
     */
    void deleteWallet() throws MBRWalletException;

    /**
     * Brings the accounts' coins in line with the coin list after a coin list sync.
     */
    void syncCoins(List<MBRBgCoin> coins) throws MBRWalletException;

    /**
     * Brings the accounts' coins in line with the coin list before a balance sync.
     */
    void updateCoins(List<MBRBgCoin> coins) throws MBRWalletException;

    boolean containsAccount(String accountId) throws MBRWalletException;

    boolean hasAccount(String chain, String address) throws MBRWalletException;

    /**
     * In LocalAccountStore an empty nickname is never reported as taken.
     */
    boolean isNicknameTaken(String nickname) throws MBRWalletException;

    int getAccountCount() throws MBRWalletException;

    /**
     * The selected (current) account of the wallet.
     */
    void selectWallet(String accountId) throws MBRWalletException;

    /**
     * In LocalAccountStore this is true only when the id is the selected account, not merely when
     * it is stored.
     */
    boolean isAccountInWallet(String accountId) throws MBRWalletException;

    MBRAccount getCurrentAccount() throws MBRWalletException;

    MBRAccount getAccount(String accountId) throws MBRWalletException;

    /**
     * In LocalAccountStore this is the same as getAccount.
     */
    MBRAccount findAccount(String accountId) throws MBRWalletException;

    /**
     * Matches an account of any chain and returns the first one in newest-first order.
     */
    MBRAccount getAccountByAddress(String address) throws MBRWalletException;

    MBRAccount getAccountByChainAndAddress(String chain, String address) throws MBRWalletException;

    String getNickNameByAddress(String address) throws MBRWalletException;

    String getNickName(String chain, String address) throws MBRWalletException;

    /**
     * Newest first; empty when there are none.
     */
    List<MBRAccount> getAllAccounts() throws MBRWalletException;

    /**
     * Listed in the same newest-first order as getAllAccounts.
     */
    List<String> getAddresses() throws MBRWalletException;

    List<String> getNicknames() throws MBRWalletException;
}
