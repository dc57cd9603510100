/*
 * Coin model that changes two inherited rules for certain chains and adds static helpers for lists
 * of coins. Coins are matched by abbr in contains, remove, merge and findByAbbr, by coin id in
 * findById and sortByCoinId, and by token address in findByTokenAddress. A coin whose abbr equals
 * its chain is that chain's main coin, and the fee-coin and default-transfer helpers look up a
 * chain name as an abbr. Only remove changes the list passed to it.
 */
package com.calranix.wallet.network.bean;

import android.text.TextUtils;

import com.belrerel.coin.bean.BgCoin;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

@JsonIgnoreProperties
public final class MBRBgCoin extends BgCoin {

    /**
     * Chain names compared against the chain field and, for ETH, also against abbr.
     */
    private final static String CHAIN_ETH = "ETH";
    private final static String CHAIN_BTC = "BTC";
    private final static String CHAIN_LTC = "LTC";

    /**
     * The assignments copy references, so the clone shares with the source whatever objects those
     * fields point to.
     */
    @Override
    public MBRBgCoin clone() throws CloneNotSupportedException {
        MBRBgCoin coin = (MBRBgCoin) super.clone();
        coin.coinId = this.coinId;
        coin.abbr = this.abbr;
        coin.name = this.name;
        coin.chain = this.chain;
        coin.icon = this.icon;
        coin.decimals = this.decimals;
        coin.gasLimit = this.gasLimit;
        coin.tokenAddress = this.tokenAddress;
        coin.standard = this.standard;
        coin.exchangeRate = this.exchangeRate;
        coin.isForceShow = this.isForceShow;
        coin.amount = this.amount;
        coin.isCollected = this.isCollected;
        return coin;
    }

    @Override
    public BigDecimal getGasLimit() {
        // Chains BTC and LTC always report a gas limit of 1; an empty chain or any other chain
        // uses the inherited value.
        if (TextUtils.isEmpty(chain)) return super.getGasLimit();
        switch (chain) {
            case CHAIN_BTC:
            case CHAIN_LTC:
                return new BigDecimal(1);
            default:
                return super.getGasLimit();
        }
    }

    @Override
    public String getChain() {
        // An empty chain is reported as ETH, and so is any coin whose abbr is ETH. For example,
        // chain "" with abbr "USDT" gives "ETH".
        if (TextUtils.isEmpty(chain) || CHAIN_ETH.equals(abbr)) {
            return CHAIN_ETH;
        }
        return super.getChain();
    }

    @JsonIgnore
    public boolean isSameAmount(MBRBgCoin other) {
        if (other == null) return false;
        if (this == other) return true;
        // Compares with the other coin's amount through the inherited overload.
        return isSameAmount(other.amount);
    }

    @JsonIgnore
    public boolean isMainCoin() {
        // Reads the chain field, not getChain, so a coin with an empty chain is not a main coin
        // even though getChain reports ETH for it.
        return !TextUtils.isEmpty(chain) && !(TextUtils.isEmpty(abbr)) && chain.equals(abbr);
    }
    // ==================== static ===================

