/*
 * Runs MBRWallet against a LocalWalletServer that is started fresh for each test. Setup points the
 * wallet at that server, makes sure a wallet password exists, then pulls the coin list and gas
 * prices into the local database. The tests read coins and gas back through both the wallet API
 * and the DAOs, then send ETH and BTC with transferWithPwd. They check the receiver's balance
 * directly on the server through MBRWalletNetwork, and the sender's balance after
 * syncAccountBalance refreshes it. Transfer amounts go in as whole coins, while all balances
 * compared are in the smallest unit.
 */
package com.calranix.wallet.core;

import android.app.Application;

import com.calranix.server.LocalWalletServer;
import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.MBRWalletFactory;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.service.coin.ChainGasDao;
import com.calranix.wallet.core.service.coin.MBRCoinGasInfo;
import com.calranix.wallet.core.service.transaction.MBRTransferParam;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRBalance;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.response.MBRTxResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/**
 * Coin list, gas prices and transfers through MBRWallet against the server stand-in
 * (stubs/server): signed here, sent there, and the balances move there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MBRWalletTransferTest {

    private static final String PASSWORD = "Passw0rd-1";
    private static final String ETH = "0002";
    private static final String BTC = "0001";
    /**
     * Static, so the counter survives across test instances and each added account gets a distinct
     * label within one run.
     */
    private static int names;

    private LocalWalletServer server;
    private MBRWallet wallet;

    @Before
    public void startWallet() throws Exception {
        server = LocalWalletServer.start();
        wallet = MBRWalletAccountTest.start(RuntimeEnvironment.getApplication(), server.walletNetConfig());
        // Sets the password only when none exists yet; every transfer below is signed with
        // PASSWORD, so the wallet must hold it.
        if (!wallet.hasPassword()) {
            wallet.setPassword(PASSWORD, "reminder");
        }
        // Coins and gas have to be in the local tables before any test reads getAllCoins,
        // getCoinGasInfo or the DAOs.
        wallet.syncAllCoinList();
        wallet.syncAllCoinGas();
    }

    @After
    public void stopServer() {
        // Stops the server started in startWallet, so the next test gets a new one.
        server.close();
    }

    /**
     * Reads the amount held on the account object; callers fetch the account again after
     * syncAccountBalance to see the refreshed figure.
     */
    private static BigDecimal amountOf(MBRAccount account, String coinId) {
        return account.getCoinById(coinId).getAmount();
    }

    /**
     * The server's balance of an address, in the smallest unit.
     */
    private BigDecimal serverBalance(String address, String coinId) throws Exception {
        // Builds a balance request for one address and one coin, using the wallet's own coin
        // record as the request item.
        MBRBalance balance = new MBRBalance();
        balance.setAccountId(address);
        balance.setCoins(Collections.singletonList(wallet.getCoin(coinId)));
        // Scans the reply for the requested coin id; if the server reports no such coin, the
        // balance counts as zero.
        for (MBRBgCoin coin : MBRWalletNetwork.instance().queryBalance(balance).getBalance().getCoins()) {
            if (coinId.equals(coin.getCoinId())) {
                return coin.getAmount();
            }
        }
        return BigDecimal.ZERO;
    }

    @Test
    public void syncsTheCoinListAndGasPricesIntoTheLocalDatabase() throws Exception {
        // The server's list yields four coins once setup has synced.
        assertEquals(4, wallet.getAllCoins().size());
        assertEquals("0x7a1e4f0c2b3d5e6f708192a3b4c5d6e7f8091a2b", wallet.getCoin("0004").getTokenAddress());

        // read back from the tables, not from the memory cache
        List<MBRBgCoin> fixedEthCoins = MBRWalletFactory.INSTANCE.getCoinDao().getCoinsByChainAndForce("ETH", "0");
        // Exactly one ETH-chain coin matches, and it is the ETH coin itself.
        assertEquals(1, fixedEthCoins.size());
        assertEquals(ETH, fixedEthCoins.get(0).getCoinId());
        // The gas table keeps the raw per-unit price, 20000000000 wei (20 Gwei), unlike the
        // converted figures read below; compareTo ignores BigDecimal scale, where equals would
        // not.
        assertEquals(0, new BigDecimal("20000000000").compareTo(new ChainGasDao().queryForId("ETH").getGasDefault()));

        // shown as price x gas limit in ETH: 20 Gwei x 21000
        MBRCoinGasInfo gas = wallet.getCoinGasInfo(ETH);
        assertEquals(0, new BigDecimal("0.00042").compareTo(gas.getGasDefault()));
        // The minimum converts the same way: 0.00021 / 21000 = 0.00000001 ETH, which is a price of
        // 10 Gwei.
        assertEquals(0, new BigDecimal("0.00021").compareTo(gas.getGasMin()));
        // a coin without gas info has no minimum to fall below
        assertFalse(wallet.checkLessThanMinGasPrice("9999", "0.0001"));
    }

    @Test
    public void transfersEthWithThePassword() throws Exception {
        // Imports LocalWalletServer.USER_KEY as the account's private key; the sync then fills in
        // the account's ETH amount.
        MBRAccount account = wallet.addAccountWithPrivate64("ETH", "eth " + (++names), LocalWalletServer.USER_KEY, PASSWORD);
        wallet.syncAccountBalance(account.getAccountId());
        BigDecimal before = amountOf(wallet.getAccount(account.getAccountId()), ETH);
        // Records the receiver's server balance before sending, so the check afterwards adds to
        // whatever it already held.
        BigDecimal received = serverBalance(LocalWalletServer.OTHER_ETH, ETH);

        MBRTransferParam param = new MBRTransferParam();
        param.setAddressFrom(account.getAddress());
        param.setAddressTo(LocalWalletServer.OTHER_ETH);
        param.setAmount("0.25");
        // The price string is the wallet's default fee figure, 0.00042 ETH, written without an
        // exponent by toPlainString.
        param.setGasPrice(wallet.getCoinGasInfo(ETH).getGasDefault().toPlainString());
        param.setCoinId(ETH);
        param.setMemo("rent");
        // The same param is first sent with a wrong password; it must fail with PASSWORD_ERROR and
        // move nothing, since the checks below count exactly one transfer.
        try {
            wallet.transferWithPwd(param, "Wrong-pw-1");
            fail("a wrong password must be refused");
        } catch (MBRWalletException e) {
            assertEquals(MBRWalletError.PASSWORD_ERROR.getCode(), e.getCode());
        }

        MBRTxResponse response = wallet.transferWithPwd(param, PASSWORD);

        assertFalse(response.getTxId().isEmpty());
        BigDecimal fee = new BigDecimal("420000000000000");   // 20 Gwei x 21000
        // 0.25 ETH is 0.25 x 10^18 = 250000000000000000 wei, and the receiver gains exactly that,
        // with no fee taken from it.
        assertEquals(0, received.add(new BigDecimal("250000000000000000")).compareTo(serverBalance(LocalWalletServer.OTHER_ETH, ETH)));
        // The local amount is refreshed from the server first; the sender then holds before minus
        // 0.25 ETH minus the 0.00042 ETH fee.
        wallet.syncAccountBalance(account.getAccountId());
        assertEquals(0, before.subtract(new BigDecimal("250000000000000000")).subtract(fee)
                .compareTo(amountOf(wallet.getAccount(account.getAccountId()), ETH)));
    }

    @Test
    public void transfersBtcWithThePassword() throws Exception {
        // the BIP-39 test mnemonic; the server's seed funds its first BTC address with 0.1 BTC
        MBRAccount account = wallet.addAccountWithMnemonic("BTC", "btc " + (++names),
                "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about", PASSWORD);
        wallet.syncAccountBalance(account.getAccountId());
        BigDecimal before = amountOf(wallet.getAccount(account.getAccountId()), BTC);
        BigDecimal received = serverBalance(LocalWalletServer.USER_BTC, BTC);

        MBRTransferParam param = new MBRTransferParam();
        param.setAddressFrom(account.getAddress());
        param.setAddressTo(LocalWalletServer.USER_BTC);
        param.setAmount("0.01");
        // The fee rate comes from the synced gas info, as in the ETH test.
        param.setGasPrice(wallet.getCoinGasInfo(BTC).getGasDefault().toPlainString());
        param.setCoinId(BTC);

        // Only the tx id is checked from the reply; the balance checks below show that the
        // transfer took effect.
        assertFalse(wallet.transferWithPwd(param, PASSWORD).getTxId().isEmpty());

        BigDecimal fee = new BigDecimal("4520");   // 20 satoshi/byte x 226 bytes
        // 0.01 BTC is 0.01 x 10^8 = 1000000 satoshi, credited in full to the receiver.
        assertEquals(0, received.add(new BigDecimal("1000000")).compareTo(serverBalance(LocalWalletServer.USER_BTC, BTC)));
        wallet.syncAccountBalance(account.getAccountId());
        // The sender loses the amount plus the fee: before - 1000000 - 4520 satoshi.
        assertEquals(0, before.subtract(new BigDecimal("1000000")).subtract(fee)
                .compareTo(amountOf(wallet.getAccount(account.getAccountId()), BTC)));
    }
}
