/*
 * Serves notifications and the transactions they refer to, mostly by forwarding to the notice DAO
 * from MBRNetDaoFactory; findTransaction alone goes through the transaction DAO. The paged request
 * is built here from page and size, and the get* overloads call the query* methods. Deleting a
 * notification always fails with an MBRDaoException that carries REQUEST_ERROR's code, so callers
 * must treat it as an error path rather than a no-op.
 */
package com.calranix.wallet.network.service.impl;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.network.frame.exception.MBRError;
import com.calranix.wallet.network.bean.MBRNotification;
import com.calranix.wallet.network.bean.MBRTransaction;
import com.calranix.wallet.network.bean.request.MBRNotificationListRequest;
import com.calranix.wallet.network.bean.request.MBRTxListRequest;
import com.calranix.wallet.network.bean.response.MBRNotificationListResponse;
import com.calranix.wallet.network.bean.response.MBRTxListResponse;
import com.calranix.wallet.network.dao.MBRNetDaoFactory;
import com.calranix.wallet.network.service.NoticeService;

import java.util.ArrayList;
import java.util.Arrays;

public class NoticeServiceImpl implements NoticeService {

    /**
     * The number of results findTransaction asks for. A match that falls beyond the first 20
     * results is reported as not found.
     */
    private static final int FIND_PAGE_SIZE = 20;

    @Override
    public MBRNotificationListResponse getNotificationList(int page, int lineCount) throws MBRDaoException {
        // Only the page number and size are set on the request.
        MBRNotificationListRequest request = new MBRNotificationListRequest();
        request.setPageNo(page);
        request.setPageSize(lineCount);
        return queryNotificationList(request);
    }

    @Override
    public MBRNotificationListResponse queryNotificationList(MBRNotificationListRequest requestData) throws MBRDaoException {
        return MBRNetDaoFactory.INSTANCE.getNoticeDao().queryNotificationList(requestData);
    }

    /**
     * The server has no call that deletes a notification.
     */
    @Override
    public void deleteNotification(String noticeId) throws MBRDaoException {
        // Thrown before any DAO call, so nothing is sent to the server.
        throw new MBRDaoException(MBRError.REQUEST_ERROR.getCode(), "deleting a notification is not supported");
    }

    @Override
    public MBRNotification getNotification(String noticeId) throws MBRDaoException {
        return MBRNetDaoFactory.INSTANCE.getNoticeDao().queryNotification(noticeId);
    }

    /**
     * Asks the server for the transaction by its hash; address is not needed for that.
     */
    @Override
    public MBRTransaction getTransaction(String txId, String address) throws MBRDaoException {
        // The null first argument takes the place of the notification id that
        // getNoticeTxDetailByTxId passes, so here the lookup is by hash alone.
        return MBRNetDaoFactory.INSTANCE.getNoticeDao().queryTxDetail(null, txId);
    }

    /**
     * Looks the transaction up in the first page of the address's list searched by its hash, or
     * returns null when it is not there.
     */
    @Override
    public MBRTransaction findTransaction(String txId, String address) throws MBRDaoException {
        MBRTxListRequest request = new MBRTxListRequest();
        // Copied into an ArrayList, so the request gets a resizable list rather than the
        // fixed-size view from Arrays.asList. A null address becomes a one-element list holding
        // null.
        request.setAddressList(new ArrayList<>(Arrays.asList(address)));
        request.setSearchKey(txId);
        // Asks for page 0, which this lookup uses as the first page.
        request.setPageNo(0);
        request.setPageSize(FIND_PAGE_SIZE);
        MBRTxListResponse response = MBRNetDaoFactory.INSTANCE.getTxDao().queryTxList(request);
        // No answer and no list both mean not found, so the method returns null rather than
        // throwing.
        if (response == null || response.getList() == null) {
            return null;
        }
        for (MBRTransaction transaction : response.getList()) {
            // The search key may match more than the exact hash, so each hit is compared again.
            // The comparison ignores case, e.g. "0xAB" matches "0xab". A null txId never matches,
            // so the method ends with null.
            if (transaction != null && txId != null && txId.equalsIgnoreCase(transaction.getTxId())) {
                return transaction;
            }
        }
        return null;
    }

    @Override
    public void setNotificationRead(String id) throws MBRDaoException {
        // Marks the notification read on the server. Nothing is cached here, so there is nothing
        // local to update.
        MBRNetDaoFactory.INSTANCE.getNoticeDao().setNotificationRead(id);
    }

    @Override
    public MBRNotificationListResponse getNotificationList(MBRNotificationListRequest request) throws MBRDaoException {
        return queryNotificationList(request);
    }

    @Override
    public MBRNotification getNotificationById(String id) throws MBRDaoException {
        return getNotification(id);
    }

    @Override
    public MBRTransaction getNoticeTxDetailByBillId(String notificationId, String payBillId) throws MBRDaoException {
        // Looks the detail up by the pay bill id instead of the transaction hash.
        return MBRNetDaoFactory.INSTANCE.getNoticeDao().queryNotificationTxDetail(notificationId, payBillId);
    }

    @Override
    public MBRTransaction getNoticeTxDetailByTxId(String notificationId, String txId) throws MBRDaoException {
        // Unlike getTransaction, this passes the notification id along with the hash.
        return MBRNetDaoFactory.INSTANCE.getNoticeDao().queryTxDetail(notificationId, txId);
    }
}