    public static List<MBRBgCoin> cloneList(List<MBRBgCoin> coinList) {
        if (coinList == null) return null;
        try {
            List<MBRBgCoin> resultList = new ArrayList<>();
            for (int i = 0; i < coinList.size(); i++) {
                resultList.add(coinList.get(i).clone());
            }
            return resultList;
        } catch (Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("MBRBgCoin", "cloneList()", "Exception: " + e);
            }
            return null;
        }
    }

    public static List<MBRBgCoin> merge(List<MBRBgCoin> coins1, List<MBRBgCoin> coins2) {
        // When one or both lists are null, the other list itself is returned, not a copy.
        // Otherwise the result is a new list: all of coins1 in order, then each coin from coins2
        // whose abbr is not yet present. For example, [ETH, BTC] merged with [BTC, LTC, LTC] gives
        // [ETH, BTC, LTC].
        if (coins1 == null && coins2 == null) {
            return new ArrayList<>();
        } else if (coins1 == null) {
            return coins2;
        } else if (coins2 == null) {
            return coins1;
        } else {
            List<MBRBgCoin> coins = new ArrayList<>(coins1);
            for (MBRBgCoin coin : coins2) {
                if (contains(coins, coin)) continue;
                coins.add(coin);
            }
            return coins;
        }
    }

    /**
     * Matches by abbr, with a case-sensitive equals; null elements in the list are skipped.
     */
    public static boolean contains(List<MBRBgCoin> coins, MBRBgCoin coin) {
        if (coins == null || coin == null) return false;
        for (MBRBgCoin item : coins) {
            if (item == null) continue;
            if (item.getAbbr().equals(coin.getAbbr())) {
                return true;
            }
        }
        return false;
    }

    public static MBRBgCoin remove(List<MBRBgCoin> coins, MBRBgCoin coin) {
        // Removes and returns the first coin with the same abbr, or returns null. The method
        // returns right after remove, so the for-each loop never continues over a list it has just
        // changed.
        if (coins == null || coin == null) return null;
        for (MBRBgCoin item : coins) {
            if (item == null) continue;
            if (item.getAbbr().equals(coin.getAbbr())) {
                coins.remove(item);
                return item;
            }
        }
        return null;
    }

    /**
     * Sorts a copy, so the caller's list is left as it is. Null elements sort first, then coins
     * follow the natural order of their coin ids.
     */
    public static List<MBRBgCoin> sortByCoinId(List<MBRBgCoin> coins) {
        if (coins == null || coins.isEmpty()) return coins;
        List<MBRBgCoin> stampList = new ArrayList<>(coins);
        Collections.sort(stampList, new Comparator<MBRBgCoin>() {
            @Override
            public int compare(MBRBgCoin lhs, MBRBgCoin rhs) {
                if (lhs == rhs) return 0;
                if (lhs == null) return -1;
                if (rhs == null) return 1;
                return lhs.getCoinId().compareTo(rhs.getCoinId());
            }
        });
        return stampList;
    }

    /**
     * The default transfer coin of a chain is the coin whose abbr equals the chain name.
     */
    public static MBRBgCoin getDefaultTransferCoinOfChain(List<MBRBgCoin> coins, String chain) {
        if (TextUtils.isEmpty(chain)) return null;
        return findByAbbr(coins, chain);
    }

    public static MBRBgCoin getFeeCoinOfCoin(List<MBRBgCoin> coins, MBRBgCoin coin) {
        if (TextUtils.isEmpty(coin.getChain())) return null;
        // A main coin pays its own fee. A token's fee coin is the coin whose abbr is the token's
        // chain: for abbr USDT on chain ETH, this returns the ETH coin from the list.
        if (coin.getChain().equals(coin.getAbbr())) {
            return coin;
        } else {
            return getFeeCoinOfChain(coins, coin.getChain());
        }
    }

    public static MBRBgCoin getFeeCoinOfChain(List<MBRBgCoin> coins, String chain) {
        if (TextUtils.isEmpty(chain)) return null;
        return findByAbbr(coins, chain);
    }

    /**
     * First coin whose id equals id exactly; null for a null id, an empty or null list, or no
     * match.
     */
    public static MBRBgCoin findById(List<MBRBgCoin> coins, String id) {
        if (id == null || coins == null || coins.isEmpty()) return null;
        for (MBRBgCoin coin : coins) {
            if (coin == null) continue;
            if (id.equals(coin.getCoinId())) {
                return coin;
            }
        }
        return null;
    }

    public static MBRBgCoin findByAbbr(List<MBRBgCoin> coins, MBRBgCoin coin) {
        if (coin == null) return null;
        return findByAbbr(coins, coin.getAbbr());
    }

    /**
     * First coin whose abbr exactly equals the given text.
     */
    public static MBRBgCoin findByAbbr(List<MBRBgCoin> coins, String abbreviation) {
        if (abbreviation == null || coins == null || coins.isEmpty()) return null;
        for (MBRBgCoin coin : coins) {
            if (coin == null) continue;
            if (coin.getAbbr().equals(abbreviation)) {
                return coin;
            }
        }
        return null;
    }

    public static MBRBgCoin findByTokenAddress(List<MBRBgCoin> coins, String tokenAddress) {
        // An empty address returns null instead of matching coins that have no address.
        if (TextUtils.isEmpty(tokenAddress) || coins == null || coins.isEmpty()) return null;
        for (MBRBgCoin coin : coins) {
            if (coin == null) continue;
            if (tokenAddress.equals(coin.getTokenAddress())) {
                return coin;
            }
        }
        return null;
    }

    public static List<MBRBgCoin> findWithChain(List<MBRBgCoin> coins, String chain) {
        // Returns null for empty input but an empty list when nothing matches. It uses getChain,
        // so coins with an empty chain match "ETH".
        if (coins == null || coins.size() == 0 || TextUtils.isEmpty(chain)) return null;
        List<MBRBgCoin> coinList = new ArrayList<>();
        for (MBRBgCoin coin : coins) {
            if (chain.equals(coin.getChain())) {
                coinList.add(coin);
            }
        }
        return coinList;
    }

}
