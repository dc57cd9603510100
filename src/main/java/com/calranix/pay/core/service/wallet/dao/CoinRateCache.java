/*
 * Keeps the latest rate list as JSON in the coinRateData shared preferences under the key
 * coinRateList, through a lazily created singleton. Saving serializes with JsonUtils and loading
 * parses the JSON back.
 */
package com.calranix.pay.core.service.wallet.dao;

import com.calranix.wallet.core.worker.JsonUtils;
import com.jalsavex.smart.commons.util.system.SharedPreferencesUtil;
import com.calranix.pay.core.service.wallet.bean.CoinRateList;

import zenratro.app.App;

public class CoinRateCache {
    private static CoinRateCache instance;
    /**
     * Built with the app context when the singleton is created, so App must already be able to
     * supply a context.
     */
    private SharedPreferencesUtil preferences = new SharedPreferencesUtil(App.getAppContext(), "coinRateData");

    public static CoinRateCache getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (null == instance) {
            synchronized (CoinRateCache.class) {
                if (null == instance) {
                    instance = new CoinRateCache();
                }
            }
        }
        return instance;
    }

    public void saveCoinRateList(CoinRateList rateList) throws Exception {
        // Null lists are ignored, so the stored rates survive a fetch that returned nothing.
        if (rateList == null)
            return;
        String jsonStr = JsonUtils.obj2json(rateList);
        preferences.putString("coinRateList", jsonStr);
    }

    public CoinRateList loadCoinRateList() throws Exception {
        String jsonStr = preferences.getString("coinRateList");
        // Nothing stored gives null; JSON errors propagate to the caller.
        if (jsonStr == null || jsonStr.equals(""))
            return null;
        CoinRateList coinRateList = JsonUtils.json2pojo(jsonStr, CoinRateList.class);
        return coinRateList;
    }

}
