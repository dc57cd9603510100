/*
 * Creates, imports, stores, deletes, backs up and syncs wallet accounts. An account can be brand
 * new or built from a mnemonic, a keystore or a private key. Every creation path goes through
 * createAccount, which builds an MBRAccount and its ChainAccount, checks name, address and count
 * limits, then either parks the pair in the in-memory tempAccounts map or hands it to saveAccount.
 * saveAccount writes the secret to the SafeBoxManager vault and the record to AccountStore, makes
 * sure a default account exists, and starts a background sync. Balance syncing sends one batched
 * network request, stores ETH gas figures and writes refreshed coins back per account.
 * tempAccounts is shared state and is only touched inside synchronized(lock).
 */
package com.calranix.wallet.core.service.account;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.error.MBRWalletExceptionFactory;
import com.calranix.wallet.core.service.MBRWalletFactory;
import com.calranix.wallet.core.service.MBRWalletValidator;
import com.calranix.wallet.core.service.PasswordGuard;
import com.calranix.wallet.core.service.account.cache.AccountPrefs;
import com.calranix.wallet.core.service.account.cache.AccountStore;
import com.calranix.wallet.core.service.account.safebox.SafeBoxManager;
import com.calranix.wallet.core.service.coin.CoinRepository;
import com.calranix.wallet.core.service.security.PasswordManager;
import com.calranix.wallet.core.worker.StringUtil;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRBalance;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.MBRChainGas;
import com.calranix.wallet.network.bean.request.MBRBalanceRequest;
import com.calranix.wallet.network.bean.response.MBRBalanceListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zenratro.debug.log.LogUtils;
import zenratro.task.SimpleTask;

/**
 * 薄记管理者
 *
 */
public final class AccountManagerImpl implements AccountManager {

    // 薄记版本
    static int spawnVersion = 2;

    /**
     * 加锁对象
     */
    private byte[] lock = {};

    /**
     * 薄记缓存
     */
    private AccountStore accountDao;

    /**
     * Accounts created with isTempAccount set, keyed by account id. Each value holds the
     * ChainAccount with its secret, which is not yet in the vault. Entries leave the map only when
     * a saveAccountWithTempId call succeeds.
     */
    private HashMap<String, MBRAccountTemp> tempAccounts;

    /**
     * The account DAO is taken from the factory once here, while the coin DAO is fetched from the
     * factory on each call that needs it.
     */
    public AccountManagerImpl() {
        this.tempAccounts = new HashMap<>();

        this.accountDao = MBRWalletFactory.INSTANCE.getAccountDao();
    }

    @Override
    public String autoAccountName() {
        return MBRAccountAsst.assignDefaultName();
    }

    @Override
    public MBRAccount addAccount(String nickname, String password) throws MBRWalletException {
        return this.addAccount("ETH", nickname, password);
    }

    @Override
    public MBRAccount addAccount(String blockChain, String nickname, String password) throws MBRWalletException {
        PasswordGuard.updatePassword(password);
        MBRWalletValidator.checkAccountName(nickname);

        // TYPE_NEW passes no secret data, and the switch in createAccount leaves spawn source and
        // backup flags as spawnAccount set them.
        return this.createAccount(ChainAccount.TYPE_NEW, blockChain, nickname, null, null, password);
    }

    @Override
    public MBRAccount addAccount(String blockChain, String nickname, String password, boolean isTempAccount) throws MBRWalletException {
        PasswordGuard.updatePassword(password);
        MBRWalletValidator.checkAccountName(nickname);

        // With isTempAccount true nothing reaches the vault or AccountStore. The account waits in
        // tempAccounts until saveAccountWithTempId or saveAccountWithTempIdAndMnemonic persists
        // it.
        return this.createAccount(ChainAccount.TYPE_NEW, blockChain, nickname, null, null, password, isTempAccount);
    }

