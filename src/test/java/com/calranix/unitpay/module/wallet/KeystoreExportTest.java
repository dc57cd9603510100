/*
 * Exports an account's keystore through its detail page and proves the copied text is a real
 * keystore. The text is parsed with Jackson into a web3j WalletFile, decrypted with the export
 * password and turned into credentials whose address must equal the account's. The wallet password
 * and the account are set up through the wallet core, so only the export pages go through the UI.
 */
package com.calranix.unitpay.module.wallet;

import android.content.ClipboardManager;
import android.content.Context;

import com.calranix.server.WalletServer;
import com.calranix.unitpay.app.UnitPayApplication;
import com.calranix.unitpay.module.wallet.accountdetail.AccountDetailActivity;
import com.calranix.unitpay.module.wallet.export.KeystoreExportActivity;
import com.calranix.unitpay.module.wallet.export.KeystoreExportSuccessActivity;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lianxia.pay.qianlong.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;

import static com.calranix.unitpay.module.wallet.WalletScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exporting an account's keystore from its detail page, with a password of its own, and copying
 * it: the copied keystore opens with that password to the account's key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UnitPayApplication.class)
public class KeystoreExportTest {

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
    @Config(instrumentedPackages = "process.walletExport")
    public void theCopiedKeystoreOpensWithItsPasswordToTheAccountsKey() throws Exception {
        server = startServer();
        MBRWallet.instance().setPassword(PASSWORD, "hint");
        MBRAccount account = MBRWallet.instance().addAccount("ETH", "cold", PASSWORD);
        AccountDetailActivity detail = openAccount(launch(), "cold");

        shadowOf(detail).clickMenuItem(R.id.account_menu);
        chooseMenu(detail.getString(R.string.wallet_detail_export));
        KeystoreExportActivity export = open(KeystoreExportActivity.class);
        // The keystore's own password, distinct from the wallet password typed into the dialog
        // that follows.
        type(export, R.id.keystorePwd, "export-pw");
        export.findViewById(R.id.confirm).performClick();
        enterPassword(PASSWORD);

        KeystoreExportSuccessActivity exported = open(KeystoreExportSuccessActivity.class);
        exported.findViewById(R.id.copy_button).performClick();
        assertEquals(exported.getString(R.string.copy_success), toast());
        ClipboardManager clipboard = (ClipboardManager) exported.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip holds the copied text.
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text must match the shown keystore character for character.
        assertEquals(text(exported, R.id.keystore_text), copied);
        WalletFile file = new ObjectMapper().readValue(copied, WalletFile.class);
        // Wallet.decrypt throws when the password does not fit, so reaching the comparison already
        // shows that "export-pw" opens the file.
        assertEquals(account.getAddress(), Credentials.create(Wallet.decrypt("export-pw", file)).getAddress());
    }
}
