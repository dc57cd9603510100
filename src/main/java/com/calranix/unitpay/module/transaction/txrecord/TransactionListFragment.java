/*
 * Shows a paged transaction list with pull-down reload and pull-up paging, and three tabs that
 * each open a dropdown popup: a month picker, a type/account filter and a category list. Only one
 * popup is open at a time; popupWindow holds it and popupState records which tab opened it, so
 * tapping the same tab again closes it. The filter and category popups edit the object returned by
 * cloning searchParams and hand it to the presenter on search. The presenter's replies
 * (onSearchByDate, onSearchByFilter, onSearchByCategory) store the accepted params and close the
 * popup.
 */
package com.calranix.unitpay.module.transaction.txrecord;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.refresh.SwipePullToRefreshBase;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.bean.TxListSearchOption;
import com.calranix.pay.bean.TxListSearchParams;
import com.calranix.pay.contract.transaction.TransactionListContract;
import com.calranix.unitpay.base.BaseFragment;
import com.calranix.unitpay.base.CardStyler;
import com.calranix.unitpay.binding.TransactionListBinding;
import com.calranix.unitpay.work.AppStrings;
import com.calranix.wallet.network.bean.MBRTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zenratro.uiutils.UiScale;
import zenratro.utils.ResUtils;
import zenratro.view.OnLazyClickListener;

public class TransactionListFragment extends BaseFragment<TransactionListBinding, TransactionListContract.Presenter> implements TransactionListContract.View {

    /**
     * Created in initViews; setList assumes initViews has already run before the presenter pushes
     * rows.
     */
    private TxRecordAdapter listAdapter;

    /**
     * Single open popup or null; popupState is 0 when none is open, 1 for the date picker, 2 for
     * the filter and 3 for the category popup. Each popup's dismiss listener resets both fields.
     */
    PopupWindow popupWindow;
    int popupState;
    /**
     * Year 0 means no month is chosen (see isDateSelected); selectedMonth is zero-based, 0 to 11.
     */
    private int selectedYear;
    private int selectedMonth;
    /**
     * Latest params set by the presenter; the filter and category popups clone it each time they
     * open.
     */
    private TxListSearchParams searchParams;

    @Override
    public void setList(List<MBRTransaction> list) {
        listAdapter.setList(list);
    }

    @Override
    public void onTxListSearchParamsUpdate(TxListSearchParams params) {
        searchParams = params;
        // New params invalidate the loaded pages, so the list starts a refresh of its own.
        mBind.transactionList.onAutoRefresh();
    }

    @Override
    public String getDate() {
        // Formats even when no month is chosen: year 0, month 0 gives realMonth 1 and so "0-01".
        return formatMonth(selectedYear, selectedMonth);
    }

