/*
 * Plain setter bean of three text fields that validates nothing, so an unknown chain or malformed
 * address only shows up where the transfer is made.
 */
package com.calranix.pay.core.service.otc.bean;

/**
 * Parameters of the page's transfer call: the chain, the recipient and the token contract
 * (empty for the chain's own coin).
 */
public class OTCTxRequest {

    private String chainType;
    private String toAddress;
    private String tokenAddress;

    public String getChainType() {
        return chainType;
    }

    public void setChainType(String chainType) {
        this.chainType = chainType;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getTokenAddress() {
        return tokenAddress;
    }

    public void setTokenAddress(String tokenAddress) {
        this.tokenAddress = tokenAddress;
    }
}
