/*
 * Exposes one process-wide facade that implements every interface combined by IPayCore and holds
 * no business logic of its own. Each call goes to a service fetched from PayCoreFactory.INSTANCE
 * at call time, or to the PinCodeManager and GuardManager singletons for listener registration.
 * Initialization goes to PayCoreManager.INSTANCE, and config reads go to PayCoreConfig.INSTANCE.
 * The only state kept here is the singleton reference and a stored config delegate. The
 * no-argument init reads that delegate, so setConfigDelegate must be called first, or init passes
 * null.
 */
package com.calranix.pay.core;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.pay.core.config.IPayCoreConfigDelegate;
import com.calranix.pay.core.config.OTCConfig;
import com.calranix.pay.core.config.PayCoreConfig;
import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.service.IDataCallback;
import com.calranix.pay.core.service.PayCoreFactory;
import com.calranix.pay.core.service.PayCoreManager;
import com.calranix.pay.core.service.address.Address;
import com.calranix.pay.core.service.security.GuardManager;
import com.calranix.pay.core.service.security.IGuardManager;
import com.calranix.pay.core.service.security.IPinCodeManager;
import com.calranix.pay.core.service.security.PinCodeManager;
import com.calranix.pay.core.service.security.SecurityService;
import com.calranix.pay.core.service.tx.PayPreInfo;
import com.calranix.pay.core.service.tx.ScanPayRequest;
import com.calranix.pay.core.service.tx.ScanPayResult;
import com.calranix.pay.core.service.wallet.WalletAssetsService;
import com.calranix.pay.core.service.wallet.bean.CoinRateList;
import com.calranix.pay.core.service.wallet.bean.WalletAssetsList;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRAdvs;
import com.calranix.wallet.network.bean.MBRAppUpdate;
import com.calranix.wallet.network.bean.MBRInitData;

import java.util.List;

public class PayCore implements IPayCore {

