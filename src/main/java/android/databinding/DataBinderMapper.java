/*
 * Connects the app's data-bound layouts to their binding classes in both directions. getDataBinder
 * takes a layout id and an inflated root view, confirms that the root's tag names that same
 * layout, and builds the matching binding. getLayoutId goes the other way, from a root's tag to
 * the layout id. convertBrIdToString turns a bindable-variable id into its name through the static
 * InnerBrLookup table, the only state the methods share, so they can be called in any order. A
 * layout counts as known only when it has a branch in getDataBinder and a case in getLayoutId that
 * use the same tag string.
 */
package android.databinding;

import android.view.View;

import com.calranix.unitpay.binding.AccountItemBinding;
import com.calranix.unitpay.binding.AccountQrcodeBinding;
import com.calranix.unitpay.binding.AgreementCheckBinding;
import com.calranix.unitpay.binding.BackupHeaderBinding;
import com.calranix.unitpay.binding.ChainItemBinding;
import com.calranix.unitpay.binding.CoinBalanceBinding;
import com.calranix.unitpay.binding.CoinItemBinding;
import com.calranix.unitpay.binding.CreateWalletBinding;
import com.calranix.unitpay.binding.FingerprintPassBinding;
import com.calranix.unitpay.binding.KeystoreBinding;
import com.calranix.unitpay.binding.KeystoreImportBinding;
import com.calranix.unitpay.binding.KeystorePasswordBinding;
import com.calranix.unitpay.binding.LanguageListBinding;
import com.calranix.unitpay.binding.MnemonicBackupBinding;
import com.calranix.unitpay.binding.MnemonicImportBinding;
import com.calranix.unitpay.binding.MnemonicWordsBinding;
import com.calranix.unitpay.binding.PassSettingBinding;
import com.calranix.unitpay.binding.PayResultBinding;
import com.calranix.unitpay.binding.PaymentConfirmBinding;
import com.calranix.unitpay.binding.PayHomeBinding;
import com.calranix.unitpay.binding.PinCodeSettingBinding;
import com.calranix.unitpay.binding.ProgressItemBinding;
import com.calranix.unitpay.binding.ReceiveAddressBinding;
import com.calranix.unitpay.binding.RecyclerRefreshBinding;
import com.calranix.unitpay.binding.RefreshListBinding;
import com.calranix.unitpay.binding.SearchListBinding;
import com.calranix.unitpay.binding.SecuritySettingBinding;
import com.calranix.unitpay.binding.SettingsBinding;
import com.calranix.unitpay.binding.SettingsBinding2;
import com.calranix.unitpay.binding.TabContentBinding;
import com.calranix.unitpay.binding.TabItemBinding;
import com.calranix.unitpay.binding.TransactionItemBinding;
import com.calranix.unitpay.binding.TransactionListBinding;
import com.calranix.unitpay.binding.TransferFormBinding;
import com.calranix.unitpay.binding.TxListTabBinding;
import com.calranix.unitpay.binding.WalletTabsBinding;
import com.calranix.unitpay.binding.WebViewBinding;
import com.lianxia.pay.qianlong.R;

