/*
 * Full-screen dialog that shows a receive QR code and address for a wallet account. initViews
 * finds the widgets, attaches the presenter, hands it the account from setAccount and a scaled QR
 * size, and starts init; the presenter then calls back into the show methods. Two layouts share
 * the screen: showAccountWithCoin shows a fixed account with its coin icon and name, while
 * showEmptyState shows an account chooser that opens a reused AccountSelectDialog. The copy, close
 * and chooser clicks each forward to the presenter.
 */
package com.calranix.unitpay.module.wallet.receive;

import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalsavex.smart.basic.widget.SmartChoice;
import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.binding.ReceiveAddressBinding;
import com.calranix.unitpay.base.BaseDialogFragment;
import com.calranix.unitpay.module.wallet.AccountSelectDialog;
import com.calranix.unitpay.widget.Tips;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.worker.StringSet;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.List;

import zenratro.uiutils.UiScale;

/**
 * 钱包收币展示弹窗（二维码）
 */
public class QrcodeReceiveFragment extends BaseDialogFragment<ReceiveAddressBinding, ReceiveContract.Presenter> implements ReceiveContract.View {
    private ImageView closeButton;

    private SmartChoice accountChoice;
    private ImageView qrcodeView;
    private TextView addressView;
    private TextView copyButton;

    private Tips tipsView;
    private AccountSelectDialog accountDialog;
    /**
     * Set through setAccount before the views are built; null makes the presenter fall back to the
     * default account and show the chooser.
     */
    private MBRAccount account;

    public QrcodeReceiveFragment() {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.wallet_account_qrcode_receive_fragment;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected void onCreate() {
        // The style is set before super.onCreate so the base onCreate already sees it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
        super.onCreate();
    }

    @Override
    protected void initViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        accountChoice = (SmartChoice) view.findViewById(R.id.choice_account);
        qrcodeView = (ImageView) view.findViewById(R.id.iv_qrcode);
        addressView = (TextView) view.findViewById(R.id.tv_address);
        copyButton = (TextView) view.findViewById(R.id.tv_copy);
        tipsView = (Tips) view.findViewById(R.id.tips);

        // The presenter must be attached before setAccount and init below use it.
        attachPresenter();
        float dimensionPixelSize = getResources().getDimension(R.dimen.wallet_account_receive_qrcode_width);
        // The dimension resource is passed through UiScale to get the pixel size given to the QR
        // encoder.
        int qrcodeSize = UiScale.getInstance(getContext()).scale2Int(dimensionPixelSize);

        // setAccount goes first because init reads whether an account was given.
        presenter.setAccount(account);
        presenter.init(getActivity(), qrcodeSize);
    }

    @Override
    protected void initListeners() {
        copyButton.setOnClickListener(view -> {
            presenter.copyAddress();
        });
        closeButton.setOnClickListener(view -> {
            presenter.close();
        });
        accountChoice.setOnClickListener(view -> {
            presenter.showAccountList();
        });
    }

    @Override
    public void showAccountWithCoin(MBRAccount account, MBRBgCoin coin) {
        // Fixed-account mode: the single coin icon and wallet name show while the chooser and its
        // coin icon hide; showEmptyState does the reverse.
        mBind.coinIconSingle.setVisibility(View.VISIBLE);
        mBind.walletNameText.setVisibility(View.VISIBLE);
        mBind.choiceAccount.setVisibility(View.GONE);
        mBind.coinIconQr.setVisibility(View.GONE);

        // The default image stays as a placeholder until the coin icon loads.
        Glide.with(mBind.coinIconSingle).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.img_default)).load(coin.getIcon()).into(mBind.coinIconSingle);
        mBind.walletNameText.setText(account.getNickName());
        // The account's chain fills the unit in the receive tips text.
        showReceiveTips(account.getChain());
    }

    @Override
    public void showEmptyState() {
        mBind.coinIconSingle.setVisibility(View.GONE);
        mBind.walletNameText.setVisibility(View.GONE);
        mBind.choiceAccount.setVisibility(View.VISIBLE);
        mBind.coinIconQr.setVisibility(View.VISIBLE);
    }

    public void setAccount(MBRAccount account) {
        this.account = account;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initIntent() {

    }

    @Override
    public void showAccount(MBRAccount account, MBRBgCoin feeCoin) {
        // Updates the chooser text and its coin icon; the presenter calls this after every QR
        // build, in either mode.
        accountChoice.setContent(account.getNickName());
        showReceiveTips(account.getChain());
        Glide.with(mBind.coinIconQr).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.img_default)).load(feeCoin.getIcon()).into(mBind.coinIconQr);
    }

    private void showReceiveTips(String unit) {
        tipsView.setText(getString(R.string.receive_tips, unit));
    }

    @Override
    public void showQrcode(Bitmap qrcode, String address) {
        qrcodeView.setImageBitmap(qrcode);
        addressView.setText(address);
    }

    @Override
    public void showAccountList(List<MBRAccount> accounts, MBRAccount selected) {
        // The dialog is built once, with a listener that sends each pick to
        // presenter.selectAccount; later calls only refresh its accounts and selection.
        if (accountDialog == null) {
            accountDialog = new AccountSelectDialog.AccountSelectDialogBuilder()
                    .setListener(new AccountSelectDialog.OnAccountSelectedListener() {
                        @Override
                        public void onAccountSelected(MBRAccount selectedAccount) {
                            presenter.selectAccount(selectedAccount);
                        }
                    })
                    .build(getContext(), accounts, selected);
        } else {
            accountDialog.setAccounts(accounts, selected);
        }
        accountDialog.show();
    }

    @Override
    public void showCopySuccess() {
        getToastPro().toastFast(StringSet.inst().get(R.string.wallet_account_receive_address_copy_complete), Toast.LENGTH_SHORT);
    }

    @Override
    public void showCopyError() {
        // The presenter also shows this when loading accounts or encoding the QR code fails.
        getToastPro().toastFast(StringSet.inst().get(R.string.wallet_account_receive_address_wallet_account_list_error), Toast.LENGTH_SHORT);
    }


    @Override
    public void dismissView() {
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);

    }
}
