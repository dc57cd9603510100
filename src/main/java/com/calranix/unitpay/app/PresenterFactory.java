/*
 * Maps a view object to a newly built presenter for it, so screens, fragments and dialogs don't
 * construct their own. getPresenter tests the view against known view classes in a fixed order and
 * delegates to a builder that instantiates the matching presenter, typed as its contract
 * interface. Every builder creates a new presenter on each call and nothing is cached, so two
 * views never share one. A few builders are public and can be called directly, including two
 * balance builders that getPresenter never reaches.
 */
package com.calranix.unitpay.app;

import com.calranix.pay.contract.account.AccountCreateContract;
import com.calranix.pay.contract.account.AccountManagerDialogContract;
import com.calranix.pay.contract.account.AccountQrcodeContract;
import com.calranix.pay.contract.account.AccountSelectedDialogContract;
import com.calranix.pay.contract.account.RenameContract;
import com.calranix.pay.contract.address.AddressAddContract;
import com.calranix.pay.contract.address.AddressDeleteContract;
import com.calranix.pay.contract.address.AddressListContract;
import com.calranix.pay.contract.address.AddressSelectedContract;
import com.calranix.pay.contract.guard.GuardContract;
import com.calranix.pay.contract.main.BalanceDetailContract;
import com.calranix.pay.contract.main.BalanceNoAccountContract;
import com.calranix.pay.contract.main.PaymentContract;
import com.calranix.pay.contract.notification.NotificationDetailContract;
import com.calranix.pay.contract.notification.NotificationListContract;
import com.calranix.pay.contract.otc.OTCContract;
import com.calranix.pay.contract.pay.PayContract;
import com.calranix.pay.contract.pay.PayResultContract;
import com.calranix.pay.contract.pay.PrePayContract;
import com.calranix.pay.contract.security.FingerprintContract;
import com.calranix.pay.contract.security.PasswordDialogContract;
import com.calranix.pay.contract.security.PinCodeContract;
import com.calranix.pay.contract.security.PinCodeSetContract;
import com.calranix.pay.contract.security.SecurityContract;
import com.calranix.pay.contract.security.SetPasswordContract;
import com.calranix.pay.contract.security.TouchIdSetContract;
import com.calranix.pay.contract.settings.AboutContract;
import com.calranix.pay.contract.settings.LanguagesContract;
import com.calranix.pay.contract.settings.SettingsContract;
import com.calranix.pay.contract.splash.SplashContract;
import com.calranix.pay.contract.transaction.TransactionListContract;
import com.calranix.pay.contract.transaction.TransactionSearchContract;
import com.calranix.pay.contract.transaction.TransferContract;
import com.calranix.pay.presenter.account.AccountCreatePresenter;
import com.calranix.pay.presenter.account.AccountManagerDialogPresenter;
import com.calranix.pay.presenter.account.AccountQrcodePresenter;
import com.calranix.pay.presenter.account.AccountSelectedDialogPresenter;
import com.calranix.pay.presenter.account.RenamePresenter;
import com.calranix.pay.presenter.address.AddressAddPresenter;
import com.calranix.pay.presenter.address.AddressDeletePresenter;
import com.calranix.pay.presenter.address.AddressListPresenter;
import com.calranix.pay.presenter.address.AddressSelectedPresenter;
import com.calranix.pay.presenter.guard.GuardPresenter;
import com.calranix.pay.presenter.main.BalanceDetailPresenter;
import com.calranix.pay.presenter.main.BalanceNoAccountPresenter;
import com.calranix.pay.presenter.notification.NotificationDetailPresenter;
import com.calranix.pay.presenter.notification.NotificationListPresenter;
import com.calranix.pay.presenter.otc.OTCPresenter;
import com.calranix.unitpay.module.transaction.pay.PayPagePresenterImpl;
import com.calranix.unitpay.module.transaction.pay.PayResultPresenterImpl;
import com.calranix.pay.presenter.pay.PrePayPresenter;
import com.calranix.pay.presenter.security.FingerprintPresenter;
import com.calranix.pay.presenter.security.PasswordDialogPresenter;
import com.calranix.pay.presenter.security.PinCodePresenter;
import com.calranix.pay.presenter.security.PinCodeSetPresenter;
import com.calranix.pay.presenter.security.SecurityPresenter;
import com.calranix.pay.presenter.security.SetPasswordPresenter;
import com.calranix.pay.presenter.security.TouchIdSetPresenter;
import com.calranix.pay.presenter.settings.AboutPresenter;
import com.calranix.pay.presenter.settings.LanguagesPresenter;
import com.calranix.pay.presenter.settings.SettingPresenter;
import com.calranix.pay.presenter.splash.SplashPresenter;
import com.calranix.pay.presenter.transaction.TransactionListPresenter;
import com.calranix.pay.presenter.transaction.TransactionSearchPresenter;
import com.calranix.pay.presenter.transaction.TransferPresenter;
import com.calranix.unitpay.module.address.AddressAddActivity;
import com.calranix.unitpay.module.address.AddressDeleteActivity;
import com.calranix.unitpay.module.address.AddressListActivity;
import com.calranix.unitpay.module.address.AddressSelectedActivity;
import com.calranix.unitpay.module.guard.GuardView;
import com.calranix.unitpay.module.home.HomePresenterImpl;
import com.calranix.unitpay.module.home.PaymentFragment;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.main.MainContract2;
import com.calranix.unitpay.module.main.MainPresenter;
import com.calranix.unitpay.module.main.MoreContract;
import com.calranix.unitpay.module.main.MoreContractPresenter;
import com.calranix.unitpay.module.main.MoreFragment;
import com.calranix.unitpay.module.notification.NotificationDetailActivity;
import com.calranix.unitpay.module.notification.NotificationListActivity;
import com.calranix.unitpay.module.otc.OTCActivity;
import com.calranix.unitpay.module.security.FingerprintDialog;
import com.calranix.unitpay.module.security.PasswordDialog;
import com.calranix.unitpay.module.security.PinCodeActivity;
import com.calranix.unitpay.module.security.PinCodeSetActivity;
import com.calranix.unitpay.module.security.SecurityActivity;
import com.calranix.unitpay.module.security.SetPasswordActivity;
import com.calranix.unitpay.module.security.TouchIdSetActivity;
import com.calranix.unitpay.module.settings.AboutActivity;
import com.calranix.unitpay.module.settings.LanguageActivity;
import com.calranix.unitpay.module.settings.SettingActivity;
import com.calranix.unitpay.module.splash.SplashActivity;
import com.calranix.unitpay.module.transaction.pay.PayActivity;
import com.calranix.unitpay.module.transaction.pay.PayResultActivity;
import com.calranix.unitpay.module.transaction.pay.PrePayActivity;
import com.calranix.unitpay.module.transaction.transfer.TransferActivity;
import com.calranix.unitpay.module.transaction.txrecord.TransactionListFragment;
import com.calranix.unitpay.module.transaction.txrecord.TransactionSearchActivity;
import com.calranix.unitpay.module.transaction.txrecord.TxDetailActivity;
import com.calranix.unitpay.module.transaction.txrecord.TxDetailPresenterImpl;
import com.calranix.unitpay.module.transaction.txrecord.TxRecordContract;
import com.calranix.unitpay.module.wallet.accountchain.ChainSelectActivity;
import com.calranix.unitpay.module.wallet.accountchain.ChainSelectContract;
import com.calranix.unitpay.module.wallet.accountchain.ChainSelectPresenter;
import com.calranix.unitpay.module.wallet.accountcreate.AccountCreateActivity;
import com.calranix.unitpay.module.wallet.accountdetail.AccountDetailActivity;
import com.calranix.unitpay.module.wallet.accountdetail.AccountDetailContract;
import com.calranix.unitpay.module.wallet.accountdetail.AccountDetailPresenter;
import com.calranix.unitpay.module.wallet.accountimport.AccountImportContract;
import com.calranix.unitpay.module.wallet.accountimport.AccountImportContract2;
import com.calranix.unitpay.module.wallet.accountimport.AccountImportKeystoreFragment;
import com.calranix.unitpay.module.wallet.accountimport.AccountImportMnemonicFragment;
import com.calranix.unitpay.module.wallet.accountimport.AccountImportPresenter;
import com.calranix.unitpay.module.wallet.accountimport.AccountImportPresenterImpl;
import com.calranix.unitpay.module.wallet.accountlist.AccountListContract;
import com.calranix.unitpay.module.wallet.accountlist.AccountListPresenterImpl;
import com.calranix.unitpay.module.wallet.accountlist.WalletFragment;
import com.calranix.unitpay.module.wallet.AccountSelectDialog;
import com.calranix.unitpay.module.wallet.backup.BackupActivity;
import com.calranix.unitpay.module.wallet.backup.BackupPageContract;
import com.calranix.unitpay.module.wallet.backup.BackupStepPresenter;
import com.calranix.unitpay.module.wallet.backup.BackupVerifyActivity;
import com.calranix.unitpay.module.wallet.backup.BackupVerifyContract2;
import com.calranix.unitpay.module.wallet.backup.BackupVerifyPresenterImpl;
import com.calranix.unitpay.module.wallet.backup.BalanceSubContract;
import com.calranix.unitpay.module.wallet.balance.BalanceDetailActivity;
import com.calranix.unitpay.module.wallet.balance.BalanceDetailPresenter2;
import com.calranix.unitpay.module.wallet.export.KeystoreExportContract;
import com.calranix.unitpay.module.wallet.export.KeystoreExportActivity;
import com.calranix.unitpay.module.wallet.export.KeystoreExportPresenter;
import com.calranix.unitpay.module.wallet.manage.AccountManagePresenter;
import com.calranix.unitpay.module.wallet.manage.AccountManagerDialog;
import com.calranix.unitpay.module.wallet.manage.EditTokenListActivity;
import com.calranix.unitpay.module.wallet.manage.EditTokenListContract2;
import com.calranix.unitpay.module.wallet.manage.RenameActivity;
import com.calranix.unitpay.module.wallet.qrcode.AccountQrcodeFragment;
import com.calranix.unitpay.module.wallet.receive.QrcodeReceiveFragment;
import com.calranix.unitpay.module.wallet.receive.ReceiveContract;
import com.calranix.unitpay.module.wallet.receive.ReceivePresenter;

