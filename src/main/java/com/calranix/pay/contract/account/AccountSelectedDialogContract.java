/*
 * The presenter and view pair for a dialog that picks one account from a list. init takes the same
 * two arguments as showAccountList, the accounts and the current default. selected mirrors
 * onSelected, so the presenter stands between showing the list and handing back the chosen
 * account.
 */
package com.calranix.pay.contract.account;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.List;

public interface AccountSelectedDialogContract {
    interface View extends IView {
        //展示钱包列表信息
        void showAccountList(List<MBRAccount> accountList, MBRAccount defaultAcc);
        //选中某个具体钱包
        void onSelected(MBRAccount account);
    }
    interface Presenter<V extends View> extends IPresenter<V> {
        //初始化钱包列表信息
        void init(List<MBRAccount> accountList, MBRAccount defaultAcc);
        //选中至某个具体的钱包
        void selected(MBRAccount account);
    }
}
