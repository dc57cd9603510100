/*
 * Payment home tab that shows the balance, a horizontal strip of pending transactions and shortcut
 * buttons. Taps on scan, QR code, transaction list, messages and merchant info go to the
 * presenter. A pull-down refresh calls presenter.reload, and the refresh animation doubles as the
 * progress indicator. The balance can be masked with a toggle whose state is saved through the
 * presenter and restored in initData. The pending list is one ArrayList shared with
 * NewTxListAdapter and refilled in place.
 */
package com.calranix.unitpay.module.home;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;

import com.jalsavex.smart.refresh.SwipePullToRefreshBase;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseFragment;
import com.calranix.unitpay.base.CardStyler;
import com.calranix.unitpay.binding.PayHomeBinding;
import com.calranix.unitpay.work.ScanHelper;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRTransaction;

import java.util.ArrayList;
import java.util.List;

import zenratro.view.OnLazyClickListener;

/**
 * Payment home tab. User actions are handed to the presenter, which calls back through the HomeView
 * methods.
 */
public class PaymentFragment extends BaseFragment<PayHomeBinding, HomeContract.HomePresenter> implements HomeContract.HomeView {

    public static PaymentFragment newInstance() {
        PaymentFragment fragment = new PaymentFragment();
        return fragment;
    }

    private NewTxListAdapter txAdapter;

    private ScanHelper scanHelper;

    /**
     * Created on first use, from either showScan or onActivityResult, so scanHelper is never read
     * while it is null.
     */
    private ScanHelper getScanHelper() {
        if (scanHelper == null) {
            scanHelper = new QrScanHandler(getContext());
        }
        return scanHelper;
    }

    /**
     * Shared with txAdapter through setItems. showPaymentTransactionList refills this same list
     * instead of replacing it, so the adapter sees the new contents after notifyDataSetChanged.
     */
    private List<MBRTransaction> transactions = new ArrayList<>();

    @Override
    protected void initViews(View rootView) {
        // Turns off nested scrolling so the horizontal pending list does not take part in the
        // outer scroll view's nested scrolling.
        mBind.pendingTxList.setNestedScrollingEnabled(false);
        mBind.pendingTxList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adds a spacing of dimen(40) between the pending transaction cards.
        CardStyler.addSpacing(mBind.pendingTxList, dimen(40));
        txAdapter = NewTxListAdapter.create(getContext());
        txAdapter.setItems(transactions);
        mBind.pendingTxList.setAdapter(txAdapter);

        // Only pull-down refresh is enabled, and the pull-up callback below is empty.
        mBind.scrollView.setMode(SwipePullToRefreshBase.Mode.DOWN_REFRESH);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.main_payment_fragment;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initListeners() {
        // A pull-down asks the presenter to reload, and showProgress and hideProgress drive the
        // refresh indicator.
        mBind.scrollView.setRefreshListener(new SwipePullToRefreshBase.ISwipePullRefreshListener() {
            @Override
            public void OnDownPullToRefresh() {
                presenter.reload();
            }

            @Override
            public void OnUpPullToRefresh() {

            }
        });

        mBind.scanLayout.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.navScan();
            }
        });
        mBind.qrcodeLayout.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.navQrCode();
            }
        });

        mBind.payShowTransaction.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.navTransactionList();
            }
        });


        mBind.toMessageList.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.onPaymentClick();
            }
        });
        mBind.payLayout.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // The pay button only shows the R.string.develping message.
                showMsg(R.string.develping);
            }
        });

        mBind.payCanView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the amount shows as plain text; when unchecked, it is masked with
                // password dots. The choice is then saved through presenter.saveAmountVisibility.
                if (isChecked) {
                    mBind.allMoney.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mBind.allMoney.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                presenter.saveAmountVisibility(getContext(), isChecked);
            }
        });

        mBind.merchantAccess.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.onMerchantDesClick();
            }
        });


    }

    @Override
    public void setAmountVisible(boolean visible) {
        // setChecked fires the listener above only when the state actually changes and the
        // listener is registered; if it fires, it saves the same value again.
        mBind.payCanView.setChecked(visible);
        if (visible) {
            mBind.allMoney.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mBind.allMoney.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    protected void initData() {
        presenter.restoreAmountVisibility(getContext());
    }

    @Override
    public void showScan() {
        // The scanned text is handed to presenter.transferTo; the scan result itself arrives
        // through onActivityResult.
        getScanHelper().startScan(this, new ScanHelper.ScanResultListener() {
            @Override
            public void onScanned(String input) {
                presenter.transferTo(input);
            }
        }, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the scan helper consume results for its own requests; the early return leaves
        // nothing else to handle here.
        if (getScanHelper().handleScanResult(requestCode, resultCode, data)) {
            return;
        }
    }

    @Override
    public void showQrcode() {
        // The cast on null selects the MBRAccount overload of showReceiveQrcode.
        AppNavigator.showReceiveQrcode(getActivity(), (MBRAccount) null);
    }

    @Override
    public void showNoAccount() {
        // Shows the no-account message, then opens chain selection.
        showMsg(R.string.common_no_account);

        AppNavigator.openNewChainSelect(getActivity());
    }

    @Override
    public void showMerchantDesUrl(String url) {
        // Any exception from parsing the URL or starting the activity, such as no app being able
        // to open the link, is caught and nothing is shown.
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }catch (Exception e){

        }
    }

    @Override
    public void showProgress() {
        // Progress is shown as the pull-to-refresh animation, started from code.
        mBind.scrollView.onAutoRefresh();
    }

    @Override
    public void hideProgress() {
        mBind.scrollView.onCompletedRefresh();
    }

    @Override
    public void showPaymentTransactionList(ArrayList<MBRTransaction> transactions1) {
        mBind.columnEmpty1.setVisibility(View.GONE);
        mBind.pendingTxList.setVisibility(View.VISIBLE);
        // Keeps only transactions with fewer confirmations than required: with 6 required, one at
        // 2 is kept and one at 6 is dropped.
        transactions.clear();
        for (MBRTransaction transaction : transactions1) {
            if (transaction.getConfirmations() < transaction.getMinConfirmBlocks()) {
                transactions.add(transaction);
            }
        }
        txAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPaymentTransactionListEmpty() {
        mBind.columnEmpty1.setVisibility(View.VISIBLE);
        mBind.pendingTxList.setVisibility(View.GONE);

    }

    @Override
    public void showPaymentTransactionListFailed() {
        // A load failure shows the same empty placeholder as an empty result.
        showPaymentTransactionListEmpty();
    }

    @Override
    public void showFailedTransactionList(ArrayList<MBRTransaction> transactions) {

    }

    @Override
    public void showFailedTransactionListEmpty() {

    }

    @Override
    public void showTransfer(TransferParams params) {
        AppNavigator.openTransfer(getContext(), params);
    }

    @Override
    public void showFailedTransactionListFailed() {
        showFailedTransactionListEmpty();
    }

    @Override
    public void showTransactionDetail(MBRTransaction transaction) {
        AppNavigator.openTxDetailByTransaction(getContext(), transaction);
    }

    @Override
    public void showTransactionList() {
        AppNavigator.openTransactionList(getContext());
    }

    @Override
    public void showPaymentPage() {
        AppNavigator.openNotificationList(mContext);
    }

    @Override
    public void setAmount(String amount) {
        mBind.allMoney.setText(amount);
    }


}
