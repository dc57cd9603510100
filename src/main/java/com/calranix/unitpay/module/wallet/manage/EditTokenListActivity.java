/*
 * Account configuration screen: lists the account's coins with collect switches and offers an edit
 * menu of account actions. onCreate reads the "account" extra, creates the presenter and loads the
 * account before the title is taken from it. The top-bar edit item notifies the presenter, which
 * replies through showMenu with action keys. The chosen label is mapped back to its key and sent
 * to onMenuSelected, after which the presenter opens the rename, backup or keystore screens
 * (request codes 2, 1 and 3), asks for a password, or confirms a deletion. onActivityResult routes
 * successful results for those codes back to the presenter, and finishWithAccount returns the
 * account to the caller.
 */
package com.calranix.unitpay.module.wallet.manage;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalsavex.smart.basic.base.IViewProxy;
import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.base.BaseListAdapter;
import com.calranix.unitpay.dialog.AlertDialog;
import com.calranix.unitpay.dialog.AlertDialogFactory;
import com.calranix.unitpay.module.security.PasswordDialog;
import com.calranix.unitpay.module.wallet.backup.BackupParams;
import com.calranix.unitpay.widget.menu.StringMenuDialog;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.worker.StringSet;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zenratro.imageloader.Art;
import zenratro.view.OnLazyClickListener;

/**
 * 钱包账户配置界面
 */
public class EditTokenListActivity extends BaseActivity<ViewDataBinding, EditTokenListContract2.Presenter> implements EditTokenListContract2.View2 {
    /**
     * Maps action keys to labels. The labels need to be distinct, because the menu callback looks
     * the key up by label.
     */
    private HashMap<String, String> menuLabels; // 功能菜单

