/*
 * Confirms a payment request passed in by intent extras and reports the outcome to the caller
 * through setResult. initIntent parses the extras into PayRequestParams, initData hands them to
 * the presenter, and the presenter drives the page by calling the show and on methods here. The
 * confirm button submits the fee view's gas price. The presenter may then ask for a low-fee
 * confirmation, a password or a fingerprint, and the verified value comes back through
 * presenter.pay. Back events and the mismatch dialogs set RESULT_CANCELED with an empty result
 * extra, while success sets RESULT_OK.
 */
package com.calranix.unitpay.module.transaction.pay;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.bean.intent.PayRequestParams;
import com.calranix.pay.bean.intent.PayResultPageParams;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.binding.PaymentConfirmBinding;
import com.calranix.unitpay.dialog.AlertDialog;
import com.calranix.unitpay.dialog.AlertDialogFactory;
import com.calranix.unitpay.module.security.FingerprintDialog;
import com.calranix.unitpay.module.security.PasswordDialog;
import com.calranix.unitpay.module.wallet.AccountSelectDialog;
import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.service.coin.MBRCoinGasInfo;

import java.math.BigDecimal;
import java.util.List;

import zenratro.view.OnLazyClickListener;

public class PayActivity extends BaseActivity<PaymentConfirmBinding, PayPageContract.PayPagePresenter>
        implements PayPageContract.PayPageView {
    /**
     * Filled in initIntent and then handed to the presenter in initData, so initIntent must run
     * first.
     */
    private PayRequestParams payRequestParams;
    /**
     * Created lazily on the first account choice and reused afterwards with fresh account lists.
     */
    private AccountSelectDialog accountChoiceDialog;
    private AlertDialog payPasswordErrorDialog;
    /**
     * Built once in initViews and shown by onBalanceNotEnough whenever the presenter reports too
     * little balance.
     */
    private AlertDialog payBalanceErrorDialog;

    @Override
    public boolean initPage() {
        return false;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_pay);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected boolean isShowHomeAsUp() {
        // The up arrow is turned off; the close icon added in onCreateOptionsMenu serves as the
        // page's top exit.
        return false;
    }

    @Override
    protected void initIntent() {
        payRequestParams = PayRequestParams.toParams(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        payPasswordErrorDialog = AlertDialogFactory.INSTANCE.getPayPasswordErrorDialog(this, new AlertDialog.ButtonListener() {
            @Override
            public void onLeftClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightClick(AlertDialog dialog) {

            }
        });
        payBalanceErrorDialog = AlertDialogFactory.INSTANCE.getPayBalanceErrorDialog(this, new AlertDialog.ButtonListener() {
            @Override
            public void onLeftClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightClick(AlertDialog dialog) {
                // do nothing
            }
        });
    }

    @Override
    protected void initListeners() {
        mBind.choiceAccount.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.selectPayAccount();
            }
        });

        mBind.feeHelp.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                AppNavigator.openFeeHelp(PayActivity.this);
            }
        });

        mBind.confirmBtn.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // The presenter receives the fee view's current gas price and decides which check
                // or verification step follows.
                presenter.submit(mBind.feeView.getGasPrice());
            }
        });
    }

    @Override
    protected void initData() {
        presenter.init(payRequestParams);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single untitled close item with id Menu.FIRST and order 200, always shown as an
        // icon in the action bar.
        MenuItem item = menu.add(0, Menu.FIRST, 200, null);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(getResources().getDrawable(R.drawable.ic_top_close_light));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == Menu.FIRST) {
            // Close is routed through onBackPressed so it leaves the page the same way as the back
            // key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onBackEvent() {
        super.onBackEvent();
        // The caller gets RESULT_CANCELED with an empty result extra, the same shape the mismatch
        // dialogs use, so it can tell a cancellation from RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("result", "");
        setResult(RESULT_CANCELED, intent);
    }

    @Override
    public void showMerchantName(String name) {
        mBind.merchantName.setText(name);
    }

    @Override
    public void showMerchantImg(String url) {
    }

    @Override
    public void showCoinName(String name) {
    }

    @Override
    public void showCoinImg(String url) {
    }

    @Override
    public void showFromAddress(String address) {
    }

    @Override
    public void showFromName(String name) {
        mBind.choiceAccount.setContent(name);
    }

    @Override
    public void showToAddress(String address) {
    }

    @Override
    public void showAmount(String amount, String tickerID, int decimal) {
        // Joins amount and ticker with a space, so 1.5 and ABC show as 1.5 ABC; the decimal count
        // is not used here.
        mBind.amount.setText(amount + ' ' + tickerID);
    }

    @Override
    public void onSetMiningFee(MBRCoinGasInfo info) {
        mBind.feeView.setGasInfo(info);
    }

    @Override
    public void showAccountChoice(List<MBRAccount> accounts, MBRAccount curAccount) {
        // The first call builds the dialog with the account list and current account; later calls
        // reuse it and only swap in the new data before showing.
        if (accountChoiceDialog == null) {
            accountChoiceDialog = new AccountSelectDialog.AccountSelectDialogBuilder()
                    .setListener(new AccountSelectDialog.OnAccountSelectedListener() {
                        @Override
                        public void onAccountSelected(MBRAccount account) {
                            // The choice goes back to the presenter rather than updating the page
                            // here.
                            presenter.selectPayAccountResult(account);
                        }
                    }).build(this, accounts, curAccount);
        } else {
            accountChoiceDialog.setAccounts(accounts, curAccount);
        }
        accountChoiceDialog.show();
    }

    @Override
    public void onPasswordVerify() {
        // A confirmed password goes to presenter.pay. Cancelling only logs, leaving the page open
        // with no result set.
        PasswordDialog.show(this, password -> presenter.pay(password),
                () -> Logger.i("PayActivity", "passDialog,cancel"));
    }

    @Override
    public void onFingerprintVerify() {
        // Shows the fingerprint retry dialog. Its success callback passes the returned value to
        // presenter.pay as the password path does, and cancelling only logs.
        FingerprintDialog.showRetry(getSupportFragmentManager(), password -> presenter.pay(password),
                () -> Logger.i("PayActivity", "finger,cancel"));
    }

    @Override
    public void onMerchantDataError() {
        // Unlike onParamsError, a merchant data error closes the page after the message.
        showMsg(R.string.pay_illegal_params);
        finish();
    }

    @Override
    public void onParamsError() {
        showMsg(R.string.pay_illegal_params);
    }

    @Override
    public void onUnMatchTxCoin() {
        AlertDialogFactory.INSTANCE.getErrorDialog(this, R.string.pay_noTxCoinTitle, R.string.pay_noTxCoinContent,
                R.string.dialog_ok, 0, new AlertDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(AlertDialog dialog) {
                        // OK sets a cancelled result before finishing so the caller learns the
                        // payment did not happen. The next two mismatch dialogs repeat the same
                        // steps.
                        Intent intent = new Intent();
                        intent.putExtra("result", "");
                        setResult(RESULT_CANCELED, intent);
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onRightClick(AlertDialog dialog) {
                        // do nothing
                    }
                }).show();
    }

    @Override
    public void onUnMatchFeeCoin() {
        AlertDialogFactory.INSTANCE.getErrorDialog(this, R.string.pay_noFeeCoinTitle, R.string.pay_noFeeCoinContent,
                R.string.dialog_ok, 0, new AlertDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(AlertDialog dialog) {
                        Intent intent = new Intent();
                        intent.putExtra("result", "");
                        setResult(RESULT_CANCELED, intent);
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onRightClick(AlertDialog dialog) {
                        // do nothing
                    }
                }).show();
    }

    @Override
    public void onUnMatchAccount() {
        AlertDialogFactory.INSTANCE.getErrorDialog(this, R.string.pay_no_user, R.string.pay_no_wallet_account_dialog_content,
                R.string.dialog_ok, 0, new AlertDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(AlertDialog dialog) {
                        Intent intent = new Intent();
                        intent.putExtra("result", "");
                        setResult(RESULT_CANCELED, intent);
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onRightClick(AlertDialog dialog) {
                        // do nothing
                    }
                }).show();
    }

    @Override
    public void onNoAccountError() {
        showMsg(R.string.pay_error_wallet_account_null);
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
    public void onFeeInvalid() {
        showMsg(R.string.pay_error_miningFee_null);
    }

    @Override
    public void onFeeLessThanMinGasPrice() {
        AlertDialogFactory.INSTANCE.getGasPriceTooSmallWarningDialog(this, new AlertDialog.ButtonListener() {
            @Override
            public void onLeftClick(AlertDialog dialog) {
                // The left button only dismisses, dropping the low fee; the dialog reference is
                // null-checked before dismiss.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onRightClick(AlertDialog dialog) {
                // The right button dismisses and then tells the presenter to proceed even though
                // the fee is below the minimum gas price.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // 确定
                presenter.confirmFeeLessThanMinPrice();
            }
        }).show();
    }

    @Override
    public void onFeeGraterThanMaxGasPrice(BigDecimal maxGas) {
        // The maximum goes through MBRAccountant.stripZeros before display. Both buttons only
        // dismiss, so unlike the low-fee case this dialog offers no way to go on with the high
        // fee.
        AlertDialogFactory.INSTANCE.getGasPriceTooBigWarningDialog(this,
                MBRAccountant.stripZeros(maxGas), new AlertDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(AlertDialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onRightClick(AlertDialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    @Override
    public void onFeeNotEnough() {
        showMsg(R.string.transfer_error_fee_not_enough);
    }

    @Override
    public void onBalanceNotEnough() {
        // Shows the dialog prebuilt in initViews rather than creating one.
        payBalanceErrorDialog.show();
    }

    @Override
    public void onPaySuccess(PayResultPageParams resultPageParams) {
        showMsg(R.string.tx_send_success);
        // The OK result is set before finish, since Android delivers the result to the caller when
        // the activity finishes. The result page is started first so it replaces this one.
        Intent intent = new Intent();
        intent.putExtra("result", "");
        setResult(RESULT_OK, intent);
        // 发交易成功
        AppNavigator.openPayResult(this, resultPageParams);
        finish();
    }

    @Override
    public void onPayFailed(String msg) {
        // The presenter's message text is not shown; a fixed send-error string is used instead.
        showMsg(R.string.tx_send_error);
    }

    @Override
    public void onPayError(Throwable throwable) {
        // showErrorCode receives the throwable along with the tx_send_error string.
        showErrorCode(throwable, R.string.tx_send_error);
    }
}
