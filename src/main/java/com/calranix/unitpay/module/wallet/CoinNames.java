/*
 * Maps a coin abbreviation to a localized description or full name from string resources, matching
 * eth, btc and ltc without regard to case.
 */
package com.calranix.unitpay.module.wallet;

import android.content.Context;

import com.lianxia.pay.qianlong.R;

public class CoinNames {

    public static String getCoinDescription(Context context, String coinName) {
        // Lower-casing first lets "ETH" and "Eth" match. Any other name returns null, and a null
        // coinName throws NullPointerException at toLowerCase.
        if ("eth".equals(coinName.toLowerCase()))
            return context.getString(R.string.eth_desc);
        else if ("btc".equals(coinName.toLowerCase()))
            return context.getString(R.string.btc_desc);
        else if ("ltc".equals(coinName.toLowerCase()))
            return context.getString(R.string.ltc_desc);
        return null;
    }

    /**
     * Uses the same matching as getCoinDescription but returns the full-name string.
     */
    public static String getCoinFullName(Context context, String coinName) {
        if ("eth".equals(coinName.toLowerCase()))
            return context.getString(R.string.eth_full_name);
        else if ("btc".equals(coinName.toLowerCase()))
            return context.getString(R.string.btc_full_name);
        else if ("ltc".equals(coinName.toLowerCase()))
            return context.getString(R.string.ltc_full_name);
        return null;
    }
}