    @Override
    public MBRAccount addAccountWithMnemonic(String nickname, String mnemonic, String password) throws MBRWalletException {
        return this.addAccountWithMnemonic("ETH", nickname, mnemonic, password);
    }

    @Override
    public MBRAccount addAccountWithMnemonic(String blockChain, String nickname, String mnemonic, String password) throws MBRWalletException {
        PasswordGuard.updatePassword(password);
        MBRWalletValidator.checkAccountName(nickname);

        // 过滤多余空格
        String mn = this.normalizeMnemonic(mnemonic);
        // If the normalized text fails isMnemonic, the raw input is used instead, so
        // checkMnemonic judges and reports exactly what the caller passed.
        if (!MBRWalletValidator.isMnemonic(mn)) {
            mn = mnemonic;
        }
        // Runs after the fallback above, so the value that passes validation is the exact string
        // handed to createAccount as secret2.
        MBRWalletValidator.checkMnemonic(mn);

        return this.createAccount(ChainAccount.TYPE_MNEMONIC, blockChain, nickname, mn, null, password);
    }

    @Override
    public MBRAccount addAccountWithKeystore(String nickname, String keystore, String keystorePassword, String password) throws MBRWalletException {
        return this.addAccountWithKeystore("ETH", nickname, keystore, keystorePassword, password);
    }

    @Override
    public MBRAccount addAccountWithKeystore(String blockChain, String nickname, String keystore, String keystorePassword, String password) throws MBRWalletException {
        PasswordGuard.updatePassword(password);
        MBRWalletValidator.checkAccountName(nickname);
        MBRWalletValidator.checkKeystore(keystore);

        // The keystore text goes in as secret2 and its own password as secret1, matching
        // createAccount's parameter roles.
        return this.createAccount(ChainAccount.TYPE_KEYSTORE, blockChain, nickname, keystore, keystorePassword, password);
    }

    @Override
    public MBRAccount addAccountWithPrivate64(String nickname, String private64, String password) throws MBRWalletException {
        return this.addAccountWithPrivate64("ETH", nickname, private64, password);
    }

    @Override
    public MBRAccount addAccountWithPrivate64(String blockChain, String nickname, String private64, String password) throws MBRWalletException {
        PasswordGuard.updatePassword(password);
        MBRWalletValidator.checkAccountName(nickname);

        // No format validator runs on private64 here, unlike the mnemonic and keystore paths;
        // ChainAccount.createAccount receives it unchanged.
        return this.createAccount(ChainAccount.TYPE_PRIVATE_KEY, blockChain, nickname, private64, null, password);
    }

    @Override
    public MBRAccount saveAccountWithTempId(String accountId, String password) throws MBRWalletException {
        // An id that is already persisted is rejected before the temp map is consulted, and this
        // check runs outside the lock.
        if (isAccountExisted(accountId)) {
            throw MBRWalletExceptionFactory.accountDuplicateError();
        }

        synchronized (lock) {
            // A missing key and a key mapped to null both report accountNotExist.
            if (!tempAccounts.containsKey(accountId)) {
                throw MBRWalletExceptionFactory.accountNotExist();
            }
            MBRAccountTemp accountTemp = tempAccounts.get(accountId);
            if (accountTemp == null) {
                throw MBRWalletExceptionFactory.accountNotExist();
            }
            ChainAccount chainAccount = accountTemp.getChainAccount();
            MBRAccount account = accountTemp.getAccount();
            // If saveAccount throws, for example because the nickname was taken after the temp
            // account was created, the remove below is skipped. The temp entry then stays
            // available for another attempt.
            account = this.saveAccount(chainAccount, account, password);
            tempAccounts.remove(accountId);
            return account;
        }
    }

