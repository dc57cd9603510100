/*
 * Calls MBRWallet's account methods directly, with no screens and a network host where nothing
 * answers. It checks creation, import by mnemonic and keystore, password change, keystore export
 * and deletion. Each test starts the singleton again through start(), and the password is set only
 * if it is not set yet. State lasts across tests, so names come from a growing counter. The
 * current password is a static field that the password test updates, so tests running after it use
 * the changed one. Refusals are checked by the code carried in MBRWalletException.
 */
package com.calranix.wallet.core;

import android.app.Application;
import android.content.Context;

import com.calranix.wallet.core.config.IMBRWalletConfigDelegate;
import com.calranix.wallet.core.config.MBRWalletCompatibleConfig;
import com.calranix.wallet.core.config.MBRWalletConfig;
import com.calranix.wallet.core.config.MBRWalletConfigDelegate;
import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.config.IMBRWalletNetConfigDelegate;
import com.calranix.wallet.network.config.MBRWalletNetConfigDelegate;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;

import java.math.BigInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Accounts, password and keystores through MBRWallet, started as PayCore starts it. The wallet is
 * a process-wide singleton, so the tests share it: each works on accounts of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MBRWalletAccountTest {

    /**
     * The standard twelve-word test mnemonic, whose derived ETH and BTC addresses the import test
     * asserts.
     */
    private static final String MNEMONIC =
            "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";

    /**
     * The wallet password; the password test changes it.
     */
    private static String password = "Passw0rd-1";
    /**
     * Counter behind name(). Being static, it keeps names distinct across all tests of the class
     * in the process.
     */
    private static int names;

    private MBRWallet wallet;

    @Before
    public void startWallet() throws Exception {
        // nothing listens there: these tests need no server
        MBRWalletNetConfigDelegate net = new MBRWalletNetConfigDelegate();
        net.setHost("http://127.0.0.1:9");
        net.setChannel("test");
        net.setMerchantId("1");
        net.setPrivateKey("unused");
        wallet = start(RuntimeEnvironment.getApplication(), net);
        // Set only when missing, because a second setPassword is refused, as
        // setsThenChangesThePassword checks.
        if (!wallet.hasPassword()) {
            wallet.setPassword(password, "reminder");
        }
    }

    /**
     * As PayCoreManager.initWallet: the compatible config goes on the config, then init.
     */
    static MBRWallet start(final Context context, final MBRWalletNetConfigDelegate net) throws MBRWalletException {
        // Main chain and single-wallet mode. The network delegate returns the given context,
        // English as the language and the given net settings. MBRWalletTransferTest calls this
        // with its server's settings.
        final MBRWalletConfigDelegate config = new MBRWalletConfigDelegate();
        config.setChain(MBRWalletConfig.CHAIN_MAIN);
        config.setWalletMode(MBRWalletConfigDelegate.WALLET_MODE_SINGLE);
        config.setNetworkConfigDelegate(new IMBRWalletNetConfigDelegate() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public String getLanguage() {
                return "en";
            }

            @Override
            public MBRWalletNetConfigDelegate getMBRWalletNetConfig() {
                return net;
            }
        });
        config.setCompatibleConfig(new MBRWalletCompatibleConfig());
        // init runs again before every test on the same instance, so the wallet's accounts and
        // password carry over from one test to the next.
        MBRWallet.instance().init(new IMBRWalletConfigDelegate() {
            @Override
            public MBRWalletConfigDelegate getMBRWalletConfig() {
                return config;
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
        return MBRWallet.instance();
    }

    private static String name() {
        // Pre-increment, so the first name is "test account 1".
        return "test account " + (++names);
    }

    /**
     * Passes only when the call throws MBRWalletException with the expected code. A normal return
     * reaches fail, whose AssertionError is not caught here. Any other exception type propagates
     * and fails the test.
     */
    private static void assertRefused(MBRWalletError expected, ThrowingCall call) throws Exception {
        try {
            call.run();
            fail("expected " + expected.getCode());
        } catch (MBRWalletException e) {
            assertEquals(expected.getCode(), e.getCode());
        }
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so the lambdas can call wallet
     * methods directly.
     */
    private interface ThrowingCall {
        void run() throws Exception;
    }

    @Test
    public void createsAnAccountOnEachChainFromANewMnemonic() throws Exception {
        for (final String chain : new String[]{"ETH", "BTC", "LTC"}) {
            MBRAccount account = wallet.addAccount(chain, name(), password);

            assertEquals(chain, account.getChain());
            // The address is the assertion message, so a failure shows which address the wallet
            // did not accept.
            assertTrue(account.getAddress(), wallet.valid(chain, account.getAddress()));
            final String mnemonic = wallet.getAccountMnemonic(account.getAccountId(), password);
            // Twelve words separated by single spaces.
            assertEquals(12, mnemonic.split(" ").length);
            // the mnemonic leads back to the same address
            assertRefused(MBRWalletError.ACCOUNT_DUPLICATE_ERROR,
                    () -> wallet.addAccountWithMnemonic(chain, name(), mnemonic, password));
        }
    }

    @Test
    public void setsThenChangesThePassword() throws Exception {
        assertTrue(wallet.hasPassword());
        assertTrue(wallet.checkPassword(password));
        // A second setPassword is refused while one is set; only modifyPassword changes it.
        assertRefused(MBRWalletError.PASSWORD_SET_FAIL_FOR_ALREADY_SET,
                () -> wallet.setPassword("Another-pw1", "other reminder"));
        MBRAccount account = wallet.addAccount("ETH", name(), password);
        String mnemonic = wallet.getAccountMnemonic(account.getAccountId(), password);

        assertRefused(MBRWalletError.PASSWORD_MODIFY_OLD_PWD_ERROR,
                () -> wallet.modifyPassword("Wrong-pw-1", "Changed-pw-2", "new reminder"));
        // Kept in a final local for the lambda below and for the check that it no longer works.
        final String old = password;
        wallet.modifyPassword(old, "Changed-pw-2", "new reminder");
        // The static is updated so later tests in this run use the new password.
        password = "Changed-pw-2";

        assertTrue(wallet.checkPassword(password));
        assertFalse(wallet.checkPassword(old));
        assertEquals("new reminder", wallet.getReminder());
        // the vault was encrypted again under the new password
        assertEquals(mnemonic, wallet.getAccountMnemonic(account.getAccountId(), password));
        assertRefused(MBRWalletError.PASSWORD_ERROR,
                () -> wallet.getAccountMnemonic(account.getAccountId(), old));
    }

    @Test
    public void importsByMnemonicAlongTheChainsPaths() throws Exception {
        // The mnemonic is given with leading blanks and doubled spaces. The check below, which
        // gets MNEMONIC back, shows it is stored with single spaces.
        MBRAccount eth = wallet.addAccountWithMnemonic("ETH", name(), "  " + MNEMONIC.replace(" ", "  "), password);
        MBRAccount btc = wallet.addAccountWithMnemonic("BTC", name(), MNEMONIC, password);

        // m/44'/60'/0'/0/0 and m/44'/0'/0'/0/0 of the BIP-39 test mnemonic
        assertEquals("0x9858effd232b4033e47d90003d41ec34ecaeda94", eth.getAddress());
        assertEquals("1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA", btc.getAddress());
        assertEquals(MNEMONIC, wallet.getAccountMnemonic(eth.getAccountId(), password));
        // Both flags are set on a mnemonic import.
        assertTrue(eth.isSpawnFromMnemonic() && eth.isMnemonicBackup());
        // A three-word phrase containing a word that is not in the list is refused with
        // MNEMONIC_ERROR.
        assertRefused(MBRWalletError.MNEMONIC_ERROR,
                () -> wallet.addAccountWithMnemonic("ETH", name(), "abandon abandon nonsense", password));
    }

    @Test
    public void importsByKeystoreAndRefusesAWrongKeystorePassword() throws Exception {
        // A fixed private key, so the expected address can be derived by web3j's Credentials
        // independently of the wallet.
        ECKeyPair keyPair = ECKeyPair.create(new BigInteger("4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318", 16));
        // web3j encrypts the key pair under "keystore-pw" with its light scrypt settings, and the
        // JSON form is what the wallet imports.
        final String keystore = new ObjectMapper().writeValueAsString(Wallet.createLight("keystore-pw", keyPair));
        // Counted before the refused import, to show that a refusal leaves no account behind.
        int before = wallet.getAllAccount().size();

        assertRefused(MBRWalletError.KEYSTORE_ERROR,
                () -> wallet.addAccountWithKeystore("ETH", name(), keystore, "not-the-pw", password));
        assertEquals(before, wallet.getAllAccount().size());

        MBRAccount account = wallet.addAccountWithKeystore("ETH", name(), keystore, "keystore-pw", password);
        assertEquals(Credentials.create(keyPair).getAddress(), account.getAddress());
        assertTrue(account.isSpawnFromKeystore());
    }

    @Test
    public void exportsAKeystoreThatWeb3jReads() throws Exception {
        final MBRAccount account = wallet.addAccount("ETH", name(), password);
        assertRefused(MBRWalletError.PASSWORD_ERROR,
                () -> wallet.exportAccountKeystore(account.getAccountId(), "export-pw", "Wrong-pw-1"));

        // The keystore is encrypted with "export-pw". The wallet password only authorises the
        // export.
        String keystore = wallet.exportAccountKeystore(account.getAccountId(), "export-pw", password);

        WalletFile file = new ObjectMapper().readValue(keystore, WalletFile.class);
        // Decrypting with web3j and deriving the address shows that the exported key is the
        // account's own.
        assertEquals(account.getAddress(), Credentials.create(Wallet.decrypt("export-pw", file)).getAddress());
        // The account is read back through getAccount to check that export marked it as
        // keystore-backed-up.
        assertTrue(wallet.getAccount(account.getAccountId()).isKeystoreBackup());
    }

    @Test
    public void deletesAnAccount() throws Exception {
        MBRAccount kept = wallet.addAccount("ETH", name(), password);
        final MBRAccount deleted = wallet.addAccount("BTC", name(), password);
        // Making the account to be deleted the default sets up the check that deletion moves the
        // default elsewhere.
        wallet.setDefaultAccount(deleted.getAccountId());
        assertRefused(MBRWalletError.PASSWORD_ERROR,
                () -> wallet.deleteAccount(deleted.getAccountId(), "Wrong-pw-1"));

        wallet.deleteAccount(deleted.getAccountId(), password);

        assertNull(wallet.getAccount(deleted.getAccountId()));
        assertFalse(wallet.getAllAccountAddress().contains(deleted.getAddress()));
        // Once deleted, the id is unknown, so asking for its mnemonic gives
        // ACCOUNT_NOT_EXIST_ERROR rather than a password error.
        assertRefused(MBRWalletError.ACCOUNT_NOT_EXIST_ERROR,
                () -> wallet.getAccountMnemonic(deleted.getAccountId(), password));
        // the deleted account was the current one: another account takes its place
        assertNotEquals(deleted.getAccountId(), wallet.getDefaultAccount().getAccountId());
        assertTrue(wallet.getAccount(kept.getAccountId()) != null);
    }
}
