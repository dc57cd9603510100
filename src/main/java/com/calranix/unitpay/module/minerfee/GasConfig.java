/*
 * Holds the minimum, maximum and default gas values and a count that FeeStepper reads through
 * getDecimals as the number of ladder steps, not as decimal places.
 */
package com.calranix.unitpay.module.minerfee;

import java.math.BigDecimal;

public class GasConfig {
    private BigDecimal minGas;
    private BigDecimal maxGas;
    private BigDecimal defaultGas;
    /**
     * FeeStepper needs this to be at least 2; MinerFeeView sets 5.
     */
    private int decimals;

    public BigDecimal getMinGas() {
        return minGas;
    }

    public void setMinGas(BigDecimal minGas) {
        this.minGas = minGas;
    }

    public BigDecimal getMaxGas() {
        return maxGas;
    }

    public void setMaxGas(BigDecimal maxGas) {
        this.maxGas = maxGas;
    }

    public BigDecimal getDefaultGas() {
        return defaultGas;
    }

    public void setDefaultGas(BigDecimal defaultGas) {
        this.defaultGas = defaultGas;
    }

    public int getDecimals() {
        return decimals;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }
}