/**
 * Presenter工厂
 */

public enum PresenterFactory {
    /**
     * Reached as PresenterFactory.INSTANCE. The enum form guarantees a single instance, even
     * across serialization or reflection.
     */
    INSTANCE;

    /**
     * Returns Object, so the caller must cast to the contract it expects, and a wrong cast fails
     * at run time with ClassCastException rather than at compile time.
     */
    public Object getPresenter(Object view) {
        if (view == null) {
            return null;
        }


        // Checks run top to bottom and the first instanceof that holds wins. If one listed view
        // class ever extends another, the subclass must be tested first, or it will receive its
        // parent's presenter.
        if (view instanceof GuardView) {
            return getGuardPresenter();
        }
        if (view instanceof OTCActivity) {
            return getOTCPresenter();
        }
        if (view instanceof SplashActivity) {
            return getSplashPresenter();
        }
        if (view instanceof SecurityActivity) {
            return getSecurityPresenter();
        }
        if (view instanceof PinCodeActivity) {
            return getPinCodePresenter();
        }
        if (view instanceof PinCodeSetActivity) {
            return getPinCodeSetPresenter();
        }
        if (view instanceof TouchIdSetActivity) {
            return getTouchIdPresenter();
        }

        if (view instanceof SetPasswordActivity) {
            return getSetPasswordPresenter();
        }
        if (view instanceof SettingActivity) {
            return getSettingPresenter();
        }
        if (view instanceof AddressAddActivity) {
            return getAddressAddPresenter();
        }
        if (view instanceof AddressDeleteActivity) {
            return getAddressDeletePresenter();
        }
        if (view instanceof AddressSelectedActivity) {
            return getAddressSelectPresenter();
        }
        if (view instanceof AddressListActivity) {
            return getAddressListPresenter();
        }
        // EditTokenListActivity is served by AccountManagePresenter through the public
        // getEditTokenListPresenter, not by a presenter named after the token list.
        if (view instanceof EditTokenListActivity) {
            return getEditTokenListPresenter();
        }
        if (view instanceof BackupActivity) {
            return getBackupPresenter();
        }
        if (view instanceof BackupVerifyActivity) {
            return getBackupVerifyPresenter();
        }


        if (view instanceof RenameActivity) {
            return getRenamePresenter();
        }
        if (view instanceof KeystoreExportActivity) {
            return getKeystoreExportPresenter();
        }

        if (view instanceof NotificationListActivity) {
            return getNotificationListPresenter();
        }
        if (view instanceof NotificationDetailActivity) {
            return getNotificationDetailPresenter();
        }

        if (view instanceof QrcodeReceiveFragment) {
            return getQrcodeReceivePresenter();
        }
        if (view instanceof AccountQrcodeFragment) {
            return getAccountQrcodePresenter();
        }
        if (view instanceof TxDetailActivity) {
            return getTxDetailPresenter();
        }
        // BalanceDetailActivity gets the pay.presenter.main BalanceDetailPresenter.
        // BalanceDetailPresenter2 comes only from getBalancePresenter, which no branch here calls.
        if (view instanceof BalanceDetailActivity) {
            return getBalanceDetailPresenter();
        }
        if (view instanceof PasswordDialog) {
            return getPasswordDialogPresenter();
        }
        if (view instanceof FingerprintDialog) {
            return getFingerprintPresenter();
        }
        // WalletFragment receives AccountListPresenterImpl; no class named after the wallet is
        // involved.
        if (view instanceof WalletFragment) {
            return getWalletPresenter();
        }
        if (view instanceof AccountDetailActivity) {
            return getAccountDetailPresenter();
        }
        if (view instanceof MainActivity) {
            return getMainPresenter();
        }
        if (view instanceof MoreFragment) {
            return getMainMorePresenter();
        }

        // PaymentFragment is served by HomePresenterImpl through a public getter that other code
        // may also call without a view.
        if (view instanceof PaymentFragment) {
            return getPaymentPresenter();
        }

        // The three pay steps (pre-pay, pay and result) each get a distinct presenter. The last
        // two come from the unitpay pay module rather than from pay.presenter.
        if (view instanceof PrePayActivity) {
            return getPrePayPresenter();
        }

        if (view instanceof PayActivity) {
            return getPayPresenter();
        }

        if (view instanceof PayResultActivity) {
            return getPayResultPresenter();
        }
        if (view instanceof ChainSelectActivity) {
            return getAccountChainPresenter();
        }

        if (view instanceof AccountCreateActivity) {
            return getAccountCreatePresenter();
        }

        // The two import fragments use different contracts. Mnemonic import gets
        // AccountImportPresenterImpl under AccountImportContract2, and keystore import gets
        // AccountImportPresenter under AccountImportContract.
        if (view instanceof AccountImportMnemonicFragment) {
            return getMnemonicImportPresenter();
        }
        if (view instanceof AccountImportKeystoreFragment) {
            return getKeystoreImportPresenter();
        }

        if (view instanceof TransferActivity) {
            return getTransferPresenter();
        }

        if (view instanceof AccountSelectDialog) {
            return getAccountSelectPresenter();
        }

        if (view instanceof TransactionListFragment) {
            return getTransactionListPresenter();
        }
        if (view instanceof TransactionSearchActivity) {
            return getTransactionSearchPresenter();
        }

        if (view instanceof LanguageActivity) {
            return getLanguagesPresenter();
        }
        if (view instanceof AboutActivity) {
            return getAboutPresenter();
        }
        if (view instanceof AccountManagerDialog) {
            return getAccountManagerDialogPresenter();
        }
        // Any view without a branch above gets null. Adding a screen therefore means adding both a
        // check here and a builder below, or its presenter lookup will quietly come back empty.
        return null;
    }