    @Override
    public MBRAccount saveAccountWithTempIdAndMnemonic(String accountId, String mnemonic, String password) throws MBRWalletException {
        if (isAccountExisted(accountId)) {
            throw MBRWalletExceptionFactory.accountDuplicateError();
        }

        synchronized (lock) {
            if (!tempAccounts.containsKey(accountId)) {
                throw MBRWalletExceptionFactory.accountNotExist();
            }
            MBRAccountTemp accountTemp = tempAccounts.get(accountId);
            if (accountTemp == null) {
                throw MBRWalletExceptionFactory.accountNotExist();
            }
            MBRAccountTemp temp = tempAccounts.get(accountId);
            // The candidate is compared with equals against the secret exactly, with no
            // normalizeMnemonic pass. Input with extra spaces between words therefore fails with
            // mnemonicError.
            String secret2 = temp.getChainAccount().getKey();
            if (!secret2.equals(mnemonic)) {
                throw MBRWalletExceptionFactory.mnemonicError();
            }
            ChainAccount chainAccount = accountTemp.getChainAccount();
            MBRAccount account = accountTemp.getAccount();
            // The backup flag is set before saving so the stored record already carries it.
            account.setMnemonicBackup();
            this.saveAccount(chainAccount, account, password);
            tempAccounts.remove(accountId);
            return account;
        }
    }

    /**
     * 创建薄记
     *
     * @param type     类型
     * @param chain    区块链
     * @param nick     昵称
     * @param secret2  助记词或秘钥数据
     * @param secret1  备份密码数据
     * @param password 当前用户密码
     * @return 薄记
     */
    private MBRAccount createAccount(int type, String chain, String nick, String secret2, String secret1, String password) throws MBRWalletException {
        // Delegates with isTempAccount false, so these callers always persist immediately.
        return this.createAccount(type, chain, nick, secret2, secret1, password, false);
    }

    /**
     * 创建薄记
     *
     * @param type          类型
     * @param chain         区块链
     * @param nick          昵称
     * @param secret2       助记词或秘钥数据
     * @param secret1       备份密码数据
     * @param password      当前用户密码
     * @param isTempAccount 是否是临时账号
     * @return 薄记
     */
    private MBRAccount createAccount(int type, String chain, String nick, String secret2, String secret1, String password, boolean isTempAccount) throws MBRWalletException {
        // Names are checked here and again in saveAccount. The second check catches a name taken
        // while an account waited in tempAccounts.
        if (isAccountNameExisted(nick)) {
            throw MBRWalletExceptionFactory.accountNameDuplicateError();
        }

        // 创建薄记与链上账户信息
        MBRAccount account = MBRAccountAsst.spawnAccount(chain);
        ChainAccount chainAccount = ChainAccount.createAccount(type, chain, secret2, secret1);
        account.setNickName(nick);        // 设置薄记名称
        account.setAddress(chainAccount.getAddress());    // 设置薄记地址
        // The address is set before the id is generated and before the duplicate check below,
        // which looks up by chain and address.
        account.setAccountId(account.generateAccountId(chain));    // 生成薄记id

        // 1、判断账户是否存在
        if (accountDao.hasAccount(chain, account.getAddress())) {
            throw MBRWalletExceptionFactory.accountDuplicateError();
        }

        // 2、判断数量是否最多
        int accountCount = accountDao.getAccountCount();
        // Only stored accounts are counted, not temp ones. With 100 stored, the next creation
        // throws accountFullError.
        if (accountCount >= 100) {
            throw MBRWalletExceptionFactory.accountFullError();
        }

        // 根据添加类型提取薄记的创建来源 与 备份信息
        switch (type) {
            case ChainAccount.TYPE_MNEMONIC: {
                account.setSpawnFrom(MBRAccount.SPAWN_FROM_MNEMONIC);
                account.setMnemonicBackup();
                break;
            }
            case ChainAccount.TYPE_KEYSTORE: {
                account.setSpawnFrom(MBRAccount.SPAWN_FROM_KEYSTORE);
                account.setKeystoreBackup();
                break;
            }
            case ChainAccount.TYPE_PRIVATE_KEY: {
                account.setSpawnFrom(MBRAccount.SPAWN_FROM_PRIVATE_KEY);
                account.setPrivateKeyBackup();
                break;
            }
            default:
                break;
        }

        // 3.组装薄记数据
        CoinRepository coinDao = MBRWalletFactory.INSTANCE.getCoinDao();
        // The index is assigned against the names of all stored accounts, passed as an ArrayList.
        MBRAccountAsst.assignIndex2Account(account, chain, (ArrayList) getAllAccountName());
        // Seeds the account's coin list with the chain's coins returned for the force value "0".
        MBRAccountAsst.assignCoins2Account(account, coinDao.getCoinsByChainAndForce(chain, "0"));

        // 4.存储薄记
        if (isTempAccount) {
            // The temp branch skips the vault write, default selection and background sync; those
            // happen later when saveAccount runs for the temp entry.
            synchronized (lock) {
                MBRAccountTemp temp = new MBRAccountTemp(chainAccount, account);
                tempAccounts.put(account.getAccountId(), temp);
            }
        } else {
            this.saveAccount(chainAccount, account, password);
        }
        return account;
    }

