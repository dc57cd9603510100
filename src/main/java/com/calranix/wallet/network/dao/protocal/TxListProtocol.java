/*
 * Queries a page of transactions. postData() turns an MBRTxListRequest into a map holding only the
 * filters that are set, posts it to the tx/queryTx path and maps the reply to MBRTxListResponse.
 * The want and polite helpers decide which optional string filters are included and how their
 * values pass through.
 */
package com.calranix.wallet.network.dao.protocal;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.request.MBRTxListRequest;
import com.calranix.wallet.network.bean.response.MBRTxListResponse;

import java.util.ArrayList;
import java.util.HashMap;

import zenratro.utils.StringUtils;

public class TxListProtocol extends BaseProtocol<MBRTxListResponse> {

    private MBRTxListRequest req;

    public TxListProtocol(MBRTxListRequest req) throws MBRDaoException {
        this.req = req;
    }

    @Override
    public String url() {
        return getHost() + "/client/tx/queryTx";
    }

    @Override
    public Object postData() {
        HashMap<String, Object> map = new HashMap<>();
        // address is always sent; a null address list becomes an empty JSON array.
        map.put("address", req.getAddressList() == null ? new ArrayList<>() : req.getAddressList());
        // Each optional filter is added only when non-empty, so an empty or null value leaves its
        // key out of the body entirely.
        if (want(req.getCoinId())) map.put("coinId", polite(req.getCoinId()));
        if (want(req.getGoodsTag())) map.put("goodsTag", polite(req.getGoodsTag()));
        if (want(req.getGoodsType())) map.put("goodsType", polite(req.getGoodsType()));
        if (want(req.getIndustry())) map.put("industry", polite(req.getIndustry()));
        if (want(req.getMerchantName())) map.put("merchantName", polite(req.getMerchantName()));
        if (want(req.getSearchKey())) map.put("searchKey", polite(req.getSearchKey()));
        if (want(req.getStatus())) map.put("status", polite(req.getStatus()));
        if (want(req.getTime())) map.put("time", polite(req.getTime()));
        if (want(req.getType())) map.put("type", polite(req.getType()));
        // uuid is sent only after the first page: pageNo 0 omits it, and pageNo 2 includes it
        // after passing it through polite.
        if (req.getPageNo() > 0) map.put("uuid", polite(req.getUuid()));

        // pageNo and pageSize are always sent, whatever their values.
        map.put("pageNo", req.getPageNo());
        map.put("pageSize", req.getPageSize());
        return map;
    }

    @Override
    protected Class getInnerDataClass() {
        return MBRTxListResponse.class;
    }

    private boolean want(String s) {
        return !StringUtils.isEmpty(s);
    }

    private String polite(String s) {
        return StringUtils.politeString(s);
    }
}
