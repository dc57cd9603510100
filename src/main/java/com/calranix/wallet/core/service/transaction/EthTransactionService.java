/*
 * Builds, signs and submits Ethereum transfers and merchant payments for an account held in the
 * local vault. Both pay and transfer go through buildTxRequest. It resolves the account and coin,
 * turns the user's amount and fee into integer units, checks the balance and hands off to
 * buildMBRTxRequest. That method asks the server to create the transaction, reads the nonce from
 * the reply and signs locally with credentials opened by the password. The signed hex is then sent
 * either as a plain transaction or wrapped with order fields as a payment, and a background
 * balance sync for the sender starts only after a successful send.
 */
package com.calranix.wallet.core.service.transaction;

import com.jalsavex.smart.commons.util.logger.Logger;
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
import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.utils.Numeric;
import com.calranix.web3j.tx.ChainId;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;

/**
 * ETH交易服务
 */
public class EthTransactionService extends AbstractTxService {
    @Override
    protected String validateAddress(String address) throws MBRWalletException {
        // Rejects any address MBRAccountant does not accept as Ethereum before normalising it. The
        // value returned is the shapeEthAddress form with surrounding whitespace trimmed.
        if (!MBRAccountant.isEthereumAddress(address))
            throw MBRWalletExceptionFactory
                    .error(MBRWalletError.WALLET_ADDRESS_INVALID_ERROR);

        return MBRAccountant.shapeEthAddress(address).trim();
    }


    @Override
    public MBRPayResponse pay(MBRPayParam param, String password) throws MBRWalletException {
        // Parameter checks run first, so a bad request fails before the order is parsed or the
        // vault is opened.
        checkPayParam(param);

        // 解析订单数据
        MBRPayOrder order = MBRPayOrder.toOrder(param.getOrder());
        // toOrder returns null for an order string it cannot parse, and that is reported as a
        // parameter error rather than a network error.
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
        // The raw order string is sent unchanged, alongside the fields parsed from it.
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
        // This is the shaped token address set on the tx request, not the coin's raw one.
        payRequest.setTokenAddr(txRequest.getTokenAddress());
        payRequest.setSignedTx(txRequest.getSignedTx());

        // 发送交易
        MBRPayResponse response = null;
        try {
            // A DAO failure is logged and rethrown as a wallet exception, so no balance sync is
            // scheduled for a payment the server did not accept.
            response = MBRWalletNetwork
                    .instance()
                    .pay(payRequest);
        } catch (MBRDaoException e) {
            Logger.log(e);
            throw MBRWalletExceptionFactory.error(e);
        }

        // 交易发送成功，即本地同步资产数据
        syncBalanceAsync("ETH", param.getAddressFrom());

        return response;
    }

    @Override
    public MBRTxResponse transfer(MBRTransferParam param, String password) throws MBRWalletException {
        // Follows the same flow as pay, but the signed request goes straight to sendTx with no
        // order data attached.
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
            // A send failure becomes a wallet exception and skips the balance sync.
            response = MBRWalletNetwork
                    .instance()
                    .sendTx(request);
        } catch (MBRDaoException e) {
            throw MBRWalletExceptionFactory.error(e);
        }

        // 交易发送成功，即本地同步资产数据
        syncBalanceAsync("ETH", param.getAddressFrom());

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
                .getAccountWith("ETH", addressFrom);
        // The coin and its fee coin both come from the account, and each one's decimals are used
        // separately below: the fee in fee-coin units, the amount in coin units.
        MBRBgCoin coin = account.getCoinById(coinId);
        MBRBgCoin feeCoin = account.getFeeCoinOfCoin(coin);

        // Only a coin whose abbreviation is exactly "ETH" is sent as a value transfer. Every other
        // coin is signed as an ERC-20 transfer call against its token contract.
        boolean isEccType = "ETH".equals(coin.getAbbr());

        // 计算费用精度及交易精度位数
        BigInteger feeUnit = new BigInteger("" + feeCoin.getDecimals());
        BigInteger unit = new BigInteger("" + coin.getDecimals());
        BigDecimal gasLimit = coin.getGasLimit();

        // 统一Gas Limit和Price
        BigInteger requestGasLimit = gasLimit.toBigInteger();
        // The gas price comes from calcFeeLimit, given the user fee, the coin's gas limit and the
        // fee coin's decimals. BigDecimal.toBigInteger drops any fraction, so both gas values are
        // truncated and never rounded up.
        BigInteger requestGasPrice = calcFeeLimit(new BigDecimal(feeLimit), gasLimit, feeUnit.intValue()).toBigInteger();

