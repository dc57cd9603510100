/*
 * The presenter and view pair for checking a backed-up mnemonic by having the user pick its words.
 * select passes each picked word with an isWord flag, and the view adds or removes words through
 * showWord and hideWord. confirm leads to an error or success message.
 */
package com.calranix.pay.contract.account;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.List;

public interface BackupVerifyContract {

    /**
     * init takes the account, password and mnemonic in that order.
     * BackupContract.View.showBackupVerify puts the mnemonic first, so a caller that links the two
     * screens must reorder the arguments. All three are String or MBRAccount, and the two String
     * arguments can be swapped without any compile error.
     */
    interface Presenter<V extends View> extends IPresenter<V>{

        //初始化数据
        void init(MBRAccount account, String password, String mnemonic);

        //等待选择
        void select(String word, boolean isWord);

        //校对数据
        void confirm();

    }

    interface View extends IView{

        void closeForResult(boolean success);

        //添加word
        void showWord(String word);

        //移除word
        void hideWord(String word);

        //校对错误
        void showErrorMSg();

        //成功到下一步
        void showSuccessMsg();

        //渲染备份验证
        void showWordCheck(List<String> list);

    }


}
