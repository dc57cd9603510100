/*
 * Hosts the import screen for one chain. It reads creation parameters from the intent extras,
 * shows a coin header, and fills a view pager with a mnemonic import page, plus a keystore import
 * page for ETH only. For ETH a radio group mirrors the pager in both directions: showing a page
 * checks the matching button, and checking a button moves the pager. The create menu action
 * switches to account creation with the same parameters and closes this page. initData relies on
 * params having been set by initIntent.
 */
package com.calranix.unitpay.module.wallet.accountimport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.EmptyContract;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.binding.WalletTabsBinding;
import com.calranix.unitpay.module.wallet.CoinNames;
import com.calranix.unitpay.module.wallet.accountcreate.AccountCreateParams;
import com.calranix.unitpay.work.AppStrings;

import zenratro.uiutils.DrawableUtils;
import zenratro.utils.ResUtils;
import zenratro.view.pager.FragmentProvider;
import zenratro.view.pager.PagerUtils;

public class AccountImportActivity extends BaseActivity<WalletTabsBinding, EmptyContract.Presenter> implements EmptyContract.View {

    /**
     * PagerProvider reports the length of this array as the page count, so titles must be assigned
     * before PagerUtils.adapt builds the adapter.
     */
    private String[] titles;
    private FragmentPagerAdapter pagerAdapter;
    private AccountCreateParams params;

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_account_import_activity;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected void initIntent() {
        Bundle bundle = getIntent().getExtras();
        // When this leaves params null, initData cancels and closes the page.
        params = AccountCreateParams.toParams(bundle);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected String getPageTitle() {
        return AppStrings.getInstance().getStringById(R.string.common_import);
    }

    private void setupEthTabs() {
        mBind.tabGroup.setVisibility(View.VISIBLE);
        // Two titles give two pages: index 0 is the mnemonic fragment and index 1 is the keystore
        // fragment.
        titles = new String[]{ResUtils.getString(this, R.string.mnemonic), ResUtils.getString(this, R.string.keystore)};
        pagerAdapter = PagerUtils.adapt(mBind.viewPager, getSupportFragmentManager(), new PagerProvider());

        mBind.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Assumes the group's children are radio buttons in page order, so child i is
                // checked when page i is shown.
                RadioButton radioButton = (RadioButton) mBind.tabGroup.getChildAt(position);
                radioButton.setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mBind.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button back to its child index and shows that page. When the
                // check came from onPageSelected, the index is the page already shown.
                View btn = mBind.tabGroup.findViewById(checkedId);
                int index = mBind.tabGroup.indexOfChild(btn);
                mBind.viewPager.setCurrentItem(index);
            }
        });
    }

    private void setupSingleTab() {
        // Non-ETH chains get only the mnemonic page. The tab group keeps whatever visibility the
        // layout gives it.
        titles = new String[]{ResUtils.getString(this, R.string.mnemonic)};
        pagerAdapter = PagerUtils.adapt(mBind.viewPager, getSupportFragmentManager(), new PagerProvider());
    }

    private void bindCoinHeader() {
        Glide.with(mBind.coinIcon).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.img_default)).load(params.getCoinIcon()).into(mBind.coinIcon);
        String fullName = CoinNames.getCoinFullName(this, params.getChain());
        mBind.coinDescView.setText(getString(R.string.wallet_import_desc, fullName, params.getChain()));
    }

    @Override
    protected void initData() {
        // Without parameters there is no coin to show and no way to choose the tabs, so the page
        // returns RESULT_CANCELED and closes.
        if (params == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        String coin = params.getChain();
        bindCoinHeader();
        // Exact, case-sensitive match: only "ETH" gets the keystore tab.
        if ("ETH".equals(coin)) {
            setupEthTabs();
        } else {
            setupSingleTab();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_for_import, menu);
        DrawableUtils.tintAllIcons(menu, ResUtils.getColor(this, R.color.colorBackgroundLight));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_create) {
            // Passes the same parameters on and finishes, so this import page is not left under
            // the create page.
            AppNavigator.openAccountCreate(this, params);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class PagerProvider implements FragmentProvider {
        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public String getTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getFragment(int index) {
            // Index 1 exists only when two titles were set. Any index other than 0 or 1 returns
            // null.
            switch (index) {
                case 0:
                    return AccountImportMnemonicFragment.instantiate(AccountImportActivity.this, AccountImportMnemonicFragment.class.getName());
                case 1:
                    return AccountImportKeystoreFragment.instantiate(AccountImportActivity.this, AccountImportKeystoreFragment.class.getName());
            }
            return null;
        }
    }
}
