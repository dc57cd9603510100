/*
 * Serializable wrapper holding a list of chain gas settings as one response body.
 */
package com.calranix.wallet.network.bean;

import java.io.Serializable;
import java.util.List;

public class MBRChainGasResponse implements Serializable {

    private List<MBRChainGas> list;

    public List<MBRChainGas> getList() {
        return list;
    }

    public void setList(List<MBRChainGas> list) {
        this.list = list;
    }

}
