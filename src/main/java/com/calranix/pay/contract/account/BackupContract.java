/*
 * The presenter and view pair for showing a mnemonic so it can be backed up. init receives the
 * account and its password, and showMnemonic displays the phrase. showBackupVerify passes the
 * mnemonic, account and password on to the verification screen, and closeForResult reports success
 * or failure.
 */
package com.calranix.pay.contract.account;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;

public interface BackupContract {

    interface Presenter<V extends View> extends IPresenter<V> {


        //数据传递过来
        void init(MBRAccount account,String password);
        void nextStep();
        void verify(boolean pass);

    }

    interface View extends IView {
        //更新mnemonic
        void showMnemonic(String mnemonic);
        //跳转到助记词验证界面
        void showBackupVerify(String mnemonic,MBRAccount account,String password);
        //提示用户输出
        void showMsg(String msg);
        void closeForResult(boolean success);
    }
}
