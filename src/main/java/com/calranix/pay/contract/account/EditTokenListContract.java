/*
 * The presenter and view pair for an account detail screen that lists coins and also carries the
 * account menu. init takes the account, and showCoinList or onCoinsLoadFiled reports the coin
 * loading. collected sends one coin with its monitored flag. The view has the same menu, rename,
 * backup, keystore export, default and delete callbacks as AccountManagerDialogContract, reached
 * through the tendTo methods. closeForResult hands an account back when the screen closes.
 */
package com.calranix.pay.contract.account;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.List;

public interface EditTokenListContract {

    /**
     * AccountManagerDialogContract declares these same five names and values separately, so
     * changing a value here does not change it there.
     */
    String KEY_SET_DEFAULT ="default";
    String KEY_RENAMED ="rename";
    String KEY_MNEMONIC_BACKEDUP ="mnemonic";
    String KEY_KEYSTORE_EXPORTED ="keystore";
    String KEY_REMOVED="remove";

    interface View extends IView {

        void resetTitle(String title);

        void showCoinList(List<MBRBgCoin> coinList);

        //重命名展示当前错误提示
        void onRenameFailed();

        //校对密码
        void showPwdVerify();
        //密码错误
        void onPasswordError();

        //重命名显示错误信息
        void showRenameError();

        //重命名->提示
        void showRenameUi(MBRAccount account);

        //重命名->成功
        void onRenameSuccess();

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
        //展示当前账户为默认账户
        void onSetDefaultSuccess(MBRAccount account);
        //设置为默认账户失败提醒
        void onSetDefaultFailed();
        //发起导出 助记词
        void showBackupUi(MBRAccount account, String password);
        //发起导出 私钥
        void showKeystoreUi(MBRAccount account, String password);
        //发起删除账户
        void showDeleteMsg(MBRAccount account);
        //显示当前展示的菜单
        void showMenuList(List<String> menuActions);

        //加载账户币钟失败/错误
        void onCoinsLoadFiled();
        //成功关闭
        void closeForResult(MBRAccount account);
    }

    /**
     * Unlike the dialog contract, this presenter exposes its account through getAccount. It splits
     * deletion into tendToDeleteAccount, confirmToDeleteAccount and delete, and only delete takes
     * a password.
     */
    interface Presenter<V extends View> extends IPresenter<V> {

        //初始化数据
        void init(MBRAccount account);

        //重命名
        void rename(String rename);

        //备份助记词
        void backups();

        //添加监听的token
        void collected(MBRBgCoin coin,boolean isMonitored);

        //设置Keystore已导出
        void setKeystoreExported();

        void validPwd(String pwd);

        void doMenuAction(String action);

        //私钥操作
        void tendToExportKeystore();

        //删除操作
        void tendToDeleteAccount();

        //确认是否删除 展示Menu菜单
        void confirmToDeleteAccount();

        //删除账号
        void delete(String pwd);

        //设置为默认账户
        void setAsDefault();
        //返回
        void tendToBack();

        //跳转到助记词界面
        void tendToBackup();

        //菜单
        void tendToMenu();

        //跳转到重命名界面
        void tendToRename();

        /**
         * In this interface, only init supplies the account that this method returns.
         */
        MBRAccount getAccount();

    }
}
