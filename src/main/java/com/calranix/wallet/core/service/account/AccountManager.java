package com.calranix.wallet.core.service.account;

import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.List;

/**
 * 账户管理层
 * 实现账户的增、删、改、查。
 *
 * 请注意：
 * 各方法请遵循每个方法的“账户剩余数据”要求注释(与之相关的有：account.status, account.coins, account.id4Vault)。
 * 即：如果某一方法没有被明确否定，那么默认的操作情况如下：
 * ● 操作成功, coins不改变, status已被设置为未同步
 * ● 操作失败, 保留进入时刻之前的数据(包括coins, status)。account为null, 或数据在进入或离场时没有任何区别。
 *   这样可以使得返回的account根据方法和需求决定是否进行同步操作
 */

public interface AccountManager {

    /**
     *创建一个账户
     *
     * @param chain  钱包链名
     * @throws MBRWalletException 可能的异常
     */
    MBRAccount addAccount(String chain, String accName) throws MBRWalletException;
     /**
     * 创建一个账户
     *
     * @param dappPwd 指令解锁的密码
     * @param chain  钱包链名
     * @throws MBRWalletException 可能的异常
     */
    MBRAccount addAccount(String chain, String accName, String dappPwd) throws MBRWalletException;
    /**
     * Overload adding the instruction unlock password and an explicit testChain flag to the basic
     * form.
     */
    MBRAccount addAccount(String chain, String accName, String dappPwd, boolean testChain) throws MBRWalletException;

    /**
     * 通过助记词创建一个账户
     *
     * @param chain    钱包链名
     * @param accountName 账户显示昵称
     * @param mnemonic 助记词
     * @return 创建的账户
     */
    MBRAccount addAccountWithMnemonic(String chain, String accountName, String mnemonic) throws MBRWalletException;
    /**
     * Mnemonic form plus the instruction unlock password, as in the addAccount overloads.
     */
    MBRAccount addAccountWithMnemonic(String chain, String accountName,String mnemonic, String dappPwd) throws MBRWalletException;

    /**
     * 通过私钥创建一个账户
     *
     * @param chain 钱包链名
     * @param accountName 账户显示昵称
     * @param privateKey64  私钥 - 64字节
     * @return  创建的账户
     */
    MBRAccount addAccountWithPrivate64(String chain, String accountName, String privateKey64) throws MBRWalletException;
    /**
     * Private key form plus the instruction unlock password, as in the addAccount overloads.
     */
    MBRAccount addAccountWithPrivate64(String chain, String accountName, String privateKey64, String dappPwd) throws MBRWalletException;

    /**
     * 创建账号的状态为 未同步
     *
     * @param chain  钱包链名
     * @param accountName 账户显示昵称
     * @return  创建的账户
     */
    MBRAccount addAccountWithKeystore(String chain, String accountName, String keystore, String dappPwd) throws MBRWalletException;
    /**
     * Keystore form with an extra key argument. The interface rule applies: on success the account
     * is left unsynchronized.
     */
    MBRAccount addAccountWithKeystore(String chain, String accountName, String keystore,
                                      String key, String dappPwd) throws MBRWalletException;
    /**
     * 系底层钱包管理器寻求一个新的名称, 而不指定名称(之前调用此函数返回的名称就是本函数返回的内容)
     */
    String autoAccountName();


    /**
     * 直接保存一个账户。请注意该函数只保存了账户名(account.nickName), 账户绑定的钱包ID(account.id4Vault)以及区块链地址(account.address)
     * @param secKeyId 临时账户ID
     * @param accountName 账户显示昵称
     * @return 用于返回保密的账户信息, 如, 不会返回助记词
     */
    MBRAccount saveAccountWithTempId(String secKeyId, String accountName) throws MBRWalletException;
    /**
     * Same save as saveAccountWithTempId but also given the mnemonic. The returned account still
     * carries no secret material.
     */
    MBRAccount saveAccountWithTempIdAndMnemonic(String tempId, String accountName, String secMnemonic) throws MBRWalletException;
    /**
     * 备份账户时根据mnemonic先找到需要备份的账户，再根据accountId备份该账户
     * @param accountId
     * @param mnemonic
     * @param password 用户输入的登录密码,用于校验
     * @return 用于返回保密的账户信息, 如, 不会返回助记词
     */
    MBRAccount backupAccount(String accountId, String mnemonic, String password) throws MBRWalletException;