    /**
     * 保存薄记
     *
     * @param chainAccount 链上账户数据
     * @param account      薄记数据
     * @param password     当前用户密码
     * @return 薄记
     */
    private MBRAccount saveAccount(ChainAccount chainAccount, MBRAccount account, String password) throws MBRWalletException {
        // Rechecked here because temp accounts can reach this point long after createAccount ran.
        if (isAccountNameExisted(account.getNickName())) {
            throw MBRWalletExceptionFactory.accountNameDuplicateError();
        } else {
            try {
                // 保存 secret
                SafeBoxManager.getInstance().addAccountToVault(null, account.getId4Vault(), chainAccount.getKey(), PasswordManager.getInstance().decryptStoredPassword(password));
                accountDao.addAccount(account);
            } catch (Exception e) {
                Logger.log(e);
                throw MBRWalletExceptionFactory.error(MBRWalletError.ACCOUNT_CREATE_FAIL_ERROR, e.getMessage());
            }
        }

        // 如果是添加的第一个钱包, 则自动设置为当前钱包
        MBRAccount defaultAccount = getDefaultAccount();
        // getDefaultAccount already selects the first account by birth when none is current. This
        // branch therefore runs only when getAllAccount returns nothing.
        if (defaultAccount == null) {
            setDefaultAccount(account.getAccountId());
        }

        // The sync runs in the background and does not delay the return. A non-null result from
        // syncNewAccount goes to logInitError.
        SimpleTask.run("addAccount", () -> syncNewAccount(chainAccount, account), e -> logInitError(e));

        return account;
    }

    /**
     * Reports failure by returning the exception rather than throwing it, with null on success.
     * Imported accounts get a balance sync, while new ones only refresh the coin list.
     */
    private Exception syncNewAccount(ChainAccount chainAccount, MBRAccount account) {
        try {
            if (chainAccount.getType() != ChainAccount.TYPE_NEW) {
                syncAccountBalance(account.getAccountId());
            } else {
                MBRWalletFactory.INSTANCE.getCoinService().syncAllCoinList();
            }
        } catch (Exception e) {
            return e;
        }
        return null;
    }

    private static void logInitError(Exception e) {
        String message = "Result: " + e;
        LogUtils.log("MBRWallet", "init()", message);
    }

    @Override
    public MBRAccount renameAccount(String accountId, String nickName) throws MBRWalletException {
        // Existence is checked first, so an unknown id fails with accountNotExist before any name
        // rule is applied. The duplicate-name test also runs before the format check.
        getAccountOrThrow(accountId);

        if (isAccountNameExisted(nickName)) {
            throw MBRWalletExceptionFactory.accountNameDuplicateError();
        }

        MBRWalletValidator.checkAccountName(nickName);
        accountDao.renameAccount(accountId, nickName);
        return getAccount(accountId);
    }

