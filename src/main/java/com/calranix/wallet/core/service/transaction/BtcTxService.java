/*
 * Bitcoin implementation of the transaction service. pay and transfer both validate their
 * parameters first. buildTxRequest then checks balances, asks the server to create an unsigned
 * transaction, and signs it locally with a wallet rebuilt from the mnemonic held in the safe box.
 * The signed hex travels back to the server inside the pay or send request. Once the server call
 * returns, a background balance sync starts for the sender, and network failures surface as
 * MBRWalletException wrapping the MBRDaoException.
 */
package com.calranix.wallet.core.service.transaction;

import android.util.Base64;

import com.belrerel.coin.api.ChainClientApi;
import com.belrerel.utils.Hex;
import com.jalsavex.smart.commons.util.logger.Logger;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.script.Script;
import org.bitcoinj.wallet.SendRequest;
import org.bitcoinj.wallet.UnreadableWalletException;
import org.bitcoinj.wallet.Wallet;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.core.config.MBRWalletConfig;
import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.error.MBRWalletExceptionFactory;
import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.core.service.MBRWalletFactory;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.service.account.safebox.SafeBoxManager;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.request.MBRPayRequest;
import com.calranix.wallet.network.bean.request.MBRTxRequest;
import com.calranix.wallet.network.bean.response.MBRPayResponse;
import com.calranix.wallet.network.bean.response.MBRTxResponse;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * BtcTxService
 */
public class BtcTxService extends AbstractTxService {

    @Override
    protected String validateAddress(String address) throws MBRWalletException {
        // Rejects addresses the basic service deems invalid for BTC before normalizing them. The
        // shaped, trimmed form is what checkTransferParam compares.
        if (!MBRWalletFactory.INSTANCE.getBasicService().valid("BTC", address)) {
            throw MBRWalletExceptionFactory.error(MBRWalletError.WALLET_ADDRESS_INVALID_ERROR);
        }
        String newAddress = MBRAccountant.shapeBtcAddress(address).trim();

        return newAddress;
    }

    @Override
    public MBRPayResponse pay(MBRPayParam payParam, String password) throws MBRWalletException {
        checkPayParam(payParam);

        // checkPayParam already parsed the order but did not return it, so it is parsed again
        // here.
        MBRPayOrder order = MBRPayOrder.toOrder(payParam.getOrder());
        if (order == null) {
            throw MBRWalletExceptionFactory.paramError("order parse error");
        }

        String orderFrom = payParam.getAddressFrom();
        String orderTo = order.getToAddr();
        String orderCoinId = order.getCoinId();

        // The recipient, coin and amount come from the merchant order, while the sender, gas price
        // and memo come from the pay parameters.
        MBRTxRequest txRequest = buildTxRequest(orderCoinId, orderFrom, orderTo, order.getAmount(), payParam.getGasPrice(), payParam.getMemo(), password);

        MBRPayRequest payRequest = new MBRPayRequest();

        payRequest.setOrderInfo(payParam.getOrder());
        payRequest.setFromAddr(orderFrom);
        payRequest.setToAddr(orderTo);
        payRequest.setAttach(order.getAttach());
        payRequest.setGoodsTag(order.getGoodsTag());
        payRequest.setGoodsType(order.getGoodsType());
        payRequest.setMerchantId(order.getMerchantId());
        payRequest.setPayBillNo(order.getPayBillNo());
        payRequest.setRefBizNo(order.getRefBizNo());
        payRequest.setAmount(order.getAmount());
        // Coin id and token address are taken from the built transaction request, which copied
        // them from the sender's coin record rather than from the order.
        payRequest.setCoinId(txRequest.getCoinId());
        payRequest.setTokenAddr(txRequest.getTokenAddress());

        payRequest.setSignedTx(txRequest.getSignedTx());

        MBRPayResponse response;
        try {
            response = MBRWalletNetwork.instance().pay(payRequest);
        } catch (MBRDaoException e) {
            throw MBRWalletExceptionFactory.error(e);
        }

        // Reached only after the server call returns, so a failed pay throws before any sync is
        // scheduled.
        syncBalanceAsync("BTC", payParam.getAddressFrom());

        return response;
    }


    @Override
    public MBRTxResponse transfer(MBRTransferParam payParam, String password) throws MBRWalletException {
        checkTransferParam(payParam);

        // Unlike in pay, every field here comes from the transfer parameters, which are already
        // presence-checked and address-validated.
        MBRTxRequest txRequest = buildTxRequest(payParam.getCoinId(), payParam.getAddressFrom(), payParam.getAddressTo(),
                payParam.getAmount(), payParam.getGasPrice(), payParam.getMemo(), password);

        MBRTxResponse response;
        try {
            response = MBRWalletNetwork.instance().sendTx(txRequest);
        } catch (MBRDaoException e) {
            throw MBRWalletExceptionFactory.error(e);
        }

        syncBalanceAsync("BTC", payParam.getAddressFrom());

        return response;
    }

