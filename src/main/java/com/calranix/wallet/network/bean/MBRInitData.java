/*
 * Startup payload holding an app-update record, the coin list, the push setting and ad lists,
 * exposed both as public fields and through getters and setters.
 */
package com.calranix.wallet.network.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties
public class MBRInitData implements Serializable {

    /**
     * push is a plain String: these constants are the named values to compare it with, and nothing
     * here restricts it to them.
     */
    public static final String PUSH_ON = "OPEN";
    public static final String PUSH_OFF = "OFF";

    public MBRAppUpdate appUpdate;

    /**
     * The coins are MBRBgCoin, so its chain and gas-limit rules apply to them once parsed.
     */
    public List<MBRBgCoin> coinList;

    public String push;

    public MBRAdvs advs;

    public MBRAdvs getAdvs() {
        return advs;
    }

    public void setAdvs(MBRAdvs advs) {
        this.advs = advs;
    }

    public MBRAppUpdate getAppUpdate() {
        return appUpdate;
    }

    public void setAppUpdate(MBRAppUpdate appUpdate) {
        this.appUpdate = appUpdate;
    }

    public List<MBRBgCoin> getCoinList() {
        return coinList;
    }

    public void setCoinList(List<MBRBgCoin> coinList) {
        this.coinList = coinList;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

}
