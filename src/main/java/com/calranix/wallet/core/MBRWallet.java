/*
 * Gives callers one shared wallet object, returned by instance(), that forwards password,
 * fingerprint, coin, account and transaction requests to service singletons: MBRWalletManager, the
 * services held by MBRWalletFactory, PasswordManager and FingerCycleManager. Methods marked
 * CheckWalletMode take a longer path. Each builds an AspectJ JoinPoint from a static descriptor
 * and hands it to a matching Advice method, which first calls
 * MBRWalletConfig.INSTANCE.checkWalletMode() and only then runs a Body method that makes the
 * service call. Unmarked methods skip that check and call the service directly. An exception from
 * the check or from the service reaches the caller unchanged through rethrow, and the static
 * initializer builds every descriptor before any member can run.
 */
package com.calranix.wallet.core;

import com.calranix.wallet.core.aspect.CheckWalletAspect;
import com.calranix.wallet.core.aspect.CheckWalletMode;
import com.calranix.wallet.core.config.IMBRWalletConfigDelegate;
import com.calranix.wallet.core.config.MBRWalletConfig;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.MBRWalletFactory;
import com.calranix.wallet.core.service.MBRWalletManager;
import com.calranix.wallet.core.service.account.AccountManager;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.service.coin.CoinManager;
import com.calranix.wallet.core.service.coin.MBRCoinGasInfo;
import com.calranix.wallet.core.service.security.FingerCycleManager;
import com.calranix.wallet.core.service.security.IMBRFingerCycle;
import com.calranix.wallet.core.service.security.MBRFingerCycleWork;
import com.calranix.wallet.core.service.security.PasswordManager;
import com.calranix.wallet.core.service.transaction.MBRPayParam;
import com.calranix.wallet.core.service.transaction.MBRTransferParam;
import com.calranix.wallet.core.service.validation.AddressValidator;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.response.MBRPayResponse;
import com.calranix.wallet.network.bean.response.MBRTxResponse;

import java.math.BigDecimal;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Methods marked Override implement WalletCore. instance, init, release, setCurrentWallet,
 * clearCurrentWallet, the password and fingerprint members and checkMaxThanMaxGasPrice are extra
 * public members, reachable only through the concrete type. No constructor is declared, so the
 * implicit public one exists next to instance().
 */
