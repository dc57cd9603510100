package com.calranix.unitpay.module.transaction.txrecord;

import static com.calranix.unitpay.module.transaction.transfer.SendScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calranix.pay.bean.TxListSearchOption;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.transaction.transfer.SendScreens;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.core.service.transaction.MBRTransferParam;
import com.jalsavex.smart.refresh.SwipePullToRefreshListView;
import com.lianxia.pay.qianlong.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The records list from the home screen, its filter and the detail of a record, from the launcher
 * against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionRecordsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SendScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SendScreens.stopServer();
    }

    @Test
    public void twoTransfersAreListedKeptByTheTransferFilterAndShownInDetail() throws Exception {
        MainActivity main = startMain();
        send("0.1");
        send("0.2");

        main.findViewById(R.id.pay_show_transaction).performClick();
        TransactionListActivity records = start(shadowOf(main).getNextStartedActivity(), TransactionListActivity.class);
        ListView list = ((SwipePullToRefreshListView) records.findViewById(R.id.transactionList)).getRefreshableView();
        TransactionListFragment f0 = (TransactionListFragment) records.getSupportFragmentManager().getFragments().get(0);
        for (int i = 0; i < 40; i++) {
            SendScreens.idle();
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            System.out.println("DBG count=" + (list.getAdapter() == null ? -1 : list.getAdapter().getCount()) + " params=" + f0.getTxListSearchParams() + " date=" + f0.getDate() + " sel=" + f0.isDateSelected()
                + " refreshing=" + ((SwipePullToRefreshListView) records.findViewById(R.id.transactionList)).isRefresh());
        }
        com.calranix.wallet.network.bean.request.MBRTxListRequest rq = new com.calranix.wallet.network.bean.request.MBRTxListRequest();
        rq.setAddressList(MBRWallet.instance().getAllAccountAddress());
        rq.setTime(f0.getDate());
 for (int i = 0; i < list.getAdapter().getCount(); i++) { com.calranix.wallet.network.bean.MBRTransaction t = (com.calranix.wallet.network.bean.MBRTransaction) list.getAdapter().getItem(i); System.out.println("DBG row " + t.getTxId() + " " + t.getAmount() + " " + t.getAbbr() + " " + t.getDate() + " in=" + t.isInput() + " " + t.getAddressFrom() + " -> " + t.getAddressTo()); }
        for (com.calranix.wallet.network.bean.MBRTransaction t : MBRWalletNetwork.instance().queryTxList(rq).getList()) System.out.println("DBG srv " + t.getTxId() + " " + t.getAmount() + " " + t.getDate());
        System.out.println("DBG now " + new java.util.Date() + " " + System.currentTimeMillis());
        System.out.println("DBG server " + MBRWalletNetwork.instance().queryTxList(rq).getList().size() + " addrs " + rq.getAddressList());
        waitFor(() -> list.getAdapter().getCount() == 2 ? true : null);

        // filter: untick "Payment", so only transfers out of the wallet are asked for
        records.findViewById(R.id.filterTwo).findViewById(R.id.tabView).performClick();
        TransactionListFragment fragment = (TransactionListFragment) records.getSupportFragmentManager().getFragments().get(0);
        View popup = fragment.popupWindow.getContentView();
        RecyclerView types = popup.findViewById(R.id.recyclerView);
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1080, 400);
        assertEquals("Payment", ((TextView) types.getChildAt(0)).getText().toString());
        types.getChildAt(0).performClick();
        TxRecordAdapter rows = (TxRecordAdapter) list.getAdapter();
        Object unfiltered = rows.getList();
        popup.findViewById(R.id.search).performClick();
        waitFor(() -> fragment.popupWindow == null && rows.getList() != unfiltered ? true : null);
        for (TxListSearchOption type : fragment.getTxListSearchParams().filter.get("types")) {
            assertEquals("1".equals(type.data), type.isSelected);
        }
        assertEquals(2, list.getAdapter().getCount());

        // the newest record: its amount and where it went
        list.getAdapter().getView(0, null, list).performClick();
        TxDetailActivity detail = start(shadowOf(records).getNextStartedActivity(), TxDetailActivity.class);
        TextView amount = detail.findViewById(R.id.tv_simple);
        waitFor(() -> amount.length() > 0 ? true : null);
        assertTrue(amount.getText().toString(), amount.getText().toString().matches("- 0\\.20* ETH"));
        assertEquals(FRIEND_ETH, ((TextView) detail.findViewById(R.id.tv_to_address)).getText().toString().toLowerCase());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_detail).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.fl_merchant).getVisibility());
    }

    private static void send(String amount) throws Exception {
        MBRWallet wallet = MBRWallet.instance();
        MBRTransferParam param = new MBRTransferParam();
        param.setCoinId("0002");
        param.setAddressFrom(OWN_ETH);
        param.setAddressTo(FRIEND_ETH);
        param.setAmount(amount);
        param.setGasPrice(wallet.getCoinGasInfo("0002").getGasDefault().toPlainString());
        assertFalse(wallet.transferWithPwd(param, PASSWORD).getTxId().isEmpty());
    }
}
