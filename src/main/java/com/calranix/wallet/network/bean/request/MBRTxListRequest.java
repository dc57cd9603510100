/*
 * Collects one page query of transaction history. Every filter is optional text, left null when
 * unset, while addressList and the paging ints make up the page itself. The uuid links later pages
 * to earlier answers: to ask for page 1, copy uuid from page 0's answer, and carry it forward page
 * by page in order.
 */
package com.calranix.wallet.network.bean.request;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the transaction list of some addresses, with optional filters. pageNo starts at 0;
 * pages after the first carry the uuid of the previous answer. type: "0" payment, "1" transfer,
 * "3" received, "4" sent; time: "yyyy-MM"; industry: comma-joined MBRTxFilter keys.
 */
public class MBRTxListRequest implements Serializable {

    /**
     * The list reference is stored as given, not copied. The isInput flag in the answers is judged
     * against these addresses.
     */
    private List<String> addressList;
    private String coinId;
    private String goodsTag;
    private String goodsType;
    /**
     * Keys a and b are sent as "a,b".
     */
    private String industry;
    private String merchantName;
    private String searchKey;
    private String status;
    /**
     * Only year and month, so a single day cannot be chosen; the text must match the pattern
     * exactly, with a two-digit month.
     */
    private String time;
    /**
     * One code per request, so asking for both received and sent means sending two requests or
     * leaving type unset.
     */
    private String type;
    private String uuid;
    /**
     * Zero-based: pageNo 1 with pageSize 20 asks for items 20 to 39.
     */
    private int pageNo;
    private int pageSize;

    public List<String> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<String> addressList) {
        this.addressList = addressList;
    }

    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public String getGoodsTag() {
        return goodsTag;
    }

    public void setGoodsTag(String goodsTag) {
        this.goodsTag = goodsTag;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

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