    /**
     * Serves GuardView, the first check. Each builder declares its contract's presenter type as
     * the return type, and for generic presenters the diamond takes its type argument from that
     * return type.
     */
    private GuardContract.Presenter getGuardPresenter() {
        return new GuardPresenter<>();
    }

    /**
     * Serves OTCActivity. Because nothing is cached, reopening the screen yields a fresh presenter
     * with no state left from the last visit.
     */
    private OTCContract.Presenter getOTCPresenter() {
        return new OTCPresenter<>();
    }

    /**
     * Serves SplashActivity, tested third after GuardView and OTCActivity.
     */
    private SplashContract.Presenter getSplashPresenter() {
        return new SplashPresenter<>();
    }

    /**
     * Serves SecurityActivity, the first of the security screens checked in getPresenter.
     */
    private SecurityContract.Presenter getSecurityPresenter() {
        return new SecurityPresenter<>();
    }

    /**
     * Serves PinCodeSetActivity. This is a different presenter and contract from the
     * PinCodeActivity one below, which the chain tests first.
     */
    private PinCodeSetContract.Presenter getPinCodeSetPresenter() {
        return new PinCodeSetPresenter<>();
    }

    /**
     * Serves PinCodeActivity, matched just before PinCodeSetActivity.
     */
    private PinCodeContract.Presenter getPinCodePresenter() {
        return new PinCodePresenter<>();
    }