    @Override
    public TxListSearchParams getTxListSearchParams() {
        return searchParams;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.transaction_list_fragment;
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initViews(View view) {

        mBind.filterOne.tabText.setText(R.string.tx_list_month);
        mBind.filterTwo.tabText.setText(R.string.tx_list_filter);
        mBind.filterThree.tabText.setText(R.string.tx_list_category);

        listAdapter = new TxRecordAdapter(getContext());

        // BOTH enables the two gestures wired in initListeners: pull down reloads, pull up asks
        // for the next page.
        mBind.transactionList.setMode(SwipePullToRefreshBase.Mode.BOTH);
        mBind.transactionList.setAdapter(listAdapter);

        ListView listView = mBind.transactionList.getRefreshableView();

        // A transparent divider turns the divider height into plain spacing of dimen(40) between
        // rows.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(dimen(40));

        // Inflated without a parent; the refresh list shows it in place of the rows while the
        // adapter is empty.
        View emptyListView = LayoutInflater.from(mContext).inflate(R.layout.transaction_list_empty_view_layout, null);
        mBind.transactionList.setEmptyView(emptyListView);
    }

    @Override
    public void onMonthSet(int year, int month) {

        // Stores the month first so isDateSelected checks the new values; year 0 puts the default
        // tab label back.
        selectedYear = year;
        selectedMonth = month;

        if (isDateSelected()) {
            mBind.filterOne.tabText.setText(formatMonth(year, month));
        } else {
            mBind.filterOne.tabText.setText(R.string.tx_list_month);
        }
    }

    // month is zero-based; formats as yyyy-MM
    private String formatMonth(int year, int month) {
        String monthText;
        // The month arrives zero-based, so 1 is added and one-digit months get a leading zero:
        // month 8 gives realMonth 9 and "y-09", month 11 gives "y-12".
        int realMonth = month + 1;
        if (realMonth < 10) {
            monthText = year + "-" + "0" + (realMonth);
        } else {
            monthText = year + "-" + (realMonth);
        }

        return monthText;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // Ends the pull-to-refresh indicator so that another pull gesture can start once a load
        // finishes.
        mBind.transactionList.onCompletedRefresh();
    }

    @Override
    protected void initListeners() {

        mBind.transactionList.setRefreshListener(new SwipePullToRefreshBase.ISwipePullRefreshListener() {
            @Override
            public void OnDownPullToRefresh() {
                presenter.reload();
            }

            @Override
            public void OnUpPullToRefresh() {
                presenter.nextPage();
            }
        });

        mBind.filterOne.tabView.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // Tapping the tab of the open popup closes it; tapping another tab opens its
                // picker, which first dismisses the current popup.
                if (TransactionListFragment.this.popupState == 1) {
                    TransactionListFragment.this.dismissPopup();
                } else {
                    showDatePicker();
                }
            }
        });

        mBind.filterTwo.tabView.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                if (TransactionListFragment.this.popupState == 2) {
                    TransactionListFragment.this.dismissPopup();
                } else {
                    showFilterPicker();
                }
            }
        });

        mBind.filterThree.tabView.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                if (TransactionListFragment.this.popupState == 3) {
                    TransactionListFragment.this.dismissPopup();
                } else {
                    showCategoryPicker();
                }
            }
        });
    }

    private void showDatePicker() {

        // PopupWindow.dismiss runs the old dismiss listener at once, which sets popupWindow to
        // null and popupState to 0. The new state is therefore set only after this call, or the
        // listener would wipe it.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        popupState = 1;

        View popView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_txlist_datepicker, null, false);
        // Focusable popup; a background drawable together with outside-touchable lets a tap
        // outside close it, which fires the dismiss listener.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(() -> {
            popupWindow = null;
            popupState = 0;
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        // Dropped down under the tab bar container with a 1px vertical offset.
        popupWindow.showAsDropDown(mBind.constraintLayout, 0, 1);

        View clickView = popView.findViewById(R.id.all);
        LinearLayout datePickerContainer = popView.findViewById(R.id.datePicker);
        View confirmView = popView.findViewById(R.id.search);

        // Starts at the current selection, so with no month chosen it gets year 0 and month 0.
        WheelDatePicker picker = WheelDatePicker.create(datePickerContainer, selectedYear, selectedMonth, 0, mUiScale.scaleAccord2Width(28));

        confirmView.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // Confirm copies the wheel's values into the fields, updates the tab label and
                // asks for a date search; onSearchByDate then closes the popup.
                selectedYear = picker.getYear();
                selectedMonth = picker.getMonth();
                mBind.filterOne.tabText.setText(formatMonth(selectedYear, selectedMonth));
                presenter.searchByDate();
            }
        });

        clickView.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // Clears the month: year 0 makes isDateSelected false, and the search runs without
                // a date.
                selectedYear = 0;
                selectedMonth = 0;
                mBind.filterOne.tabText.setText(R.string.tx_list_month);
                presenter.searchByDate();
            }
        });

        mUiScale.scaleView(popView);
        int bgColor = ResUtils.getColor(context, R.color.cardColorLight);
        // The cast requires the fragment's context to be an Activity; the style goes onto the
        // popup's container view.
        CardStyler.applyCardStyle((Activity) context, popView.findViewById(R.id.container), 0, bgColor);
    }

    @Override
    public boolean isDateSelected() {
        // selectedMonth is zero-based, so month 0 counts; the year alone decides whether a month
        // is chosen.
        return selectedYear > 0 && selectedMonth >= 0;
    }

    private void showFilterPicker() {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        TxListSearchParams tempParams;
        // The popup edits and submits tempParams; searchParams is replaced only when the presenter
        // answers through onSearchByFilter. If cloning throws, the error is logged and no popup
        // opens.
        try {
            tempParams = searchParams.clone();
        } catch (Exception e) {
            Logger.log(e);
            return;
        }

        // With no filter data nothing opens, and popupState stays 0 from the dismiss above.
        if (tempParams == null || tempParams.filter == null || tempParams.filter.isEmpty()) {
            return;
        }

        // Set only after all the early returns, so a popup that never opened leaves no state
        // behind.
        popupState = 2;

        View popView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_txlist_filter, null, false);

        UiScale.getInstance(getContext()).scaleView(popView);
        int bgColor = ResUtils.getColor(context, R.color.cardColorLight);
        CardStyler.applyCardStyle((Activity) context, popView.findViewById(R.id.container), 0, bgColor);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(() -> {
            popupWindow = null;
            popupState = 0;
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(mBind.constraintLayout, 0, 1);

        TextView accountsHeader = null;
        RecyclerView accountsOptionList = null;

        TextView header1 = popView.findViewById(R.id.header1);
        header1.setText(AppStrings.getInstance().getStringById(R.string.tx_list_filter_all_ways));

        // The accounts header is labelled only when the filter map has more than one key, e.g.
        // both "types" and "accounts".
        if (tempParams.filter.size() > 1) {
            accountsHeader = popView.findViewById(R.id.header2);
            accountsHeader.setText(AppStrings.getInstance().getStringById(R.string.tx_list_filter_all_account));
        }

        RecyclerView typesOptionList = popView.findViewById(R.id.recyclerView);

        typesOptionList.setNestedScrollingEnabled(false);
        typesOptionList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        CardStyler.addSpacing(typesOptionList, dimen(95));

        // A missing "types" entry becomes an empty list, so the adapter shows no rows instead of
        // failing.
        List<TxListSearchOption> typeList = tempParams.filter.get("types");
        if (typeList == null) {
            typeList = new ArrayList<>();
        }

        for (int i = 0; i < typeList.size(); i++) {

            TxListSearchOption option = typeList.get(i);
            if (option == null) {
                continue;
            }
            // Each option's data must be a non-null String here. "0" and "1" get localized payment
            // and transfer labels; any other value keeps its tag.
            switch ((String) option.data) {
                case "0":
                    option.tag = AppStrings.getInstance().getStringById(R.string.tx_list_filter_type_payment);
                    break;
                case "1":
                    option.tag = AppStrings.getInstance().getStringById(R.string.tx_list_filter_type_transfer);
                    break;
            }
        }

        OptionAdapter typeOptionAdapter = new OptionAdapter(typeList);
        typesOptionList.setAdapter(typeOptionAdapter);

        List<TxListSearchOption> accountList = tempParams.filter.get("accounts");
        // The accounts list is set up only when the map has an "accounts" entry, and its adapter
        // only then.
        if (accountList != null) {
            accountsOptionList = popView.findViewById(R.id.recyclerView2);

            accountsOptionList.setNestedScrollingEnabled(false);
            accountsOptionList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            CardStyler.addSpacing(accountsOptionList, dimen(10));

        }

        OptionAdapter accountOptionAdapter = null;
        if (accountsOptionList != null) {
            accountOptionAdapter = new OptionAdapter(accountList);
            accountsOptionList.setAdapter(accountOptionAdapter);
        }

        // Final copy so the anonymous listeners below can capture the nullable adapter.
        final OptionAdapter accountOptionAdapter1 = accountOptionAdapter;

        header1.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // The header only selects every type, since it always passes true; both adapters
                // refresh so the checkboxes match the option flags.
                selectTypeOptions(tempParams, true);
                typeOptionAdapter.notifyDataSetChanged();
                if (accountOptionAdapter1 != null) {
                    accountOptionAdapter1.notifyDataSetChanged();
                }
            }
        });

        if (accountsHeader != null) {
            accountsHeader.setOnClickListener(new OnLazyClickListener() {
                @Override
                public void onLazyClick(View v) {
                    // Selects every account option, then refreshes both lists in the same way as
                    // the types header.
                    selectAccountOptions(tempParams, true);
                    typeOptionAdapter.notifyDataSetChanged();
                    if (accountOptionAdapter1 != null) {
                        accountOptionAdapter1.notifyDataSetChanged();
                    }
                }
            });
        }

        View searchView = popView.findViewById(R.id.search);

        searchView.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // Sends the edited clone. The replies this fragment handles are onSearchByFilter
                // (accept and close) and onNoTypeSelected or onNoAccountSelected (a message, popup
                // stays open).
                presenter.searchByFilter(tempParams);
            }
        });
    }

    /**
     * Sets the flag on every "types" option; a null params, filter or list, or an empty list,
     * leaves everything unchanged.
     */
    private void selectTypeOptions(TxListSearchParams params, boolean selected) {

        if (params == null) {
            return;
        }

        if (params.filter == null) {
            return;
        }

        List<TxListSearchOption> options = params.filter.get("types");
        if (options == null || options.isEmpty()) {
            return;
        }

        for (TxListSearchOption option : options) {
            option.isSelected = selected;
        }
    }

    /**
     * Same as selectTypeOptions, for the "accounts" list.
     */
    private void selectAccountOptions(TxListSearchParams params, boolean selected) {

        if (params == null) {
            return;
        }

        if (params.filter == null) {
            return;
        }

        List<TxListSearchOption> options = params.filter.get("accounts");
        if (options == null || options.isEmpty()) {
            return;
        }

        for (TxListSearchOption option : options) {
            option.isSelected = selected;
        }
    }

    /**
     * Unlike the two methods above, this walks every group in the category map, not just one key.
     */
    private void selectCategoryOptions(TxListSearchParams params, boolean selected) {

        if (params == null) {
            return;
        }

        if (params.category == null) {
            return;
        }

        for (Map.Entry<String, List<TxListSearchOption>> entry : params.category.entrySet()) {

            List<TxListSearchOption> options = entry.getValue();

            if (options == null || options.isEmpty()) {
                params.category.put(entry.getKey(), options);
                continue;
            }

            for (TxListSearchOption option : options) {
                option.isSelected = selected;
            }
        }
    }

    private void showCategoryPicker() {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        TxListSearchParams tempParams;
        try {
            // Same clone-then-submit pattern as the filter popup; a failed clone logs and opens
            // nothing.
            tempParams = searchParams.clone();
        } catch (Exception e) {
            Logger.log(e);
            return;
        }

        // The category map must have at least one group, because the first group is read below.
        if (tempParams == null || tempParams.category == null || tempParams.category.isEmpty()) {
            return;
        }

        popupState = 3;

        View popView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_txlist_category, null, false);

        UiScale.getInstance(getContext()).scaleView(popView);
        int bgColor = ResUtils.getColor(context, R.color.cardColorLight);
        CardStyler.applyCardStyle((Activity) context, popView.findViewById(R.id.container), 0, bgColor);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(() -> {
            popupWindow = null;
            popupState = 0;
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(mBind.constraintLayout, 0, 1);

        View allView = popView.findViewById(R.id.all);
        View cancelView = popView.findViewById(R.id.none);
        RecyclerView recyclerView = popView.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        CardStyler.addSpacing(recyclerView, dimen(10));

        // only the first category group is shown
        List<TxListSearchOption> optionListList = tempParams.category.get(tempParams.category.keySet().toArray()[0]);

        // Binds the group's list itself, so checkbox changes write straight into tempParams.
        OptionAdapter wheelAdapter = new OptionAdapter(optionListList);

        recyclerView.setAdapter(wheelAdapter);

        allView.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // All and None flip every category group, including those the popup does not show,
                // before the visible list is redrawn.
                selectCategoryOptions(tempParams, true);
                wheelAdapter.notifyDataSetChanged();
            }
        });

        cancelView.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                selectCategoryOptions(tempParams, false);
                wheelAdapter.notifyDataSetChanged();
            }
        });

        View searchView = popView.findViewById(R.id.search);

        searchView.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // The replies are onSearchByCategory (accept and close) or onNoCategorySelected (a
                // message, popup stays open).
                presenter.searchByCategory(tempParams);
            }
        });
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            // dismiss already runs the dismiss listener; the fields are also cleared here in case
            // no listener was set.
            popupWindow.dismiss();
            popupWindow = null;
            popupState = 0;
        }
    }

    @Override
    public void onSearchByDate() {
        dismissPopup();
    }

    @Override
    public void onSearchByFilter(TxListSearchParams params) {
        // Keeping the accepted params means the next filter or category popup clones what was
        // searched last.
        searchParams = params;
        dismissPopup();
    }


    @Override
    public void onSearchByCategory(TxListSearchParams params) {
        searchParams = params;
        dismissPopup();
    }

    @Override
    public void onNoAccountSelected() {
        // Shown when a filter search has no account ticked; the popup stays open so the user can
        // fix it.
        showMsg(R.string.tx_list_filter_select_no_account);
    }

    @Override
    public void onNoTypeSelected() {
        showMsg(R.string.tx_list_filter_select_no_type);
    }

    @Override
    public void onNoCategorySelected() {
        showMsg(R.string.tx_list_category_select_no_category);
    }

    @Override
    protected void initData() {
        // Views and listeners are in place by now, so the presenter can start loading and call
        // back into this view.
        presenter.init();
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    private class OptionHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        public OptionHolder(View itemView) {
            super(itemView);
            // The option layout's root view is the CheckBox itself, so the item view is cast
            // directly.
            checkBox = (CheckBox) itemView;
        }
    }

    private class OptionAdapter extends RecyclerView.Adapter {

        List<TxListSearchOption> options;

        OptionAdapter(List<TxListSearchOption> options) {
            this.options = options;
        }

        @Override
        public OptionHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            CheckBox checkBox = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.transaction_list_filter_option, viewGroup, false);
            UiScale.getInstance(getContext()).scaleView(checkBox);
            return new OptionHolder(checkBox);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            OptionHolder holder = (OptionHolder) viewHolder;

            // The option object is shared with the list given to the constructor, so the listener
            // below changes that list.
            TxListSearchOption option = options.get(i);

            holder.checkBox.setText(option.tag);
            // The listener is cleared before setChecked so a recycled holder's old listener does
            // not write this row's value into the option it showed before.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(option.isSelected);

            holder.checkBox.setOnCheckedChangeListener((view, checked) -> {
                option.isSelected = checked;
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the list's current size, so add or remove options only on the
            // main thread and call a notify method afterwards.
            return options.size();
        }
    }
}
