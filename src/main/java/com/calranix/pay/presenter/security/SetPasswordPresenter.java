/*
 * Sets a first transaction password or changes the existing one, choosing the mode once in init
 * from whether the wallet already has a password. confirm requires the user's agreement, reads the
 * fields from the view and checks them with the password ruler. It then runs the wallet write as a
 * posted RequestCommand, whose callback reports success or failure. Rule violations come back
 * through the RuleEvent methods, each mapped to one view message and skipped once the view is
 * gone. init must run before confirm because it creates the ruler and sets the mode.
 */
package com.calranix.pay.presenter.security;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.frame.command.CommandCallback;
import com.jalsavex.smart.frame.command.RequestCommand;
import com.calranix.pay.contract.security.SetPasswordContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.pay.worker.DalletraPasswordRuler;
import com.calranix.wallet.core.MBRWallet;

import zenratro.logic.PasswordRuler;

public class SetPasswordPresenter<V extends SetPasswordContract.View> extends BasePresenter<V>
        implements SetPasswordContract.Presenter<V>,
        PasswordRuler.RuleEvent {

    /**
     * Read once in init; confirm uses this snapshot instead of asking the wallet again.
     */
    private boolean hasPassword;
    private PasswordRuler ruler;

    @Override
    public void init() {
        // The ruler is given this presenter as its RuleEvent sink, which is how onShortPassword
        // and the other rule methods get called.
        ruler = new DalletraPasswordRuler().feed(this);
        hasPassword = MBRWallet.instance().hasPassword();
        if (hasPassword) {
            mView.showModifyView();
        } else {
            mView.showSetView();
        }
    }

    @Override
    public void confirm() {
        // The agreement check comes before any field is read or validated, so a user who has not
        // agreed sees no rule messages.
        if (!mView.isAgree()) {
            mView.onDisagree();
            return;
        }

        if (hasPassword) {
            modifyPassword();
        } else {
            setNewPassword();
        }
    }

    @Override
    public void onShortPassword(String password) {
        if (mView == null) {
            return;
        }
        mView.onShortPassword();
    }

    @Override
    public void onInvalidPassword(String password) {
        if (mView == null) {
            return;
        }
        mView.onInvalidPassword();
    }

    @Override
    public void onLongPassword(String password) {
        if (mView == null) {
            return;
        }
        mView.onLongPassword();
    }

    @Override
    public void onPasswordMismatch(String password, String repeatPassword) {
        if (mView == null) {
            return;
        }
        mView.onPasswordMismatch();
    }

    @Override
    public void onObviousReminder(String password, String reminder) {
        if (mView == null) {
            return;
        }
        mView.onObviousReminder();
    }

    @Override
    public void onInValidReminder(String password, String reminder) {
        if (mView == null) {
            return;
        }
        mView.onInValidReminder();
    }

    private void setNewPassword() {
        final String password = mView.getPassword();
        final String repeatPassword = mView.getRepeatPassword();
        final String reminder = mView.getReminder();
        // take returns null when the input breaks a rule; in that case no command is posted and
        // nothing is written.
        if (ruler.take(password, repeatPassword, reminder) == null) {
            return;
        }
        // The wallet write runs inside a RequestCommand, and the callback checks mView again
        // because the view may have detached before the result arrives.
        RequestCommand setCommand = new RequestCommand() {
            @Override
            public Object execute() throws Exception {
                MBRWallet.instance().setPassword(password, reminder);
                return null;
            }
        };
        setCommand.post(new CommandCallback() {
            @Override
            public void onSuccess(Object result) {
                if (mView == null) {
                    return;
                }
                mView.onSetSuccess();
            }

            @Override
            public void onFail(Exception e) {
                // The failure is logged even when no view remains to show it.
                Logger.log(e);
                if (mView == null) {
                    return;
                }
                mView.onSetFailed();
            }
        });
    }

    /**
     * Checks run in a fixed order: the current password, then new differs from current, then the
     * ruler. The first failure returns without writing.
     */
    private void modifyPassword() {
        final String currentPassword = mView.getCurrentPassword();
        final String newPassword = mView.getPassword();
        final String repeatPassword = mView.getRepeatPassword();
        final String reminder = mView.getReminder();

        // A wrong current password stops here before the new password is validated at all.
        if (!MBRWallet.instance().checkPassword(currentPassword)) {
            mView.onModifyFailedByOldPassError();
            return;
        }

        // The comparison is exact with equals, so a new password differing only in letter case
        // passes this check.
        if (currentPassword.equals(newPassword)) {
            mView.onModifyFailedBySameOldPass();
            return;
        }

        if (ruler.take(newPassword, repeatPassword, reminder) == null) {
            return;
        }

        RequestCommand setCommand = new RequestCommand() {
            @Override
            public Object execute() throws Exception {
                MBRWallet.instance().modifyPassword(currentPassword, newPassword, reminder);
                return null;
            }
        };
        setCommand.post(new CommandCallback() {
            @Override
            public void onSuccess(Object result) {
                if (mView == null) {
                    return;
                }
                mView.onModifySuccess();
            }

            @Override
            public void onFail(Exception e) {
                Logger.log(e);
                if (mView == null) {
                    return;
                }
                mView.onModifyFailed();
            }
        });
    }
}
