package com.calranix.pay.contract.account;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;

/**
 * Contract for creating a wallet account with a nickname and password.
 */
public interface AccountCreateContract {
    /**
     * Each validation failure has its own callback, so the screen can show a distinct message for
     * each case.
     */
    interface View extends IView {
        //昵称不能为空
        void onErrorNickIsNull();
        //昵称命名不合法
        void showNickNameInvalid();
        //昵称太长
        void showNickNameTooLong();
        //创建状态提醒
        void onInputsChecked();
        //userID 重复
        void onUserDuplicated();
        //创建账户
        void onCreated(MBRAccount account);
        //导航至Mnemonic, keystore 验证界面
        void naviBackup(MBRAccount account,String password);
        //密码不合法
        void showPasswordInvalid();
        //创建失败
        void onCreateError();
        //结果提示
        void showName(String names);
        //未选择同意协议
        void onDisagree();
        //个人钱包列表满员
        void onUserFull();
        //昵称已存在
        void onErrorNickDuplicated();
    }

    /**
     * checkInputs takes the agreement checkbox state with the nickname; create then takes nickname
     * and password.
     */
    interface Presenter<V extends View> extends IPresenter<V> {
        //初始化结果提示
        void init();
        //检测输入合法状态
        void checkInputs(boolean isChecked,String nikename);
        //创建账户的链 (the chain chosen before the create screen)
        void setChain(String chain);
        //创建账户
        void create(String nickname, String password);
        //立即备份
        void goBackup();
    }
}
