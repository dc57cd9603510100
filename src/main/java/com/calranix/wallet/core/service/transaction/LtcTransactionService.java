/*
 * Builds, signs and submits Litecoin transfers and merchant payments. pay and transfer share
 * buildTxRequest, which resolves the account and coin, turns the fee and amount into integer units
 * and checks the balance. buildMBRTxRequest then asks the server to create an unsigned
 * transaction, returned Base64-encoded together with the scripts of the outputs each input spends.
 * signTransaction parses it with the Litecoin parameters chosen from configuration, attaches those
 * scripts to the inputs, rebuilds a bitcoinj wallet from the vault mnemonics and signs. The signed
 * hex goes back in the request, and a background balance sync starts only after a successful send.
 */
package com.calranix.wallet.core.service.transaction;

import android.util.Base64;

import com.belrerel.coin.api.ChainClientApi;
import com.belrerel.utils.Hex;
import com.calranix.bitcoinj.params.LitecoinNetParams;
import com.calranix.bitcoinj.params.LitecoinTestnet4Params;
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
 * LTC交易服务
 */
public class LtcTransactionService extends AbstractTxService {
    @Override
    protected String validateAddress(String address) throws MBRWalletException {
        // Validation is delegated to the basic service's LTC check. Only accepted addresses are
        // shaped by MBRAccountant and trimmed.
        if (!MBRWalletFactory.INSTANCE
                .getBasicService()
                .valid("LTC", address))
            throw MBRWalletExceptionFactory
                    .error(MBRWalletError.WALLET_ADDRESS_INVALID_ERROR);

        return MBRAccountant.shapeLtcAddress(address).trim();
    }

    @Override
    public MBRPayResponse pay(MBRPayParam param, String password) throws MBRWalletException {
        checkPayParam(param);

        // 解析订单数据
        MBRPayOrder order = MBRPayOrder.toOrder(param.getOrder());
        // A null from toOrder means the order string could not be parsed, and it is reported as a
        // parameter error.
        if (null == order) {
            throw MBRWalletExceptionFactory
                    .paramError("order parse error");
        }

        // 构造交易对象
        MBRTxRequest txRequest = buildTxRequest(
                order.getCoinId(),
                param.getAddressFrom(),
                order.getToAddr(),
                order.getAmount(),
                param.getGasPrice(),
                param.getMemo(),
                password);

        // 构造支付对象
        MBRPayRequest payRequest = new MBRPayRequest();
        payRequest.setOrderInfo(param.getOrder());
        payRequest.setFromAddr(param.getAddressFrom());
        payRequest.setToAddr(order.getToAddr());
        payRequest.setAttach(order.getAttach());
        payRequest.setGoodsTag(order.getGoodsTag());
        payRequest.setGoodsType(order.getGoodsType());
        payRequest.setMerchantId(order.getMerchantId());
        payRequest.setPayBillNo(order.getPayBillNo());
        payRequest.setRefBizNo(order.getRefBizNo());
        payRequest.setAmount(order.getAmount());

        // 从交易请求中获得签名数据
        payRequest.setCoinId(txRequest.getCoinId());
        // The token address copied here is the coin's raw token address taken from the tx request,
        // with no shaping applied.
        payRequest.setTokenAddr(txRequest.getTokenAddress());
        payRequest.setSignedTx(txRequest.getSignedTx());

        // 发送交易
        MBRPayResponse response = null;
        try {
            // A payment failure becomes a wallet exception and skips the balance sync below.
            response = MBRWalletNetwork
                    .instance()
                    .pay(payRequest);
        } catch (MBRDaoException e) {
            throw MBRWalletExceptionFactory.error(e);
        }

        // 交易发送成功，即本地同步资产数据
        syncBalanceAsync("LTC", param.getAddressFrom());

        return response;
    }

