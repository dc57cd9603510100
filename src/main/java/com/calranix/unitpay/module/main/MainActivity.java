/*
 * Hosts the four main tabs and swaps one fragment at a time into the content container. A tab tap
 * goes to selectTab, which recolors the tab bar, records the new position and calls the presenter
 * action for that position. The view methods showEmpty, showSettings, showNotifications and
 * showTransfers each display one page's fragment and recolor the tabs. Fragments restored from
 * saved state are reused, the rest are created on first use, and each page's fragment is cached.
 * Tab positions, icon arrays and MainContentPage positions all share the same 0 to 3 order.
 */
package com.calranix.unitpay.module.main;

import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.base.BaseFragmentActivity;
import com.calranix.unitpay.binding.TabContentBinding;
import com.calranix.unitpay.module.home.PaymentFragment;
import com.calranix.unitpay.module.service.ServiceFragment;
import com.calranix.unitpay.module.wallet.accountlist.WalletFragment;
import com.calranix.unitpay.work.DrawableHelper;

import java.util.HashMap;

import zenratro.uiutils.UiScale;

public class MainActivity extends BaseFragmentActivity<TabContentBinding, MainContract2.Presenter> implements MainContract2.View2 {
    private TabLayout tabLayout;
    /**
     * Keyed by tab position and filled by addTab; updateTabColors walks both maps to restyle the
     * tabs.
     */
    private HashMap<Integer, TextView> tabTextViews = new HashMap<>();
    private HashMap<Integer, ImageView> tabIconViews = new HashMap<>();

    private PaymentFragment paymentFragment;
    private ServiceFragment serviceFragment;
    private WalletFragment walletFragment;
    private MoreFragment moreFragment;
    /**
     * A page-to-fragment cache filled by getFragment, so each page reuses one instance once it has
     * been requested.
     */
    private HashMap<MainContentPage, Fragment> fragmentCache = new HashMap<>();

    /**
     * Starts on the home tab; selectTab ignores a tap on the tab already at currentPosition.
     */
    private int currentPosition = MainContentPage.ItemHome.getPosition();
    private int previousPosition = currentPosition;

    /**
     * Indexed by tab position and filled once in initViews, so updateTabColors swaps drawables
     * without reloading them.
     */
    private Drawable[] normalIcons = new Drawable[MainContentPage.SIZE];
    private Drawable[] checkedIcons = new Drawable[MainContentPage.SIZE];

    /**
     * The order must match tab positions 0 to 3, which is also the MainContentPage order.
     */
    private int[] normalIconIds = new int[]{
            R.drawable.ic_main_pay,
            R.drawable.ic_main_service,
            R.drawable.ic_main_wallet,
            R.drawable.ic_main_more
    };

    private int[] checkedIconIds = new int[]{
            R.drawable.ic_main_pay_checked,
            R.drawable.ic_main_service_checked,
            R.drawable.ic_main_wallet_checked,
            R.drawable.ic_main_more_checked,
    };

