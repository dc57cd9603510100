/*
 * Paging request for notifications. Both ints default to 0, so set pageSize before sending or it
 * goes out as 0.
 */
package com.calranix.wallet.network.bean.request;

import java.io.Serializable;

/**
 * A page of the device's notifications; pageNo starts at 0.
 */
public class MBRNotificationListRequest implements Serializable {

    /**
     * Zero-based: pageNo 1 with pageSize 10 covers items 10 to 19.
     */
    private int pageNo;
    private int pageSize;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}
