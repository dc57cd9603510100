/*
 * Screen that lists the chains a new account can be made on and sends the choice to the create or
 * import flow. The launch bundle is read into ChainSelectParams and given to the presenter before
 * the base class's initData. The presenter then sets the title, may ask for a password, and fills
 * the list or shows a wallet-full or load-error dialog. Picking a row asks the presenter to open
 * the matching flow. The results from the password, create and import screens decide whether this
 * screen closes.
 */
package com.calranix.unitpay.module.wallet.accountchain;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jalsavex.smart.refresh.SwipePullToRefreshBase;
import com.jalsavex.smart.refresh.SwipePullToRefreshRecyclerView;
import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseRecycleAdapter;
import com.calranix.unitpay.base.BaseRecyclerViewActivity;
import com.calranix.unitpay.binding.RecyclerRefreshBinding;
import com.calranix.unitpay.dialog.AlertDialog;
import com.calranix.unitpay.dialog.AlertDialogFactory;
import com.calranix.unitpay.module.wallet.accountcreate.AccountCreateParams;
import com.calranix.wallet.network.bean.MBRBgCoin;

public class ChainSelectActivity extends BaseRecyclerViewActivity<RecyclerRefreshBinding, ChainSelectContract.Presenter, MBRBgCoin> implements ChainSelectContract.View {

    private ChainSelectParams chainParams;

    @Override
    protected void initIntent() {
        // This may be null when the extras lack the params key; the presenter then treats the
        // screen as create mode.
        chainParams = ChainSelectParams.toParams(getIntent().getExtras());
    }

    @Override
    protected BaseRecycleAdapter createAdapter() {
        return new ChainSelectAdapter();
    }

    @Override
    protected SwipePullToRefreshRecyclerView createRecyclerView() {
        // Only pull-down refresh is enabled on the vertical list.
        mBind.recyclerView.setMode(SwipePullToRefreshBase.Mode.DOWN_REFRESH);
        mBind.recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        return mBind.recyclerView;
    }

    @Override
    protected void initData() {
        // Params go to the presenter before super.initData, so the mode and title are set before
        // the base class's initData runs.
        presenter.setParams(chainParams);
        super.initData();
    }

    @Override
    protected void onItemClicked(View view, int position, MBRBgCoin mbrBgCoin) {
        super.onItemClicked(view, position, mbrBgCoin);
        // The presenter uses this position to index its own chain list.
        presenter.selectChain(position);
    }

    @Override
    protected String getPageTitle() {
        // There is no fixed title; showCreateTitle or showImportTitle sets it once the mode is
        // known.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_chain_select_activity;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    public void openSetPassword() {
        // Request code 3001 is checked in onActivityResult. Without a RESULT_OK from the password
        // screen, this screen closes.
        AppNavigator.openSetPasswordForResult(this, 3001);
    }

    @Override
    public void showWalletFullDialog() {
        // onLeftClick dismisses the dialog and closes the screen; onRightClick only dismisses it.
        AlertDialogFactory.INSTANCE.getWarningDialog(this,
                null,
                getString(R.string.wallet_new_full),
                getString(R.string.confirm),
                null,
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(AlertDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onRightClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void showWalletLoadErrorDialog() {
        AlertDialogFactory.INSTANCE.getWarningDialog(this,
                null,
                getString(R.string.wallet_new_load_error),
                getString(R.string.confirm),
                null,
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(AlertDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onRightClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void showCreateTitle() {
        setTitle(getString(R.string.s_create));
    }

    @Override
    public void showImportTitle() {
        setTitle(getString(R.string.s_import));
    }

    @Override
    public void openAccountCreate(AccountCreateParams params) {
        AppNavigator.openAccountCreateForResult(this, 3002, params);
    }

    @Override
    public void openAccountImport(AccountCreateParams params) {
        AppNavigator.openAccountImportForResult(this, 3003, params);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from 3001 with RESULT_CANCELED finishes this screen. Returning from 3002 or
        // 3003 with RESULT_OK passes RESULT_OK back to this screen's caller and finishes. Any
        // other result leaves the screen open.
        if (requestCode == 3001) {
            if (resultCode != Activity.RESULT_OK)
                finish();
        } else if (requestCode == 3002 || requestCode == 3003) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