    @Override
    public void deleteAccount(String accountId, String pwd) throws MBRWalletException {
        PasswordGuard.updatePassword(pwd);
        MBRAccount account = getAccountOrThrow(accountId);

        // The record is removed before the default is reassigned and before the vault entry is
        // removed. If vault removal fails, the record is already gone when ACCOUNT_DELETE_ERROR is
        // thrown.
        accountDao.deleteAccount(accountId);

        // 从全局配置中判断是否是当前钱包,如果是则获取第一个钱包设置为当前钱包
        try {
            // Any failure while reassigning the current account is swallowed, so vault removal
            // still runs.
            AccountPrefs cacheStore = AccountPrefs.getInstance();
            if (cacheStore.isCurrentAccount(accountId)) {
                List<MBRAccount> list = getAllAccount();
                if (list != null && list.size() != 0) {
                    // getAllAccount sorts by birth and the deleted record is already gone, so this
                    // is the oldest remaining account.
                    MBRAccount currentAccount = list.get(0);
                    if (currentAccount != null) {
                        setDefaultAccount(currentAccount.getAccountId());
                    }
                }
            }
        } catch (Exception ignored) {
        }

        try {
            // 尝试删除本地存储的用户账户信息
            SafeBoxManager.getInstance().removeAccount(account.getId4Vault(), pwd);
        } catch (Exception e) {
            throw MBRWalletExceptionFactory.error(MBRWalletError.ACCOUNT_DELETE_ERROR, e.getMessage());
        }
    }

    @Override
    public MBRAccount backupAccount(String accountId, String mnemonic, String password) throws MBRWalletException {
        PasswordGuard.updatePassword(password);
        // 1. 获取已有账户
        MBRAccount account = getAccountOrThrow(accountId);
        // 2. 判断备份助记词是否一致
        String storedMnemonic = SafeBoxManager.getInstance().getSecret(account.getId4Vault(), PasswordManager.getInstance().decryptStoredPassword(password));
        // Bit 1 marks a mnemonic backup and bit 2 marks a keystore backup. OR keeps the other
        // bits.
        if (storedMnemonic.equals(mnemonic)) {
            // 3. 更新备份状态
            accountDao.updateBackup(accountId, (account.getBackup() | MBRAccount.MASK_BACKUP_MNEMONIC));
        } else {
            // On a mismatch the backup mask in the store is left unchanged.
            throw MBRWalletExceptionFactory.mnemonicError();
        }
        // Also updates the in-memory object so the returned account reflects the new backup state
        // without a reload.
        account.setMnemonicBackup();
        return account;
    }

    @Override
    public String exportAccountKeystore(String accountId, String keystorePassword, String password) throws MBRWalletException {
        PasswordGuard.updatePassword(password);
        MBRAccount account = getAccountOrThrow(accountId);
        // A null or empty keystore password is rejected before any vault access.
        if (TextUtils.isEmpty(keystorePassword)) {
            throw MBRWalletExceptionFactory.keystoreEmptyError();
        }
        try {
            // Credentials are read with the password as given, here not passed through
            // decryptStoredPassword. The keystore backup bit is set only after the JSON has been
            // built.
            String keystore = ChainAccount.toKeystoreJson(SafeBoxManager.getInstance().getCredentials(account.getId4Vault(), password), keystorePassword, false);
            accountDao.updateBackup(accountId, (account.getBackup() | MBRAccount.MASK_BACKUP_KEYSTORE));
            return keystore;
        } catch (Exception e) {
            // Every failure in the block, including the backup update, is reported under the
            // ACCOUNT_EXPORT_KEYSTORE_ERROR code with the original message.
            throw MBRWalletExceptionFactory.error(MBRWalletError.ACCOUNT_EXPORT_KEYSTORE_ERROR.getCode(), e.getMessage());
        }
    }

