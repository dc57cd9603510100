/*
 * Shows one account's balance in a single coin, with its transactions split across three swipeable
 * pages (all, input, output), and sends user actions to the BalanceDetailContract presenter.
 * initViews builds the pager from three localized titles, and initListeners ties the radio group
 * and the pager to each other and gives each page pull-down and pull-up handlers. initData hands
 * the intent's account and coin to the presenter. The presenter answers through the View methods,
 * which fill pages by title, stop refresh indicators or open other screens, and scan results come
 * back through onActivityResult to the same ScanHelper.
 */
package com.calranix.unitpay.module.wallet.balance;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsavex.smart.refresh.SwipePullToRefreshBase;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.contract.main.BalanceDetailContract;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.display.AmountFormatter;
import com.calranix.unitpay.work.AppStrings;
import com.calranix.unitpay.work.ScanHelper;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.MBRTransaction;

import java.util.List;

import zenratro.imageloader.Art;

public class BalanceDetailActivity extends BaseActivity<ViewDataBinding, BalanceDetailContract.Presenter> implements BalanceDetailContract.View {
    private BalanceDetailPagerAdapter pagerAdapter;
    private ImageView qrCodeButton;
    private TextView balanceText;
    private RadioGroup txTypeGroup;
    private ImageView transferButton;
    private ImageView scanButton;
    private ImageView coinIcon;
    private ViewPager detailPager;
    /**
     * Created on the first scan and kept, because the scan result arrives later in
     * onActivityResult and must reach the same helper.
     */
    private ScanHelper scanHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.main_balance_detail_activity;
    }

    @Override
    protected void initViews() {
        this.coinIcon = (ImageView) findViewById(R.id.iv_coin);
        this.balanceText = (TextView) findViewById(R.id.tv_balance);
        this.scanButton = (ImageView) findViewById(R.id.iv_scan);
        this.transferButton = (ImageView) findViewById(R.id.iv_transfer);
        this.qrCodeButton = (ImageView) findViewById(R.id.iv_qrcode);
        this.txTypeGroup = (RadioGroup) findViewById(R.id.rg_tx_type);
        this.detailPager = (ViewPager) findViewById(R.id.vp_detail);
        // The title order fixes the page positions: 0 is all, 1 is input and 2 is output. The
        // radio group's children must be in the same order, because onPageSelected maps a page
        // position to getChildAt(position).
        this.pagerAdapter = new BalanceDetailPagerAdapter(this, new String[]{AppStrings.getInstance().getStringById(R.string.balance_detail_all), AppStrings.getInstance().getStringById(R.string.balance_detail_input), AppStrings.getInstance().getStringById(R.string.balance_detail_output)});
        // With three pages, a limit of three keeps every page attached, so no list is removed
        // while another page is shown.
        this.detailPager.setOffscreenPageLimit(3);
        this.detailPager.setAdapter(this.pagerAdapter);
    }

    @Override
    protected void initListeners() {
        this.scanButton.setOnClickListener(view -> {
            this.presenter.scan();
        });
        this.transferButton.setOnClickListener(view2 -> {
            this.presenter.transfer();
        });
        this.qrCodeButton.setOnClickListener(view3 -> {
            this.presenter.qrcode();
        });
        this.txTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Maps the checked button to a page by its visible text, so that text must equal a
            // pager title. Text that matches no title falls back to page 0 through indexOfTitle;
            // checking the input button, for example, gives index 1.
            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
            String type = radioButton.getText().toString();
            int currentPageIndex = this.pagerAdapter.indexOfTitle(type);
            // Selecting the page calls onPageSelected, which re-checks the same button. The loop
            // stops there, because checking an already checked button and selecting the current
            // page fire no further change.
            this.detailPager.setCurrentItem(currentPageIndex, true);
        });
        this.pagerAdapter.setPageListener(new ActivityPagerListener(this));
        this.detailPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("OnPageChange", "");
            }

            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageSelected(int position) {
                RadioButton radioButton = (RadioButton) BalanceDetailActivity.this.txTypeGroup.getChildAt(position);
                radioButton.setChecked(true);
            }

            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int state) {
                Log.d("OnPageChange", "");
            }
        });
        // Each page's refresh handler is registered under its title: pulling down calls the
        // presenter's refresh method for that list, and pulling up calls its next method. The
        // title string must equal the one given to the adapter, or the lookup finds no page.
        this.pagerAdapter.setPageRefreshListener(AppStrings.getInstance().getStringById(R.string.balance_detail_all), new SwipePullToRefreshBase.ISwipePullRefreshListener() {
            @Override // com.jalsavex.smart.refresh.SwipePullToRefreshBase.ISwipePullRefreshListener
            public void OnDownPullToRefresh() {
                BalanceDetailActivity.this.presenter.refreshAll();
            }

            @Override // com.jalsavex.smart.refresh.SwipePullToRefreshBase.ISwipePullRefreshListener
            public void OnUpPullToRefresh() {
                BalanceDetailActivity.this.presenter.nextAll();
            }
        });
        this.pagerAdapter.setPageRefreshListener(AppStrings.getInstance().getStringById(R.string.balance_detail_output), new SwipePullToRefreshBase.ISwipePullRefreshListener() {
            @Override // com.jalsavex.smart.refresh.SwipePullToRefreshBase.ISwipePullRefreshListener
            public void OnDownPullToRefresh() {
                BalanceDetailActivity.this.presenter.refreshOutput();
            }

            @Override // com.jalsavex.smart.refresh.SwipePullToRefreshBase.ISwipePullRefreshListener
            public void OnUpPullToRefresh() {
                BalanceDetailActivity.this.presenter.nextOutput();
            }
        });
        this.pagerAdapter.setPageRefreshListener(AppStrings.getInstance().getStringById(R.string.balance_detail_input), new SwipePullToRefreshBase.ISwipePullRefreshListener() {
            @Override // com.jalsavex.smart.refresh.SwipePullToRefreshBase.ISwipePullRefreshListener
            public void OnDownPullToRefresh() {
                BalanceDetailActivity.this.presenter.refreshInput();
            }

            @Override // com.jalsavex.smart.refresh.SwipePullToRefreshBase.ISwipePullRefreshListener
            public void OnUpPullToRefresh() {
                BalanceDetailActivity.this.presenter.nextInput();
            }
        });
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initData() {
        // Both extras are read as Serializable under the keys account and coin. The presenter
        // receives them as they are, including null when an extra is absent.
        MBRAccount account = (MBRAccount) getIntent().getSerializableExtra("account");
        MBRBgCoin coin = (MBRBgCoin) getIntent().getSerializableExtra("coin");
        this.presenter.init(account, coin);
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override // com.calranix.pay.contract.main.BalanceDetailContract.View
    public void setAccountTitle(String title) {
        setTitle(title);
    }

    @Override // com.calranix.pay.contract.main.BalanceDetailContract.View
    public void showBalanceInfo(String pic, MBRBgCoin coin) {
        Art.loadImage(this.coinIcon, pic);
        this.balanceText.setText(AmountFormatter.formatCoin(coin));
    }

    @Override // com.calranix.pay.contract.main.BalanceDetailContract.View
    public void navBackup(MBRAccount account, String pwd) {
    }

    @Override // com.calranix.pay.contract.main.BalanceDetailContract.View
    public void showBackup(boolean backup) {
    }

    @Override // com.calranix.pay.contract.main.BalanceDetailContract.View
    public void showScanUI(MBRAccount account, MBRBgCoin coin) {
        if (this.scanHelper == null) {
            this.scanHelper = new ScanHelper();
        }
        // The callback runs when ScanHelper delivers the result, and the account's chain is passed
        // along with the scan request.
        this.scanHelper.startScan(this, data -> {
            this.presenter.scanComplete(data);
        }, account.getChain());
    }

    @Override // com.calranix.pay.contract.main.BalanceDetailContract.View
    public void showTransferUI(TransferParams params) {
        AppNavigator.openTransfer(this, params);
    }

    @Override // com.calranix.pay.contract.main.BalanceDetailContract.View
    public void showQrCodeUI(MBRAccount account, MBRBgCoin coin) {
        AppNavigator.openAccountQrcode(this, account);
    }

    @Override // com.calranix.pay.contract.main.BalanceDetailContract.View
    public void showTxDetailUI(MBRTransaction transaction) {
        AppNavigator.openTxDetailByTransaction(this, transaction);
    }

    @Override // com.calranix.pay.contract.main.BalanceDetailContract.View
    public void showAllList(List<MBRTransaction> txList) {
        // updatePageList also ends that page's refresh indicator, so a successful load needs no
        // separate completeRefresh call.
        this.pagerAdapter.updatePageList(AppStrings.getInstance().getStringById(R.string.balance_detail_all), txList);
    }

    @Override // com.calranix.pay.contract.main.BalanceDetailContract.View
    public void showInputList(List<MBRTransaction> txList) {
        this.pagerAdapter.updatePageList(AppStrings.getInstance().getStringById(R.string.balance_detail_input), txList);
    }

    @Override // com.calranix.pay.contract.main.BalanceDetailContract.View
    public void showOutputList(List<MBRTransaction> txList) {
        this.pagerAdapter.updatePageList(AppStrings.getInstance().getStringById(R.string.balance_detail_output), txList);
    }

    @Override // com.calranix.pay.contract.main.BalanceDetailContract.View
    public void showNoMore() {
        // Stops the refresh indicator of whichever page is shown when the presenter answers, then
        // shows a short toast.
        this.pagerAdapter.completeRefresh(this.detailPager.getCurrentItem());
        getToastPro().toastFast(AppStrings.getInstance().getStringById(R.string.balance_detail_nomore), Toast.LENGTH_SHORT);
    }

    @Override // com.calranix.pay.contract.main.BalanceDetailContract.View
    public void showLoadError() {
        this.pagerAdapter.completeRefresh(this.detailPager.getCurrentItem());
        // Same as showNoMore, but with the load error message.
        getToastPro().toastFast(AppStrings.getInstance().getStringById(R.string.balance_detail_error), Toast.LENGTH_SHORT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan results are forwarded only after a scan has been started, since scanHelper stays
        // null until showScanUI runs. super is called first, whether or not a helper exists.
        if (this.scanHelper != null) {
            this.scanHelper.handleScanResult(requestCode, resultCode, data);
        }
    }
}
