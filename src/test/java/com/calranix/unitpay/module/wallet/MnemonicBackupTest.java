/*
 * Backs up a new account's twelve words. The test reads them from the backup page's grid and taps
 * them on the verify page in reverse order, so the check refuses them. It then clears them and
 * taps them in order, so the check accepts and the wallet core marks the account backed up. words,
 * pick and assertBelowHint read the laid-out views, so the window size fixed in the test's config
 * decides what they see. assertBelowHint also checks that each list is not drawn over the hint
 * above it.
 */
package com.calranix.unitpay.module.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.calranix.server.WalletServer;
import com.calranix.unitpay.app.UnitPayApplication;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.wallet.accountdetail.AccountDetailActivity;
import com.calranix.unitpay.module.wallet.backup.BackupActivity;
import com.calranix.unitpay.module.wallet.backup.BackupSuccessActivity;
import com.calranix.unitpay.module.wallet.backup.BackupVerifyActivity;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.lianxia.pay.qianlong.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.calranix.unitpay.module.wallet.WalletScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Backing up an account's mnemonic from its detail page: the words, then the check, which takes
 * them only in their order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UnitPayApplication.class)
public class MnemonicBackupTest {

    private WalletServer server;

    @BeforeClass
    public static void settings() throws Exception {
        configureApp();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    // a phone's screen, on which both pages show all their words
    @Config(instrumentedPackages = "process.walletBackup", qualifiers = "w360dp-h640dp-xhdpi")
    public void theCheckRefusesTheWordsInAnotherOrderAndTakesThemInTheirOwn() throws Exception {
        server = startServer();
        MBRWallet.instance().setPassword(PASSWORD, "hint");
        MBRAccount account = MBRWallet.instance().addAccount("ETH", "savings", PASSWORD);
        AccountDetailActivity detail = openAccount(launch(), "savings");

        shadowOf(detail).clickMenuItem(R.id.account_menu);
        chooseMenu(detail.getString(R.string.wallet_detail_backup));
        BackupActivity backup = open(BackupActivity.class);
        // The backup page asks for the wallet password before it shows the words.
        enterPassword(PASSWORD);
        List<String> words = words(backup.findViewById(R.id.words_list));
        assertEquals(12, words.size());
        assertBelowHint(backup.findViewById(R.id.words_list));
        backup.findViewById(R.id.next_button).performClick();

        BackupVerifyActivity verify = open(BackupVerifyActivity.class);
        RecyclerView shuffled = verify.findViewById(R.id.words_list);
        // The verify grid must hold all twelve buttons before any tapping starts.
        waitFor(() -> shuffled.getChildCount() == 12);
        List<String> reversed = new ArrayList<>(words);
        Collections.reverse(reversed);
        // The reverse of the twelve words serves as the wrong order.
        pick(shuffled, reversed);
        // Checked after the taps, so the picked list is laid out with the words in it.
        assertBelowHint(verify.findViewById(R.id.mnemonic_list));
        verify.findViewById(R.id.confirm_button).performClick();
        assertEquals(verify.getString(R.string.wallet_account_backup_verify_error), toast());
        assertFalse(verify.isFinishing());
        // A refused check must leave the account not backed up.
        assertFalse(MBRWallet.instance().getAccount(account.getAccountId()).isMnemonicBackup());

        pick(shuffled, reversed); // unpicks them all
        pick(shuffled, words);
        verify.findViewById(R.id.confirm_button).performClick();
        waitFor(verify::isFinishing);
        open(BackupSuccessActivity.class);
        // Only the check in the right order marks the account as backed up.
        assertTrue(MBRWallet.instance().getAccount(account.getAccountId()).isMnemonicBackup());
    }

    /** The words as the window laid the grid out. */
    private static List<String> words(RecyclerView grid) throws Exception {
        // The grid's children exist only once it is laid out; twelve children means every word is
        // there.
        waitFor(() -> grid.getChildCount() == 12);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Reads the shown text, so the words come back in the grid's layout order.
            words.add(((ToggleButton) grid.getChildAt(i).findViewById(R.id.word)).getText().toString());
        }
        return words;
    }

    /** The list lies below its page's toolbar and hint (the first two views of the page). */
    private static void assertBelowHint(View list) {
        // Idling runs any pending layout, so the positions read below are final.
        ShadowLooper.idleMainLooper();
        // Child 1 of the list's parent is taken as the hint.
        View hint = ((ViewGroup) list.getParent()).getChildAt(1);
        int[] listAt = new int[2];
        int[] hintAt = new int[2];
        list.getLocationInWindow(listAt);
        hint.getLocationInWindow(hintAt);
        // The hint must be laid out, with y above 0, and the list's top must be at or below the
        // hint's bottom: a hint at y 200 with height 60 needs the list at y 260 or more.
        assertTrue("hint at y " + hintAt[1] + ", list at y " + listAt[1],
                hintAt[1] > 0 && listAt[1] >= hintAt[1] + hint.getHeight());
    }

    /** Taps the words of the grid in the given order. */
    private static void pick(RecyclerView grid, List<String> order) {
        // Each word taps the first button whose off-text matches. getTextOff gives the word
        // whatever state the button is in, so a second pass over the same words taps the same
        // buttons again and unpicks them.
        for (String word : order) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                ToggleButton button = grid.getChildAt(i).findViewById(R.id.word);
                if (word.equals(button.getTextOff().toString())) {
                    button.performClick();
                    break;
                }
            }
        }
    }
}