    /**
     * Unscaled icon width and height per tab; addTab passes each value through UiScale.scale2Int.
     */
    private int[][] tabSizes = new int[][]{
            new int[]{40, 40},
            new int[]{40, 40},
            new int[]{40, 40},
            new int[]{40, 40},
    };

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.content;
    }

    @Override
    protected void initIntent() {
        // Picks up fragments the base activity restored after recreation, so getFragment reuses
        // them instead of adding new instances.
        paymentFragment = getFragmentFromSaveInstanceByClazzName(PaymentFragment.class);
        serviceFragment = getFragmentFromSaveInstanceByClazzName(ServiceFragment.class);
        walletFragment = getFragmentFromSaveInstanceByClazzName(WalletFragment.class);
        moreFragment = getFragmentFromSaveInstanceByClazzName(MoreFragment.class);
    }

    @Override
    protected void initViews() {
        tabLayout = mBind.tabLayout;
        tabLayout.setTabTextColors(R.color.main_tab_textColorNormal, R.color.main_tab_textColorLight);
        // Tabs are added in position order, so a tab's index in the layout equals its key in the
        // view maps.
        addTab(0, getString(R.string.main_page_home), tabSizes[0]);
        addTab(1, getString(R.string.main_page_service), tabSizes[1]);
        addTab(2, getString(R.string.main_page_wallet), tabSizes[2]);
        addTab(3, getString(R.string.main_page_setting), tabSizes[3]);
        // Marks the initial tab's custom view as selected; getTabAt(currentPosition) relies on the
        // tabs just added.
        View view = tabLayout.getTabAt(currentPosition).getCustomView();
        view.setSelected(true);
        for (int i = 0; i < MainContentPage.SIZE; i++) {
            Drawable drawable = DrawableHelper.loadDrawable(this, normalIconIds[i]);
            normalIcons[i] = drawable;
        }
        for (int i = 0; i < MainContentPage.SIZE; i++) {
            Drawable drawable = DrawableHelper.loadDrawable(this, checkedIconIds[i]);
            checkedIcons[i] = drawable;
        }
    }

    @Override
    protected void initData() {
        presenter.search(getCurrentFragmentTag());
    }

    @Override
    protected void initListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps the visible fragment's class to the presenter action for that page; nothing happens if
     * none of the listed fragments is current.
     */
    @Override
    public void showResult(String result) {
        if (isCurrentFragmentWithClass(PaymentFragment.class)) {
            presenter.showEmptyState();
        } else if (isCurrentFragmentWithClass(ServiceFragment.class)) {
            presenter.openSettings();
        } else if (isCurrentFragmentWithClass(WalletFragment.class)) {
            presenter.openNotifications();
        } else if (isCurrentFragmentWithClass(MoreFragment.class)) {
            presenter.openTransfers();
        }
    }

    @Override
    public void showEmpty() {
        // Each show method pairs a page with its tab position; for example, showTransfers displays
        // ItemSettings and highlights position 3.
        showFragment(getFragment(MainContentPage.ItemHome));
        updateTabColors(MainContentPage.ItemHome.getPosition());
    }

    @Override
    public void showSettings() {
        showFragment(getFragment(MainContentPage.ItemService));
        updateTabColors(MainContentPage.ItemService.getPosition());
    }

    @Override
    public void showNotifications() {
        showFragment(getFragment(MainContentPage.ItemWallet));
        updateTabColors(MainContentPage.ItemWallet.getPosition());
    }

    @Override
    public void showTransfers() {
        showFragment(getFragment(MainContentPage.ItemSettings));
        updateTabColors(MainContentPage.ItemSettings.getPosition());
    }

    /**
     * Recolors the tabs first, then moves currentPosition into previousPosition and asks the
     * presenter for the page. Cases 0 to 3 follow the MainContentPage order; any other position
     * only updates the colors and the stored state.
     */
    private void selectTab(int position) {
        if (position == currentPosition) {
            return;
        }
        updateTabColors(position);
        previousPosition = currentPosition;
        currentPosition = position;
        switch (position) {
            case 0:
                presenter.showEmptyState();
                break;
            case 1:
                presenter.openSettings();
                break;
            case 2:
                presenter.openNotifications();
                break;
            case 3:
                presenter.openTransfers();
                break;
            default:
                break;
        }
    }


    private void addTab(int position, String text, int[] sizes) {
        View view = View.inflate(this, R.layout.main_tab_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tab_title);
        textView.setText(text);
        // getDimension already returns pixels, so the scaled size is applied in COMPLEX_UNIT_PX; a
        // scaled-pixel unit would convert it a second time.
        float textSize = getResources().getDimension(R.dimen.main_tab_item_textSize);
        int i = UiScale.getInstance(this).scale2Int(textSize);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, i);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The icon's layout params are changed in place before the view is attached to a tab.
        params.width = UiScale.getInstance(this).scale2Int(sizes[0]);
        params.height = UiScale.getInstance(this).scale2Int(sizes[1]);
        tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        // Stored under position, so updateTabColors can match each view against the selected
        // index.
        tabTextViews.put(position, textView);
        tabIconViews.put(position, imageView);
    }

    /**
     * Highlights the text and checked icon of the tab at the given position and resets every other
     * tab to the normal color and icon. A null entry ends that map's pass early.
     */
    private void updateTabColors(int position) {
        synchronized (tabTextViews) {
            for (Integer key : tabTextViews.keySet()) {
                TextView textView = tabTextViews.get(key);
                if (textView == null) {
                    break;
                }
                if (key == position) {
                    textView.setTextColor(getResources().getColor(R.color.main_tab_textColorLight));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.main_tab_textColorNormal));
                }
            }
        }
        synchronized (tabIconViews) {
            for (Integer key : tabIconViews.keySet()) {
                ImageView imageView = tabIconViews.get(key);
                if (imageView == null) {
                    break;
                }
                if (key == position) {
                    // The key indexes the icon arrays directly, so it must lie between 0 and
                    // SIZE-1.
                    imageView.setImageDrawable(checkedIcons[key]);
                } else {
                    imageView.setImageDrawable(normalIcons[key]);

                }
            }
        }
    }


    /**
     * Looks in the cache first. On a miss, it reuses the restored fragment field or creates one
     * with newInstance, keeps it in that field and caches it. For example, a first call with
     * ItemWallet after recreation returns the restored WalletFragment rather than a new one.
     */
    private Fragment getFragment(MainContentPage mainContentPage) {
        Fragment fragment = fragmentCache.get(mainContentPage);
        if (fragment == null) {
            switch (mainContentPage) {
                case ItemHome:
                    if (paymentFragment == null) {
                        paymentFragment = PaymentFragment.newInstance();
                    }
                    fragment = paymentFragment;
                    break;
                case ItemService:
                    if (serviceFragment == null) {
                        serviceFragment = ServiceFragment.newInstance();
                    }
                    fragment = serviceFragment;
                    break;
                case ItemWallet:
                    if (walletFragment == null) {
                        walletFragment = WalletFragment.newInstance();
                    }
                    fragment = walletFragment;
                    break;
                case ItemSettings:
                    if (moreFragment == null) {
                        moreFragment = MoreFragment.newInstance();
                    }
                    fragment = moreFragment;
                    break;
                default:
                    break;
            }
            fragmentCache.put(mainContentPage, fragment);
        }
        return fragment;
    }


}
