/*
 * A plain serializable bean with getters and setters. NoticeServiceImpl.findTransaction scans its
 * list and treats a null list like an empty result, so readers should not assume the list is
 * present.
 */
package com.calranix.wallet.network.bean.response;

import com.calranix.wallet.network.bean.MBRTransaction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of transactions, newest first; total counts the whole result, uuid names it for the
 * following pages.
 */
public class MBRTxListResponse implements Serializable {

    /**
     * May be null. The callers in this document check it before iterating.
     */
    private ArrayList<MBRTransaction> list;
    private int total;
    private String uuid;

    public ArrayList<MBRTransaction> getList() {
        return list;
    }

    public void setList(ArrayList<MBRTransaction> list) {
        this.list = list;
    }

    /**
     * Counts the whole result, so it can exceed the size of list when more pages follow.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
