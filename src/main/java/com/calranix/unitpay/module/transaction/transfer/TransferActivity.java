/*
 * Runs the transfer form: the activity reads the recipient, amount, fee and memo and leaves every
 * decision to the presenter, which answers through the View callbacks. initIntent reads
 * TransferParams and initData hands the same object to the presenter, so initIntent must run
 * first. A recipient can come back two ways: from a scan through ScanHelper, or from the address
 * book through onActivityResult under REQUEST_ADDRESS. Confirming ends in an input error, a fee
 * warning or a password or fingerprint dialog whose password goes to presenter.transfer. Success
 * returns the TransferResult, posts TransferPlaceholder and closes the page.
 */
package com.calranix.unitpay.module.transaction.transfer;

import android.content.Intent;
import android.text.InputType;
import android.view.View;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.bean.intent.AddressSelectedResult;
import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.bean.intent.TransferResult;
import com.calranix.pay.contract.transaction.TransferContract;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.binding.TransferFormBinding;
import com.calranix.unitpay.dialog.AlertDialog;
import com.calranix.unitpay.dialog.AlertDialogFactory;
import com.calranix.unitpay.module.security.FingerprintDialog;
import com.calranix.unitpay.module.security.PasswordDialog;
import com.calranix.unitpay.module.wallet.AccountSelectDialog;
import com.calranix.unitpay.module.wallet.CoinSelectDialog;
import com.calranix.unitpay.work.ScanHelper;
import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.service.coin.MBRCoinGasInfo;
import com.calranix.wallet.network.bean.MBRBgCoin;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.List;

import zenratro.view.OnLazyClickListener;
import zenratro.imageloader.Art;

/**
 * The transfer form. TransferParams (from the intent) fix or preselect the account, the coin and
 * the recipient; the presenter resolves them and checks the input, the password or fingerprint
 * dialog authorises the send. Started for a result (OTC), the screen returns the TransferResult.
 */
