/*
 * Static helpers that open each screen of the app: each builds an explicit Intent for one
 * activity, attaches that screen's input and starts it. Input travels in two shapes, either a
 * params object turned into a Bundle by its own toBundle, or single values put under string keys
 * such as "account", "txId" or "pwd" that the target screen reads back. The ForResult variants
 * need an Activity or Fragment so the result returns to that caller's onActivityResult with the
 * given request code, while the others accept any Context. The class holds no fields, so calls
 * share no state and may come in any order.
 */
package com.calranix.unitpay.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.calranix.pay.bean.intent.NotificationParams;
import com.calranix.pay.bean.intent.OTCParams;
import com.calranix.pay.bean.intent.PayRequestParams;
import com.calranix.pay.bean.intent.PayResultPageParams;
import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.bean.intent.WebViewParams;
import com.calranix.unitpay.module.WebViewActivity;
import com.calranix.unitpay.module.address.AddressAddActivity;
import com.calranix.unitpay.module.address.AddressDeleteActivity;
import com.calranix.unitpay.module.address.AddressListActivity;
import com.calranix.unitpay.module.address.AddressSelectedActivity;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.notification.NotificationDetailActivity;
import com.calranix.unitpay.module.notification.NotificationListActivity;
import com.calranix.unitpay.module.otc.OTCActivity;
import com.calranix.unitpay.module.security.PinCodeActivity;
import com.calranix.unitpay.module.security.PinCodeSetActivity;
import com.calranix.unitpay.module.security.SecurityActivity;
import com.calranix.unitpay.module.security.SetPasswordActivity;
import com.calranix.unitpay.module.security.TouchIdSetActivity;
import com.calranix.unitpay.module.settings.AboutActivity;
import com.calranix.unitpay.module.settings.LanguageActivity;
import com.calranix.unitpay.module.settings.SettingActivity;
import com.calranix.unitpay.module.transaction.pay.PayActivity;
import com.calranix.unitpay.module.transaction.pay.PayResultActivity;
import com.calranix.unitpay.module.transaction.pay.PrePayActivity;
import com.calranix.unitpay.module.transaction.pay.SignedOrder;
import com.calranix.unitpay.module.transaction.transfer.TransferActivity;
import com.calranix.unitpay.module.transaction.txrecord.TransactionListActivity;
import com.calranix.unitpay.module.transaction.txrecord.TransactionSearchActivity;
import com.calranix.unitpay.module.transaction.txrecord.TxDetailActivity;
import com.calranix.unitpay.module.wallet.accountchain.ChainSelectActivity;
import com.calranix.unitpay.module.wallet.accountchain.ChainSelectParams;
import com.calranix.unitpay.module.wallet.accountcreate.AccountCreateActivity;
import com.calranix.unitpay.module.wallet.accountcreate.AccountCreateParams;
import com.calranix.unitpay.module.wallet.accountdetail.AccountDetailActivity;
import com.calranix.unitpay.module.wallet.accountimport.AccountImportActivity;
import com.calranix.unitpay.module.wallet.backup.BackupActivity;
import com.calranix.unitpay.module.wallet.backup.BackupParams;
import com.calranix.unitpay.module.wallet.backup.BackupSuccessActivity;
import com.calranix.unitpay.module.wallet.backup.BackupVerifyActivity;
import com.calranix.unitpay.module.wallet.backup.BackupVerifyParams;
import com.calranix.unitpay.module.wallet.balance.BalanceDetailActivity;
import com.calranix.unitpay.module.wallet.export.KeystoreExportActivity;
import com.calranix.unitpay.module.wallet.export.KeystoreExportParams;
import com.calranix.unitpay.module.wallet.export.KeystoreExportSuccessActivity;
import com.calranix.unitpay.module.wallet.manage.EditTokenListActivity;
import com.calranix.unitpay.module.wallet.manage.RenameActivity;
import com.calranix.unitpay.module.wallet.qrcode.AccountQrcodeActivity;
import com.calranix.unitpay.module.wallet.receive.QrcodeReceiveFragment;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.MBRTransaction;

import zenratro.utils.LaunchUtils;

