/*
 * Drives the records screens under Robolectric. Each test either starts the main screen or opens a
 * detail page directly, makes ETH transfers through the wallet core with send, then clicks through
 * the list, its filter popup, the search page and the detail page, and checks what they show. The
 * SendScreens server is started once for the class and stopped after the last test, so every test
 * talks to the same instance. txIds turns an adapter's rows into lowercase ids so they compare
 * with the lowercase ids send returns.
 */
package com.calranix.unitpay.module.transaction.txrecord;

import static com.calranix.unitpay.module.transaction.transfer.SendScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.transaction.transfer.SendScreens;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.transaction.MBRTransferParam;
import com.calranix.wallet.network.bean.MBRTransaction;
import com.jalsavex.smart.refresh.SwipePullToRefreshListView;
import com.lianxia.pay.qianlong.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The records list from the home screen, its filter, its search and the detail of a record, from
 * the launcher against the server replacement (whose seed funds the wallet's ETH and BTC
 * accounts). The app keeps its wallet per process, so each test runs in a sandbox of its own (its
 * instrumentedPackages entry is a name, not a package).
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionRecordsTest {

    /**
     * Runs before any test's sandbox exists, so one server instance serves every test in the
     * class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SendScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SendScreens.stopServer();
    }

    @Test
    @Config(instrumentedPackages = "process.records")
    public void twoTransfersAreListedFilteredAndShownInDetail() throws Exception {
        MainActivity main = startMain();
        // Two different amounts, so the detail page of the newest record can be recognised by its
        // 0.2.
        String first = send("0.1");
        String second = send("0.2");

        main.findViewById(R.id.pay_show_transaction).performClick();
        TransactionListActivity records = start(shadowOf(main).getNextStartedActivity(), TransactionListActivity.class);
        ListView list = ((SwipePullToRefreshListView) records.findViewById(R.id.transactionList)).getRefreshableView();
        TxRecordAdapter rows = (TxRecordAdapter) list.getAdapter();
        // The lambda yields null rather than false until both ids are listed; records load after
        // the activity starts, so asserting at once would see an empty or stale list.
        waitFor(() -> txIds(rows).contains(first) && txIds(rows).contains(second) ? true : null);
        // newest first
        assertEquals(second, txIds(rows).get(0));
        // Kept to show later that the filter removed some rows; before filtering the count covers
        // records of every kind and account.
        int all = rows.getCount();

        // filter: transfers only, of the ETH account only
        records.findViewById(R.id.filterTwo).findViewById(R.id.tabView).performClick();
        // The filter popup is a field of the first fragment the activity holds, so it is read from
        // that fragment.
        TransactionListFragment fragment = (TransactionListFragment) records.getSupportFragmentManager().getFragments().get(0);
        View popup = fragment.popupWindow.getContentView();
        // Unticking two options narrows the filter to what is left; untick fails the test if an
        // option is missing or was not ticked.
        untick(popup.findViewById(R.id.recyclerView), "Payment");
        untick(popup.findViewById(R.id.recyclerView2), "Main BTC");
        // The adapter's list object before the search. The wait below compares by identity, so it
        // ends once a new list has been set even if it holds the same records, and it also needs
        // the popup to have closed.
        Object unfiltered = rows.getList();
        popup.findViewById(R.id.search).performClick();
        waitFor(() -> fragment.popupWindow == null && rows.getList() != unfiltered ? true : null);
        // Strictly fewer rows shows the filter dropped something; both transfers must still be
        // there because they are ETH transfers, not payments.
        assertTrue(rows.getCount() < all);
        assertTrue(txIds(rows).contains(first) && txIds(rows).contains(second));
        for (MBRTransaction tx : rows.getList()) {
            assertEquals("ETH", tx.getAbbr());
            assertFalse(tx.isPayment());
        }

        // the newest record: its amount and where it went
        list.getAdapter().getView(0, null, list).performClick();
        TxDetailActivity detail = start(shadowOf(records).getNextStartedActivity(), TxDetailActivity.class);
        TextView amount = detail.findViewById(R.id.tv_simple);
        // The detail loads asynchronously, and the amount stays empty until it arrives.
        waitFor(() -> amount.length() > 0 ? true : null);
        // The regex allows any number of trailing zeros, so both "- 0.2 ETH" and "- 0.20000000
        // ETH" pass; the failure message shows the actual text.
        assertTrue(amount.getText().toString(), amount.getText().toString().matches("- 0\\.20* ETH"));
        // Lowercased so the check does not depend on the case the page uses to show the address.
        assertEquals(FRIEND_ETH, ((TextView) detail.findViewById(R.id.tv_to_address)).getText().toString().toLowerCase());
        assertEquals(View.GONE, detail.findViewById(R.id.fl_merchant).getVisibility());
        // not in a block yet: the status stands in for the fee
        assertEquals("Confirming", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("Confirming", ((TextView) detail.findViewById(R.id.tv_gas)).getText().toString());

        // the same month a year before: nothing
        records.findViewById(R.id.filterOne).findViewById(R.id.tabView).performClick();
        // The first child of the date picker layout is taken as the year wheel; one step back
        // gives the same month a year earlier.
        LinearLayout wheels = fragment.popupWindow.getContentView().findViewById(R.id.datePicker);
        NumberPicker year = (NumberPicker) wheels.getChildAt(0);
        year.setValue(year.getValue() - 1);
        // Same identity wait as for the filter; no transfers exist a year back, so the list must
        // come back empty.
        Object thisMonth = rows.getList();
        fragment.popupWindow.getContentView().findViewById(R.id.search).performClick();
        waitFor(() -> fragment.popupWindow == null && rows.getList() != thisMonth ? true : null);
        assertEquals(0, rows.getCount());
        // The tab label must follow the chosen date, in the form the fragment formats it.
        assertEquals(fragment.getDate(), ((TextView) records.findViewById(R.id.filterOne).findViewById(R.id.tabText)).getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "process.search")
    public void theSearchFindsATransferByItsMemo() throws Exception {
        MainActivity main = startMain();
        // A transfer without a memo, which the search must not return.
        send("0.05");
        String rent = send("0.15", "Rent March");

        main.findViewById(R.id.pay_show_transaction).performClick();
        TransactionListActivity records = start(shadowOf(main).getNextStartedActivity(), TransactionListActivity.class);
        records.findViewById(R.id.tx_list_search).performClick();
        TransactionSearchActivity search = start(shadowOf(records).getNextStartedActivity(), TransactionSearchActivity.class);
        ((EditText) search.findViewById(R.id.edit)).setText("rent march");
        search.findViewById(R.id.search).performClick();

        TextView sum = search.findViewById(R.id.sum);
        // The sum line is filled only once the search has returned.
        waitFor(() -> sum.length() > 0 ? true : null);
        assertEquals("1 records found", sum.getText().toString());
        ListView list = ((SwipePullToRefreshListView) search.findViewById(R.id.list)).getRefreshableView();
        // Exactly one id, the memo transfer; the 0.05 transfer is left out.
        assertEquals(Collections.singletonList(rent), txIds((TxRecordAdapter) list.getAdapter()));
    }

    @Test
    @Config(instrumentedPackages = "process.unknownTx")
    public void aTransactionTheServerDoesNotKnowShowsTheLoadError() throws Exception {
        // as a message or a push asks for it
        AppNavigator.openTxDetail(RuntimeEnvironment.getApplication(), false, "0xfeed", "N404", true);
        TxDetailActivity detail = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), TxDetailActivity.class);

        // getTextOfLatestToast is null until some toast is shown, so it serves as the wait
        // condition itself.
        waitFor(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("The transaction could not be loaded", ShadowToast.getTextOfLatestToast());
        // On a load failure the detail block stays hidden and the amount stays empty.
        assertEquals(View.GONE, detail.findViewById(R.id.fl_detail).getVisibility());
        assertEquals(0, ((TextView) detail.findViewById(R.id.tv_simple)).length());
    }

    /** Sends ETH from the wallet's account to the friend, through the wallet core; the tx id. */
    private static String send(String amount) throws Exception {
        return send(amount, null);
    }

    /**
     * Builds a transfer of coin "0002" from OWN_ETH to FRIEND_ETH at the coin's default gas price
     * and signs it with PASSWORD; the tx id is lowercased to match txIds.
     */
    private static String send(String amount, String memo) throws Exception {
        MBRWallet wallet = MBRWallet.instance();
        MBRTransferParam param = new MBRTransferParam();
        param.setCoinId("0002");
        param.setAddressFrom(OWN_ETH);
        param.setAddressTo(FRIEND_ETH);
        param.setAmount(amount);
        param.setMemo(memo);
        // toPlainString keeps the BigDecimal price out of exponent notation, so for example 1E+9
        // is passed as 1000000000.
        param.setGasPrice(wallet.getCoinGasInfo("0002").getGasDefault().toPlainString());
        return wallet.transferWithPwd(param, PASSWORD).getTxId().toLowerCase();
    }

    /**
     * One lowercase id per adapter position, in display order. A null item gives a null entry
     * instead of failing, so such a row does not break the contains checks.
     */
    private static List<String> txIds(TxRecordAdapter rows) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            ids.add(rows.getItem(i) == null ? null : ((MBRTransaction) rows.getItem(i)).getTxId().toLowerCase());
        }
        return ids;
    }

    /** Unticks the option of a filter popup's list that shows this text. */
    private static void untick(RecyclerView options, String text) {
        // A RecyclerView creates no child views until it is measured and laid out. A 1080 by 800
        // box lays the options out, and only options that fit in that box are searched.
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 800);
        for (int i = 0; i < options.getChildCount(); i++) {
            CheckBox option = (CheckBox) options.getChildAt(i);
            if (text.contentEquals(option.getText())) {
                // The option must start ticked, so the click unticks it rather than ticking it.
                assertTrue(option.isChecked());
                option.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }
}
