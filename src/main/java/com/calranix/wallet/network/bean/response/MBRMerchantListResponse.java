/*
 * Holds one page of the merchant directory with the overall count. More remain while pages loaded
 * times pageSize is below total: total 45 at size 20 needs pages 0, 1 and 2.
 */
package com.calranix.wallet.network.bean.response;

import com.calranix.wallet.network.bean.MBRMerchant;

import java.io.Serializable;
import java.util.List;

/**
 * A page of merchants and the count of all.
 */
public class MBRMerchantListResponse implements Serializable {

    /**
     * The mapper sets this; it is null if the answer omits list.
     */
    private List<MBRMerchant> list;
    private int total;

    public List<MBRMerchant> getList() {
        return list;
    }

    public void setList(List<MBRMerchant> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