    @Override
    public String getAccountMnemonic(String accountId, String password) throws MBRWalletException {
        PasswordGuard.updatePassword(password);
        String mnemonic = null;
        // Temp accounts are checked first so the secret of an unsaved account can be shown before
        // it is persisted, for example to have the user confirm it in
        // saveAccountWithTempIdAndMnemonic.
        synchronized (lock) {
            if (tempAccounts.containsKey(accountId)) {
                MBRAccountTemp temp = tempAccounts.get(accountId);
                if (temp != null && temp.getChainAccount() != null) {
                    mnemonic = temp.getChainAccount().getKey();
                }
            }
        }
        // An empty or missing temp secret falls through to the stored account. An id that exists
        // only in tempAccounts then fails with accountNotExist.
        if (!TextUtils.isEmpty(mnemonic)) {
            return mnemonic;
        }

        MBRAccount account = getAccountOrThrow(accountId);
        try {
            return SafeBoxManager.getInstance().getSecret(account.getId4Vault(), PasswordManager.getInstance().decryptStoredPassword(password));
        } catch (Exception e) {
            throw MBRWalletExceptionFactory.error(e);
        }
    }

    @Override
    public boolean isAccountExisted(String accountId) {
        try {
            // A DAO failure is reported as "not existing" rather than propagated.
            return accountDao.containsAccount(accountId);
        } catch (MBRWalletException e) {
            return false;
        }
    }

