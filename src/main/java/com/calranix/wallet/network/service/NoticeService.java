package com.calranix.wallet.network.service;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRNotification;
import com.calranix.wallet.network.bean.MBRTransaction;
import com.calranix.wallet.network.bean.request.MBRNotificationListRequest;
import com.calranix.wallet.network.bean.response.MBRNotificationListResponse;

/**
 * 通知服务类
 * 
 */
public interface NoticeService {
    /**
     * 获取所有的通知数据
     * 
     * @param page 页码
     * @param lineCount 每页条数
     * @return 通知列表
     */
    MBRNotificationListResponse getNotificationList(int page, int lineCount) throws MBRDaoException;

    /**
     * 获取所有的支付/通知数据
     * 
     * @param requestData 条件查询请求对象
     * @return 通知列表
     * @throws MBRDaoException 网络异常
     */
    MBRNotificationListResponse queryNotificationList(MBRNotificationListRequest requestData)
        throws MBRDaoException;

    /**
     * 删除一条支付/通知记录
     * 
     * @param noticeId 通知Id
     */
    void deleteNotification(String noticeId) throws MBRDaoException;

    /**
     * 获取单条支付/通知数据 包含里面的交易明细
     * 
     * @param noticeId 通知Id
     * @return 通知数据
     */
    MBRNotification getNotification(String noticeId) throws MBRDaoException;

    /**
     * 获取交易详情
     * 
     * @param txId 交易Id
     * @param address 地址
     * @return 交易详情
     */
    MBRTransaction getTransaction(String txId, String address) throws MBRDaoException;

    /**
     * 获取交易详情
     * 
     * @param txId 交易Id
     * @param address 地址
     * @return 交易详情
     */
    MBRTransaction findTransaction(String txId, String address) throws MBRDaoException;

    /**
     * Marks a notification read.
     *
     * @param id notification id
     */
    void setNotificationRead(String id) throws MBRDaoException;

    /**
     * A page of notifications, as queryNotificationList.
     */
    MBRNotificationListResponse getNotificationList(MBRNotificationListRequest request) throws MBRDaoException;

    /**
     * One notification, as getNotification.
     */
    MBRNotification getNotificationById(String id) throws MBRDaoException;

    /**
     * The merchant payment a notification tells of.
     *
     * @param notificationId the notification
     * @param payBillId the pay bill
     */
    MBRTransaction getNoticeTxDetailByBillId(String notificationId, String payBillId) throws MBRDaoException;

    /**
     * The transfer a notification tells of.
     *
     * @param notificationId the notification
     * @param txId the transaction hash
     */
    MBRTransaction getNoticeTxDetailByTxId(String notificationId, String txId) throws MBRDaoException;
}
