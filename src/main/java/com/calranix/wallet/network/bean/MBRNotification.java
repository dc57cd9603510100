/*
 * Holds one notification as Jackson maps it from list answers or push extras. The alias lets
 * either an id or a notificationId property fill the same field. Only the read flag is meant to
 * change after mapping: it is set during mapping through setRead, or later through enableRead.
 */
package com.calranix.wallet.network.bean;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A notification of the device. type: "NOTIFY", "TRANSFER" (transactionId set), "PAYMENT"
 * (payBillId set) or "OTC_TRANSFER" (orderId set). Push extras carry the id as "notificationId".
 */
public class MBRNotification implements Serializable {

    /**
     * JsonAlias applies only when reading; on writing, Jackson still emits the name id.
     */
    @JsonAlias("notificationId")
    private String id;
    private String type;
    private String title;
    private String content;
    private String createTime;
    private String transactionId;
    private String payBillId;
    private String orderId;
    /**
     * Defaults to false, so an answer that omits read leaves the notification unread.
     */
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPayBillId() {
        return payBillId;
    }

    public void setPayBillId(String payBillId) {
        this.payBillId = payBillId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    /**
     * Pins the JSON name to read on both accessors, so renaming these methods does not change the
     * property.
     */
    @JsonProperty("read")
    public boolean isRead() {
        return read;
    }

    @JsonProperty("read")
    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Marks it read locally.
     */
    public void enableRead() {
        // Changes only this object; nothing here reports the change back to the server.
        read = true;
    }
}
