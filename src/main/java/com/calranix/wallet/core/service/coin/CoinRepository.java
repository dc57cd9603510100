/*
 * Storage contract for coins and for gas settings per chain, implemented here by
 * CoinRepositoryImpl. In the list methods, checkIsNetworkAvailable decides whether a network
 * refresh failure is thrown or ignored, as getCoinList in the implementation shows.
 */
package com.calranix.wallet.core.service.coin;

import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.MBRChainGas;

import java.util.List;

public interface CoinRepository {

    void saveChainGas(MBRChainGas gas) throws MBRWalletException;

    void saveChainGases(List<MBRChainGas> gases) throws MBRWalletException;

    /**
     * Takes a coin id, not a chain. The implementation first resolves the coin's chain and then
     * reads that chain's gas.
     */
    MBRChainGas getChainGas(String coinId) throws MBRWalletException;

    MBRBgCoin getCoinById(String coinId) throws MBRWalletException;

    /**
     * 返回所有币种列表
     */
    List<MBRBgCoin> getAllCoins() throws MBRWalletException;

    /**
     * 返回所有币种列表
     */
    List<MBRBgCoin> getCoinList(boolean checkIsNetworkAvailable) throws MBRWalletException;

    List<MBRBgCoin> getCoinsByChain(String chain, boolean checkIsNetworkAvailable) throws MBRWalletException;

    List<MBRBgCoin> getCoinsByChainAndForce(String chain, String force) throws MBRWalletException;

}
