/*
 * Static helpers over MBRBgCoin lists. Every method except displayCountMinimal is a deprecated
 * pass-through to the static method of the same name on MBRBgCoin and adds no logic.
 * displayCountMinimal turns a coin's amount into a BigDecimal.
 */
package com.calranix.wallet.core.service.coin;

import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.math.BigDecimal;
import java.util.List;

/**
 * Asst means assistant
 */
public class MBRBgCoinAsst {

    @Deprecated
    public static List<MBRBgCoin> cloneList(List<MBRBgCoin> org) {
        return MBRBgCoin.cloneList(org);
    }

    @Deprecated
    public static List<MBRBgCoin> sortByCoinId(List<MBRBgCoin> org) {
        return MBRBgCoin.sortByCoinId(org);
    }

    @Deprecated
    public static List<MBRBgCoin> merge(List<MBRBgCoin> coins, List<MBRBgCoin> dest) {
        return MBRBgCoin.merge(coins, dest);
    }

    @Deprecated
    public static boolean contains(List<MBRBgCoin> list, MBRBgCoin coin) {
        return MBRBgCoin.contains(list, coin);
    }

    @Deprecated
    public static MBRBgCoin remove(List<MBRBgCoin> list, MBRBgCoin coin) {
        return MBRBgCoin.remove(list, coin);
    }

    @Deprecated
    public static MBRBgCoin getDefaultTransferCoin(List<MBRBgCoin> allCoin) {
        // The default transfer coin is the chain-specific one, with the chain fixed to "ETH".
        return MBRBgCoinAsst.getDefaultTransferCoinOfChain(allCoin, "ETH");
    }

    @Deprecated
    public static MBRBgCoin getDefaultTransferCoinOfChain(List<MBRBgCoin> allCoin, String chain) {
        return MBRBgCoin.getDefaultTransferCoinOfChain(allCoin, chain);
    }

    @Deprecated
    public static MBRBgCoin getFeeCoinOfCoin(List<MBRBgCoin> allCoin, MBRBgCoin coin) {
        return MBRBgCoin.getFeeCoinOfCoin(allCoin, coin);
    }

    @Deprecated
    public static MBRBgCoin getFeeCoinOfChain(List<MBRBgCoin> allCoin, String chain) {
        return MBRBgCoin.getFeeCoinOfChain(allCoin, chain);
    }

    @Deprecated
    public static MBRBgCoin findById(List<MBRBgCoin> bgCoinList, String coinId) {
        return MBRBgCoin.findById(bgCoinList, coinId);
    }

    @Deprecated
    public static MBRBgCoin findByTokenAddress(List<MBRBgCoin> bgCoinList, String tokenAddress) {
        return MBRBgCoin.findByTokenAddress(bgCoinList, tokenAddress);
    }

    @Deprecated
    public static MBRBgCoin findByAbbr(List<MBRBgCoin> bgCoinList, MBRBgCoin coinIn) {
        return MBRBgCoin.findByAbbr(bgCoinList, coinIn);
    }

    @Deprecated
    public static MBRBgCoin findByAbbr(List<MBRBgCoin> bgCoinList, String coinAbbr) {
        return MBRBgCoin.findByAbbr(bgCoinList, coinAbbr);
    }

    /**
     * A null coin gives null and a null amount gives zero. Otherwise the amount goes through
     * MBRAccountant.stripZeros, and the resulting string is parsed. Text that BigDecimal cannot
     * parse throws NumberFormatException.
     */
    public static BigDecimal displayCountMinimal(MBRBgCoin coin) {
        if (coin == null) {
            return null;
        }

        BigDecimal dc;

        if (coin.getAmount() == null) {
            dc = BigDecimal.ZERO;
        } else {
            String str = MBRAccountant.stripZeros(coin.getAmount());
            dc = new BigDecimal(str);
        }
        return dc;
    }
}
