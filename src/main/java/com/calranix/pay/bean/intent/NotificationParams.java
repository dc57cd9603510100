/*
 * Intent-extra bean carrying either a loaded notification or the id to load one; nothing here
 * forces exactly one to be set. As a Serializable, it can only be written while the notification
 * it holds is Serializable too.
 */
package com.calranix.pay.bean.intent;

import com.calranix.wallet.network.bean.MBRNotification;

import java.io.Serializable;

/**
 * What the notification detail screen shows: a notification already at hand, or the id of one
 * to fetch. Travels as a serializable intent extra.
 */
public class NotificationParams implements Serializable {

    private MBRNotification notification;
    private String notificationId;

    public MBRNotification getNotification() {
        return notification;
    }

    public void setNotification(MBRNotification notification) {
        this.notification = notification;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }
}