    /**
     * Serves TouchIdSetActivity with TouchIdSetPresenter under TouchIdSetContract.
     */
    private TouchIdSetContract.Presenter getTouchIdPresenter() {
        return new TouchIdSetPresenter<>();
    }

    /**
     * Serves FingerprintDialog, a dialog rather than an activity, matched right after
     * PasswordDialog.
     */
    private FingerprintContract.Presenter getFingerprintPresenter() {
        return new FingerprintPresenter<>();
    }

    /**
     * getPresenter uses this for MainActivity. Being public, it can also be called directly when
     * no view object is at hand.
     */
    public MainContract2.Presenter getMainPresenter() {
        return new MainPresenter();
    }

    /**
     * getPresenter has no branch that returns this, so callers must invoke it by name. It yields
     * BalanceDetailPresenter2 under BalanceSubContract.
     */
    public BalanceSubContract.Presenter getBalancePresenter() {
        return new BalanceDetailPresenter2();
    }

    /**
     * Also outside getPresenter. It returns BalanceNoAccountPresenter only to callers that ask for
     * it directly.
     */
    public BalanceNoAccountContract.Presenter getBalanceNoAccountPresenter() {
        return new BalanceNoAccountPresenter<>();
    }

    /**
     * Serves PaymentFragment with HomePresenterImpl, typed as PaymentContract.Presenter so the
     * fragment sees only the contract.
     */
    public PaymentContract.Presenter getPaymentPresenter() {
        return new HomePresenterImpl();
    }