    @Override
    public MBRTxResponse transfer(MBRTransferParam param, String password) throws MBRWalletException {
        // Follows the same flow as pay, but the signed request goes straight to sendTx with no
        // order fields.
        checkTransferParam(param);

        // 构造交易请求
        MBRTxRequest request = buildTxRequest(
                param.getCoinId(),
                param.getAddressFrom(),
                param.getAddressTo(),
                param.getAmount(),
                param.getGasPrice(),
                param.getMemo(),
                password);

        // 发送交易
        MBRTxResponse response = null;
        try {
            response = MBRWalletNetwork
                    .instance()
                    .sendTx(request);
        } catch (MBRDaoException e) {
            throw MBRWalletExceptionFactory.error(e);
        }

        // 交易发送成功，即本地同步资产数据
        syncBalanceAsync("LTC", param.getAddressFrom());

        return response;
    }


    /**
     * 构造交易请求
     *
     * @param coinId   币类型编码
     * @param feeLimit 交易的费用Limit
     * @param password 交易密码
     */
    private MBRTxRequest buildTxRequest(
            final String coinId,
            final String addressFrom,
            final String addressTo,
            final String amount,
            final String feeLimit,
            final String memo,
            final String password) throws MBRWalletException {
        // 获取账户和币种
        MBRAccount account = MBRWalletFactory.INSTANCE.getAccountService()
                .getAccountWith("LTC", addressFrom);
        // The coin and its fee coin both come from the account. The fee uses the fee coin's
        // decimals and the amount uses the coin's own decimals.
        MBRBgCoin coin = account.getCoinById(coinId);
        MBRBgCoin feeCoin = account.getFeeCoinOfCoin(coin);

        // 是否是主币
        boolean isMainCoin = "LTC".equals(coin.getAbbr());

        // 计算费用精度及交易精度位数
        BigInteger feeUnit = new BigInteger("" + feeCoin.getDecimals());
        BigInteger unit = new BigInteger("" + coin.getDecimals());
        BigDecimal gasLimit = coin.getGasLimit();
        // 计算Gas Limit和Price
        BigInteger requestGasLimit = gasLimit.toBigInteger();
        // calcFeeLimit combines the user fee, the coin's gas limit and the fee coin's decimals.
        // toBigInteger then truncates the result, so for example 1234.9 becomes 1234.
        BigInteger requestGasPrice = calcFeeLimit(new BigDecimal(feeLimit), gasLimit, feeUnit.intValue()).toBigInteger();

        // 计算交易费用精度
        BigDecimal fee = MBRAccountant.toSmallest(new BigDecimal(feeLimit), feeUnit);
        // 计算交易数量的精度
        BigDecimal freezeNum = MBRAccountant.toSmallest(new BigDecimal(amount), unit);
        // The amount is truncated the same way: 250000.5 smallest units would be sent as 250000,
        // while checkBalance below sees the unrounded freezeNum.
        BigInteger sendUnit = freezeNum.toBigInteger();

        // 校验余额
        checkBalance(feeCoin, coin, freezeNum, fee);

        return buildMBRTxRequest(account, coin, addressFrom, addressTo, sendUnit, requestGasPrice, requestGasLimit, memo, password, isMainCoin);
    }

    /**
     * 构建BGTx请求对象
     */
    private MBRTxRequest buildMBRTxRequest(
            MBRAccount account,
            MBRBgCoin coin,
            final String addressFrom,
            final String addressTo,
            final BigInteger sendUnit,
            final BigInteger requestGasPrice,
            final BigInteger requestGasLimit,
            final String memo,
            final String password,
            boolean isEccType) throws MBRWalletException {

        MBRTxRequest txRequest = new MBRTxRequest();
        txRequest.setCoinId(coin.getCoinId());
        txRequest.setStandard(coin.getStandard());
        txRequest.setDecimals("" + coin.getDecimals());
        txRequest.setAddressFrom(MBRAccountant.shapeLtcAddress(addressFrom));
        txRequest.setAddressTo(MBRAccountant.shapeLtcAddress(addressTo));
        txRequest.setTokenAddress(coin.getTokenAddress());
        txRequest.setAmount(sendUnit.toString());

        // For Litecoin the fee field is filled, with the same figure as the gas price.
        txRequest.setFee(requestGasPrice.toString());
        txRequest.setGasPrice(requestGasPrice.toString());
        txRequest.setGasLimit(requestGasLimit.toString());

        txRequest.setMemo(memo);

        try {
            Logger.e("BaseMBRTxChainService", "create response");

            // 调用创建交易接口
            MBRTxResponse response = MBRWalletNetwork
                    .instance()
                    .createTx(txRequest);

            // use ChainClientApi sign tx
            String txParams = response.getTxParams();
            // Signing needs the createTx reply, because its txParams carry the unsigned
            // transaction and the scripts of the spent outputs.
            String tx = signTransaction(account, password, txParams, requestGasPrice, requestGasLimit, sendUnit, addressTo, coin.getTokenAddress(), isEccType);
            Logger.e("BaseMBRTxChainService", "signed response");

            tx = MBRAccountant.shapeLtcSignedTx(tx);
            // The request returned to pay or transfer carries this signed hex. A DAO failure
            // throws instead.
            txRequest.setSignedTx(tx);

        } catch (MBRDaoException e) {
            Logger.log(e);
            throw MBRWalletExceptionFactory.error(e);
        }


        return txRequest;
    }