public class AppNavigator {
    /**
     * Carries the OTC parameters as a Bundle; the flag check below matters because starting an
     * activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes Android throw.
     */
    public static void openOTC(Context from, OTCParams otcParams) {
        Intent intent = new Intent(from, OTCActivity.class);
        intent.putExtras(OTCParams.toBundle(otcParams));
        // A tapped push comes with a receiver's context, from which a screen needs a new task.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /**
     * The plain openers that go through LaunchUtils pass only a target class and attach no extras.
     */
    public static void openMain(Context context) {
        LaunchUtils.launchActivity(context, MainActivity.class);
    }

    public static void openSetting(Context from) {
        LaunchUtils.launchActivity(from, SettingActivity.class);
    }

    public static void openLanguage(Context from) {
        LaunchUtils.launchActivity(from, LanguageActivity.class);
    }

    public static void openAbout(Context from) {
        LaunchUtils.launchActivity(from, AboutActivity.class);
    }

    /**
     * Leaves building the intent and its extras to WebViewActivity.start.
     */
    public static void openWebView(Context from, WebViewParams params) {
        WebViewActivity.start(from, params);
    }

    public static void openSecurity(Context from) {
        LaunchUtils.launchActivity(from, SecurityActivity.class);
    }

    public static void openPinCode(Context from) {
        LaunchUtils.launchActivity(from, PinCodeActivity.class);
    }

    public static void openTouchIdSet(Context from) {
        LaunchUtils.launchActivity(from, TouchIdSetActivity.class);
    }

    /**
     * from is used directly with no null check, so it must be a live Activity; the result comes
     * back to it under code.
     */
    public static void openPinCodeSetForResult(Activity from, int code) {
        from.startActivityForResult(new Intent(from, PinCodeSetActivity.class), code);
    }

    /**
     * A null from or params returns quietly, so no screen opens and the caller gets no
     * onActivityResult for this code.
     */
    public static void openPayForResult(Activity from, int code, PayRequestParams params) {
        if (from == null || params == null) {
            return;
        }

        Intent intent = new Intent(from, PayActivity.class);
        intent.putExtras(PayRequestParams.toBundle(params));

        from.startActivityForResult(intent, code);
    }

    /**
     * Uses plain startActivity without FLAG_ACTIVITY_NEW_TASK, so from should be an Activity
     * context.
     */
    public static void openPayResult(Context from, PayResultPageParams params) {
        Intent intent = new Intent(from, PayResultActivity.class);
        intent.putExtras(PayResultPageParams.toBundle(params));
        from.startActivity(intent);
    }

    /**
     * Same null guard as the pay call; the bundle from TransferParams.toBundle is handed to
     * LaunchUtils along with the class.
     */
    public static void openTransfer(Context from, TransferParams params) {
        if (from == null || params == null) {
            return;
        }

        LaunchUtils.launchActivity(from, TransferActivity.class, TransferParams.toBundle(params));
    }

    /**
     * The request code comes last here, unlike openPayForResult where it comes before the params.
     */
    public static void openTransferForResult(Activity from, TransferParams params, int requestCode) {
        if (from == null || params == null) {
            return;
        }

        Intent intent = new Intent(from, TransferActivity.class);
        intent.putExtras(TransferParams.toBundle(params));

        from.startActivityForResult(intent, requestCode);
    }

    /**
     * The address screens return quietly on a null caller; the three ForResult ones below carry no
     * extras and report back only through requestCode.
     */
    public static void openAddressList(Context from) {
        if (from == null) {
            return;
        }
        LaunchUtils.launchActivity(from, AddressListActivity.class);
    }

    public static void openAddressAddForResult(Activity from, int requestCode) {
        if (from == null) {
            return;
        }
        from.startActivityForResult(new Intent(from, AddressAddActivity.class), requestCode);
    }

    public static void openAddressDeleteForResult(Activity from, int requestCode) {
        if (from == null) {
            return;
        }
        from.startActivityForResult(new Intent(from, AddressDeleteActivity.class), requestCode);
    }

    public static void openAddressSelectForResult(Activity from, int requestCode) {
        if (from == null) {
            return;
        }
        from.startActivityForResult(new Intent(from, AddressSelectedActivity.class), requestCode);
    }

    /**
     * The fee-help address is read from the MBRWalletNetwork singleton at call time, so a changed
     * network setting takes effect on the next call.
     */
    public static void openFeeHelp(Context from) {
        WebViewActivity.start(from, new WebViewParams("", MBRWalletNetwork.instance().getFeeHelpUri()));
    }

    public static void openSetPassword(Context from) {
        LaunchUtils.launchActivity(from, SetPasswordActivity.class);
    }

    /**
     * Same screen as openSetPassword, but the outcome returns to from under requestCode.
     */
    public static void openSetPasswordForResult(Activity from, int requestCode) {
        from.startActivityForResult(new Intent(from, SetPasswordActivity.class), requestCode);
    }

    /**
     * Starting from the Fragment routes the result to that fragment's onActivityResult; the
     * fragment must be attached, since its context is needed to build the intent.
     */
    public static void openSetPasswordFromFragment(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), SetPasswordActivity.class), requestCode);
    }

    public static void openAccountCreate(Activity activity, AccountCreateParams params) {
        Intent intent = new Intent();
        intent.setClass(activity, AccountCreateActivity.class);
        intent.putExtras(AccountCreateParams.toBundle(params));
        activity.startActivity(intent);
    }

    public static void openAccountCreateForResult(Activity activity, int requestCode, AccountCreateParams params) {
        Intent intent = new Intent();
        intent.setClass(activity, AccountCreateActivity.class);
        intent.putExtras(AccountCreateParams.toBundle(params));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The import screen takes the same AccountCreateParams bundle as the create screen.
     */
    public static void openAccountImportForResult(Activity activity, int requestCode, AccountCreateParams params) {
        Intent intent = new Intent();
        intent.setClass(activity, AccountImportActivity.class);
        intent.putExtras(AccountCreateParams.toBundle(params));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Both chain-select openers reach the same screen and differ only in the type constant,
     * TYPE_CREATE here and TYPE_IMPORT below.
     */
    public static void openNewChainSelect(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ChainSelectActivity.class);
        intent.putExtras(ChainSelectParams.toBundle(new ChainSelectParams(ChainSelectParams.TYPE_CREATE)));
        activity.startActivity(intent);
    }

    public static void openImportChainSelect(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ChainSelectActivity.class);
        intent.putExtras(ChainSelectParams.toBundle(new ChainSelectParams(ChainSelectParams.TYPE_IMPORT)));
        activity.startActivity(intent);
    }

    /**
     * A null context returns without opening anything; the account itself is not checked here.
     */
    public static void openAccountQrcode(Context from, MBRAccount account) {
        if (from == null) {
            return;
        }

        AccountQrcodeActivity.launch(from, account, false);
    }

    /**
     * The fragment is shown through the support fragment manager with a null tag, so it cannot
     * later be looked up by tag; from must be a FragmentActivity.
     */
    public static void showReceiveQrcode(FragmentActivity from, MBRAccount account) {
        QrcodeReceiveFragment f = new QrcodeReceiveFragment();
        f.setAccount(account);
        f.show(from.getSupportFragmentManager(), null);
    }

    /**
     * The account goes in whole under the key "account", the same key the export, token-list and
     * detail screens use.
     */
    public static void openRenameForResult(Activity activity, int requestCode, MBRAccount account) {
        Intent intent = new Intent();
        intent.setClass(activity, RenameActivity.class);
        intent.putExtra("account", account);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openBackupForResult(Activity activity, int requestCode, BackupParams params) {
        Intent intent = new Intent();
        intent.setClass(activity, BackupActivity.class);
        intent.putExtras(BackupParams.toBundle(params));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Verification gets its own params type, separate from BackupParams, and its result returns
     * under requestCode.
     */
    public static void openBackupVerifyForResult(Activity activity, int requestCode, BackupVerifyParams params) {
        Intent intent = new Intent();
        intent.setClass(activity, BackupVerifyActivity.class);
        intent.putExtras(BackupVerifyParams.toBundle(params));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Despite the parameter name any Context is accepted, but with no FLAG_ACTIVITY_NEW_TASK an
     * Activity context is expected.
     */
    public static void openBackupSuccess(Context activity) {
        Intent intent = new Intent();
        intent.setClass(activity, BackupSuccessActivity.class);
        activity.startActivity(intent);
    }

    /**
     * KeystoreExportActivity is reached two ways: here with a BackupParams-style bundle from
     * KeystoreExportParams, and below with raw "account" and "pwd" extras.
     */
    public static void openKeystoreExportForResult(Activity activity, int requestCode, KeystoreExportParams params) {
        Intent intent = new Intent();
        intent.setClass(activity, KeystoreExportActivity.class);
        intent.putExtras(KeystoreExportParams.toBundle(params));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The password travels as a plain String extra under "pwd" alongside the account.
     */
    public static void openKeystoreExportWithPwdForResult(Activity activity, int requestCode, MBRAccount account, String pwd) {
        Intent intent = new Intent();
        intent.setClass(activity, KeystoreExportActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("pwd", pwd);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * needAddFlag lets a caller outside an Activity request FLAG_ACTIVITY_NEW_TASK itself. For
     * example, openTxDetail(ctx, true, "abc", null, false) puts txId "abc", a null notificationId
     * and type 1, and adds no flag.
     */
    public static void openTxDetail(Context activity, boolean isPayment, String txId, String notificationId, boolean needAddFlag) {
        Intent intent = new Intent();
        intent.setClass(activity, TxDetailActivity.class);
        intent.putExtra("txId", txId);
        intent.putExtra("notificationId", notificationId);
        // "type" is 1 when isPayment is true and 0 otherwise. Both txId and notificationId are
        // always written, even when null.
        if (isPayment) {
            intent.putExtra("type", 1);
        } else {
            intent.putExtra("type", 0);
        }
        if (needAddFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the same detail screen with the whole transaction under "transaction" instead of a
     * txId, so the screen has the data without looking it up by id.
     */
    public static void openTxDetailByTransaction(Context from, MBRTransaction transaction) {
        Intent intent = new Intent();
        intent.setClass(from, TxDetailActivity.class);
        intent.putExtra("transaction", transaction);
        from.startActivity(intent);
    }

    /**
     * Both the account and the coin travel as extras, under "account" and "coin".
     */
    public static void openBalanceDetail(Context from, MBRAccount account, MBRBgCoin coin) {
        Intent intent = new Intent();
        intent.setClass(from, BalanceDetailActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("coin", coin);
        from.startActivity(intent);
    }

    public static void openTransactionList(Context from) {
        LaunchUtils.launchActivity(from, TransactionListActivity.class);
    }

    public static void openTransactionSearch(Context from) {
        LaunchUtils.launchActivity(from, TransactionSearchActivity.class);
    }

    public static void openNotificationList(Context from) {
        Intent intent = new Intent();
        intent.setClass(from, NotificationListActivity.class);
        from.startActivity(intent);
    }

    /**
     * The notification parameters travel as one extra under "param", unlike openOTC, which spreads
     * its params into a Bundle.
     */
    public static void openNotificationDetail(Context from, NotificationParams param) {
        Intent intent = new Intent();
        intent.setClass(from, NotificationDetailActivity.class);
        intent.putExtra("param", param);
        // A tapped push comes with a receiver's context, from which a screen needs a new task.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    public static void openEditTokenList(Context from, MBRAccount account) {
        Intent intent = new Intent();
        intent.setClass(from, EditTokenListActivity.class);
        intent.putExtra("account", account);
        from.startActivity(intent);
    }

    /**
     * The exported keystore goes as a String extra under "keystore".
     */
    public static void openKeystoreExportSuccess(Context from, String keystore) {
        Intent intent = new Intent();
        intent.setClass(from, KeystoreExportSuccessActivity.class);
        intent.putExtra("keystore", keystore);
        from.startActivity(intent);
    }

    public static void openAccountDetail(Context from, MBRAccount account) {
        Intent intent = new Intent();
        intent.setClass(from, AccountDetailActivity.class);
        intent.putExtra("account", account);
        from.startActivity(intent);
    }

    /**
     * Shows the account just added; without one, goes back to the main page.
     */
    public static void openAccountDetailOrMain(Context from, MBRAccount account) {
        // A null account falls back to openMain and stops there, so openAccountDetail is never
        // called with null.
        if (account == null) {
            openMain(from);
            return;
        }
        openAccountDetail(from, account);
    }

    /**
     * The order is sent as a JSON string from toJsonStr under "PAY_REQUEST_PARAMS", so params must
     * be non-null.
     */
    public static void openPrePay(Context from, int requestCode, SignedOrder params) {
        Intent intent = new Intent();
        intent.setClass(from, PrePayActivity.class);
        intent.putExtra("PAY_REQUEST_PARAMS", params.toJsonStr());
        intent.putExtra("n", "");
        from.startActivity(intent);
    }
}
