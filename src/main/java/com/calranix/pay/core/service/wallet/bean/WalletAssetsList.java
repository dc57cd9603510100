/*
 * Wraps a list of priced coin balances and sums their converted amounts into CNY, USD and ETH
 * totals.
 */
package com.calranix.pay.core.service.wallet.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class WalletAssetsList implements Serializable {
    private List<WalletAssets> list;

    public List<WalletAssets> getList() {
        return list;
    }

    public void setList(List<WalletAssets> list) {
        this.list = list;
    }

    //人民币总体资产
    public BigDecimal getCNYTotalAmount() {
        if (list == null || list.size() == 0)
            return BigDecimal.ZERO;
        BigDecimal result = new BigDecimal(0);
        for (WalletAssets assets : list) {
            BigDecimal amount = assets.getCnyAmount();
            if (amount == null)
                continue;
            result = result.add(amount);
        }
        return result;
    }

    //美元总体资产
    public BigDecimal getUSDTotalAmount() {
        if (list == null || list.size() == 0)
            return BigDecimal.ZERO;
        BigDecimal result = new BigDecimal(0);
        for (WalletAssets assets : list) {
            BigDecimal amount = assets.getUsdAmount();
            if (amount == null)
                continue;
            // Summed as in getCNYTotalAmount; rebuilding the amount from its string keeps the same
            // value and scale.
            result = result.add(new BigDecimal(amount.toString()));
        }
        return result;
    }

    //以太币总体资产
    public BigDecimal getETHTotalAmount() {
        if (list == null || list.size() == 0)
            return BigDecimal.ZERO;
        BigDecimal result = new BigDecimal(0);
        for (WalletAssets assets : list) {
            BigDecimal amount = assets.getEthAmount();
            if (amount == null)
                continue;
            // Unpriced coins are skipped here too, so an ETH coin with no rate entry adds nothing.
            result = result.add(new BigDecimal(amount.toString()));
        }
        return result;
    }
}