    /**
     * Builds the BTC transaction request and signs the transaction prepared by the server.
     *
     * @param credential credential for Wallet or related services
     * @return transaction request
     * @throws MBRWalletException wallet exception
     */
    private MBRTxRequest buildTxRequest(String coinId, String addressFrom, String addressTo, String value,
                                        String gasPrice, String notes, String credential) throws MBRWalletException {
        MBRAccount accountFrom = MBRWalletFactory.INSTANCE.getAccountService().getAccountWith("BTC",
                addressFrom);
        MBRBgCoin fromCoin = accountFrom.getCoinById(coinId);
        MBRBgCoin feeCoin = accountFrom.getFeeCoinOfCoin(fromCoin);

        // Distinguishes a coin abbreviated BTC from other coins held on the BTC account; the flag
        // is only passed through to signTx.
        boolean isBtc = ("BTC".equals(fromCoin.getAbbr()));

        BigInteger feeDecimals = new BigInteger(feeCoin.getDecimals() + "");
        BigInteger tokenDecimals = new BigInteger(fromCoin.getDecimals() + "");

        BigDecimal gasLimit = fromCoin.getGasLimit();
        BigInteger bigIntGasLimit = gasLimit.toBigInteger();

        // feeLimit, not the raw gas price, becomes the request's fee and gasPrice fields,
        // truncated to a whole number of smallest units.
        BigDecimal feeLimit = calcFeeLimit(new BigDecimal(gasPrice), gasLimit, feeDecimals.intValue());
        BigInteger bigIntFee = feeLimit.toBigInteger();

        // The balance check below uses the gas price in smallest units as the fee, not feeLimit.
        BigDecimal fee = MBRAccountant.toSmallest(new BigDecimal(gasPrice), feeDecimals);

        BigDecimal tokenValueBig = MBRAccountant.toSmallest(new BigDecimal(value), tokenDecimals);
        BigInteger bigIntValue = tokenValueBig.toBigInteger();

        // Fails before any network call, so an insufficient balance never asks the server to
        // create a transaction.
        checkBalance(feeCoin, fromCoin, tokenValueBig, fee);

        // make sign
        MBRTxRequest txRequest = new MBRTxRequest();
        txRequest.setCoinId(fromCoin.getCoinId());
        txRequest.setStandard(fromCoin.getStandard());
        txRequest.setTokenAddress(fromCoin.getTokenAddress());
        txRequest.setDecimals(fromCoin.getDecimals() + "");

        // Addresses in the request are shaped but not trimmed, unlike in validateAddress. signTx
        // receives addressTo unshaped.
        String from = MBRAccountant.shapeBtcAddress(addressFrom);
        txRequest.setAddressFrom(from);
        String to = MBRAccountant.shapeBtcAddress(addressTo);
        txRequest.setAddressTo(to);
        txRequest.setAmount(bigIntValue.toString());
        txRequest.setFee(bigIntFee.toString());
        txRequest.setGasPrice(bigIntFee.toString());
        txRequest.setGasLimit(bigIntGasLimit.toString());
        txRequest.setMemo(notes);

        try {
            // The server's createTx response supplies the unsigned transaction and the input
            // scripts. signTx signs it and returns shaped hex, which is shaped once more before
            // being stored.
            txRequest.setSignedTx(MBRAccountant.shapeBtcSignedTx(signTx(
                    accountFrom, credential,
                    MBRWalletNetwork.instance().createTx(txRequest).getTxParams(), bigIntFee,
                    bigIntGasLimit, bigIntValue, addressTo, fromCoin.getTokenAddress(), isBtc)));
        } catch (MBRDaoException e) {
            throw MBRWalletExceptionFactory.error(e);
        }

        return txRequest;
    }

    /**
     * sign-tx
     *
     * @param txParam server-prepared BTC TX-PARAM.<br>
     *                Structure: base64-rawTx&base64-script-of-input-1&base64-script-of-input-2&...
     *                (each script belongs to the output connected to the input at that position)
     * @return shaped hex of the serialized signed transaction
     */
    private String signTx(MBRAccount account, String credential, String txParam,
                          BigInteger fee, BigInteger gasLimit, BigInteger value, String toAddress,
                          String contractAddress, boolean isBtc) throws MBRWalletException {
        // params[0] is the raw transaction and params[i + 1] is the script for input i, so there
        // must be one script per input or the loop indexes past the array.
        String[] params = txParam.split("&");
        byte[] rawBytes = Base64.decode(params[0], Base64.DEFAULT);

        NetworkParameters btcParams = NetworkParameters.fromID(MBRWalletConfig.INSTANCE.getChainEnv("BTC"));

        Transaction rawTx = btcParams.getDefaultSerializer().makeTransaction(rawBytes);
        List<TransactionInput> inputs = rawTx.getInputs();
        // Each input is connected to an output carrying the script it spends, which gives the
        // wallet what it needs to sign that input.
        for (int i = 0; i < inputs.size(); i++) {
            // the input is connected to a stand-in of the spent transaction whose output at the outpoint's index has the script
            Transaction spent = new Transaction(btcParams);
            // Adds outpoint index + 1 outputs so that getOutput at the outpoint index is in range.
            // For index 2 the loop runs for n = 2, 1 and 0, adding three outputs, each with the
            // same decoded script.
            for (long n = inputs.get(i).getOutpoint().getIndex(); n >= 0; n--) {
                spent.addOutput(Coin.ZERO, new Script(Base64.decode(params[i + 1], Base64.DEFAULT)));
            }
            inputs.get(i).connect(spent.getOutput(inputs.get(i).getOutpoint().getIndex()));
        }

        // The credential unlocks the mnemonic stored under this account's vault id, and the wallet
        // is rebuilt from that mnemonic on every signing.
        String vaultId = account.getId4Vault();
        String mnemonic = SafeBoxManager.getInstance().lookupSecret(vaultId, credential);


        Wallet wallet;
        try {
            wallet = ChainClientApi.getInstace().importWalletBtc(mnemonic, btcParams);
        } catch (UnreadableWalletException e) {
            Logger.log(e);
            throw MBRWalletExceptionFactory.error(e);
        }
        // Signing fills in rawTx's inputs in place, so serializing rawTx afterwards yields the
        // signed bytes.
        wallet.signTransaction(SendRequest.forTx(rawTx));

        return MBRAccountant.shapeBtcSignedTx(Hex.encodeHexString(rawTx.bitcoinSerialize()));
    }
}
