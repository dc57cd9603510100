/*
 * Native side of the OTC web page bridge. OTCJsInterface forwards each parsed page request here,
 * and the methods that take a callback report back through IOTCCallback, whose results are
 * serialized and run in the page. getContainer supplies the target for those script calls; a null
 * container drops them.
 */
package com.calranix.pay.core.service.otc;

import com.calranix.pay.core.service.otc.bean.OTCPwdInputRequest;
import com.calranix.pay.core.service.otc.bean.OTCPwdInputResult;
import com.calranix.pay.core.service.otc.bean.OTCScanResult;
import com.calranix.pay.core.service.otc.bean.OTCToastRequest;
import com.calranix.pay.core.service.otc.bean.OTCTxRequest;
import com.calranix.pay.core.service.otc.bean.OTCTxResult;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.List;

public interface IOTCHandler {
    void getAllAccount(IOTCCallback<List<MBRAccount>> callback);

    void scan(IOTCCallback<OTCScanResult> callback);

    void transfer(OTCTxRequest txRequest, IOTCCallback<OTCTxResult> callback);

    void ready();

    void close();

    void showToast(OTCToastRequest request);

    void inputPassword(OTCPwdInputRequest pwdInputRequest, IOTCCallback<OTCPwdInputResult> pwdInputResult);

    public IOTCWebViewContainer getContainer();
}