    private String signTransaction(
            MBRAccount account,
            String password,
            String txParams,
            BigInteger gasPrice,
            BigInteger gasLimit,
            BigInteger value,
            String addressTo,
            String tokenAddress,
            boolean isEccType) throws MBRWalletException {
        String tx = "";
        // Field 0 is the unsigned transaction. Field i+1 belongs to input i, so txParams must hold
        // one more field than the transaction has inputs, or the loop throws
        // ArrayIndexOutOfBoundsException.
        String[] params = txParams.split("&");

        byte[] bytes = Base64.decode(params[0], Base64.DEFAULT);

        // bitcoinj's NetworkParameters.fromID knows only Bitcoin ids
        NetworkParameters netParams = LitecoinNetParams.get().getId().equals(MBRWalletConfig.INSTANCE.getChainEnv("LTC"))
                ? LitecoinNetParams.get() : LitecoinTestnet4Params.get();
        // The bytes are parsed with the chosen network's serializer, so the configured network
        // must match the transaction the server built.
        Transaction transaction = netParams.getDefaultSerializer().makeTransaction(bytes);
        List<TransactionInput> inputs = transaction.getInputs();
        // 其余参数依次为各输入所连接输出的脚本
        for (int i = 0; i < inputs.size(); i++) {
            // the input is connected to a stand-in of the spent transaction whose output at the outpoint's index has the script
            Transaction spent = new Transaction(netParams);
            // This adds index+1 zero-value outputs, all with this input's script, so that
            // getOutput at the outpoint index exists. For index 2 the loop runs for n = 2, 1, 0
            // and creates outputs 0..2.
            for (long n = inputs.get(i).getOutpoint().getIndex(); n >= 0; n--) {
                spent.addOutput(Coin.ZERO, new Script(Base64.decode(params[i + 1], Base64.DEFAULT)));
            }
            // Connecting gives each input the script it spends, which the wallet needs to find the
            // matching key and form the signature.
            inputs.get(i).connect(spent.getOutput(inputs.get(i).getOutpoint().getIndex()));
        }

        // The vault secret read with the password is the mnemonic phrase used to rebuild the
        // signing wallet, so a wrong password fails here, before any network send.
        String mnemonics = SafeBoxManager.getInstance().fetchSecret(account.getId4Vault(), password);
        Wallet mWallet = null;
        try {
            // If a wallet cannot be rebuilt from the mnemonics, the error is logged and rethrown
            // as a wallet exception.
            mWallet = ChainClientApi.getInstace().importWalletLtc(mnemonics, netParams);
        } catch (UnreadableWalletException e) {
            Logger.log(e);
            throw MBRWalletExceptionFactory.error(e);
        }

        // The wallet signs the parsed transaction inside the SendRequest, so serialising the same
        // transaction object below yields the signed bytes.
        mWallet.signTransaction(SendRequest.forTx(transaction));
        // The signed bytes are hex-encoded and then shaped by MBRAccountant before they are
        // returned.
        tx = MBRAccountant.shapeLtcSignedTx(Hex.encodeHexString(transaction.bitcoinSerialize()));

        return tx;
    }
}
