/*
 * Notification calls run through BaseDao.execute: mark one as read, list them, fetch one, and
 * fetch the transaction behind one. Both detail methods build the same TxDetailProtocol.Request
 * from the notification and transaction ids. They differ only in the boolean passed to the
 * protocol constructor: true for queryNotificationTxDetail and false for queryTxDetail.
 */
package com.calranix.wallet.network.dao;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRNotification;
import com.calranix.wallet.network.bean.MBRTransaction;
import com.calranix.wallet.network.bean.request.MBRNotificationListRequest;
import com.calranix.wallet.network.bean.response.MBRNotificationListResponse;
import com.calranix.wallet.network.dao.protocal.NotificationListProtocol;
import com.calranix.wallet.network.dao.protocal.NotificationQueryProtocol;
import com.calranix.wallet.network.dao.protocal.NotificationSetReadProtocol;
import com.calranix.wallet.network.dao.protocal.TxDetailProtocol;

/**
 * 通知列表
 */
public class NotificationDao extends BaseDao {

    public void setNotificationRead(String notificationId) throws MBRDaoException {
        // A Response class is passed, so execute returns the data, but the result is discarded and
        // only thrown errors reach the caller.
        execute(new NotificationSetReadProtocol(notificationId), NotificationSetReadProtocol.Response.class);
    }

    public MBRNotificationListResponse queryNotificationList(MBRNotificationListRequest request) throws MBRDaoException {
        return execute(new NotificationListProtocol(request), MBRNotificationListResponse.class);
    }

    public MBRNotification queryNotification(String id) throws MBRDaoException {
        return execute(new NotificationQueryProtocol(id), MBRNotification.class);
    }

    public MBRTransaction queryNotificationTxDetail(String notificationId, String txId) throws MBRDaoException {
        // The fields are set directly on the nested request, and neither id is checked for null.
        TxDetailProtocol.Request request = new TxDetailProtocol.Request();
        request.notificationId = notificationId;
        request.transactionId = txId;
        return execute(new TxDetailProtocol(true, request), MBRTransaction.class);
    }

    public MBRTransaction queryTxDetail(String notificationId, String txId) throws MBRDaoException {
        // Same request as queryNotificationTxDetail; only the false flag given to TxDetailProtocol
        // differs.
        TxDetailProtocol.Request request = new TxDetailProtocol.Request();
        request.notificationId = notificationId;
        request.transactionId = txId;
        return execute(new TxDetailProtocol(false, request), MBRTransaction.class);
    }
}
