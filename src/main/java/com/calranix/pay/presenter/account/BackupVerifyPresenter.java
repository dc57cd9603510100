/*
 * Checks that the user can re-enter a mnemonic in order. init splits it into words and shows them
 * shuffled, and select builds the user's sequence. confirm compares that sequence word by word and
 * then asks MBRWallet to back up the account. Success posts an AccountBackupEvent and closes with
 * true, while a mismatch or a failure only shows an error, so the user can keep editing.
 */
package com.calranix.pay.presenter.account;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.frame.command.CommandCallback;
import com.jalsavex.smart.frame.command.RequestCommand;
import com.calranix.pay.bean.event.AccountBackupEvent;
import com.calranix.pay.contract.account.BackupVerifyContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BackupVerifyPresenter<V extends BackupVerifyContract.View> extends BasePresenter<V>
        implements BackupVerifyContract.Presenter<V> {

    protected String accountId;

    /**
     * The words in their correct order, split on single spaces; the list has a fixed size because
     * it comes from Arrays.asList.
     */
    protected List<String> originList;

    protected String mnemonic;

    protected String password;

    /**
     * The user's picks in the order chosen; confirm compares them position by position with
     * originList.
     */
    protected List<String> selectList = new ArrayList<>();

    @Override
    public void init(MBRAccount account, String mnemonic, String password) {
        if (account != null) {
            this.accountId = account.getAccountId();
        }
        this.mnemonic = mnemonic;
        this.password = password;

        loadAccount(mnemonic);
    }

    private void loadAccount(String mnemonic) {
        originList = Arrays.asList(mnemonic.split(" "));

        // Only a copy is shuffled, so originList keeps the correct order; for example, "a b c" may
        // be shown as c, a, b.
        List<String> otherList = new ArrayList<>(originList);
        Collections.shuffle(otherList);

        mView.showWordCheck(otherList);
    }


    @Override
    public void select(String word, boolean yesOrNo) {
        if (yesOrNo) {
            selectList.add(word);
            mView.showWord(word);
        } else {
            // Removes the last occurrence, so with a repeated word the later pick is the one
            // undone.
            int index = selectList.lastIndexOf(word);
            selectList.remove(index);
            mView.hideWord(word);
        }
    }


    @Override
    public void confirm() {
        // 选择的与助记词个数不一致
        if (selectList.size() != originList.size()) {
            mView.showErrorMSg();
            return;
        }
        // Order counts as well as content: picking "b a c" for "a b c" fails at index 0 even
        // though the words match.
        for (int i = 0; i < selectList.size(); i++) {
            if (!selectList.get(i).equals(originList.get(i))) {
                mView.showErrorMSg();
                return;
            }
        }

        // The backup runs in the command's execute, and its outcome arrives in the callback below;
        // the null return value is unused.
        new RequestCommand() {
            @Override
            public Object execute() throws Exception {
                backupAccount();
                return null;
            }
        }.post(new CommandCallback() {
            @Override
            public void onSuccess(Object o) {
                // Posted before the view check, so listeners learn of the backup even if the
                // screen is gone.
                EventBus.getDefault().post(new AccountBackupEvent(accountId));

                if (mView == null) {
                    return;
                }
                mView.showSuccessMsg();
                mView.closeForResult(true);
            }

            @Override
            public void onFail(Exception e) {
                Logger.log(e);
                if (mView == null) {
                    return;
                }
                mView.showErrorMSg();
            }
        });

    }

    protected void backupAccount() throws Exception {
        MBRWallet.instance().backupAccount(accountId, mnemonic, password);
    }

    protected void backupFail(Exception e) {
    }
}
