/*
 * Bottom menu of account actions, shown as a dialog. initData builds a map from the action keys
 * "rename", "remove", "keystore", "mnemonic" and "default" to localized labels. showMenuList turns
 * the key list sent by the presenter into labels for the adapter. A tap maps the label back to its
 * key and calls presenter.doMenuAction. The presenter then calls back to ask for a password, open
 * the rename, backup or keystore screens for result on the host activity (request codes 1002, 1001
 * and 1003), confirm a deletion, or show outcome messages.
 */
package com.calranix.unitpay.module.wallet.manage;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsavex.smart.basic.dialog.SmartLoadingDialog;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.account.AccountManagerDialogContract;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseDialog;
import com.calranix.unitpay.dialog.AlertDialog;
import com.calranix.unitpay.dialog.AlertDialogFactory;
import com.calranix.unitpay.module.security.PasswordDialog;
import com.calranix.unitpay.module.wallet.backup.BackupParams;
import com.calranix.unitpay.widget.menu.StringMenuAdapter;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.worker.StringSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 账户管理菜单
 */
public class AccountManagerDialog extends BaseDialog<ViewDataBinding, AccountManagerDialogContract.Presenter>
        implements AccountManagerDialogContract.View {
    private ListView menuView;
    private TextView cancelView;
    private StringMenuAdapter adapter;
    private Activity activity;
    /**
     * Maps action keys to labels. The labels need to be distinct, because the click handler looks
     * the key up by label.
     */
    private HashMap<String, String> menuLabels;
    /**
     * Label list handed to the adapter. It is cleared and refilled on each showMenuList call.
     */
    private List<String> menuItems;
    /**
     * Key of the last matched label. If a tapped label matches no key, the previous value (null at
     * first) is sent to the presenter again.
     */
    private String selectedKey;

    protected AccountManagerDialog() {
        super(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_bottom_menu;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The host activity is used by the ...ForResult navigation calls. It is null if the
        // context chain holds no Activity.
        activity = findActivity(getContext());
        menuView = (ListView) view.findViewById(R.id.lv_menu);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        adapter = new StringMenuAdapter(getContext());
        menuView.setAdapter(adapter);

        adapter.setOnItemClickListener(new StringMenuAdapter.OnStringClickListener() {
            @Override
            public void onClick(final String item) {
                // A linear reverse lookup from label to key. HashMap iteration order is
                // unspecified, so a duplicate label could match either key.
                for (String key : menuLabels.keySet()) {
                    if (item.equals(menuLabels.get(key))) {
                        selectedKey = key;
                        break;
                    }
                }
                presenter.doMenuAction(selectedKey);
            }
        });
    }

    @Override
    public void onBackSuccess() {

    }

    @Override
    public void onBackFailed() {

    }

    @Override
    protected void initEvent() {
        cancelView.setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    protected void initData() {
        // The null check keeps the map from being rebuilt if initData runs again. Both collections
        // are created together, so menuItems exists whenever menuLabels does.
        if (menuLabels == null) {
            menuLabels = new HashMap<>();
            menuItems = new ArrayList<>();
            menuLabels.put("rename", getContext().getResources().getString(R.string.wallet_account_cfg_menu_rename));
            menuLabels.put("remove", getContext().getResources().getString(R.string.wallet_account_cfg_menu_remove));
            menuLabels.put("keystore", getContext().getResources().getString(R.string.wallet_account_cfg_menu_export_keystore));
            menuLabels.put("mnemonic", getContext().getResources().getString(R.string.wallet_account_cfg_menu_backup));
            menuLabels.put("default", getContext().getResources().getString(R.string.wallet_account_cfg_menu_default));

        }
    }

    @Override
    public void onExportKeystoreSuccess() {

    }

    @Override
    public void onExportKeystoreFailed() {

    }

    @Override
    public void onPasswordError() {

    }

    @Override
    public void showProgress() {
        SmartLoadingDialog.show(getContext());
    }

    @Override
    public void hideProgress() {
        SmartLoadingDialog.close();
    }

    /**
     * 显示
     */
    @Override
    public void showMenuList(List<String> list) {
        // A null or empty list leaves the previously shown menu unchanged.
        if (list == null || list.size() == 0) {
            return;
        }
        menuItems.clear();
        for (String item : list) {
            // Keys without a label are dropped; for example, ["rename","foo","default"] yields two
            // labels.
            String name = menuLabels.get(item);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            menuItems.add(name);
        }

        adapter.setList(menuItems);
    }

    @Override
    public void showPwdVerify() {
        // The entered password goes to presenter.validPwd, which decides the next step.
        PasswordDialog.show(getContext(), password -> presenter.validPwd(password));
    }

    @Override
    public void showRenameUi(MBRAccount account) {
        AppNavigator.openRenameForResult(activity, 1002, account);
    }

    @Override
    public void showBackupUi(MBRAccount account, String pwd) {
        // The verified password is passed on to the backup screen inside BackupParams, together
        // with the account id.
        AppNavigator.openBackupForResult(activity, 1001, new BackupParams(account.getAccountId(), pwd));
    }

    @Override
    public void showKeystoreUi(MBRAccount account, String pwd) {
        AppNavigator.openKeystoreExportWithPwdForResult(this.activity, 1003, account, pwd);
    }

    @Override
    public void showDeleteMsg(MBRAccount account) {
        // The title is the remove-title string followed by the account's nickname. Only the right
        // button deletes the account, and it dismisses the dialog before telling the presenter.
        AlertDialogFactory.INSTANCE.getWarningDialog(getContext(),
                StringSet.inst().get(R.string.wallet_account_dialog_remove_title) + account.getNickName(),
                StringSet.inst().get(R.string.wallet_account_dialog_remove_content),
                StringSet.inst().get(R.string.cancel),
                StringSet.inst().get(R.string.confirm),
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(AlertDialog dialog) {
                        dialog.dismiss();
                        presenter.confirmToDeleteAccount();
                    }
                }).show();
    }

    @Override
    public void showRenameError() {
        getToastPro().toastFast(StringSet.inst().get(R.string.wallet_account_rename_fail), Toast.LENGTH_SHORT);
    }

    @Override
    public void onRenameSuccess() {
        showMsg(R.string.wallet_account_rename_success);
    }

    @Override
    public void onRenameFailed() {
        showMsg(R.string.wallet_account_rename_fail);
    }

    @Override
    public void onRemoveSuccess() {

    }

    @Override
    public void onRemoveFailed() {
        showMsg(R.string.wallet_account_cfg_remove_error);
    }


    @Override
    public void onSetDefaultSuccess(MBRAccount account) {
        showMsg(R.string.wallet_account_cfg_default_success);
    }

    @Override
    public void onSetDefaultFailed() {
        showMsg(R.string.wallet_account_cfg_default_fail);
    }

    @Override
    public void close() {
        dismiss();
    }

    private static Activity findActivity(Context context) {
        // Walks the getBaseContext chain and returns the first Activity found. It returns null
        // once it reaches a context that is not a ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
