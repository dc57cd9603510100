/*
 * Shows the wallet account screen: a swipe-refresh layout around a container that swaps between an
 * empty-state view and an account-list view. Each of these views is inflated on first use, cached,
 * and re-added on later switches. initListeners is run again after each inflation, and its null
 * checks skip widgets that do not exist yet. The presenter drives the screen through the view
 * methods and receives refresh and click actions back.
 */
package com.calranix.unitpay.module.wallet.accountlist;

import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseFragment;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.ArrayList;
import java.util.List;

import zenratro.uiutils.UiScale;
import zenratro.view.OnLazyClickListener;

public class WalletFragment extends BaseFragment<ViewDataBinding, AccountListContract.AccountListPresenter>
        implements AccountListContract.AccountListView {


    /**
     * These widgets are found once in initViews and exist for the whole fragment.
     */
    private SwipeRefreshLayout refreshLayout;
    private FrameLayout container;
    /**
     * The list view, its RecyclerView and its adapter are created on the first showAccountList and
     * reused afterwards.
     */
    private View accountListView;
    private RecyclerView accountList;
    private WalletListAdapter adapter;

    /**
     * The empty-state view and its create and import buttons are created on the first
     * showNoAccount.
     */
    private View noAccountView;
    private View createButton;
    private View importButton;
    //头部菜单
    private ImageView helpButton,createMenu;

    public static WalletFragment newInstance(){
        WalletFragment walletFragment = new WalletFragment();
        return walletFragment;
    }
    @Override
    protected int getContentViewId() {
        return R.layout.assets_main_fragment;
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initViews(View root) {
        // Only the refresh layout, the container, the create menu and the title are found here;
        // the buttons and the adapter come from the lazily inflated views.
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh);
        container = (FrameLayout) root.findViewById(com.calranix.lib.update.R.id.container);
        createMenu = (ImageView) root.findViewById(R.id.create_menu);
        TextView title = (TextView) root.findViewById(com.calranix.pay.presenter.R.id.toolbar_title);
        title.setText(R.string.wallet_title);
        title.setTextColor(getResources().getColor(R.color.textColorPrimary));
    }

    /**
     * Safe to call repeatedly, because each setter replaces the previous listener. It is re-run
     * after each lazy inflation so that new buttons and the adapter get their handlers.
     */
    @Override
    protected void initListeners() {
        // 刷新
        refreshLayout.setOnRefreshListener(() -> presenter.onRefresh());
        //点击头部菜单
        if (helpButton != null) {
            helpButton.setOnClickListener(view -> presenter.onMenuClick());
        }
        //点击创建
        if (createButton != null) {
            createButton.setOnClickListener(view -> presenter.onCreateAccountClick());
        }
        //点击导入
        if (importButton != null) {
            importButton.setOnClickListener(view -> presenter.onImportAccountClick());
        }
        // 点击账户
        if (adapter != null) {
            adapter.setOnAccountClickListener(account -> presenter.onAccountClick(account));
        }

        if (createMenu != null){
            createMenu.setOnClickListener(new OnLazyClickListener() {
                @Override
                public void onLazyClick(View view) {
                    presenter.onCreateAccountClick();
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Calling the presenter's init starts the first load, which leads to showLoading and then
        // one of the display states.
        presenter.init(getActivity());
    }

    @Override
    public void showNoAccount() {
        refreshLayout.setRefreshing(false);

        // Clearing the container detaches the cached view, so it can be added again on the next
        // switch without already having a parent.
        container.removeAllViews();
        // The toolbar create menu is hidden in the empty state, which has its own create and
        // import buttons.
        createMenu.setVisibility(View.GONE);
        if (noAccountView == null) {
            noAccountView = LayoutInflater.from(getActivity()).inflate(R.layout.main_balance_no_account_fragment, null);
            createButton = noAccountView.findViewById(R.id.btn_create);
            importButton = noAccountView.findViewById(R.id.btn_import);
            UiScale.getInstance(getActivity()).scaleView(noAccountView);
            // Attaches click handlers to the newly found create and import buttons.
            initListeners();
        }
        container.addView(noAccountView);
    }
    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }
    @Override
    public void showAccountList() {
        refreshLayout.setRefreshing(false);

        container.removeAllViews();
        // The create menu is shown again whenever accounts exist.
        createMenu.setVisibility(View.VISIBLE);
        if (accountListView == null) {
            accountListView = LayoutInflater.from(getActivity()).inflate(R.layout.main_balance_fragment, null);
            accountList = (RecyclerView) accountListView.findViewById(R.id.account_list);
            accountList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // The adapter starts with an empty list; showAccounts replaces it with the loaded
            // accounts.
            adapter = new WalletListAdapter(new ArrayList<>());
            accountList.setAdapter(adapter);

            UiScale.getInstance(getActivity()).scaleView(accountListView);
            initListeners();
        }
        container.addView(accountListView);
    }
    @Override
    public void openAccountDetail(MBRAccount account) {
        AppNavigator.openAccountDetail(getContext(), account);
    }
    @Override
    public void showAccounts(List<MBRAccount> accounts) {
        refreshLayout.setRefreshing(false);
        // Requires showAccountList to have run first, because that is where the adapter is
        // created.
        adapter.updateAccounts(accounts);
    }

    @Override
    public void openCreateAccount() {
        AppNavigator.openNewChainSelect(getActivity());
    }

    @Override
    public void openImportAccount() {
        AppNavigator.openImportChainSelect(getActivity());
    }

    @Override
    public void showPlaceholder() {

    }
    @Override
    public void showError() {
        refreshLayout.setRefreshing(false);
        // The refresh spinner is stopped and a short toast is shown, while the current content
        // stays in place.
        getToastPro().toastFast(getString(R.string.balance_detail_error), Toast.LENGTH_SHORT);
    }


}
