/*
 * Per-chain gas settings, a default plus a minimum and maximum, stored as an ORMLite table and
 * also used in memory as lists searched by chain.
 */
package com.calranix.wallet.network.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@DatabaseTable(tableName = "MBRChainGas")
public class MBRChainGas implements Serializable {

    /**
     * chain is the table's id column, so the table holds at most one row per chain.
     */
    @DatabaseField(columnName = "chain", id = true)
    private String chain;

    @DatabaseField(columnName = "gasDefault")
    private BigDecimal gasDefault;

    @DatabaseField(columnName = "gasMin")
    private BigDecimal gasMin;

    @DatabaseField(columnName = "gasMax")
    private BigDecimal gasMax;

    public String getChain() {
        return chain;
    }

    public void setChain(String chain) {
        this.chain = chain;
    }

    public BigDecimal getGasDefault() {
        return gasDefault;
    }

    public void setGasDefault(BigDecimal gasDefault) {
        this.gasDefault = gasDefault;
    }

    public BigDecimal getGasMin() {
        return gasMin;
    }

    public void setGasMin(BigDecimal gasMin) {
        this.gasMin = gasMin;
    }

    public BigDecimal getGasMax() {
        return gasMax;
    }

    public void setGasMax(BigDecimal gasMax) {
        this.gasMax = gasMax;
    }

    /**
     * Returns the first entry whose chain matches exactly; null for a null or empty list, an empty
     * chain, or no match.
     */
    public static MBRChainGas findGasWithChain(List<MBRChainGas> chainGasList, String chain) {
        if (chainGasList == null || chainGasList.size() == 0 || TextUtils.isEmpty(chain)) return null;
        for (MBRChainGas chainGas : chainGasList) {
            if (chain.equals(chainGas.getChain())) {
                return chainGas;
            }
        }
        return null;
    }

}