    @Override
    public boolean isAccountNameExisted(String nickname) {
        try {
            return accountDao.isNicknameTaken(nickname);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isDefaultAccount(String accountId) {
        try {
            // "Default" is answered by the store's isAccountInWallet, the same state that
            // selectWallet sets.
            return accountDao.isAccountInWallet(accountId);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void setDefaultAccount(String accountId) throws MBRWalletException {
        getAccountOrThrow(accountId);
        // Selecting the account that is already current throws accountSetDefaultError. The
        // fallback in getDefaultAccount calls selectWallet directly and bypasses this check.
        if (this.isDefaultAccount(accountId)) {
            throw MBRWalletExceptionFactory.accountSetDefaultError();
        }
        accountDao.selectWallet(accountId);
    }

    @Override
    public MBRAccount getDefaultAccount() throws MBRWalletException {
        // Reading the default can write. When nothing is selected, the oldest account by birth
        // becomes the current one as a side effect.
        MBRAccount account = accountDao.getCurrentAccount();
        if (account != null) {
            return account;
        }

        // 若是当前钱包未设置设置第一个钱包为当前钱包
        List<MBRAccount> list = getAllAccount();
        if (list == null || list.size() == 0) {
            return null;
        }
        MBRAccount first = list.get(0);
        if (first != null) {
            accountDao.selectWallet(first.getAccountId());
        }
        return first;
    }

    @Override
    public MBRAccount getAccount(String accountId) throws MBRWalletException {
        return accountDao.getAccount(accountId);
    }

    @Override
    public MBRAccount getAccountByAddress(String address) throws MBRWalletException {
        return accountDao.getAccountByAddress(address);
    }

    @Override
    public String getAccountNameByAddress(String address) throws MBRWalletException {
        return accountDao.getNickNameByAddress(address);
    }

    @Override
    public MBRAccount getAccountWith(String chain, String accountId) throws MBRWalletException {
        return accountDao.getAccountByChainAndAddress(chain, accountId);
    }

    @Override
    public String getAccountNameWith(String chain, String accountId) throws MBRWalletException {
        return accountDao.getNickName(chain, accountId);
    }

    @Override
    public List<MBRAccount> getAllAccount() throws MBRWalletException {
        List<MBRAccount> list = accountDao.getAllAccounts();
        if (list == null || list.size() == 0) {
            // An empty store yields null rather than an empty list, and callers in this class test
            // for null.
            return null;
        }
        // 排序
        return MBRAccountAsst.sortByBirth(list);
    }

    @Override
    public List<String> getAllAccountAddress() throws MBRWalletException {
        return accountDao.getAddresses();
    }

    @Override
    public List<String> getAllAccountName() throws MBRWalletException {
        return accountDao.getNicknames();
    }

    @Override
    public void updateAccountCoinsSelectState(String accountId, List<MBRBgCoin> coins) throws MBRWalletException {
        if (coins == null || coins.size() == 0) {
            return;
        }
        // Both lists are worked on as cloneList results, and an empty or null selection leaves the
        // stored account untouched.
        List<MBRBgCoin> selectCoins = MBRBgCoin.cloneList(coins);
        // 获取存储的值
        MBRAccount account = getAccount(accountId);
        List<MBRBgCoin> allCoins = MBRBgCoin.cloneList(account.getCoins());

        // 处理列表
        HashMap<String, MBRBgCoin> map = new HashMap<>();
        if (allCoins != null) {
            for (MBRBgCoin record : allCoins) {
                map.put(record.getCoinId(), record);
            }
        }
        List<MBRBgCoin> list = new ArrayList<>();
        for (MBRBgCoin record : selectCoins) {
            String coinId = record.getCoinId();
            if (record.isFixed() || record.isCollected()) {
                if (map.containsKey(coinId)) {
                    list.add(map.get(coinId));
                } else {
                    list.add(record);
                }
            }
        }
        account.setCoins(list);
        accountDao.updateAccount(account);
    }

    @Override
    public void syncAllAccountBalance() throws MBRWalletException {
        // 同步所有币种
        CoinRepository coinDao = MBRWalletFactory.INSTANCE.getCoinDao();
        // The account coin lists are refreshed from the coin DAO before the accounts are read, so
        // the balance request carries the updated lists.
        List<MBRBgCoin> list = coinDao.getCoinList(false);
        accountDao.updateCoins(list);

        // 取出所有薄记
        List<MBRAccount> accounts = MBRWalletFactory.INSTANCE.getAccountDao().getAllAccounts();
        // 验证薄记数据
        if (accounts == null || accounts.size() == 0) {
            // With no stored accounts, nothing is sent to the network.
            return;
        }

        // 进行同步
        this.syncBalances(accounts);
    }

    @Override
    public void syncAccountBalance(String accountId) throws MBRWalletException {
        // An unknown id fails here before any network work.
        getAccountOrThrow(accountId);

        // 取出当前薄记
        List<MBRAccount> accounts = new ArrayList<>();
        accounts.add(this.getAccount(accountId));

        // 进行同步
        this.syncBalances(accounts);
    }

    /**
     * 同步账户余额
     *
     * @param accounts 需要查询余额的账户
     */
    private void syncBalances(List<MBRAccount> accounts) throws MBRWalletException {

        // The gas sync is started in the background and not awaited; its failure is only logged
        // under "syncBalance".
        syncCoinGas();

        // 提取相关参数
        List<MBRBalance> balances = new ArrayList<>();
        for (MBRAccount account : accounts) {
            MBRBalance balance = new MBRBalance();
            // Each account is sent under its getShapeAddress value. Replies are matched back by
            // chain and that id in buildAccountsFromBalances.
            balance.setAccountId(account.getShapeAddress());
            balance.setNickname(account.getNickName());
            balance.setCoins(account.getCoins());
            balances.add(balance);
        }

        MBRBalanceRequest request = new MBRBalanceRequest();
        request.setList(balances);

        // 请求网络数据
        MBRBalanceListResponse response;
        try {
            // ＝＝＝＝＝＝＝＝＝＝ 网络同步区块 ＝＝＝＝＝＝＝＝＝＝
            response = MBRWalletNetwork.instance().queryAllBalance(request);
        } catch (MBRDaoException e) {
            // 进行错误提示
            List<MBRAccount> entities = new ArrayList<>();
            // On a network failure every requested account is marked STATUS_SYNCHRONIZE_FAILED and
            // written back before the error is rethrown.
            for (MBRAccount account : accounts) {
                account.setStatus(MBRAccount.STATUS_SYNCHRONIZE_FAILED);
                entities.add(account);
                accountDao.updateAccounts(entities);
            }
            throw MBRWalletExceptionFactory.error(e);
        }

        // 保存区块数据
        CoinRepository coinDao = MBRWalletFactory.INSTANCE.getCoinDao();
        // ＝＝＝＝＝＝＝＝＝＝ 保存Eth区块gas信息 ＝＝＝＝＝＝＝＝＝＝
        MBRChainGas chainGas = new MBRChainGas();
        // ETH gas default, min and max from the response are saved whichever accounts were
        // queried.
        chainGas.setChain("ETH");
        chainGas.setGasDefault(StringUtil.toBigDecimal(response.getDefaultEth()));
        chainGas.setGasMin(StringUtil.toBigDecimal(response.getMinEth()));
        chainGas.setGasMax(StringUtil.toBigDecimal(response.getMaxEth()));
        coinDao.saveChainGas(chainGas);

        // 进行业务分发
        List<MBRAccount> accountList = buildAccountsFromBalances(response.getBalanceList());
        // Only accounts that matched a reply entry are written, and their status becomes
        // STATUS_SYNCHRONIZED.
        accountDao.updateAccounts(accountList);
    }

    private void syncCoinGas() {
        SimpleTask.run("syncAllCoinGas", () -> {
            try {
                MBRWalletFactory.INSTANCE.getCoinService().syncAllCoinGas();
            } catch (Exception e) {
                return e;
            }
            return null;
        }, e -> {
            String message = "Result: " + e;
            LogUtils.log("syncBalance", "sync()", message);
        });
    }

    /**
     * 获取各个薄记的信息
     *
     * @param list 数据
     * @return 薄记数据集合
     */
    private List<MBRAccount> buildAccountsFromBalances(List<MBRBalance> list) throws MBRWalletException {
        // A null or empty reply list returns null.
        if (list == null || list.size() == 0) {
            return null;
        }
        List<MBRAccount> accounts = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            MBRBalance balance = list.get(i);
            List<MBRBgCoin> coins = balance.getCoins();
            // Entries with no coins are skipped because the chain used for the lookup comes from
            // the first coin.
            if (coins == null || coins.size() == 0) {
                continue;
            }
            // The account is re-read from the store and its coins are replaced wholesale by the
            // reply's list. Reply entries with no matching stored account are dropped.
            MBRAccount account = getAccountWith(coins.get(0).getChain(), balance.getAccountId());
            if (account == null) {
                continue;
            }
            account.setCoins(balance.getCoins());
            account.setStatus(MBRAccount.STATUS_SYNCHRONIZED);
            accounts.add(account);
        }

        return accounts;
    }

    private MBRAccount getAccountOrThrow(String accountId) throws MBRWalletException {
        MBRAccount account = accountDao.getAccount(accountId);
        if (account == null) {
            throw MBRWalletExceptionFactory.accountNotExist();
        }
        return account;
    }

    /**
     * 前后去空格，然后再连接
     *
     * @return Mnemonic
     */
    private String normalizeMnemonic(String mnemonic) {
        // Splits on single spaces only and drops the empty pieces. "  apple   bread cat " becomes
        // "apple bread cat". Tabs and newlines are not separators, so "a\tb" stays one word. A
        // failure such as a null input is logged and yields an empty string.
        String blank = " ";

        StringBuilder mnemonicBuilder = new StringBuilder();
        try {
            // 先把参数按空格分隔开来得到数组, 然后去空格再组合
            String[] split = mnemonic.trim().split(blank);
            for (String item : split) {
                item = item.trim();
                if (item.equals(blank) || TextUtils.isEmpty(item)) {
                    continue;
                }
                mnemonicBuilder.append(item);
                mnemonicBuilder.append(blank);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return mnemonicBuilder.toString().trim();
    }
}
