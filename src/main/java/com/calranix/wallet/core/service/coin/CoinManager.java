/*
 * Declares the coin service. It covers gas price lookups and limit checks per chain and coin, the
 * full coin list and its network sync, and lookups by id, chain, chain plus token address, and
 * force-show flag. Every method can throw MBRWalletException.
 */
package com.calranix.wallet.core.service.coin;

import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.math.BigDecimal;
import java.util.List;

public interface CoinManager {

    /**
     * 获取币种gas信息
     */
    MBRCoinGasInfo getCoinGasInfo(String coin) throws MBRWalletException;

    /**
     * @return true if greater
     */
    boolean checkGreaterThanMaxGasPrice(String chain, String coinId, BigDecimal gasPrice) throws MBRWalletException;

    /**
     * @return true if greater
     */
    boolean checkGreaterThanMaxGasPrice(String chain, String coinId) throws MBRWalletException;

    /**
     * Takes the gas price as a String and no coin id, unlike the max checks above, which take a
     * coin id and either a BigDecimal price or none at all.
     */
    boolean checkLessThanMinGasPrice(String chain, String gasPrice) throws MBRWalletException;

    List<MBRBgCoin> getAllCoins() throws MBRWalletException;

    /**
     * 同步币种列表
     */
    void syncAllCoinList() throws MBRWalletException;

    /**
     * 同步GAS信息
     */
    void syncAllCoinGas() throws MBRWalletException;

    MBRBgCoin getCoin(String coinId) throws MBRWalletException;

    List<MBRBgCoin> getCoinsWithChain(String chain) throws MBRWalletException;

    /**
     * 返回所有有主链
     */
    List<MBRBgCoin> getAllChain() throws MBRWalletException;

    MBRBgCoin getCoinByChainAndTokenAddress(String chain, String tokenAddress) throws MBRWalletException;

    List<MBRBgCoin> getForceCoins() throws MBRWalletException;


    List<MBRBgCoin> getUnForceCoins() throws MBRWalletException;

}