    /**
     * Created lazily by instance() and null until the first call.
     */
    private static PayCore sInstance = null;
    /**
     * Stored by setConfigDelegate and read only by the no-argument init; it stays null if
     * setConfigDelegate is never called.
     */
    private IPayCoreConfigDelegate mDelegate;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists. The
     * inner test, run under the class lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static PayCore instance() {
        if (sInstance == null) {
            synchronized (PayCore.class) {
                if (sInstance == null) {
                    sInstance = new PayCore();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads mDelegate at call time, so the order must be setConfigDelegate then init(). Setting
     * the delegate after init does not change an initialization that has already run.
     */
    public void init() throws PayCoreException {
        init(mDelegate);
    }

    /**
     * Passes the delegate straight to PayCoreManager.INSTANCE, and any PayCoreException it throws
     * reaches the caller unchanged. A delegate given here is not stored in mDelegate, so a later
     * no-argument init will not reuse it.
     */
    public void init(IPayCoreConfigDelegate configDelegate) throws PayCoreException {
        PayCoreManager.INSTANCE.init(configDelegate);
    }

    public void setConfigDelegate(IPayCoreConfigDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Reads from the PayCoreConfig singleton rather than from a factory service.
     */
    public OTCConfig getOTCConfig() {
        return PayCoreConfig.INSTANCE.getOTCConfig();
    }

    /**
     * Looked up from the factory on every call instead of being cached, so each security method
     * below uses whatever instance the factory returns at that moment.
     */
    private SecurityService getSecurityService() {
        return PayCoreFactory.INSTANCE.getSecurityService();
    }

    /**
     * Same per-call lookup as getSecurityService, used for the wallet asset queries.
     */
    private WalletAssetsService getWalletService() {
        return PayCoreFactory.INSTANCE.getWalletService();
    }

    /**
     * PIN listener registration goes to the PinCodeManager singleton, not to the factory, and the
     * cycle object it returns is handed back unchanged.
     */
    @Override
    public IPinCodeManager.IPinCodeCycle register(IPinCodeManager.IPinCodeListener listener) {
        return PinCodeManager.instance().register(listener);
    }

    @Override
    public void unRegister(IPinCodeManager.IPinCodeListener listener) {
        PinCodeManager.instance().unRegister(listener);
    }

    /**
     * An overload of register chosen by the listener's static type: an IGuardListener goes to the
     * GuardManager singleton, and an IPinCodeListener goes to PinCodeManager above.
     */
    @Override
    public IGuardManager.IGuardCycle register(IGuardManager.IGuardListener listener) {
        return GuardManager.instance().register(listener);
    }

    @Override
    public void unRegister(IGuardManager.IGuardListener listener) {
        GuardManager.instance().unRegister(listener);
    }

    @Override
    public boolean needGuard() {
        return getSecurityService().needGuard();
    }

    @Override
    public void bindGuard() {
        getSecurityService().bindGuard();
    }

    @Override
    public void unbindGuard() {
        getSecurityService().unbindGuard();
    }

    /**
     * Push changes go through the factory's setting service, while isPushEnable below reads from
     * the basic service, so writing and reading the flag use different services.
     */
    @Override
    public void setPush(boolean push) throws PayCoreException {
        PayCoreFactory.INSTANCE.getSettingService().setPush(push);
    }

    @Override
    public String getPrivatePolicyUrl() {
        return PayCoreFactory.INSTANCE.getBasicService().getPrivatePolicyUrl();
    }

    @Override
    public String getMerchantDesUrl() {
        return PayCoreFactory.INSTANCE.getBasicService().getMerchantDesUrl();
    }

    @Override
    public String getVersion() {
        return PayCoreFactory.INSTANCE.getBasicService().getVersion();
    }

    @Override
    public boolean isPushEnable() {
        return PayCoreFactory.INSTANCE.getBasicService().isPushEnable();
    }

    @Override
    public MBRInitData getInitData() throws PayCoreException {
        return PayCoreFactory.INSTANCE.getBasicService().getInitData();
    }

    /**
     * The blocking forms declare PayCoreException. The callback overloads below return nothing,
     * declare no checked exception and deliver through IDataCallback instead.
     */
    @Override
    public MBRAppUpdate getAppUpdate() throws PayCoreException {
        return PayCoreFactory.INSTANCE.getBasicService().getAppUpdate();
    }

    @Override
    public MBRAdvs getMBRAds() throws PayCoreException {
        return PayCoreFactory.INSTANCE.getBasicService().getMBRAds();
    }

    @Override
    public void getAppUpdate(IDataCallback<MBRAppUpdate> callback) {
        PayCoreFactory.INSTANCE.getBasicService().getAppUpdate(callback);
    }

    @Override
    public void getMBRAds(IDataCallback<MBRAdvs> callback) {
        PayCoreFactory.INSTANCE.getBasicService().getMBRAds(callback);
    }

    @Override
    public boolean isGuardEnabled() {
        return getSecurityService().isGuardEnabled();
    }

    @Override
    public boolean isPinCodeEnabled() {
        return getSecurityService().isPinCodeEnabled();
    }

    @Override
    public boolean hasPinCode() {
        return getSecurityService().hasPinCode();
    }

    /**
     * Returns a plain boolean and declares no exception, so a wrong PIN shows up here only as
     * false.
     */
    @Override
    public boolean checkPinCode(String pinCode) {
        return getSecurityService().checkPinCode(pinCode);
    }

    @Override
    public void setPinCodeEnable(boolean enable) throws PayCoreException {
        getSecurityService().setPinCodeEnable(enable);
    }

    /**
     * The string is handed on unchanged, and this layer applies no transformation to it.
     */
    @Override
    public void setPinCode(String pinCodeMd5) throws PayCoreException {
        getSecurityService().setPinCode(pinCodeMd5);
    }

    /**
     * Takes the old and new PIN in a single call and declares PayCoreException for failure.
     */
    @Override
    public void modifyPinCode(String oldPinCode, String newPinCode) throws PayCoreException {
        getSecurityService().modifyPinCode(oldPinCode, newPinCode);
    }

    /**
     * The PIN-change failure counter is read and changed only through this method and the next
     * three, all forwarded as they are, and none of them declares an exception.
     */
    @Override
    public boolean isPinChangeFailureMax() {
        return getSecurityService().isPinChangeFailureMax();
    }

    @Override
    public int getPinChangeFailureCount() {
        return getSecurityService().getPinChangeFailureCount();
    }

    @Override
    public void upgradePinChangeFailureCount() {
        getSecurityService().upgradePinChangeFailureCount();
    }

    @Override
    public void resetPinChangeFailureCount() {
        getSecurityService().resetPinChangeFailureCount();
    }

    /**
     * Touch ID state is split into availability and support checks, an overall enable flag, and
     * separate flags for pay and screen unlock. The three setters write enable, pay and unlock
     * separately, and each may throw PayCoreException.
     */
    @Override
    public boolean isTouchIdAvailable() {
        return getSecurityService().isTouchIdAvailable();
    }

    @Override
    public boolean isTouchIdSupportForPay() {
        return getSecurityService().isTouchIdSupportForPay();
    }

    @Override
    public boolean isTouchIdSupportUnlockScreen() {
        return getSecurityService().isTouchIdSupportUnlockScreen();
    }

    @Override
    public boolean isTouchIdEnable() {
        return getSecurityService().isTouchIdEnable();
    }

    @Override
    public boolean isTouchIdVerifyPayOn() {
        return getSecurityService().isTouchIdVerifyPayOn();
    }

    @Override
    public boolean isTouchIdUnlockScreenOn() {
        return getSecurityService().isTouchIdUnlockScreenOn();
    }

    @Override
    public void setTouchIdEnable(boolean enable) throws PayCoreException {
        getSecurityService().setTouchIdEnable(enable);
    }

    @Override
    public void setTouchIdForPay(boolean forPay) throws PayCoreException {
        getSecurityService().setTouchIdForPay(forPay);
    }

    @Override
    public void setTouchIdForUnlockScreen(boolean unlock) throws PayCoreException {
        getSecurityService().setTouchIdForUnlockScreen(unlock);
    }


    /**
     * The failure-count, lock-time and difficulty methods below do no arithmetic here, so every
     * limit, count and remaining chance is computed by the security service.
     */
    @Override
    public boolean isPasswordFailureCountReachMax() {
        return getSecurityService().isPasswordFailureCountReachMax();
    }

    @Override
    public boolean isGuardFailureCountReachMax() {
        return getSecurityService().isGuardFailureCountReachMax();
    }

    @Override
    public int getGuardFailureCount() {
        return getSecurityService().getGuardFailureCount();
    }

    @Override
    public int getGuardFailureRemainChance() {
        return getSecurityService().getGuardFailureRemainChance();
    }

    /**
     * Returned as a long; this class applies no unit conversion.
     */
    @Override
    public long getScreenLockTime() {
        return getSecurityService().getScreenLockTime();
    }

    @Override
    public void upgradeUnlockFailureCount() {
        getSecurityService().upgradeUnlockFailureCount();
    }

    @Override
    public int getRetryUnlockDifficulty() {
        return getSecurityService().getRetryUnlockDifficulty();
    }

    @Override
    public void upgradeDifficulty() {
        getSecurityService().upgradeDifficulty();
    }

    /**
     * Unlike the other upgrade methods, these two report back through an IGuardCheckListener
     * instead of returning a value.
     */
    @Override
    public void upgradePasswordFailureCount(final IGuardManager.IGuardCheckListener listener) {
        getSecurityService().upgradePasswordFailureCount(listener);
    }

    @Override
    public void upgradePinCodeFailureCount(final IGuardManager.IGuardCheckListener listener) {
        getSecurityService().upgradePinCodeFailureCount(listener);
    }

    /**
     * Address book calls go to the factory's address service. The two existence checks return
     * booleans and declare no exception, while add, delete and get may throw PayCoreException.
     */
    @Override
    public boolean hasAddress(String userAddress) {
        return PayCoreFactory.INSTANCE.getAddressService().hasAddress(userAddress);
    }

    @Override
    public boolean hasAddressName(String name) {
        return PayCoreFactory.INSTANCE.getAddressService().hasAddressName(name);
    }

    @Override
    public void addAddress(Address address) throws PayCoreException {
        PayCoreFactory.INSTANCE.getAddressService().addAddress(address);
    }

    @Override
    public void deleteAddress(String userAddress) throws PayCoreException {
        PayCoreFactory.INSTANCE.getAddressService().deleteAddress(userAddress);
    }

    /**
     * Overload of deleteAddress for a batch; the list is passed on whole rather than looped over
     * here.
     */
    @Override
    public void deleteAddress(List<String> addressList) throws PayCoreException {
        PayCoreFactory.INSTANCE.getAddressService().deleteAddress(addressList);
    }

    @Override
    public Address getAddress(String userAddress) throws PayCoreException {
        return PayCoreFactory.INSTANCE.getAddressService().getAddress(userAddress);
    }

    @Override
    public List<Address> getAllAddress() throws PayCoreException {
        return PayCoreFactory.INSTANCE.getAddressService().getAllAddress();
    }

    /**
     * Payment lookups use the factory's pay service. The PayPreInfo returned here has the type
     * getDefaultPayAccount takes as its argument.
     */
    @Override
    public PayPreInfo getPayPreInfo(final String orderId) throws PayCoreException {
        return PayCoreFactory.INSTANCE.getPayService().getPayPreInfo(orderId);
    }

    @Override
    public MBRAccount getDefaultPayAccount(final PayPreInfo params) throws PayCoreException {
        return PayCoreFactory.INSTANCE.getPayService().getDefaultPayAccount(params);
    }

    /**
     * Account queries by coin go to the factory's tx service, not the pay service, although both
     * come from PayCoreFactory.
     */
    @Override
    public List<MBRAccount> getAccountListWithCoinId(String coinId) throws PayCoreException {
        return PayCoreFactory.INSTANCE.getTxService().getAccountListWithCoinId(coinId);
    }

    /**
     * Takes a chain name alongside the coin id and forwards both unchanged.
     */
    @Override
    public MBRAccount getDefaultAccountWithCoinId(String coinId, String chain) throws PayCoreException {
        return PayCoreFactory.INSTANCE.getTxService().getDefaultAccountWithCoinId(coinId, chain);
    }

    /**
     * Declares no exception, unlike the other wallet queries.
     */
    @Override
    public boolean hadWalletAccount() {
        return getWalletService().hadWalletAccount();
    }

    /**
     * The no-argument overloads and the boolean force overloads are separate methods on the wallet
     * service, and this class does not turn one into the other.
     */
    @Override
    public CoinRateList getAllCoinRate() throws PayCoreException {
        return getWalletService().getAllCoinRate();
    }

    @Override
    public CoinRateList getAllCoinRate(boolean force) throws PayCoreException {
        return getWalletService().getAllCoinRate(force);
    }

    @Override
    public WalletAssetsList getWalletAllAssets() throws PayCoreException {
        return getWalletService().getWalletAllAssets();
    }

    @Override
    public WalletAssetsList getWalletAllAssets(boolean force) throws PayCoreException {
        return getWalletService().getWalletAllAssets(force);
    }

    @Override
    public WalletAssetsList getWalletAssetsWithChain(String chainName) throws PayCoreException {
        return getWalletService().getWalletAssetsWithChain(chainName);
    }

    @Override
    public WalletAssetsList getWalletAssetsWithChain(String chainName, boolean force) throws PayCoreException {
        return getWalletService().getWalletAssetsWithChain(chainName, force);
    }

    /**
     * Same two-overload pattern as the whole-wallet and per-chain queries, keyed by account id.
     */
    @Override
    public WalletAssetsList getWalletAssetsWithAccountId(String accountId) throws PayCoreException {
        return getWalletService().getWalletAssetsWithAccountId(accountId);
    }

    @Override
    public WalletAssetsList getWalletAssetsWithAccountId(String accountId, boolean force) throws PayCoreException {
        return getWalletService().getWalletAssetsWithAccountId(accountId, force);
    }

    /**
     * The only method here that declares MBRDaoException instead of PayCoreException, so a caller
     * that catches only PayCoreException will not handle its failures.
     */
    @Override
    public ScanPayResult getScanPayInfo(ScanPayRequest payRequest) throws MBRDaoException {
        return PayCoreFactory.INSTANCE.getPayService().getScanPayInfo(payRequest);
    }

}