        // 计算交易费用精度
        BigDecimal fee = MBRAccountant.toSmallest(new BigDecimal(feeLimit), feeUnit);
        // 计算交易数量的精度
        BigDecimal freezeNum = MBRAccountant.toSmallest(new BigDecimal(amount), unit);
        // toBigInteger discards the fraction. If toSmallest gave 1500000.7, the signed amount
        // would be 1500000, while checkBalance below still receives the unrounded freezeNum.
        BigInteger sendUnit = freezeNum.toBigInteger();

        // 校验余额
        checkBalance(feeCoin, coin, freezeNum, fee);

        return buildMBRTxRequest(account, coin, addressFrom, addressTo, sendUnit, requestGasPrice, requestGasLimit, memo, password, isEccType);
    }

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
        txRequest.setTokenAddress(MBRAccountant.shapeEthTokenAddress(coin.getTokenAddress()));
        txRequest.setDecimals("" + coin.getDecimals());
        txRequest.setAddressFrom(MBRAccountant.shapeEthAddress(addressFrom));
        txRequest.setAddressTo(MBRAccountant.shapeEthAddress(addressTo));
        // The amount is the truncated integer from buildTxRequest, written as a decimal string.
        txRequest.setAmount(sendUnit.toString());

        txRequest.setFee(""); // 不用设置

        txRequest.setGasPrice(requestGasPrice.toString());
        txRequest.setGasLimit(requestGasLimit.toString());

        txRequest.setMemo(memo);

        try {
            // 调用创建交易接口
            MBRTxResponse response = MBRWalletNetwork
                    .instance()
                    .createTx(txRequest);

            // 获得交易参数
            String txParams = response.getTxParams();
            // Signing depends on the createTx reply, because its txParams supply the nonce, so no
            // signature is made without that server round trip.
            String tx = signTransaction(account, password, txParams, requestGasPrice, requestGasLimit, sendUnit, addressTo, coin.getTokenAddress(), isEccType);

            // 需要使用MBRAccountant进行处理
            tx = MBRAccountant.shapeEthSignedTx(tx);

            // 放入签名数据
            txRequest.setSignedTx(tx);
        } catch (MBRDaoException e) {
            Logger.log(e);
            throw MBRWalletExceptionFactory.error(e);
        }


        // On success the returned request carries the signed hex. A DAO failure throws instead, so
        // nothing partially built is returned.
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
        String tx;
        String[] params = txParams.split("&");
        // txParams is '&'-separated and only its first field is read, as a decimal nonce. A
        // non-numeric field throws NumberFormatException from the BigInteger constructor.
        BigInteger NONCE = new BigInteger(params[0]);

        RawTransaction taw = null;
        // 主币使用ETH交易，否则使用ERC20交易
        if (isEccType) {
            taw = RawTransaction.createEtherTransaction(NONCE,
                    gasPrice, gasLimit, addressTo, value);
        } else {
            // For a token, web3j's five-argument createTransaction sets the value to zero and
            // targets the token contract. The recipient and amount exist only in the encoded
            // transfer(address,uint256) call data.
            taw = RawTransaction.createTransaction(NONCE, gasPrice, gasLimit, tokenAddress,
                    FunctionEncoder.encode(new Function("transfer", Arrays.<Type>asList(new Address(addressTo), new Uint256(value)),
                            Collections.<TypeReference<?>>emptyList())));
        }

        // Byte.parseByte limits the configured chain id to -128..127. It throws
        // NumberFormatException for anything outside that range, for non-numeric text or for a
        // null config value.
        Byte chainId = Byte.parseByte(MBRWalletConfig.INSTANCE.getChainEnv("ETH"));
        // Credentials are opened from the vault with the user's password on every signing, so a
        // wrong password fails here, before anything is sent.
        Credentials credentials = SafeBoxManager.getInstance()
                .getCredentials(account.getId4Vault(), password);
        // as web3j's RawTransactionManager: ChainId.NONE signs without EIP-155 replay protection
        String stx = Numeric.toHexString(chainId > ChainId.NONE
                ? TransactionEncoder.signMessage(taw, chainId, credentials) : TransactionEncoder.signMessage(taw, credentials));
        tx = MBRAccountant.shapeEthSignedTx(stx); // 需要使用MBRAccountant进行处理

        return tx;
    }
}