/**
 * Maps each data-bound layout to its binding class, as an Android build generates it for
 * DataBindingUtil. A bound layout's root carries the tag "layout/&lt;name&gt;_0"; getLayoutId
 * turns that tag back into the layout id. The layout ids are not compile-time constants here, so
 * they are compared one by one instead of in a switch.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * Tests layoutId against each known layout id in turn and, on the first match, checks the
     * root's tag and constructs that layout's binding over the view. An id with no branch gives
     * null rather than an exception, while a known id whose view carries the wrong tag throws.
     * Example: layoutId R.layout.pay_activity with a root tagged "layout/pay_activity_0" yields a
     * PaymentConfirmBinding; the same id with a root tagged "layout/pay_result_activity_0" throws
     * IllegalArgumentException before any binding is built.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Every branch returns, so control leaves at the first equal id. Adding a layout means
        // adding a branch like this one and a matching case in getLayoutId, with the identical tag
        // string in both.
        if (layoutId == R.layout.main_activity) {
            // The tag is checked before the constructor runs, so a view inflated from some other
            // layout never reaches a binding class that expects this layout's views.
            checkTag(view, "layout/main_activity_0", "main_activity");
            return new TabContentBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.main_tab_item) {
            checkTag(view, "layout/main_tab_item_0", "main_tab_item");
            return new TabItemBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.main_payment_fragment) {
            checkTag(view, "layout/main_payment_fragment_0", "main_payment_fragment");
            return new PayHomeBinding(bindingComponent, view);
        }
        // This layout uses SettingsBinding, while settings_activity further down uses the separate
        // class SettingsBinding2, so the two must not be swapped.
        if (layoutId == R.layout.main_more_fragment) {
            checkTag(view, "layout/main_more_fragment_0", "main_more_fragment");
            return new SettingsBinding(bindingComponent, view);
        }
        // The newer transaction item layout gets ProgressItemBinding, while the plain
        // transaction_list_item below gets TransactionItemBinding; each layout has its own class.
        if (layoutId == R.layout.transaction_list_item_new) {
            checkTag(view, "layout/transaction_list_item_new_0", "transaction_list_item_new");
            return new ProgressItemBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.transaction_list_item) {
            checkTag(view, "layout/transaction_list_item_0", "transaction_list_item");
            return new TransactionItemBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.privacy_policy_check_layout) {
            checkTag(view, "layout/privacy_policy_check_layout_0", "privacy_policy_check_layout");
            return new AgreementCheckBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.security_activity) {
            checkTag(view, "layout/security_activity_0", "security_activity");
            return new SecuritySettingBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.pincode_activity) {
            checkTag(view, "layout/pincode_activity_0", "pincode_activity");
            return new PinCodeSettingBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.security_set_password) {
            checkTag(view, "layout/security_set_password_0", "security_set_password");
            return new PassSettingBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.security_fingerprint_dialog) {
            checkTag(view, "layout/security_fingerprint_dialog_0", "security_fingerprint_dialog");
            return new FingerprintPassBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.transaction_list_fragment) {
            checkTag(view, "layout/transaction_list_fragment_0", "transaction_list_fragment");
            return new TransactionListBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.tx_list_tab) {
            checkTag(view, "layout/tx_list_tab_0", "tx_list_tab");
            return new TxListTabBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.transaction_search_activity) {
            checkTag(view, "layout/transaction_search_activity_0", "transaction_search_activity");
            return new SearchListBinding(bindingComponent, view);
        }
        // The chain selection screen is bound through RecyclerRefreshBinding, and
        // address_list_activity further down through RefreshListBinding; the names are alike but
        // the classes differ.
        if (layoutId == R.layout.wallet_chain_select_activity) {
            checkTag(view, "layout/wallet_chain_select_activity_0", "wallet_chain_select_activity");
            return new RecyclerRefreshBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.wallet_chain_select_item) {
            checkTag(view, "layout/wallet_chain_select_item_0", "wallet_chain_select_item");
            return new ChainItemBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.wallet_account_create_activity) {
            checkTag(view, "layout/wallet_account_create_activity_0", "wallet_account_create_activity");
            return new CreateWalletBinding(bindingComponent, view);
        }
        // The import activity is bound through WalletTabsBinding, while its mnemonic and keystore
        // layouts below each get their own binding class.
        if (layoutId == R.layout.wallet_account_import_activity) {
            checkTag(view, "layout/wallet_account_import_activity_0", "wallet_account_import_activity");
            return new WalletTabsBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.wallet_account_import_mnemonic) {
            checkTag(view, "layout/wallet_account_import_mnemonic_0", "wallet_account_import_mnemonic");
            return new MnemonicImportBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.wallet_account_import_keystore) {
            checkTag(view, "layout/wallet_account_import_keystore_0", "wallet_account_import_keystore");
            return new KeystoreImportBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.wallet_account_backup_activity) {
            checkTag(view, "layout/wallet_account_backup_activity_0", "wallet_account_backup_activity");
            return new MnemonicWordsBinding(bindingComponent, view);
        }
        // The backup activity above gets MnemonicWordsBinding and this verify screen gets
        // MnemonicBackupBinding, so the two backup steps are not interchangeable.
        if (layoutId == R.layout.wallet_account_backup_verify_activity) {
            checkTag(view, "layout/wallet_account_backup_verify_activity_0", "wallet_account_backup_verify_activity");
            return new MnemonicBackupBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.wallet_account_backup_success_activity) {
            checkTag(view, "layout/wallet_account_backup_success_activity_0", "wallet_account_backup_success_activity");
            return new BackupHeaderBinding(bindingComponent, view);
        }
        // Keystore export uses KeystorePasswordBinding here, and its success screen below uses
        // KeystoreBinding.
        if (layoutId == R.layout.wallet_account_export_keystore_activity) {
            checkTag(view, "layout/wallet_account_export_keystore_activity_0", "wallet_account_export_keystore_activity");
            return new KeystorePasswordBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.account_keystore_export_success_activity) {
            checkTag(view, "layout/account_keystore_export_success_activity_0", "account_keystore_export_success_activity");
            return new KeystoreBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.wallet_account_qrcode) {
            checkTag(view, "layout/wallet_account_qrcode_0", "wallet_account_qrcode");
            return new AccountQrcodeBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.wallet_account_qrcode_receive_fragment) {
            checkTag(view, "layout/wallet_account_qrcode_receive_fragment_0", "wallet_account_qrcode_receive_fragment");
            return new ReceiveAddressBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.transfer_coins_select_item) {
            checkTag(view, "layout/transfer_coins_select_item_0", "transfer_coins_select_item");
            return new CoinItemBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.wallet_account_card_view) {
            checkTag(view, "layout/wallet_account_card_view_0", "wallet_account_card_view");
            return new AccountItemBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.wallet_account_detail_coin_item) {
            checkTag(view, "layout/wallet_account_detail_coin_item_0", "wallet_account_detail_coin_item");
            return new CoinBalanceBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.transfer_activity) {
            checkTag(view, "layout/transfer_activity_0", "transfer_activity");
            return new TransferFormBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.address_list_activity) {
            checkTag(view, "layout/address_list_activity_0", "address_list_activity");
            return new RefreshListBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.pay_activity) {
            checkTag(view, "layout/pay_activity_0", "pay_activity");
            return new PaymentConfirmBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.pay_result_activity) {
            checkTag(view, "layout/pay_result_activity_0", "pay_result_activity");
            return new PayResultBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.settings_activity) {
            checkTag(view, "layout/settings_activity_0", "settings_activity");
            return new SettingsBinding2(bindingComponent, view);
        }
        if (layoutId == R.layout.language_activity) {
            checkTag(view, "layout/language_activity_0", "language_activity");
            return new LanguageListBinding(bindingComponent, view);
        }
        // This layout and web_view_activity below both build a WebViewBinding, the only binding
        // class in this method that two layouts share.
        if (layoutId == R.layout.otc_webview_activity) {
            checkTag(view, "layout/otc_webview_activity_0", "otc_webview_activity");
            return new WebViewBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.web_view_activity) {
            checkTag(view, "layout/web_view_activity_0", "web_view_activity");
            return new WebViewBinding(bindingComponent, view);
        }
        // Reached for every id without a branch, including 0 and ids of layouts that have no
        // binding class here.
        return null;
    }

    /**
     * No layout of the app is bound from several roots (merge layouts), so there is nothing to map.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The result is null for any layoutId, even one the single-view overload knows, so a
        // layout with several roots can't be bound through this mapper.
        return null;
    }

    /**
     * Maps a root tag back to its layout id by exact, case-sensitive string match. Both a null tag
     * and an unknown tag give 0, which callers must treat as no match. Example:
     * "layout/tx_list_tab_0" returns R.layout.tx_list_tab, while "layout/tx_list_tab_1" or
     * "Layout/tx_list_tab_0" returns 0.
     */
    int getLayoutId(String tag) {
        // A switch on a null String throws NullPointerException, so null has to be handled here,
        // before the switch.
        if (tag == null) {
            return 0;
        }
        // Every case here pairs with a branch in getDataBinder that uses the same tag, so the two
        // methods agree on which layouts are bound.
        switch (tag) {
            // Each case returns the id whose branch in getDataBinder expects this tag; this one
            // leads to TabContentBinding for main_activity.
            case "layout/main_activity_0":
                return R.layout.main_activity;
            case "layout/main_tab_item_0":
                return R.layout.main_tab_item;
            case "layout/main_payment_fragment_0":
                return R.layout.main_payment_fragment;
            case "layout/main_more_fragment_0":
                return R.layout.main_more_fragment;
            case "layout/transaction_list_item_new_0":
                return R.layout.transaction_list_item_new;
            case "layout/transaction_list_item_0":
                return R.layout.transaction_list_item;
            case "layout/privacy_policy_check_layout_0":
                return R.layout.privacy_policy_check_layout;
            case "layout/security_activity_0":
                return R.layout.security_activity;
            case "layout/pincode_activity_0":
                return R.layout.pincode_activity;
            case "layout/security_set_password_0":
                return R.layout.security_set_password;
            case "layout/security_fingerprint_dialog_0":
                return R.layout.security_fingerprint_dialog;
            case "layout/transaction_list_fragment_0":
                return R.layout.transaction_list_fragment;
            case "layout/tx_list_tab_0":
                return R.layout.tx_list_tab;
            case "layout/transaction_search_activity_0":
                return R.layout.transaction_search_activity;
            case "layout/wallet_chain_select_activity_0":
                return R.layout.wallet_chain_select_activity;
            case "layout/wallet_chain_select_item_0":
                return R.layout.wallet_chain_select_item;
            case "layout/wallet_account_create_activity_0":
                return R.layout.wallet_account_create_activity;
            case "layout/wallet_account_import_activity_0":
                return R.layout.wallet_account_import_activity;
            case "layout/wallet_account_import_mnemonic_0":
                return R.layout.wallet_account_import_mnemonic;
            case "layout/wallet_account_import_keystore_0":
                return R.layout.wallet_account_import_keystore;
            case "layout/wallet_account_backup_activity_0":
                return R.layout.wallet_account_backup_activity;
            case "layout/wallet_account_backup_verify_activity_0":
                return R.layout.wallet_account_backup_verify_activity;
            case "layout/wallet_account_backup_success_activity_0":
                return R.layout.wallet_account_backup_success_activity;
            case "layout/wallet_account_export_keystore_activity_0":
                return R.layout.wallet_account_export_keystore_activity;
            case "layout/account_keystore_export_success_activity_0":
                return R.layout.account_keystore_export_success_activity;
            case "layout/wallet_account_qrcode_0":
                return R.layout.wallet_account_qrcode;
            case "layout/wallet_account_qrcode_receive_fragment_0":
                return R.layout.wallet_account_qrcode_receive_fragment;
            case "layout/transfer_coins_select_item_0":
                return R.layout.transfer_coins_select_item;
            case "layout/wallet_account_card_view_0":
                return R.layout.wallet_account_card_view;
            case "layout/wallet_account_detail_coin_item_0":
                return R.layout.wallet_account_detail_coin_item;
            case "layout/transfer_activity_0":
                return R.layout.transfer_activity;
            case "layout/address_list_activity_0":
                return R.layout.address_list_activity;
            case "layout/pay_activity_0":
                return R.layout.pay_activity;
            case "layout/pay_result_activity_0":
                return R.layout.pay_result_activity;
            case "layout/settings_activity_0":
                return R.layout.settings_activity;
            case "layout/language_activity_0":
                return R.layout.language_activity;
            case "layout/otc_webview_activity_0":
                return R.layout.otc_webview_activity;
            case "layout/web_view_activity_0":
                return R.layout.web_view_activity;
            // Any other string, such as a known name with a different suffix, lands here and
            // yields 0.
            default:
                return 0;
        }
    }

    /**
     * Returns the bindable-variable name at position id in InnerBrLookup.sKeys. Example: 0 gives
     * "_all", 1 gives "account" and 7 gives "transfer", while 8 or -1 give null because the table
     * holds eight names.
     */
    String convertBrIdToString(int id) {
        // Both bounds are tested, so an out-of-range id returns null instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    /**
     * Calling equals on the expected string means a view with no tag just makes the comparison
     * false. It then raises the descriptive IllegalArgumentException, whose message reads
     * "Received: null", rather than a NullPointerException.
     */
    private static void checkTag(View view, String expected, String layoutName) {
        Object tag = view.getTag();
        if (!expected.equals(tag)) {
            throw new IllegalArgumentException("The tag for " + layoutName + " is invalid. Received: " + tag);
        }
    }

    /**
     * The BR names, indexed by their ids (see com.jalsavex.smart.basic.BR).
     */
    private static class InnerBrLookup {
        /**
         * A name's position is its id, so inserting a name anywhere but the end shifts every later
         * id and makes convertBrIdToString return the wrong name for them.
         */
        static String[] sKeys = new String[]{
                "_all",
                "account",
                "coin",
                "eventTo",
                "scan",
                "showEditMenu",
                "showQrcode",
                "transfer"};
    }
}
