/*
 * Walks the More tab's address book screens with helpers shared from SendScreens, which also
 * starts and stops the server once for the class. Robolectric records started activities without
 * running them, so each step builds the next activity from the recorded intent. Results are handed
 * back with receiveResult, as the system would on finish. Each wait's lambda yields true when its
 * condition holds and null otherwise, and the list is read through its adapter.
 */
package com.calranix.unitpay.module.address;

import static com.calranix.unitpay.module.transaction.transfer.SendScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.calranix.pay.core.service.address.Address;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.transaction.transfer.SendScreens;
import com.lianxia.pay.qianlong.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The address book from the More tab: entries are added and listed by name, one is deleted after
 * the confirmation, and an address already in the book is refused even in another spelling.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SendScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SendScreens.stopServer();
    }

    @Test
    public void addsListsDeletesAndRefusesADuplicate() throws Exception {
        MainActivity main = startMain();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        idle();
        main.findViewById(R.id.addressItem).performClick();
        // Clicking the address item starts the list screen; start() builds it from the recorded
        // intent.
        AddressListActivity list = start(shadowOf(main).getNextStartedActivity(), AddressListActivity.class);

        add(list, "Bob", FRIEND_BTC);
        // The ETH address is entered in upper case with a lower-case 0x, yet it reads back equal
        // to FRIEND_ETH.
        add(list, "Alice", FRIEND_ETH.toUpperCase().replace("0X", "0x"));
        ListView rows = listOf(list);
        waitFor(() -> rows.getAdapter().getCount() == 2 ? true : null);
        // Alice comes first though she was added second, so the list is ordered by name.
        assertEquals("Alice", ((Address) rows.getAdapter().getItem(0)).getNick());
        assertEquals(FRIEND_ETH, ((Address) rows.getAdapter().getItem(0)).getAddress());

        // FRIEND_ETH again, under a new name, is refused with the duplicate toast, and the add
        // screen stays open.
        AddressAddActivity duplicate = openAdd(list);
        input(duplicate, R.id.address_nick_input).setContent("Carol");
        input(duplicate, R.id.address_input).setContent(FRIEND_ETH);
        duplicate.findViewById(R.id.confirm_btn).performClick();
        String refused = duplicate.getString(R.string.address_error_address_duplicate);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertFalse(duplicate.isFinishing());

        // Delete opens its screen for a result; the list reloads only after that result is passed
        // back below.
        shadowOf(list).clickMenuItem(R.id.address_menu_delete);
        Intent toDelete = shadowOf(list).getNextStartedActivityForResult().intent;
        AddressDeleteActivity delete = start(toDelete, AddressDeleteActivity.class);
        ListView checks = listOf(delete);
        waitFor(() -> checks.getAdapter().getCount() == 2 ? true : null);
        // Checks row 0, Alice, for deletion.
        checks.performItemClick(null, 0, 0);
        delete.findViewById(R.id.address_delete_btn).performClick();
        // deleting asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitFor(() -> delete.isFinishing() ? true : null);
        // Passing the delete screen's result to the list is what makes it reload to one entry.
        shadowOf(list).receiveResult(toDelete, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
        waitFor(() -> rows.getAdapter().getCount() == 1 ? true : null);
        assertEquals("Bob", ((Address) rows.getAdapter().getItem(0)).getNick());
    }

    /**
     * The add screen is started for a result, so its intent comes from the for-result queue.
     */
    private static AddressAddActivity openAdd(AddressListActivity list) {
        shadowOf(list).clickMenuItem(R.id.address_menu_add);
        return start(shadowOf(list).getNextStartedActivityForResult().intent, AddressAddActivity.class);
    }

    private static void add(AddressListActivity list, String nick, String address) throws Exception {
        AddressAddActivity add = openAdd(list);
        input(add, R.id.address_nick_input).setContent(nick);
        input(add, R.id.address_input).setContent(address);
        add.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> add.isFinishing() ? true : null);
        // Hands the add screen's result to the list, keyed by the add screen's own intent, so the
        // list shows the new entry.
        shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }
}
