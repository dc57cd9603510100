/*
 * Drives the PayCore address book in one sequence on the shared instance: two adds, lookups, three
 * refused adds with their PayCoreError, then deletion by list and by single address until the book
 * holds neither entry.
 */
package com.calranix.pay.core.service.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calranix.pay.PayTestApplication;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.core.error.PayCoreError;
import com.calranix.pay.core.error.PayCoreException;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PayTestApplication.class)
public class AddressBookTest {

    private static final String ETH = "0x52908400098527886E0F7030069857D2E4169EE7";
    private static final String BTC = "1BoatSLRHtKNngkdXEeobR76b53LETtpyT";

    private static Address address(String nick, String address) {
        Address item = new Address();
        item.setNick(nick);
        item.setAddress(address);
        return item;
    }

    /**
     * fail throws an AssertionError, not a PayCoreException, so an add that succeeds is not
     * swallowed by the catch.
     */
    private static void assertRefused(Address item, PayCoreError error) {
        try {
            PayCore.instance().addAddress(item);
            fail("added " + item.getNick());
        } catch (PayCoreException e) {
            // The error must be the exact expected object, not just an equal one.
            assertSame(error, e.getError());
        }
    }

    @Test
    public void addListDeleteAndRefuseDuplicates() throws Exception {
        PayCore core = PayCore.instance();

        core.addAddress(address("Bob", ETH));
        core.addAddress(address("Alice", BTC));

        // an ETH address is kept in its canonical lower-case form
        assertTrue(core.hasAddress(ETH.toLowerCase()));
        assertEquals("Bob", core.getAddress(ETH.toLowerCase()).getNick());
        List<Address> all = core.getAllAddress();
        assertEquals(2, all.size());

        // the same ETH address in other letters, or a name already used, is refused
        assertRefused(address("Carol", ETH.toUpperCase().replace("0X", "0x")), PayCoreError.ADDRESS_ADDRESS_DUPLICATE_ERROR);
        // A new address with a nick already in use, so only the name clashes.
        assertRefused(address("Alice", "0x0000000000000000000000000000000000000001"), PayCoreError.ADDRESS_NAME_DUPLICATE_ERROR);
        assertRefused(address("", BTC), PayCoreError.ADDRESS_NAME_EMPTY_ERROR);
        // The refused adds leave the book at two entries.
        assertEquals(2, core.getAllAddress().size());

        core.deleteAddress(Arrays.asList(ETH.toLowerCase()));
        assertFalse(core.hasAddress(ETH.toLowerCase()));
        // Deleting the address frees its nick as well.
        assertFalse(core.hasAddressName("Bob"));
        assertEquals(1, core.getAllAddress().size());
        assertEquals(BTC, core.getAllAddress().get(0).getAddress());

        // The single-address overload takes the BTC address as given.
        core.deleteAddress(BTC);
        assertNull(core.getAddress(BTC));
    }
}