    /**
     * 设置为默认账户
     *
     * @param accountId
     */
    void setDefaultAccount(String accountId) throws MBRWalletException;


    /**
     * 备份助记词（唯一）
     * @param accountId 账户ID
     * @param dappPwd 用户输入的登录密码,用于校验
     */
    String getAccountMnemonic(String accountId, String dappPwd) throws MBRWalletException;

    /**
     * 获取导出账户的keystore
     * @param accountId 账户ID
     * @param exportPwd 用户输入的登录密码, 用于接口调用验证
     * @param dappPwd   用于校验用户的登录密码
     */
    String exportAccountKeystore(String accountId, String exportPwd, String dappPwd) throws MBRWalletException;

    /**
     * 从数据库中将账号删除
     * @param accountId
     * @param dappPwd 用户输入的登录密码
     */
    void deleteAccount(String accountId, String dappPwd) throws MBRWalletException;

    /**
     * 从应用层获取所有账户信息
     * 函数只返回内存中的账户信息，并且, 保证coins属性不会为null, 大小可能为0
     *
     * @return 账户列表
     */
    List<MBRAccount> getAllAccount() throws MBRWalletException;

    /**
     * 获取账户
     * @param accountId 账户ID
     */
    MBRAccount getAccount(String accountId) throws MBRWalletException;


    /**
     * 获取账户名称
     * 可能返回为空
     * @param accountId 账户地址
     */
    @Deprecated
    String getAccountNameByAddress(String accountId) throws MBRWalletException;


    /**
     * 通过链名和地址获取账户名称
     * @param chain
     * @param address
     * @throws MBRWalletException
     */
    String getAccountNameWith(String chain, String address) throws MBRWalletException;

    /**
     * 通过链名和地址获取账户实体
     * @param chain
     * @param address
     * @throws MBRWalletException
     */
    MBRAccount getAccountWith(String chain, String address) throws MBRWalletException;


    /**
     *
     * @param accountId 账户地址
     */
    @Deprecated
    MBRAccount getAccountByAddress(String accountId) throws MBRWalletException;


    /**
     * 修改用户地址名称, 必须成功或失败;
     * 失败时返回原始的账户信息
     * @param oldAccountName
     * @param newAccountName
     * @throws MBRWalletException
     */
    MBRAccount renameAccount(String oldAccountName, String newAccountName) throws MBRWalletException;

    /**
     * 同步所有账号的余额信息到数据库和内存中
     */
    void syncAllAccountBalance() throws MBRWalletException;

    /**
     * 同步指定账号的余额信息到数据库和内存中
     * @param accountId
     * @throws MBRWalletException
     */
    void syncAccountBalance(String accountId) throws MBRWalletException;


    /**
     * 更新账户下的币种选择状态, 不管更新成功与否, 账户都要处在未同步状态
     * 前置条件: coinList中的币种在账户openAccount时已经被放到账户coins属性中
     * @param accName
     * @param fixedCoinList
     * @throws MBRWalletException
     */
    void updateAccountCoinsSelectState(String accName, List<MBRBgCoin> fixedCoinList) throws MBRWalletException;

    /**
     * 获取应用层所有的账户地址, 来加速某些函数的处理
     * @return 账户地址列表
     * @throws MBRWalletException
     */
    List<String> getAllAccountAddress() throws MBRWalletException;

    /**
     * 获取应用层所有的账户名称, 来加速某些函数的处理
     * @return 账户名称列表
     * @throws MBRWalletException
     */
    List<String> getAllAccountName() throws MBRWalletException;

    /**
     * 获取默认账户
     */
    MBRAccount getDefaultAccount() throws MBRWalletException ;

    /**
     * Checks display names. Account identity is accountId only, and the generated-name loop avoids
     * only names it is told about, so names are not guaranteed unique.
     */
    boolean isAccountNameExisted(String accountName);

    /**
     * Keyed by accountId, the same field that MBRAccount.equals and findById compare.
     */
    boolean isAccountExisted(String accountId);

    /**
     * Takes the same accountId that setDefaultAccount receives.
     */
    boolean isDefaultAccount(String accountId);
}
