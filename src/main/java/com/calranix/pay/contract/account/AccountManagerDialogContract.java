/*
 * The presenter and view pair for an account's menu dialog, plus the string keys that go with it.
 * init receives the account, the view shows the entries it gets through showMenuList, and
 * doMenuAction receives the chosen entry as a String. The outcomes come back through the rename,
 * backup, keystore export, default account and delete callbacks. showBackupUi and showKeystoreUi
 * both pass a password along with the account.
 */
package com.calranix.pay.contract.account;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.List;

public interface AccountManagerDialogContract {

    /**
     * EditTokenListContract declares these same five names with the same values. They are separate
     * constants, so editing one set leaves the other unchanged.
     */
    String KEY_SET_DEFAULT ="default";
    String KEY_RENAMED ="rename";
    String KEY_MNEMONIC_BACKEDUP ="mnemonic";
    String KEY_KEYSTORE_EXPORTED ="keystore";
    String KEY_REMOVED="remove";

    interface View extends IView {
        //展示当前账户为默认账户
        void onSetDefaultSuccess(MBRAccount account);
        //设置为默认账户失败提醒
        void onSetDefaultFailed();
        //跳转至重命名界面
        void showRenameUi(MBRAccount account);
        //发起导出 助记词
        void showBackupUi(MBRAccount account, String password);
        //发起导出 私钥
        void showKeystoreUi(MBRAccount account, String password);
        //发起删除账户
        void showDeleteMsg(MBRAccount account);
        //导出keystore 成功
        void onExportKeystoreSuccess();
        //导出keystore失败
        void onExportKeystoreFailed();
        //备份完成
        void onBackSuccess();
        //备份失败
        void onBackFailed();
        //删除成功
        void onRemoveSuccess();
        //删除失败
        void onRemoveFailed();
        //显示当前展示的菜单
        void showMenuList(List<String> menuActions);
        //关闭当前的界面
        void close();
        //重命名展示当前错误提示
        void onRenameFailed();
        //重命名提示
        void onRenameSuccess();
        //导出keystore 信息验证
        void showPwdVerify();
        //密码错误
        void onPasswordError();
        //重命名显示错误信息
        void showRenameError();
    }

    /**
     * Only init carries an account, and the other calls take none, so init has to come first.
     */
    interface Presenter<V extends View> extends IPresenter<V> {
        //初始化展示界面状态
        void init(MBRAccount account);
        //点击响应界面的数据菜单项
        void doMenuAction(String menuAction);
        //确认是否删除 展示Menu菜单
        void confirmToDeleteAccount();
        //验证导出私钥密码
        void validPwd(String password);
    }
}