    private ListView coinList;
    private CoinAdapter coinAdapter;
    private List<String> menuItems;
    /**
     * Key of the last matched label. It keeps its previous value, null at first, when a label
     * matches no key.
     */
    private String selectedAction;

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_account_cfg_activity;
    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    protected void initIntent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MBRAccount account = (MBRAccount) getIntent().getSerializableExtra("account");
        // The presenter is obtained here so that it exists before loadAccount. getAccount then
        // returns what loadAccount stored.
        obtainPresenter();
        presenter.loadAccount(account);
        setTitle(presenter.getAccount().getNickName());
    }


    /* 菜单栏处理 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 菜单项添加
        MenuItem editItem = menu.add(R.string.wallet_account_cfg_menu_modify);
        // The item is added without an id, so onOptionsItemSelected recognizes it by comparing its
        // title with the same string resource.
        editItem.setIcon(R.drawable.ic_top_edit_dark);
        editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (getResources().getString(R.string.wallet_account_cfg_menu_modify).equals(item.getTitle())) {
            presenter.onEditMenuClicked();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        coinList = (ListView) findViewById(R.id.lv_coin);
        coinAdapter = new CoinAdapter(this);
        coinList.setAdapter(coinAdapter);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        menuLabels = new HashMap<>();
        menuItems = new ArrayList<>();
        menuLabels.put("rename", getString(R.string.wallet_account_cfg_menu_rename));
        menuLabels.put("remove", getString(R.string.wallet_account_cfg_menu_remove));
        menuLabels.put("keystore", getString(R.string.wallet_account_cfg_menu_export_keystore));
        menuLabels.put("mnemonic", getString(R.string.wallet_account_cfg_menu_backup));
        menuLabels.put("default", getString(R.string.wallet_account_cfg_menu_default));

    }


    @Override
    protected void onBackEvent() {
        // Back handling is left to the presenter, which may close the screen through
        // finishWithAccount.
        presenter.onBack();
    }

    /**
     * 界面跳转后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored. The case numbers match the request codes used in openRename
        // (2), openBackup (1) and openKeystore (3).
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // RenameActivity returns the renamed account in the "account" extra, and only
                    // with RESULT_OK.
                    MBRAccount wallet = (MBRAccount) data.getSerializableExtra("account");
                    presenter.onRenamed(wallet.getNickName());
                    break;
                case 1:
                    presenter.onBackupDone();
                    break;
                case 3:
                     presenter.onKeystoreDone();
                    break;
            }
        }
    }


    /**
     * 显示
     */
    @Override
    public void showMenu(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        menuItems.clear();
        for (String item : list) {
            // Keys without a label are skipped; for example, ["remove","x"] shows one item.
            String name = menuLabels.get(item);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            menuItems.add(name);
        }
        // A new dialog is built on every call, from the refilled label list.
        StringMenuDialog dialog = new StringMenuDialog(this, menuItems);
        dialog.show();
        dialog.setItemListener((menuDialog, name) -> {
            for (String key : menuLabels.keySet()) {
                if (name.equals(menuLabels.get(key))) {
                    selectedAction = key;
                    break;
                }
            }
            // The presenter is told the action key first, and the menu dialog is dismissed
            // afterwards.
            presenter.onMenuSelected(selectedAction);
            menuDialog.dismiss();
        });

    }

    /**
     * 显示资产列表
     */
    @Override
    public void showCoins(List<MBRBgCoin> coins) {
        if (coins == null) {
            // A null list is replaced by an empty one, so the coin list is cleared instead of left
            // stale.
            coins = new ArrayList<>();
        }
        coinAdapter.setList(coins);
    }

    @Override
    public void openRename(MBRAccount account) {
        AppNavigator.openRenameForResult(EditTokenListActivity.this, 2, account);
    }

    @Override
    public void openBackup(MBRAccount account, String pwd) {
        AppNavigator.openBackupForResult(EditTokenListActivity.this, 1, new BackupParams(account.getAccountId(), pwd));
    }

    @Override
    public void openKeystore(MBRAccount account, String pwd) {
        AppNavigator.openKeystoreExportWithPwdForResult(this, 3, account, pwd);
    }

    @Override
    public void showDeleteConfirm(MBRAccount account) {
        AlertDialogFactory.INSTANCE.getWarningDialog(this,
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
                        // Unlike the bottom-menu dialog, here the presenter is told before the
                        // confirm dialog closes.
                        presenter.removeAccount();
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void verifyPassword() {
        PasswordDialog.show(this, password -> presenter.onPasswordVerified(password));
    }

    @Override
    public void showTitle(String title) {
        setTitle(title);
    }

    @Override
    public void showRemoveSuccess() {
    }

    @Override
    public void showRemoveError() {
        showMsg(R.string.wallet_account_cfg_remove_error);
    }

    @Override
    public void showDefaultSuccess(MBRAccount wallet) {
        showMsg(R.string.wallet_account_cfg_default_success);
    }

    @Override
    public void showDefaultFail() {
        showMsg(R.string.wallet_account_cfg_default_fail);
    }

    @Override
    public void showPasswordError() {
        showMsg(R.string.pass_fail);
    }

    @Override
    public void finishWithAccount(MBRAccount account) {
        // The caller receives the account in the "account" extra together with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("account", account);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * An inner class, so that each row's switch can reach the activity's presenter.
     */
    class CoinAdapter extends BaseListAdapter<MBRBgCoin> {
        public CoinAdapter(Context context) {
            super(context);
        }

        @Override
        public IViewProxy<MBRBgCoin> getProxy() {
            return new CoinItemProxy();
        }

        /**
         * bind writes into the views found in getView, so getView has to run on a proxy before
         * setData.
         */
        class CoinItemProxy implements IViewProxy<MBRBgCoin> {
            private ImageView icon;
            private TextView nameView;
            private Switch collectSwitch;

            @Override
            public void setData(MBRBgCoin data, int viewType, int position, Object payloads) {
                bind(data, viewType, position, payloads);
            }

            @Override
            public View getView() {
                View rootView = LayoutInflater.from(mContext).inflate(R.layout.wallet_account_cfg_coin_item, null);
                icon = (ImageView) rootView.findViewById(R.id.iv_coin);
                nameView = (TextView) rootView.findViewById(R.id.tv_coin_name);
                collectSwitch = (Switch) rootView.findViewById(R.id.cb_collect);
                return rootView;
            }

            public void bind(MBRBgCoin coin, int viewType, int position, Object payloads) {
                Art.from(coin.getIcon()).pre(R.drawable.img_default).into(icon);
                nameView.setText(coin.getAbbr());
                // Fixed coins get no switch. For all other coins the switch shows the collected
                // state.
                if (coin.isFixed()) {
                    collectSwitch.setVisibility(View.GONE);
                } else {
                    collectSwitch.setVisibility(View.VISIBLE);
                    collectSwitch.setChecked(coin.isCollected());
                    collectSwitch.setOnClickListener(new OnLazyClickListener() {
                        @Override
                        public void onLazyClick(View view) {
                            // The switch state is read at click time, which is the state the user
                            // has just set.
                            presenter.toggleCoin(coin, collectSwitch.isChecked());
                        }
                    });
                }
            }
        }
    }
}
