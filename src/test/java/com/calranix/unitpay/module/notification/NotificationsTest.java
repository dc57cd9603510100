/*
 * Opens the messages list from the main screen and finds a seeded notice by its title. It then
 * opens that notice, checks the detail text, and checks that it is marked read both in the list
 * row and in the server's own list. startMain, start, listOf and waitFor come statically from
 * SendScreens, which also starts and stops the test server around the class. The lambdas given to
 * waitFor return null while there is nothing to report, so readMark's boolean is mapped to true or
 * null.
 */
package com.calranix.unitpay.module.notification;

import static com.calranix.unitpay.module.transaction.transfer.SendScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.transaction.transfer.SendScreens;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRNotification;
import com.lianxia.pay.qianlong.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The messages list from the home screen, a message opened from it and marked read, from the
 * launcher against the server replacement (whose seed holds two notices).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private static final String NOTICE = "Maintenance tonight";

    @BeforeClass
    public static void startServer() throws Exception {
        SendScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SendScreens.stopServer();
    }

    @Test
    public void aNoticeIsListedOpenedAndMarkedRead() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.to_message_list).performClick();
        NotificationListActivity messages = start(shadowOf(main).getNextStartedActivity(), NotificationListActivity.class);
        ListView list = listOf(messages);
        // The row is looked up by title rather than taken at a fixed index, because the seed holds
        // two notices.
        int row = waitFor(() -> rowOf(list.getAdapter(), NOTICE));
        assertEquals("Unread", readMark(list, row));

        // getView with a null convertView builds a new row. Clicking that row starts the detail
        // screen, which is taken from the list activity's started intents.
        list.getAdapter().getView(row, null, list).performClick();
        NotificationDetailActivity detail = start(shadowOf(messages).getNextStartedActivity(), NotificationDetailActivity.class);
        assertEquals(NOTICE, ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Transfers may be slow between 01:00 and 02:00.",
                ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());

        // Polls until a freshly built row shows "Read" for the notice that was opened.
        waitFor(() -> "Read".equals(readMark(list, row)) ? true : null);
        // On the server side, only the opened notice must be read and the other seeded one must
        // still be unread. The title serves as the assertion message.
        for (MBRNotification notice : MBRWalletNetwork.instance().getNotificationList(0, 20).getList()) {
            assertEquals(notice.getTitle(), NOTICE.equals(notice.getTitle()), notice.isRead());
        }
    }

    private static Integer rowOf(ListAdapter rows, String title) {
        // A null adapter, meaning the list is not filled yet, gives no match. The null result lets
        // waitFor keep polling.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (title.equals(((MBRNotification) rows.getItem(i)).getTitle())) {
                return i;
            }
        }
        return null;
    }

    private static String readMark(ListView list, int row) {
        // A new row view is built on every call, so the label reflects the adapter's current data.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.read)).getText().toString();
    }
}
