/*
 * The presenter and view pair for importing an account from a mnemonic phrase. The steps match the
 * keystore import: name() first, then checkInputs with the agreement flag, nickname and password,
 * then importMnemonic. Results come back as view callbacks. checkInputs never receives the
 * mnemonic, which reaches the presenter only through importMnemonic.
 */
package com.calranix.pay.contract.account;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;

public interface AccountImportMnemonicContract {
    interface View extends IView {
        //验证出现错误
        void showMnemonicInvalid(String mnemonic);
        //没有输入昵称
        void onNickNameEmpty();
        //Nickname 已经存在提示
        void onNicknameDuplicated();
        //密码错误
        void showPasswordInvalid();
        //导入按钮可操作
        void onInputsChecked();
        //导入成功
        void onImported(MBRAccount account);
        //导入助记词 失败
        void onImportError();
        //未选择同意协议
        void onDisagree();
        //个人钱包列表满员
        void onUserFull();
        //user 验证
        void onUserDuplicated();
        //结果显示nikename
        void showName(String name);
        //Nickname 不合法提示
        void showNickNameInvalid();
        //Nickname 太长提示
        void showNickNameTooLong();
    }

    /**
     * importMnemonic puts the mnemonic last, after nickname and password. All three are String, so
     * a wrong order still compiles.
     */
    interface Presenter<V extends View> extends IPresenter<V> {
        //初始化结果显示
        void name();
        //检测输入合法状态
        void checkInputs(boolean isChecked,String nickname,String password);
        //导入账户
        void importMnemonic(String nickname,String password,String mnemonic);
    }
}