    /**
     * Serves MoreFragment with MoreContractPresenter under MoreContract.
     */
    private MoreContract.Presenter getMainMorePresenter() {
        return new MoreContractPresenter();
    }

    /**
     * Serves SetPasswordActivity.
     */
    private SetPasswordContract.Presenter getSetPasswordPresenter() {
        return new SetPasswordPresenter<>();
    }

    /**
     * Serves SettingActivity with SettingPresenter, typed as SettingsContract.Presenter.
     */
    private SettingsContract.Presenter getSettingPresenter() {
        return new SettingPresenter<>();
    }

    /**
     * Public builder used for EditTokenListActivity. It hands out AccountManagePresenter under
     * EditTokenListContract2.
     */
    public EditTokenListContract2.Presenter getEditTokenListPresenter() {
        return new AccountManagePresenter<>();
    }

    /**
     * Serves AddressAddActivity, the first of four address screens checked in a row.
     */
    private AddressAddContract.Presenter getAddressAddPresenter() {
        return new AddressAddPresenter<>();
    }

    /**
     * Serves AddressDeleteActivity.
     */
    private AddressDeleteContract.Presenter getAddressDeletePresenter() {
        return new AddressDeletePresenter<>();
    }

    /**
     * Serves AddressSelectedActivity, which getPresenter checks before AddressListActivity.
     */
    private AddressSelectedContract.Presenter getAddressSelectPresenter() {
        return new AddressSelectedPresenter<>();
    }

    /**
     * Serves AddressListActivity, the last of the address checks.
     */
    private AddressListContract.Presenter getAddressListPresenter() {
        return new AddressListPresenter<>();
    }

    /**
     * First of the three pay steps; serves PrePayActivity.
     */
    private PrePayContract.Presenter getPrePayPresenter() {
        return new PrePayPresenter<>();
    }

    /**
     * Serves PayActivity with PayPagePresenterImpl from the unitpay pay module, built without type
     * arguments.
     */
    private PayContract.Presenter getPayPresenter() {
        return new PayPagePresenterImpl();
    }

    /**
     * Serves PayResultActivity. Like getPayPresenter, it builds a module-level implementation
     * rather than a pay.presenter class.
     */
    private PayResultContract.Presenter getPayResultPresenter() {
        return new PayResultPresenterImpl();
    }


    /**
     * Serves PasswordDialog, matched before FingerprintDialog.
     */
    private PasswordDialogContract.Presenter getPasswordDialogPresenter() {
        return new PasswordDialogPresenter<>();
    }

    /**
     * Serves BackupActivity with BackupStepPresenter under BackupPageContract.
     */
    private BackupPageContract.Presenter getBackupPresenter() {
        return new BackupStepPresenter();
    }

    /**
     * Serves BackupVerifyActivity, checked right after BackupActivity, with
     * BackupVerifyPresenterImpl under BackupVerifyContract2.
     */
    private BackupVerifyContract2.Presenter getBackupVerifyPresenter() {
        return new BackupVerifyPresenterImpl();
    }

    /**
     * Serves NotificationListActivity.
     */
    private NotificationListContract.Presenter getNotificationListPresenter() {
        return new NotificationListPresenter<>();
    }