public final class MBRWallet implements WalletCore {
  // Builds the join point descriptors for the methods guarded by CheckWalletMode.
  private static void initStaticParts() {
    // One Factory, built from the source file name and this class, creates every descriptor below.
    // Each descriptor is stored in a static field and reused on every call, so none is rebuilt per
    // call.
    Factory factory = new Factory("MBRWallet.java", MBRWallet.class);
    // Each descriptor pairs the kind method-execution with a method signature given as strings:
    // modifiers, method name, declaring type, colon-separated parameter types, matching
    // colon-separated parameter names, declared exception and return type. When a guarded method's
    // parameters change, the type and name lists here need the same change so the JoinPoint keeps
    // describing the real method.
    setPasswordJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "setPassword", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String", "password:reminder", "com.calranix.wallet.core.error.MBRWalletException", "void"),
        113);
    modifyPasswordJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "modifyPassword", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String:java.lang.String", "oldPassword:newPassword:reminder", "com.calranix.wallet.core.error.MBRWalletException", "void"),
        119);
    enableFingerVerifyJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "enableFingerVerify", "com.calranix.wallet.core.MBRWallet", "java.lang.String", "fingerPwd", "com.calranix.wallet.core.error.MBRWalletException", "void"),
        135);
    disableFingerVerifyJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "disableFingerVerify", "com.calranix.wallet.core.MBRWallet", "java.lang.String", "password", "com.calranix.wallet.core.error.MBRWalletException", "void"),
        141);
    // The three addAccount overloads each get their own descriptor, told apart by a suffix giving
    // the parameter count: 2 for nickname and password, 3 adds a leading chainType, and 4 adds the
    // temp flag, written as the primitive type boolean.
    addAccount2Jp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "addAccount", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String", "nickname:password", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.core.service.account.MBRAccount"),
        222);
    addAccount3Jp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "addAccount", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String:java.lang.String", "chainType:nickname:password", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.core.service.account.MBRAccount"),
        228);
    addAccount4Jp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "addAccount", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String:java.lang.String:boolean", "chainType:nickname:password:temp", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.core.service.account.MBRAccount"),
        234);
    // Same count-suffix scheme for the two addAccountWithMnemonic overloads: the three-parameter
    // form takes nickname, mnemonic and password, and the four-parameter form puts chainType
    // first.
    addAccountWithMnemonic3Jp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "addAccountWithMnemonic", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String:java.lang.String", "nickname:mnemonic:password", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.core.service.account.MBRAccount"),
        240);
    addAccountWithMnemonic4Jp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "addAccountWithMnemonic", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String:java.lang.String:java.lang.String", "chainType:nickname:mnemonic:password", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.core.service.account.MBRAccount"),
        246);
    // The keystore overloads follow the scheme as well: 4 covers nickname, keystore,
    // keystorePassword and password, and 5 adds chainType in front.
    addAccountWithKeystore4Jp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "addAccountWithKeystore", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String:java.lang.String:java.lang.String", "nickname:keystore:keystorePassword:password", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.core.service.account.MBRAccount"),
        252);
    addAccountWithKeystore5Jp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "addAccountWithKeystore", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "chainType:nickname:keystore:keystorePassword:password", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.core.service.account.MBRAccount"),
        258);
    // In addAccountWithPrivate643Jp and addAccountWithPrivate644Jp the 64 belongs to the method
    // name and only the final digit is the parameter count, three or four.
    addAccountWithPrivate643Jp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "addAccountWithPrivate64", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String:java.lang.String", "nickname:private64:password", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.core.service.account.MBRAccount"),
        264);
    addAccountWithPrivate644Jp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "addAccountWithPrivate64", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String:java.lang.String:java.lang.String", "chainTyp:nickname:private64:password", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.core.service.account.MBRAccount"),
        270);
    saveAccountWithTempIdJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "saveAccountWithTempId", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String", "accountId:password", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.core.service.account.MBRAccount"),
        276);
    saveAccountWithTempIdAndMnemonicJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "saveAccountWithTempIdAndMnemonic", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String:java.lang.String", "accountId:mnemonic:password", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.core.service.account.MBRAccount"),
        282);
    renameAccountJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "renameAccount", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String", "id:nickname", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.core.service.account.MBRAccount"),
        288);
    deleteAccountJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "deleteAccount", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String", "id:password", "com.calranix.wallet.core.error.MBRWalletException", "void"),
        294);
    backupAccountJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "backupAccount", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String:java.lang.String", "id:mnemonic:password", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.core.service.account.MBRAccount"),
        300);
    exportAccountKeystoreJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "exportAccountKeystore", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String:java.lang.String", "id:keyStorePassword:password", "com.calranix.wallet.core.error.MBRWalletException", "java.lang.String"),
        306);
    getAccountMnemonicJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "getAccountMnemonic", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String", "id:password", "com.calranix.wallet.core.error.MBRWalletException", "java.lang.String"),
        312);
    getAccountJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "getAccount", "com.calranix.wallet.core.MBRWallet", "java.lang.String", "id", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.core.service.account.MBRAccount"),
        343);
    getAccountByAddressJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "getAccountByAddress", "com.calranix.wallet.core.MBRWallet", "java.lang.String", "address", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.core.service.account.MBRAccount"),
        349);
    getAccountNameByAddressJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "getAccountNameByAddress", "com.calranix.wallet.core.MBRWallet", "java.lang.String", "address", "com.calranix.wallet.core.error.MBRWalletException", "java.lang.String"),
        355);
    // Methods with no parameters pass empty strings for both the type list and the name list.
    getAllAccountJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "getAllAccount", "com.calranix.wallet.core.MBRWallet", "", "", "com.calranix.wallet.core.error.MBRWalletException", "java.util.List"),
        371);
    getAllAccountAddressJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "getAllAccountAddress", "com.calranix.wallet.core.MBRWallet", "", "", "com.calranix.wallet.core.error.MBRWalletException", "java.util.List"),
        377);
    getAllAccountNameJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "getAllAccountName", "com.calranix.wallet.core.MBRWallet", "", "", "com.calranix.wallet.core.error.MBRWalletException", "java.util.List"),
        383);
    syncAccountBalanceJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "syncAccountBalance", "com.calranix.wallet.core.MBRWallet", "java.lang.String", "accountId", "com.calranix.wallet.core.error.MBRWalletException", "void"),
        394);
    // Parameter and return types are written without type arguments, so List<MBRBgCoin> appears
    // here as plain java.util.List, and the list-returning getters below are described the same
    // way.
    updateAccountCoinsSelectStateJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "updateAccountCoinsSelectState", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.util.List", "accountId:coins", "com.calranix.wallet.core.error.MBRWalletException", "void"),
        400);
    // Payment and transfer descriptors name their parameter classes by full package name, and
    // these strings must match the classes that the imports of MBRPayParam and MBRTransferParam
    // resolve to.
    payWithPwdJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "payWithPwd", "com.calranix.wallet.core.MBRWallet", "com.calranix.wallet.core.service.transaction.MBRPayParam:java.lang.String", "param:password", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.network.bean.response.MBRPayResponse"),
        406);
    payWithFingerJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "payWithFinger", "com.calranix.wallet.core.MBRWallet", "com.calranix.wallet.core.service.transaction.MBRPayParam:java.lang.String", "param:fingerPwd", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.network.bean.response.MBRPayResponse"),
        412);
    transferWithPwdJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "transferWithPwd", "com.calranix.wallet.core.MBRWallet", "com.calranix.wallet.core.service.transaction.MBRTransferParam:java.lang.String", "param:password", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.network.bean.response.MBRTxResponse"),
        418);
    transferWithFingerJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "transferWithFinger", "com.calranix.wallet.core.MBRWallet", "com.calranix.wallet.core.service.transaction.MBRTransferParam:java.lang.String", "param:fingerPwd", "com.calranix.wallet.core.error.MBRWalletException", "com.calranix.wallet.network.bean.response.MBRTxResponse"),
        424);
    checkInsufficientFundJp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "checkInsufficientFund", "com.calranix.wallet.core.MBRWallet", "java.lang.String:java.lang.String:java.math.BigDecimal:java.math.BigDecimal", "accountId:coinId:amount:gasPrice", "com.calranix.wallet.core.error.MBRWalletException", "void"),
        430);
  }

  /**
   * Holds the shared object handed out by instance(). It is null until the first call and is never
   * cleared anywhere in this class, release included.
   */
  private static MBRWallet instance;

  /**
   * Each JoinPoint.StaticPart field below holds the descriptor for one guarded method.
   * initStaticParts assigns it once, and that method reads it on every call to build a fresh
   * JoinPoint.
   */
  private static JoinPoint.StaticPart setPasswordJp;

  private static JoinPoint.StaticPart modifyPasswordJp;

  private static JoinPoint.StaticPart enableFingerVerifyJp;

  private static JoinPoint.StaticPart disableFingerVerifyJp;

  private static JoinPoint.StaticPart addAccount2Jp;

  private static JoinPoint.StaticPart addAccount3Jp;

  private static JoinPoint.StaticPart addAccount4Jp;

  private static JoinPoint.StaticPart addAccountWithMnemonic3Jp;

  private static JoinPoint.StaticPart addAccountWithMnemonic4Jp;

  private static JoinPoint.StaticPart addAccountWithKeystore4Jp;

  private static JoinPoint.StaticPart addAccountWithKeystore5Jp;

  private static JoinPoint.StaticPart addAccountWithPrivate643Jp;

  private static JoinPoint.StaticPart addAccountWithPrivate644Jp;

  private static JoinPoint.StaticPart saveAccountWithTempIdJp;

  private static JoinPoint.StaticPart saveAccountWithTempIdAndMnemonicJp;

  private static JoinPoint.StaticPart renameAccountJp;

  private static JoinPoint.StaticPart deleteAccountJp;

  private static JoinPoint.StaticPart backupAccountJp;

  private static JoinPoint.StaticPart exportAccountKeystoreJp;

  private static JoinPoint.StaticPart getAccountMnemonicJp;

  private static JoinPoint.StaticPart getAccountJp;

  private static JoinPoint.StaticPart getAccountByAddressJp;

  private static JoinPoint.StaticPart getAccountNameByAddressJp;

  private static JoinPoint.StaticPart getAllAccountJp;

  private static JoinPoint.StaticPart getAllAccountAddressJp;

  private static JoinPoint.StaticPart getAllAccountNameJp;

  private static JoinPoint.StaticPart syncAccountBalanceJp;

  private static JoinPoint.StaticPart updateAccountCoinsSelectStateJp;

  private static JoinPoint.StaticPart payWithPwdJp;

  private static JoinPoint.StaticPart payWithFingerJp;

  private static JoinPoint.StaticPart transferWithPwdJp;

  private static JoinPoint.StaticPart transferWithFingerJp;

  private static JoinPoint.StaticPart checkInsufficientFundJp;

  /**
   * Creates the shared object lazily with double-checked locking. The first test skips the lock
   * once the object exists. The second test, inside the lock, stops two threads that both saw null
   * from each creating one: the thread that enters second finds the first thread's object and
   * returns it.
   */
  public static MBRWallet instance() {
    if (MBRWallet.instance == null) {
      synchronized (MBRWallet.class) {
        if (MBRWallet.instance == null) {
          MBRWallet.instance = new MBRWallet();
        }
      }
    }
    return instance;
  }

  /**
   * Passes the host's configuration delegate on to MBRWalletManager, and any MBRWalletException it
   * raises reaches the caller unchanged. The services reached by the other methods are all fetched
   * from singletons, not from fields of this object.
   */
  public void init(IMBRWalletConfigDelegate walletConfigDelegate) throws
      MBRWalletException {
    MBRWalletManager.INSTANCE.init(walletConfigDelegate);
  }

  /**
   * Forwards to MBRWalletManager.release. The instance field is left as it is, so instance() keeps
   * returning the same object afterwards.
   */
  public void release() {
    MBRWalletManager.INSTANCE.release();
  }

  /**
   * The three service accessors ask MBRWalletFactory on every call instead of caching the result,
   * so each call sees whatever service the factory holds at that moment. Address checks come from
   * the factory's basic service.
   */
  private AddressValidator addressValidator() {
    return MBRWalletFactory.INSTANCE.getBasicService();
  }

  private AccountManager accountManager() {
    return MBRWalletFactory.INSTANCE.getAccountService();
  }

  private CoinManager coinManager() {
    return MBRWalletFactory.INSTANCE.getCoinService();
  }

  /**
   * Selecting or clearing the current wallet goes straight to MBRWalletManager, without the
   * wallet-mode check that the annotated methods run.
   */
  public void setCurrentWallet(String currentWalletId) throws MBRWalletException {
    MBRWalletManager.INSTANCE.setCurrentWallet(currentWalletId);
  }

  public void clearCurrentWallet() throws MBRWalletException {
    MBRWalletManager.INSTANCE.clearCurrentWallet();
  }

  /**
   * Unguarded: the validator from the basic service answers for the given address and chainType,
   * and checkWalletMode is not called.
   */
  @Override
  public boolean valid(String address, String chainType) {
    return addressValidator().valid(address, chainType);
  }

  /**
   * The four password queries read PasswordManager directly and skip the wallet-mode check. Only
   * setPassword and modifyPassword below pass through it.
   */
  public boolean hasPassword() {
    return PasswordManager.getInstance().isPasswordSet();
  }

  public boolean hasReminder() {
    return PasswordManager.getInstance().hasReminder();
  }

  public String getReminder() {
    return PasswordManager.getInstance().getReminder();
  }

  public boolean checkPassword(String password) {
    return PasswordManager.getInstance().checkPassword(password);
  }

  @CheckWalletMode
  public void setPassword(String password, String reminder) throws MBRWalletException {
    // Builds the JoinPoint with this as both the executing object and the target, plus the two
    // arguments. Factory.makeJP has overloads for zero, one and two loose arguments, so a
    // two-argument method passes its arguments directly.
    JoinPoint _ajp = Factory.makeJP(setPasswordJp, this, this, password, reminder);
    // The cast succeeds because the JoinPoint that makeJP builds also implements
    // ProceedingJoinPoint. The same object therefore reaches the advice under both parameter
    // types, and CheckWalletAspect.getInstance() is fetched again on every call.
    setPasswordAdvice(this, password, reminder, _ajp, CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  @CheckWalletMode
  public void modifyPassword(String oldPwd, String newPwd,
      String reminder) throws MBRWalletException {
    // No loose overload takes three arguments, so they go into an Object[] in declaration order,
    // matching oldPassword:newPassword:reminder in modifyPasswordJp.
    JoinPoint _ajp = Factory.makeJP(modifyPasswordJp, this, this, new Object[]{oldPwd, newPwd, reminder});
    // The advice returns null for a void method, and this call drops that value.
    modifyPasswordAdvice(this, oldPwd, newPwd, reminder, _ajp, CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  /**
   * Registration is keyed by the caller's item, and the same object must be passed to
   * unRegisterFingerprint to remove it. Neither registration call passes through the wallet-mode
   * check.
   */
  public IMBRFingerCycle registerFingerprint(Object item, MBRFingerCycleWork work) {
    return FingerCycleManager.getInstance().register(item, work);
  }

  public void unRegisterFingerprint(Object item) {
    FingerCycleManager.getInstance().unregister(item);
  }

  @CheckWalletMode
  public void enableFingerVerify(String password) throws MBRWalletException {
    // Enabling goes through the guarded path, whose body passes the password to
    // FingerCycleManager.checkFingerprintEnabled once checkWalletMode has returned.
    JoinPoint _ajp = Factory.makeJP(enableFingerVerifyJp, this, this, password);
    enableFingerVerifyAdvice(this, password, _ajp, CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  @CheckWalletMode
  public void disableFingerVerify(String password) throws MBRWalletException {
    // Disabling works the same way: after the wallet-mode check, its body passes the password to
    // FingerCycleManager.disableFingerprint.
    JoinPoint _ajp = Factory.makeJP(disableFingerVerifyJp, this, this, password);
    disableFingerVerifyAdvice(this, password, _ajp, CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  /**
   * Coin lookups, gas checks and coin-list syncing, from here to getAllChain, all call CoinManager
   * directly and never run checkWalletMode.
   */
  @Override
  public MBRBgCoin getCoin(String coinId) throws MBRWalletException {
    return coinManager().getCoin(coinId);
  }

  @Override
  public MBRBgCoin getCoinByChainAndTokenAddress(String chainType,
      String tokenAdress) throws MBRWalletException {
    // The tokenAdress spelling is the parameter's actual name; the value is passed on unchanged
    // together with chainType.
    return coinManager().getCoinByChainAndTokenAddress(chainType, tokenAdress);
  }

  @Override
  public List<MBRBgCoin> getAllCoins() throws MBRWalletException {
    return coinManager().getAllCoins();
  }

  @Override
  public List<MBRBgCoin> getCoinsWithChain(String chainSymbol) throws
      MBRWalletException {
    return coinManager().getCoinsWithChain(chainSymbol);
  }

  @Override
  public List<MBRBgCoin> getForceCoins() throws MBRWalletException {
    return coinManager().getForceCoins();
  }

  @Override
  public List<MBRBgCoin> getUnForceCoins() throws MBRWalletException {
    return coinManager().getUnForceCoins();
  }

  @Override
  public MBRCoinGasInfo getCoinGasInfo(String coinId) throws MBRWalletException {
    return coinManager().getCoinGasInfo(coinId);
  }

  @Override
  public boolean checkLessThanMinGasPrice(String coinId,
      String gasPrice) throws MBRWalletException {
    return coinManager().checkLessThanMinGasPrice(coinId, gasPrice);
  }

  /**
   * Calls the same CoinManager method with the same two arguments as the two-argument
   * checkGreaterThanMaxGasPrice below. With the same arguments and the same manager state, the two
   * names give the same answer. This method is not part of WalletCore.
   */
  public boolean checkMaxThanMaxGasPrice(String coinId,
      String gasPrice) throws MBRWalletException {
    return coinManager().checkGreaterThanMaxGasPrice(coinId, gasPrice);
  }

  @Override
  public boolean checkGreaterThanMaxGasPrice(String coinId,
      String gasPrice) throws MBRWalletException {
    return coinManager().checkGreaterThanMaxGasPrice(coinId, gasPrice);
  }

  @Override
  public boolean checkGreaterThanMaxGasPrice(String coinId, String gasPrice,
      BigDecimal amount) throws MBRWalletException {
    // Unlike the two-argument overload, this one also hands the amount to the manager, so the
    // answer can depend on the amount as well as the gas price.
    return coinManager().checkGreaterThanMaxGasPrice(coinId, gasPrice, amount);
  }

  @Override
  public void syncAllCoinList() throws MBRWalletException {
    // The two sync calls return nothing. Failures reach the caller only as an MBRWalletException
    // from CoinManager.
    coinManager().syncAllCoinList();
  }

  @Override
  public void syncAllCoinGas() throws MBRWalletException {
    coinManager().syncAllCoinGas();
  }

  @Override
  public List<MBRBgCoin> getAllChain() throws MBRWalletException {
    return coinManager().getAllChain();
  }

  /**
   * Unguarded; returns whatever name AccountManager.autoAccountName produces.
   */
  @Override
  public String autoAccountName() {
    return accountManager().autoAccountName();
  }

  @Override
  @CheckWalletMode
  public MBRAccount addAccount(String nickname,
      String password) throws MBRWalletException {
    // Two loose arguments select the two-argument makeJP overload, paired with addAccount2Jp,
    // whose parameter names are nickname and password.
    JoinPoint _ajp = Factory.makeJP(addAccount2Jp, this, this,
        nickname, password);
    // The advice is declared to return Object, so the account it passes back is cast here. A null
    // account from AccountManager comes back as null.
    return (MBRAccount) addAccountAdvice(this,
        nickname, password, _ajp, CheckWalletAspect.getInstance(),
        (ProceedingJoinPoint) _ajp);
  }

  /**
   * Calls AccountManager.addAccount and returns its account. The catch hands any Throwable to
   * rethrow, which lets a checked MBRWalletException leave this method even though it declares no
   * exceptions.
   */
  private static final MBRAccount addAccountBody(MBRWallet _this,
      String nickname, String password, JoinPoint joinPoint) {
    try {
      MBRAccount account = _this.accountManager().addAccount(nickname, password);
      return account;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * Order matters here: checkWalletMode runs before the body, so if it throws, no account is
   * created and its exception reaches the caller. The inner catch throws the same object on to the
   * outer catch, which passes it through rethrow, so the caller sees the original type and
   * message.
   */
  private static final Object addAccountAdvice(MBRWallet _this,
      String nickname, String password, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        // The proceedingJoinPoint is forwarded rather than joinPoint, but both names refer to the
        // same object built in addAccount.
        return addAccountBody(_this, nickname, password, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRAccount addAccount(String chainType, String nickname,
      String password) throws MBRWalletException {
    // Three arguments go into an Object[] in the order chainType, nickname, password, matching
    // addAccount3Jp.
    JoinPoint _ajp = Factory.makeJP(addAccount3Jp, this, this,
        new Object[]{chainType, nickname, password});
    return (MBRAccount) addAccountAdvice(this, chainType,
        nickname, password, _ajp, CheckWalletAspect.getInstance(),
        (ProceedingJoinPoint) _ajp);
  }

  /**
   * Same as the two-argument body, except that chainType is also passed to
   * AccountManager.addAccount.
   */
  private static final MBRAccount addAccountBody(MBRWallet _this,
      String chainType, String nickname, String password,
      JoinPoint joinPoint) {
    try {
      MBRAccount account = _this.accountManager().addAccount(chainType, nickname,
          password);
      return account;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object addAccountAdvice(MBRWallet _this,
      String chainType, String nickname, String password,
      JoinPoint joinPoint, CheckWalletAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    try {
      // Same check-then-body order as the two-argument advice. A throwing mode check means
      // AccountManager is never called.
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return addAccountBody(_this, chainType, nickname, password,
            proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRAccount addAccount(String chainType, String nickname,
      String password, boolean temp) throws MBRWalletException {
    // The primitive temp is boxed with Conversions.booleanObject so it can sit in the JoinPoint's
    // Object[], while the unboxed value itself travels on to the advice and the body.
    JoinPoint _ajp = Factory.makeJP(addAccount4Jp, this, this,
        new Object[]{chainType, nickname, password, Conversions.booleanObject(temp)});
    return (MBRAccount) addAccountAdvice(this, chainType,
        nickname, password, temp, _ajp, CheckWalletAspect.getInstance(),
        (ProceedingJoinPoint) _ajp);
  }

  /**
   * Forwards temp unchanged to the four-argument AccountManager.addAccount and returns the account
   * it creates.
   */
  private static final MBRAccount addAccountBody(MBRWallet _this,
      String chainType, String nickname, String password, boolean temp,
      JoinPoint joinPoint) {
    try {
      MBRAccount account = _this.accountManager().addAccount(chainType, nickname,
          password, temp);
      return account;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object addAccountAdvice(MBRWallet _this,
      String chainType, String nickname, String password, boolean temp,
      JoinPoint joinPoint, CheckWalletAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return addAccountBody(_this, chainType, nickname, password, temp,
            proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRAccount addAccountWithMnemonic(String nickname, String mnemonic,
      String password) throws MBRWalletException {
    // Arguments are stored as nickname, mnemonic, password, the order listed in
    // addAccountWithMnemonic3Jp.
    JoinPoint _ajp = Factory.makeJP(addAccountWithMnemonic3Jp, this, this,
        new Object[]{nickname, mnemonic, password});
    return (MBRAccount) addAccountWithMnemonicAdvice(this,
        nickname, mnemonic, password, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  /**
   * Passes the mnemonic phrase and the password straight to AccountManager.addAccountWithMnemonic
   * and returns the account it builds. Any failure is rethrown unchanged.
   */
  private static final MBRAccount addAccountWithMnemonicBody(
      MBRWallet _this, String nickname, String mnemonic, String password,
      JoinPoint joinPoint) {
    try {
      MBRAccount account = _this.accountManager().addAccountWithMnemonic(nickname,
          mnemonic,
          password);
      return account;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object addAccountWithMnemonicAdvice(
      MBRWallet _this, String nickname, String mnemonic, String password,
      JoinPoint joinPoint, CheckWalletAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    try {
      // Mode check first. On failure the mnemonic is never handed to AccountManager.
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return addAccountWithMnemonicBody(_this, nickname, mnemonic,
            password, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRAccount addAccountWithMnemonic(String chainType, String nickname,
      String mnemonic, String password) throws MBRWalletException {
    // The four-argument overload puts chainType first, ahead of nickname, mnemonic and password,
    // both in the array and in the descriptor.
    JoinPoint _ajp = Factory.makeJP(addAccountWithMnemonic4Jp, this, this,
        new Object[]{chainType, nickname, mnemonic, password});
    return (MBRAccount) addAccountWithMnemonicAdvice(this,
        chainType, nickname, mnemonic, password, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final MBRAccount addAccountWithMnemonicBody(
      MBRWallet _this, String chainType, String nickname, String mnemonic,
      String password, JoinPoint joinPoint) {
    try {
      // Same as the three-argument body, with chainType added as the first argument to
      // AccountManager.
      MBRAccount account = _this.accountManager().addAccountWithMnemonic(chainType,
          nickname, mnemonic, password);
      return account;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object addAccountWithMnemonicAdvice(
      MBRWallet _this, String chainType, String nickname, String mnemonic,
      String password, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return addAccountWithMnemonicBody(_this, chainType, nickname,
            mnemonic, password, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRAccount addAccountWithKeystore(String nickname, String keystore,
      String keystorePassword, String password) throws MBRWalletException {
    // keystorePassword and password are both String, so the compiler cannot catch the two being
    // swapped. Keep the order nickname, keystore, keystorePassword, password here, in the advice
    // and in the body.
    JoinPoint _ajp = Factory.makeJP(addAccountWithKeystore4Jp, this, this,
        new Object[]{nickname, keystore, keystorePassword, password});
    return (MBRAccount) addAccountWithKeystoreAdvice(this, nickname,
        keystore, keystorePassword, password, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final MBRAccount addAccountWithKeystoreBody(
      MBRWallet _this, String nickname, String keystore,
      String keystorePassword, String password, JoinPoint joinPoint) {
    try {
      // Passes all four values to AccountManager.addAccountWithKeystore in the same order and
      // returns its account.
      MBRAccount account = _this.accountManager()
          .addAccountWithKeystore(nickname, keystore, keystorePassword, password);
      return account;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object addAccountWithKeystoreAdvice(
      MBRWallet _this, String nickname, String keystore,
      String keystorePassword, String password,
      JoinPoint joinPoint, CheckWalletAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    try {
      // Mode check before the keystore is handed on. A throwing check leaves the account list
      // untouched by this call.
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return addAccountWithKeystoreBody(_this, nickname, keystore,
            keystorePassword, password, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRAccount addAccountWithKeystore(String chainType, String nickname,
      String keystore, String keystorePassword,
      String password) throws MBRWalletException {
    // Five arguments in an Object[]: chainType, nickname, keystore, keystorePassword, password,
    // matching addAccountWithKeystore5Jp.
    JoinPoint _ajp = Factory.makeJP(addAccountWithKeystore5Jp, this, this,
        new Object[]{chainType, nickname, keystore, keystorePassword, password});
    return (MBRAccount) addAccountWithKeystoreAdvice(this,
        chainType, nickname, keystore, keystorePassword, password, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final MBRAccount addAccountWithKeystoreBody(
      MBRWallet _this, String chainType, String nickname, String keystore,
      String keystorePassword, String password, JoinPoint joinPoint) {
    try {
      // Same as the four-argument keystore body, with chainType added as the first argument.
      MBRAccount account = _this.accountManager()
          .addAccountWithKeystore(chainType, nickname, keystore, keystorePassword,
              password);
      return account;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object addAccountWithKeystoreAdvice(
      MBRWallet _this, String chainType, String nickname, String keystore,
      String keystorePassword, String password,
      JoinPoint joinPoint, CheckWalletAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return addAccountWithKeystoreBody(_this, chainType, nickname,
            keystore, keystorePassword, password, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRAccount addAccountWithPrivate64(String nickname, String private64,
      String password) throws MBRWalletException {
    // Three arguments in an Object[]: nickname, private64, password, matching
    // addAccountWithPrivate643Jp.
    JoinPoint _ajp = Factory.makeJP(addAccountWithPrivate643Jp, this, this,
        new Object[]{nickname, private64, password});
    return (MBRAccount) addAccountWithPrivate64Advice(this,
        nickname, private64, password, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final MBRAccount addAccountWithPrivate64Body(
      MBRWallet _this, String nickname, String private64, String password,
      JoinPoint joinPoint) {
    try {
      // Hands the private64 string to AccountManager.addAccountWithPrivate64 unchanged and returns
      // the account it creates.
      MBRAccount account = _this.accountManager()
          .addAccountWithPrivate64(nickname, private64, password);
      return account;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object addAccountWithPrivate64Advice(
      MBRWallet _this, String nickname, String private64, String password,
      JoinPoint joinPoint, CheckWalletAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return addAccountWithPrivate64Body(_this, nickname, private64,
            password, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRAccount addAccountWithPrivate64(String chainType, String nickname,
      String private64, String password) throws MBRWalletException {
    // Four arguments, with chainType first, matching addAccountWithPrivate644Jp, whose name list
    // spells it chainTyp.
    JoinPoint _ajp = Factory.makeJP(addAccountWithPrivate644Jp, this, this,
        new Object[]{chainType, nickname, private64, password});
    return (MBRAccount) addAccountWithPrivate64Advice(this,
        chainType, nickname, private64, password, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final MBRAccount addAccountWithPrivate64Body(
      MBRWallet _this, String chainType, String nickname, String private64,
      String password, JoinPoint joinPoint) {
    try {
      // Same as the three-argument body, with chainType passed ahead of the other values.
      MBRAccount account = _this.accountManager()
          .addAccountWithPrivate64(chainType, nickname, private64, password);
      return account;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object addAccountWithPrivate64Advice(
      MBRWallet _this, String chainType, String nickname, String private64,
      String password, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return addAccountWithPrivate64Body(_this, chainType, nickname,
            private64, password, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRAccount saveAccountWithTempId(String accountId,
      String password) throws MBRWalletException {
    // Two loose arguments, accountId then password, matching saveAccountWithTempIdJp.
    JoinPoint _ajp = Factory.makeJP(saveAccountWithTempIdJp, this, this,
        accountId, password);
    return (MBRAccount) saveAccountWithTempIdAdvice(this, accountId,
        password, _ajp, CheckWalletAspect.getInstance(),
        (ProceedingJoinPoint) _ajp);
  }

  /**
   * Here the second argument is named newPassword, but it holds the value the public method
   * received as password. It goes to AccountManager.saveAccountWithTempId together with accountId.
   */
  private static final MBRAccount saveAccountWithTempIdBody(
      MBRWallet _this, String accountId, String newPassword,
      JoinPoint joinPoint) {
    try {
      MBRAccount mbrAccount = _this.accountManager()
          .saveAccountWithTempId(accountId, newPassword);
      return mbrAccount;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object saveAccountWithTempIdAdvice(
      MBRWallet _this, String accountId, String newPassword,
      JoinPoint joinPoint, CheckWalletAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return saveAccountWithTempIdBody(_this, accountId, newPassword,
            proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRAccount saveAccountWithTempIdAndMnemonic(String accountId,
      String mnemonic, String newPassword) throws MBRWalletException {
    // Three arguments in an Object[]: accountId, mnemonic, newPassword, while the descriptor names
    // the third one password.
    JoinPoint _ajp = Factory.makeJP(saveAccountWithTempIdAndMnemonicJp, this, this,
        new Object[]{accountId, mnemonic, newPassword});
    return (MBRAccount) saveAccountWithTempIdAndMnemonicAdvice(this,
        accountId, mnemonic, newPassword, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final MBRAccount saveAccountWithTempIdAndMnemonicBody(
      MBRWallet _this, String tempAccountId, String mnemonic,
      String newPassword, JoinPoint joinPoint) {
    try {
      // The accountId the caller gave arrives here as tempAccountId. It is passed with the
      // mnemonic and the new password, and the saved account comes back.
      MBRAccount account = _this.accountManager()
          .saveAccountWithTempIdAndMnemonic(tempAccountId, mnemonic, newPassword);
      return account;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object saveAccountWithTempIdAndMnemonicAdvice(
      MBRWallet _this, String tempAccountId, String mnemonic,
      String newPassword, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return saveAccountWithTempIdAndMnemonicBody(_this, tempAccountId,
            mnemonic, newPassword, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRAccount renameAccount(String accountId,
      String nickname) throws MBRWalletException {
    // Two loose arguments, id then nickname, per renameAccountJp.
    JoinPoint _ajp = Factory.makeJP(renameAccountJp, this, this, accountId,
        nickname);
    return (MBRAccount) renameAccountAdvice(this, accountId, nickname,
        _ajp, CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final MBRAccount renameAccountBody(MBRWallet _this,
      String accountId, String nickname, JoinPoint joinPoint) {
    try {
      // Returns the MBRAccount that AccountManager.renameAccount hands back, not an object built
      // in this class.
      MBRAccount account = _this.accountManager().renameAccount(accountId, nickname);
      return account;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object renameAccountAdvice(MBRWallet _this,
      String accountId, String nickname, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return renameAccountBody(_this, accountId, nickname, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public void deleteAccount(String id,
      String password) throws MBRWalletException {
    // Deleting needs the password as well as the id. Both reach AccountManager.deleteAccount only
    // if checkWalletMode does not throw.
    JoinPoint _ajp = Factory.makeJP(deleteAccountJp, this, this, id, password);
    deleteAccountAdvice(this, id, password, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final void deleteAccountBody(MBRWallet _this,
      String id, String password, JoinPoint joinPoint) {
    try {
      _this.accountManager().deleteAccount(id, password);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object deleteAccountAdvice(MBRWallet _this,
      String id, String password, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        deleteAccountBody(_this, id, password, proceedingJoinPoint);
        // Returns null after the body so the Object-typed advice has a value to give back.
        // deleteAccount ignores it.
        return null;
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRAccount backupAccount(String id, String mnemonic,
      String password) throws MBRWalletException {
    // Three arguments in an Object[]: id, mnemonic, password, matching backupAccountJp.
    JoinPoint _ajp = Factory.makeJP(backupAccountJp, this, this,
        new Object[]{id, mnemonic, password});
    return (MBRAccount) backupAccountAdvice(this, id, mnemonic,
        password, _ajp, CheckWalletAspect.getInstance(),
        (ProceedingJoinPoint) _ajp);
  }

  private static final MBRAccount backupAccountBody(MBRWallet _this,
      String id, String mnemonic, String password, JoinPoint joinPoint) {
    try {
      // Passes id, mnemonic and password to AccountManager.backupAccount and returns the
      // MBRAccount it gives back.
      MBRAccount account = _this.accountManager().backupAccount(id, mnemonic, password);
      return account;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object backupAccountAdvice(MBRWallet _this,
      String id, String mnemonic, String password,
      JoinPoint joinPoint, CheckWalletAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return backupAccountBody(_this, id, mnemonic, password, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public String exportAccountKeystore(String id, String keyStorePassword,
      String password) throws MBRWalletException {
    // keyStorePassword and password are both String and travel in that order. The result is cast
    // back to String because the advice returns Object.
    JoinPoint _ajp = Factory.makeJP(exportAccountKeystoreJp, this, this,
        new Object[]{id, keyStorePassword, password});
    return (String) exportAccountKeystoreAdvice(this, id,
        keyStorePassword, password, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final String exportAccountKeystoreBody(
      MBRWallet _this, String id, String keystorePassword, String password,
      JoinPoint joinPoint) {
    try {
      // Returns the keystore text produced by AccountManager.exportAccountKeystore. This class
      // neither stores it nor changes it.
      String keyStore = _this.accountManager()
          .exportAccountKeystore(id, keystorePassword, password);
      return keyStore;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object exportAccountKeystoreAdvice(
      MBRWallet _this, String id, String keystorePassword, String password,
      JoinPoint joinPoint, CheckWalletAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return exportAccountKeystoreBody(_this, id, keystorePassword,
            password, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public String getAccountMnemonic(String accountId,
      String password) throws MBRWalletException {
    // Two loose arguments, accountId then password, matching getAccountMnemonicJp, whose names are
    // id and password.
    JoinPoint _ajp = Factory.makeJP(getAccountMnemonicJp, this, this, accountId,
        password);
    return (String) getAccountMnemonicAdvice(this, accountId, password,
        _ajp, CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final String getAccountMnemonicBody(MBRWallet _this,
      String accountId, String password, JoinPoint joinPoint) {
    try {
      // Returns the mnemonic String from AccountManager.getAccountMnemonic only after the mode
      // check in the advice has passed.
      String mnemonic = _this.accountManager().getAccountMnemonic(accountId, password);
      return mnemonic;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object getAccountMnemonicAdvice(
      MBRWallet _this, String accountId, String password,
      JoinPoint joinPoint, CheckWalletAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return getAccountMnemonicBody(_this, accountId, password,
            proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * The existence checks and the default-account getter and setter below go straight to
   * AccountManager without the wallet-mode check, unlike getAccount and the list methods further
   * on.
   */
  @Override
  public boolean isAccountExisted(String accountId) {
    return accountManager().isAccountExisted(accountId);
  }

  @Override
  public boolean isAccountNameExisted(String nickName) {
    return accountManager().isAccountNameExisted(nickName);
  }

  @Override
  public boolean isDefaultAccount(String accountId) {
    return accountManager().isDefaultAccount(accountId);
  }

  @Override
  public void setDefaultAccount(String accountId) throws MBRWalletException {
    accountManager().setDefaultAccount(accountId);
  }

  @Override
  public MBRAccount getDefaultAccount() throws MBRWalletException {
    return accountManager().getDefaultAccount();
  }

  @Override
  @CheckWalletMode
  public MBRAccount getAccount(String id) throws MBRWalletException {
    // One argument, so the single-argument makeJP overload is used.
    JoinPoint _ajp = Factory.makeJP(getAccountJp, this, this, id);
    return (MBRAccount) getAccountAdvice(this, id, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final MBRAccount getAccountBody(MBRWallet _this,
      String id, JoinPoint joinPoint) {
    try {
      // Returns whatever AccountManager.getAccount gives for the id; a lookup failure arrives as
      // an exception from it.
      MBRAccount account = _this.accountManager().getAccount(id);
      return account;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object getAccountAdvice(MBRWallet _this,
      String id, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return getAccountBody(_this, id, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRAccount getAccountByAddress(
      String address) throws MBRWalletException {
    // Single-argument JoinPoint for the address lookup, paired with getAccountByAddressJp.
    JoinPoint _ajp = Factory.makeJP(getAccountByAddressJp, this, this, address);
    return (MBRAccount) getAccountByAddressAdvice(this, address, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final MBRAccount getAccountByAddressBody(MBRWallet _this,
      String address, JoinPoint joinPoint) {
    try {
      // Returns the account AccountManager.getAccountByAddress matches to the address, after the
      // mode check has passed.
      MBRAccount account = _this.accountManager().getAccountByAddress(address);
      return account;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object getAccountByAddressAdvice(
      MBRWallet _this, String address, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return getAccountByAddressBody(_this, address, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public String getAccountNameByAddress(
      String address) throws MBRWalletException {
    // Same single-argument shape as getAccountByAddress, but the result is cast to the account's
    // name as a String.
    JoinPoint _ajp = Factory.makeJP(getAccountNameByAddressJp, this, this, address);
    return (String) getAccountNameByAddressAdvice(this, address, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final String getAccountNameByAddressBody(
      MBRWallet _this, String address, JoinPoint joinPoint) {
    try {
      String accountName = _this.accountManager().getAccountNameByAddress(address);
      return accountName;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object getAccountNameByAddressAdvice(
      MBRWallet _this, String address, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return getAccountNameByAddressBody(_this, address, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * Unguarded lookup by a name and value pair; how name is matched is left to
   * AccountManager.getAccountWith.
   */
  @Override
  public MBRAccount getAccountWith(String name, String value) throws
      MBRWalletException {
    return accountManager().getAccountWith(name, value);
  }

  @Override
  public String getAccountNameWith(String chainType,
      String address) throws MBRWalletException {
    // Unguarded, unlike getAccountNameByAddress, and it also passes chainType along with the
    // address.
    return accountManager().getAccountNameWith(chainType, address);
  }

  @Override
  @CheckWalletMode
  public List<MBRAccount> getAllAccount() throws MBRWalletException {
    // No arguments, so the zero-argument makeJP overload is used.
    JoinPoint _ajp = Factory.makeJP(getAllAccountJp, this, this);
    // The raw List from the advice is converted to List<MBRAccount> without checking its elements,
    // so an element of another type would only show up as a ClassCastException when a caller reads
    // it.
    return (List) getAllAccountAdvice(this, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final List getAllAccountBody(MBRWallet _this,
      JoinPoint joinPoint) {
    try {
      // Returns AccountManager's list as it is, with no copy made here.
      List accountList = _this.accountManager().getAllAccount();
      return accountList;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object getAllAccountAdvice(MBRWallet _this,
      JoinPoint joinPoint, CheckWalletAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return getAllAccountBody(_this, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public List<String> getAllAccountAddress() throws MBRWalletException {
    JoinPoint _ajp = Factory.makeJP(getAllAccountAddressJp, this, this);
    // Same zero-argument shape. The raw List becomes List<String> holding the account addresses.
    return (List) getAllAccountAddressAdvice(this, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final List getAllAccountAddressBody(MBRWallet _this,
      JoinPoint joinPoint) {
    try {
      List accountAddressList = _this.accountManager().getAllAccountAddress();
      return accountAddressList;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object getAllAccountAddressAdvice(
      MBRWallet _this, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return getAllAccountAddressBody(_this, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public List<String> getAllAccountName() throws MBRWalletException {
    JoinPoint _ajp = Factory.makeJP(getAllAccountNameJp, this, this);
    // Same zero-argument shape. The raw List becomes List<String> holding the account names.
    return (List) getAllAccountNameAdvice(this, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final List getAllAccountNameBody(MBRWallet _this,
      JoinPoint joinPoint) {
    try {
      List accountNameList = _this.accountManager().getAllAccountName();
      return accountNameList;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object getAllAccountNameAdvice(
      MBRWallet _this, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return getAllAccountNameBody(_this, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * Syncing the balance of every account is unguarded, while syncAccountBalance for a single
   * account below runs the wallet-mode check first.
   */
  @Override
  public void syncAllAccountBalance() throws MBRWalletException {
    accountManager().syncAllAccountBalance();
  }

  @Override
  @CheckWalletMode
  public void syncAccountBalance(String accountId) throws MBRWalletException {
    // One argument, accountId, per syncAccountBalanceJp.
    JoinPoint _ajp = Factory.makeJP(syncAccountBalanceJp, this, this,
        accountId);
    syncAccountBalanceAdvice(this, accountId, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final void syncAccountBalanceBody(MBRWallet _this,
      String accountId, JoinPoint joinPoint) {
    try {
      _this.accountManager().syncAccountBalance(accountId);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object syncAccountBalanceAdvice(
      MBRWallet _this, String accountId, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        syncAccountBalanceBody(_this, accountId, proceedingJoinPoint);
        // Returns null only so the Object-typed advice has a value; syncAccountBalance discards
        // it.
        return null;
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public void updateAccountCoinsSelectState(String accountId,
      List<MBRBgCoin> coins) throws MBRWalletException {
    // coins is passed exactly as given. The body receives it as a raw List and forwards it with
    // accountId to AccountManager.updateAccountCoinsSelectState.
    JoinPoint _ajp = Factory.makeJP(updateAccountCoinsSelectStateJp, this, this,
        accountId, coins);
    updateAccountCoinsSelectStateAdvice(this, accountId, coins, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final void updateAccountCoinsSelectStateBody(
      MBRWallet _this, String accountId, List coinList,
      JoinPoint joinPoint) {
    try {
      _this.accountManager().updateAccountCoinsSelectState(accountId, coinList);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object updateAccountCoinsSelectStateAdvice(
      MBRWallet _this, String accountId, List coinList,
      JoinPoint joinPoint, CheckWalletAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        updateAccountCoinsSelectStateBody(_this, accountId, coinList,
            proceedingJoinPoint);
        // Returns null for the void caller once the update has finished without an exception.
        return null;
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRPayResponse payWithPwd(MBRPayParam param,
      String pwd) throws MBRWalletException {
    // Payments and transfers use the transaction service from MBRWalletFactory, fetched fresh
    // inside each body, rather than the account or coin accessors.
    JoinPoint _ajp = Factory.makeJP(payWithPwdJp, this, this, param, pwd);
    return (MBRPayResponse) payWithPwdAdvice(this, param, pwd, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final MBRPayResponse payWithPwdBody(MBRWallet _this,
      MBRPayParam param, String pwd, JoinPoint joinPoint) {
    try {
      // The pay response from the transaction service is returned as it is; the caller casts it
      // back from Object.
      MBRPayResponse txResponse = MBRWalletFactory.INSTANCE.getTxService()
          .payWithPwd(param, pwd);
      return txResponse;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object payWithPwdAdvice(MBRWallet _this,
      MBRPayParam param, String pwd, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return payWithPwdBody(_this, param, pwd, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRPayResponse payWithFinger(MBRPayParam param,
      String pwd) throws MBRWalletException {
    // The second argument is named pwd here, while payWithFingerJp records it as fingerPwd. It is
    // passed on unchanged to payWithFinger on the transaction service.
    JoinPoint _ajp = Factory.makeJP(payWithFingerJp, this, this, param, pwd);
    return (MBRPayResponse) payWithFingerAdvice(this, param, pwd, _ajp,
        CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final MBRPayResponse payWithFingerBody(MBRWallet _this,
      MBRPayParam param, String pwd, JoinPoint joinPoint) {
    try {
      MBRPayResponse txResponse = MBRWalletFactory.INSTANCE.getTxService()
          .payWithFinger(param, pwd);
      return txResponse;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object payWithFingerAdvice(MBRWallet _this,
      MBRPayParam param, String pwd, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return payWithFingerBody(_this, param, pwd, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRTxResponse transferWithPwd(MBRTransferParam txParam,
      String pwd) throws MBRWalletException {
    // Two loose arguments, the transfer parameters then pwd, matching transferWithPwdJp.
    JoinPoint _ajp = Factory.makeJP(transferWithPwdJp, this, this, txParam,
        pwd);
    return (MBRTxResponse) transferWithPwdAdvice(this, txParam, pwd,
        _ajp, CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final MBRTxResponse transferWithPwdBody(
      MBRWallet _this, MBRTransferParam txParam, String pwd,
      JoinPoint joinPoint) {
    try {
      // Returns the MBRTxResponse from the transaction service's transferWithPwd, which differs
      // from the pay methods' MBRPayResponse.
      MBRTxResponse txResponse = MBRWalletFactory.INSTANCE.getTxService()
          .transferWithPwd(txParam, pwd);
      return txResponse;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object transferWithPwdAdvice(MBRWallet _this,
      MBRTransferParam txParam, String pwd,
      JoinPoint joinPoint, CheckWalletAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return transferWithPwdBody(_this, txParam, pwd, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  @CheckWalletMode
  public MBRTxResponse transferWithFinger(MBRTransferParam txParam,
      String pwd) throws MBRWalletException {
    // The fingerprint transfer mirrors transferWithPwd, except that the service method called is
    // transferWithFinger.
    JoinPoint _ajp = Factory.makeJP(transferWithFingerJp, this, this, txParam,
        pwd);
    return (MBRTxResponse) transferWithFingerAdvice(this, txParam, pwd,
        _ajp, CheckWalletAspect.getInstance(), (ProceedingJoinPoint) _ajp);
  }

  private static final MBRTxResponse transferWithFingerBody(
      MBRWallet _this, MBRTransferParam txParam, String pwd,
      JoinPoint joinPoint) {
    try {
      MBRTxResponse txResponse = MBRWalletFactory.INSTANCE.getTxService()
          .transferWithFinger(txParam, pwd);
      return txResponse;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object transferWithFingerAdvice(MBRWallet _this,
      MBRTransferParam txParam, String pwd,
      JoinPoint joinPoint, CheckWalletAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        return transferWithFingerBody(_this, txParam, pwd, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * Returns nothing, so a result can reach the caller only as an exception from the mode check or
   * from the transaction service's checkInsufficientFund.
   */
  @Override
  @CheckWalletMode
  public void checkInsufficientFund(String accountId, String coinId,
      BigDecimal amount, BigDecimal gasPrice) throws MBRWalletException {
    // amount and gasPrice are BigDecimal and follow accountId and coinId in the Object[], the
    // order given in checkInsufficientFundJp.
    JoinPoint _ajp = Factory.makeJP(checkInsufficientFundJp, this, this,
        new Object[]{accountId, coinId, amount, gasPrice});
    checkInsufficientFundAdvice(this, accountId, coinId, amount,
        gasPrice, _ajp, CheckWalletAspect.getInstance(),
        (ProceedingJoinPoint) _ajp);
  }

  private static final void checkInsufficientFundBody(MBRWallet _this,
      String accountId, String coinId, BigDecimal amount, BigDecimal gasPrice,
      JoinPoint joinPoint) {
    try {
      // All four values go to the transaction service unchanged; no arithmetic on amount or
      // gasPrice happens in this class.
      MBRWalletFactory.INSTANCE.getTxService().checkInsufficientFund(accountId,
          coinId, amount, gasPrice);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object checkInsufficientFundAdvice(
      MBRWallet _this, String accountId, String coinId, BigDecimal amount,
      BigDecimal gasPrice, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        checkInsufficientFundBody(_this, accountId, coinId, amount,
            gasPrice, proceedingJoinPoint);
        return null;
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * The password and fingerprint bodies and advice are defined last but follow the same pattern:
   * the advice runs checkWalletMode, then the body calls PasswordManager or FingerCycleManager.
   */
  private static final void setPasswordBody(MBRWallet _this,
      String newPwd, String reminder, JoinPoint joinPoint) {
    try {
      // The new password and the reminder go to PasswordManager.setPassword in one call, and this
      // class keeps no copy of either.
      PasswordManager.getInstance().setPassword(newPwd, reminder);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object setPasswordAdvice(MBRWallet _this,
      String newPwd, String reminder, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        setPasswordBody(_this, newPwd, reminder, proceedingJoinPoint);
        // null stands in for the void result and is dropped by setPassword.
        return null;
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final void modifyPasswordBody(MBRWallet _this,
      String oldPwd, String newPwd, String reminder, JoinPoint joinPoint) {
    try {
      // oldPwd, newPwd and reminder go to PasswordManager.modifyPassword together; this class
      // makes no comparison of its own between old and new.
      PasswordManager.getInstance().modifyPassword(oldPwd, newPwd, reminder);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object modifyPasswordAdvice(MBRWallet _this,
      String oldPwd, String newPwd, String reminder,
      JoinPoint joinPoint, CheckWalletAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        modifyPasswordBody(_this, oldPwd, newPwd, reminder, proceedingJoinPoint);
        return null;
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final void enableFingerVerifyBody(MBRWallet _this,
      String password, JoinPoint joinPoint) {
    try {
      // The only action of the enable path is
      // FingerCycleManager.checkFingerprintEnabled(password), so whatever that call does with the
      // password is the whole effect of enableFingerVerify.
      FingerCycleManager.getInstance().checkFingerprintEnabled(password);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object enableFingerVerifyAdvice(MBRWallet _this,
      String password, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        enableFingerVerifyBody(_this, password, proceedingJoinPoint);
        return null;
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final void disableFingerVerifyBody(MBRWallet _this,
      String password, JoinPoint joinPoint) {
    try {
      // Passes the password to FingerCycleManager.disableFingerprint; any rejection comes back as
      // its exception through rethrow.
      FingerCycleManager.getInstance().disableFingerprint(password);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static final Object disableFingerVerifyAdvice(
      MBRWallet _this, String password, JoinPoint joinPoint,
      CheckWalletAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      MBRWalletConfig.INSTANCE.checkWalletMode();
      try {
        disableFingerVerifyBody(_this, password, proceedingJoinPoint);
        return null;
      } catch (Throwable throwable) {
        throw throwable;
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    // At each throw rethrow(...) call site, T is inferred as RuntimeException, so callers need no
    // throws clause. The unchecked cast is erased, so t is thrown as it is, with no
    // ClassCastException. The method never returns; its RuntimeException return type only lets
    // call sites write throw in front of it to end the path.
    throw (T) t;
  }

  static {
    // Runs once, when the class is initialized, which happens before instance() or any other
    // member can run. Every descriptor field is therefore set before a guarded method reads it.
    initStaticParts();
  }
}
