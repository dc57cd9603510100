/*
 * Holds one page of notifications with the overall count. Loading can stop once the items received
 * reach total: 25 at size 10 takes pages 0 to 2.
 */
package com.calranix.wallet.network.bean.response;

import com.calranix.wallet.network.bean.MBRNotification;

import java.io.Serializable;
import java.util.List;

/**
 * A page of notifications and the count of all.
 */
public class MBRNotificationListResponse implements Serializable {

    private List<MBRNotification> list;
    /**
     * A primitive int, so an answer without it gives 0.
     */
    private int total;

    public List<MBRNotification> getList() {
        return list;
    }

    public void setList(List<MBRNotification> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