    /**
     * Serves NotificationDetailActivity.
     */
    private NotificationDetailContract.Presenter getNotificationDetailPresenter() {
        return new NotificationDetailPresenter<>();
    }

    /**
     * Serves RenameActivity.
     */
    private RenameContract.Presenter getRenamePresenter() {
        return new RenamePresenter<>();
    }

    /**
     * Serves ChainSelectActivity with ChainSelectPresenter under ChainSelectContract.
     */
    private ChainSelectContract.Presenter getAccountChainPresenter() {
        return new ChainSelectPresenter();
    }

    /**
     * Serves AccountCreateActivity, typed as AccountCreateContract.Presenter.
     */
    private AccountCreateContract.Presenter getAccountCreatePresenter() {
        return new AccountCreatePresenter<>();
    }


    /**
     * Serves AccountImportKeystoreFragment. Despite the shared prefix, its class and contract
     * differ from those of the mnemonic builder below.
     */
    private AccountImportContract.Presenter getKeystoreImportPresenter() {
        return new AccountImportPresenter<>();
    }

    /**
     * Serves AccountImportMnemonicFragment with AccountImportPresenterImpl under
     * AccountImportContract2.
     */
    private AccountImportContract2.Presenter getMnemonicImportPresenter() {
        return new AccountImportPresenterImpl();
    }

    /**
     * Serves QrcodeReceiveFragment with ReceivePresenter under ReceiveContract.
     */
    private ReceiveContract.Presenter getQrcodeReceivePresenter() {
        return new ReceivePresenter<>();
    }

    /**
     * Serves AccountQrcodeFragment, a different presenter from the receive fragment's even though
     * both show a code.
     */
    private AccountQrcodeContract.Presenter getAccountQrcodePresenter() {
        return new AccountQrcodePresenter<>();
    }

    /**
     * Serves TxDetailActivity. Its return type is TxRecordContract.TxDetailPresenter rather than a
     * nested Presenter.
     */
    private TxRecordContract.TxDetailPresenter getTxDetailPresenter() {
        return new TxDetailPresenterImpl<>();
    }

    /**
     * Serves TransferActivity.
     */
    private TransferContract.Presenter getTransferPresenter() {
        return new TransferPresenter<>();
    }

    /**
     * Serves BalanceDetailActivity with the generic BalanceDetailPresenter, not
     * BalanceDetailPresenter2.
     */
    private BalanceDetailContract.Presenter getBalanceDetailPresenter() {
        return new BalanceDetailPresenter<>();
    }


    /**
     * Serves AccountSelectDialog.
     */
    private AccountSelectedDialogContract.Presenter getAccountSelectPresenter() {
        return new AccountSelectedDialogPresenter<>();
    }

    /**
     * Serves KeystoreExportActivity with KeystoreExportPresenter under KeystoreExportContract.
     */
    private KeystoreExportContract.Presenter getKeystoreExportPresenter() {
        return new KeystoreExportPresenter();
    }

    /**
     * Serves TransactionListFragment.
     */
    private TransactionListContract.Presenter getTransactionListPresenter() {
        return new TransactionListPresenter<>();
    }

    /**
     * Serves TransactionSearchActivity.
     */
    private TransactionSearchContract.Presenter getTransactionSearchPresenter() {
        return new TransactionSearchPresenter<>();
    }

    /**
     * Serves LanguageActivity.
     */
    private LanguagesContract.Presenter getLanguagesPresenter() {
        return new LanguagesPresenter<>();
    }

    /**
     * Serves AboutActivity.
     */
    private AboutContract.Presenter getAboutPresenter() {
        return new AboutPresenter<>();
    }

    /**
     * Serves AccountManagerDialog, the last check before getPresenter falls back to null.
     */
    private AccountManagerDialogContract.Presenter getAccountManagerDialogPresenter() {
        return new AccountManagerDialogPresenter<>();
    }

    /**
     * Serves WalletFragment with AccountListPresenterImpl, typed as
     * AccountListContract.AccountListPresenter.
     */
    private AccountListContract.AccountListPresenter getWalletPresenter() {
        return new AccountListPresenterImpl();
    }

    /**
     * Serves AccountDetailActivity. The contract's nested type is AccountDetailPresent.
     */
    private AccountDetailContract.AccountDetailPresent getAccountDetailPresenter() {
        return new AccountDetailPresenter();
    }
}