public class TransferActivity extends BaseActivity<TransferFormBinding, TransferContract.Presenter>
        implements TransferContract.View {

    /**
     * Checked in onActivityResult only after ScanHelper has declined the result.
     */
    private static final int REQUEST_ADDRESS = 1101;

    /**
     * Shared with the presenter, which fills in the account, coin and recipient it resolves.
     */
    private TransferParams params;
    /**
     * Created in initViews; onActivityResult and navScanPage both use it, so they rely on
     * initViews having run.
     */
    private ScanHelper scanHelper;
    /**
     * Built on first use and kept, so later openings only refresh its accounts and selection;
     * coinDialog below works the same way.
     */
    private AccountSelectDialog accountDialog;
    private CoinSelectDialog coinDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.transfer_activity;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.transfer_title);
    }

    @Override
    protected void initIntent() {
        // navScanPage allows for this being null when it reads the account's chain.
        params = TransferParams.toParams(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        scanHelper = new ScanHelper();
        // Number keyboard with a decimal point, so amounts such as 0.5 can be typed; without
        // TYPE_NUMBER_FLAG_SIGNED no minus sign is offered.
        mBind.amountInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    protected void initListeners() {
        // Each control only forwards the tap; the presenter answers through this view, e.g.
        // navScanPage, navChoseRecipientPage, toChoiceTxFromAccounts or toChoiceTxCoins.
        mBind.toScanIcon.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.scan();
            }
        });
        mBind.toChoiceIcon.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.choseRecipient();
            }
        });
        mBind.fromChoice.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.choiceTxFromAccount();
            }
        });
        mBind.coinsView.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.choiceTxCoins();
            }
        });
        mBind.feeHelpIcon.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // The fee help page opens directly, without going through the presenter.
                AppNavigator.openFeeHelp(TransferActivity.this);
            }
        });
        // The fields are read as they are at the moment of the tap and passed on raw; checking
        // them is left to the presenter, whose answers include onAddressInvalid, onAmountInvalid
        // and onFeeInvalid.
        mBind.confirmButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // The presenter takes recipient, amount, gas price and memo, in this order.
                presenter.confirm(mBind.toInput.getContent(), mBind.amountInput.getContent(),
                        mBind.feeView.getGasPrice(), mBind.memoInput.getContent());
            }
        });
    }

    @Override
    protected void initData() {
        // Needs params from initIntent; the presenter sets up the form from it and may answer with
        // a no-account callback that closes the page.
        presenter.init(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan results go to ScanHelper first; when it returns true the result is its own and is
        // not looked at again.
        if (scanHelper.handleScanResult(requestCode, resultCode, data)) {
            return;
        }
        // A cancelled selection or one without data is ignored, so the recipient field keeps what
        // it had.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
            AddressSelectedResult result = AddressSelectedResult.getParams(data.getExtras());
            // A null result or a null address object drops the selection; only the inner address
            // string reaches the presenter.
            if (result != null && result.getAddress() != null) {
                presenter.choseRecipientResult(result.getAddress().getAddress());
            }
        }
    }

    //region [BaseTransferContract.View]
    @Override
    public void showCoinName(String coinName) {
        mBind.coinText.setText(coinName);
    }

    @Override
    public void showCoinImg(String coinImg) {
        Art.from(coinImg).pre(R.drawable.img_default).into(mBind.coinIcon);
    }

    @Override
    public void showFromAddress(String fromAddress) {
    }

    @Override
    public void showFromName(String fromName) {
        mBind.fromChoice.setContent(fromName);
    }

    @Override
    public void showToAddress(String toAddress) {
        mBind.toInput.setContent(toAddress);
    }

    @Override
    public void onSetMiningFee(MBRCoinGasInfo gasInfo) {
        mBind.feeView.setGasInfo(gasInfo);
    }

    @Override
    public void onPasswordVerify() {
        // The typed password goes straight to presenter.transfer; cancelling only logs, so the
        // form stays as it was and can be confirmed again.
        PasswordDialog.show(this, password -> presenter.transfer(password),
                () -> Logger.i("TransferActivity", "passDialog,cancel"));
    }

    @Override
    public void onFingerprintVerify() {
        // The fingerprint path also ends in presenter.transfer with a password; the dialog is
        // hosted by the fragment manager.
        FingerprintDialog.showRetry(getSupportFragmentManager(), password -> presenter.transfer(password),
                () -> Logger.i("TransferActivity", "finger,cancel"));
    }

    @Override
    public void onFeeInvalid() {
        showMsg(R.string.transfer_error_fee_null);
    }

    @Override
    public void onAddressInvalid() {
        showMsg(R.string.transfer_error_address_null);
    }

    @Override
    public void onAmountInvalid() {
        showMsg(R.string.transfer_error_amount_null);
    }

    @Override
    public void onFeeGraterThanMaxGasPrice(BigDecimal fee) {
        // Both buttons only dismiss the dialog, so nothing is sent from here and the fee has to be
        // changed and confirmed again.
        AlertDialogFactory.INSTANCE.getGasPriceTooBigWarningDialog(this,
                MBRAccountant.stripZeros(fee), new AlertDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onBalanceNotEnough() {
        showMsg(R.string.transfer_error_balance_not_enough);
    }

    @Override
    public void onFeeNotEnough() {
        showMsg(R.string.transfer_error_fee_not_enough);
    }

    @Override
    public void onFeeLessThanMinGasPrice() {
        // Cancel keeps the form; confirm sends with the low fee.
        AlertDialogFactory.INSTANCE.getGasPriceTooSmallWarningDialog(this, new AlertDialog.ButtonListener() {
            @Override
            public void onLeftClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightClick(AlertDialog dialog) {
                dialog.dismiss();
                presenter.confirmFeeLessThanMinPrice();
            }
        }).show();
    }
    //endregion

    //region [TransferContract.View]
    @Override
    public void toChoiceTxFromAccounts(List<MBRAccount> accounts, MBRAccount selected) {
        // The dialog and its listener are made once; later calls swap in the current accounts and
        // selection before showing it again.
        if (accountDialog == null) {
            accountDialog = new AccountSelectDialog.AccountSelectDialogBuilder()
                    .setListener(account -> presenter.choiceTxFromAccountResult(account))
                    .build(this, accounts, selected);
        } else {
            accountDialog.setAccounts(accounts, selected);
        }
        accountDialog.show();
    }

    @Override
    public void toChoiceTxCoins(List<MBRBgCoin> coins, MBRBgCoin selected) {
        if (coinDialog == null) {
            coinDialog = new CoinSelectDialog.CoinSelectDialogBuilder()
                    .setListener(coin -> {
                        // The coin dialog stays open after a pick.
                        coinDialog.dismiss();
                        presenter.choiceTxCoinsResult(coin);
                    })
                    .build(this, coins, selected);
        }
        // The dialog loads its list while it is being built, before it holds the coins given to
        // build, so they are handed over here.
        coinDialog.setCoins(coins, selected);
        coinDialog.show();
    }

    @Override
    public void navScanPage() {
        // Without params or an account the chain is null and the scan is started with no chain.
        String chain = params != null && params.getAccount() != null ? params.getAccount().getChain() : null;
        // ScanHelper hands the scanned address to this callback, which forwards it to
        // presenter.scanResult.
        scanHelper.startScan(this, address -> presenter.scanResult(address), chain);
    }

    @Override
    public void navChoseRecipientPage() {
        // Answered in onActivityResult under REQUEST_ADDRESS.
        AppNavigator.openAddressSelectForResult(this, REQUEST_ADDRESS);
    }

    @Override
    public void onTransferSuccess(TransferResult result) {
        showMsg(R.string.tx_send_success);
        // Posted before the result is set and the page closes.
        EventBus.getDefault().post(new TransferPlaceholder());
        Intent intent = new Intent();
        intent.putExtras(TransferResult.toBundle(result));
        // A caller that started this page for a result gets the TransferResult in the extras with
        // RESULT_OK; a plain start never reads it.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTransferFailedByToEqualFrom() {
        showMsg(R.string.transfer_error_to_equal_from);
    }

    @Override
    public void onTransferFailed(String error) {
        showMsg(R.string.tx_send_error);
    }

    @Override
    public void onTransferParamsError() {
        showMsg(R.string.transfer_error_params);
        // Bad parameters close the page right after the message, unlike the input errors, which
        // leave the form open.
        finish();
    }

    @Override
    public void disableToChoice() {
        // Only the text field is disabled and the icons hidden, so the recipient set through
        // params stays visible but can't be changed.
        mBind.toInput.getEditText().setEnabled(false);
        mBind.toScanIcon.setVisibility(View.GONE);
        mBind.toChoiceIcon.setVisibility(View.GONE);
    }

    @Override
    public void disableFromChoice() {
        mBind.fromChoice.setEnabled(false);
        mBind.fromChoice.setArrowVisible(false);
    }

    @Override
    public void disableCoinChoice() {
        mBind.coinsView.setEnabled(false);
        mBind.coinArrow.setVisibility(View.GONE);
    }

    /**
     * Undoes disableToChoice step for step; each disable method has such a matching enable.
     */
    @Override
    public void enableToChoice() {
        mBind.toInput.getEditText().setEnabled(true);
        mBind.toScanIcon.setVisibility(View.VISIBLE);
        mBind.toChoiceIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableFromChoice() {
        mBind.fromChoice.setEnabled(true);
        mBind.fromChoice.setArrowVisible(true);
    }

    @Override
    public void enableCoinChoice() {
        mBind.coinsView.setEnabled(true);
        mBind.coinArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoAccount() {
        // Each no-account callback shows its message and closes the page, unlike the input errors
        // above.
        showMsg(R.string.common_no_account);
        finish();
    }

    @Override
    public void onNoAccountSupportFeeCoin() {
        showMsg(R.string.transfer_error_no_fee_coin);
        finish();
    }

    @Override
    public void onNoAccountSupportTransferCoin() {
        showMsg(R.string.transfer_error_no_coin_account);
        finish();
    }
    //endregion
}
