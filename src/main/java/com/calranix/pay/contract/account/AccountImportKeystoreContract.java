/*
 * The presenter and view pair for importing an account from keystore text. The view calls name()
 * to set up the shown name. It calls checkInputs as the input changes, passing the agreement
 * checkbox state, and then calls importKeystore. The presenter answers through the view's
 * callbacks for success, a duplicate or invalid nickname, a full wallet list, a bad keystore, a
 * bad password or a failure.
 */
package com.calranix.pay.contract.account;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;

public interface AccountImportKeystoreContract {
    interface View extends IView {
        //密码错误
        void showPasswordInvalid();
        //没有输入昵称
        void onNickNameEmpty();
        //Nickname 不合法提示
        void showNickNameInvalid();
        //Nickname 太长提示
        void showNickNameTooLong();
        //Nickname 已经存在提示
        void onNicknameDuplicated();
        //导入按钮可操作
        void onInputsChecked();
        //导入成功
        void onImported(MBRAccount account);
        //导入Keystore 失败
        void onImportError();
        //验证keystore
        void showKeystoreInvalid(String keystore_old);
        //verify user
        void onUserDuplicated();
        //未选择同意协议
        void onDisagree();
        //个人钱包列表满员
        void onImportFull();
        //Keystore密码不正确错误
        void showKeystorePasswordError();
        //展示名字
        void showName(String name);
    }

    /**
     * The import arguments come in the order keystore_old, nickname, password, keystore_pswd,
     * while checkInputs puts nickname before keystore_old. All of them are String, so swapping two
     * still compiles.
     */
    interface Presenter<V extends View> extends IPresenter<V> {
        //初始化信息
        void name();
        //检测输入合法性
        void checkInputs(boolean isChecked,String nickname,String keystore_old,String password);
        //导入账户
        void importKeystore(String keystore_old,String nickname,String password,String keystore_pswd);
    }
}
