/*
 * Drives importing an account from a mnemonic phrase. name suggests an automatic account name,
 * checkInputs validates the name, phrase and agreement, and importMnemonic adds the account
 * through the wallet on an I/O thread and reports on the main thread. getMnemonicTrim normalizes
 * spacing only for validation.
 */
package com.calranix.pay.presenter.account;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.exception.IMBRError;
import com.calranix.pay.bean.event.AccountCreatedEvent;
import com.calranix.pay.contract.account.AccountImportMnemonicContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.pay.worker.Check;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountImportMnemonicPresenter<V extends AccountImportMnemonicContract.View> extends BasePresenter<V> implements AccountImportMnemonicContract.Presenter<V> {

	@Override
	public void name() {
		String accountName = MBRWallet.instance().autoAccountName();
		mView.showName(accountName);
	}

	@Override
	public void checkInputs(boolean agreed, final String accountName, final String mnemonic) {
		if (TextUtils.isEmpty(accountName)) {
			mView.onNickNameEmpty();
			return;
		}

		if(MBRWallet.instance().isAccountNameExisted(accountName)){
			mView.onNicknameDuplicated();
			return;
		}

		if(Check.isNicknameTooLong(accountName)){
			mView.showNickNameTooLong();
			return;
		}

		// The phrase is checked first with its spacing normalized and, if that fails, as typed.
		// When both fail, the invalid message shows the raw input, not the normalized form.
		String mnemonicString = getMnemonicTrim(mnemonic);
		if(!Check.isMnemonic(mnemonicString)){
			mnemonicString = mnemonic;
		}
		if (!Check.isMnemonic(mnemonicString)) {
			mView.showMnemonicInvalid(mnemonicString);
			return;
		}

		if (!agreed) {
			mView.onDisagree();
			return;
		}

		mView.onInputsChecked();
	}

	@Override
	public void importMnemonic(final String accountName, final String mnemonic, final String password) {
		Observable.create(new Observable.OnSubscribe<MBRAccount>() {
			@Override
			public void call(Subscriber<? super MBRAccount> subscriber) {
				try {
					// The mnemonic reaches the wallet exactly as passed in, so the normalization
					// done in checkInputs applies only if the caller passes the normalized string.
					subscriber.onNext(MBRWallet.instance().addAccountWithMnemonic(accountName, mnemonic, password));
					subscriber.onCompleted();
				} catch (Exception e) {
					Logger.log(e);
					subscriber.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createSubscriber());
	}

	private Observer<? super MBRAccount> createSubscriber(){
		return new Subscriber<MBRAccount>() {
			@Override
			public void onNext(MBRAccount account) {
				if (mView == null) {
					return;
				}
				mView.onImported(account);
				EventBus.getDefault().post(new AccountCreatedEvent(account.getAccountId()));
			}

			@Override
			public void onStart() {
				if (mView == null) {
					return;
				}
				mView.showProgress();
			}

			@Override
			public void onCompleted() {
				if (mView == null) {
					return;
				}
				mView.hideProgress();
			}

			@Override
			public void onError(Throwable e) {
				Logger.log(e);
				if (mView == null) {
					return;
				}
				mView.hideProgress();
				// Non-wallet exceptions and unrecognized wallet errors call onImportError, while
				// duplicate and account-full wallet errors both call onUserDuplicated.
				if (!(e instanceof MBRWalletException)) {
					mView.onImportError();
					return;
				}
				IMBRError error = ((MBRWalletException) e).getError();
				if(MBRWalletError.ACCOUNT_DUPLICATE_ERROR.equals(error)){
					mView.onUserDuplicated();
				} else if(MBRWalletError.ACCOUNT_FULL_ERROR.equals(error)){
					mView.onUserDuplicated();
				} else {
					mView.onImportError();
				}
			}
		};
	}

	/**
	 * Collapses runs of spaces to one and trims the ends by splitting on single spaces and
	 * dropping empty tokens. For example, "  cat  dog " trims to "cat  dog", splits into cat, an
	 * empty token and dog, and is rebuilt as "cat dog". Tabs or newlines inside a token are kept.
	 * A null input throws inside the try, is logged, and yields an empty string.
	 */
	protected String getMnemonicTrim(String mnemonic){
		StringBuilder builder = new StringBuilder();
		try {
			String[] str = mnemonic.trim().split(" ");
			for (String s : str) {
				s = s.trim();
				if (!s.equals(" ") && !TextUtils.isEmpty(s)) {
					builder.append(s);
					builder.append(" ");
				}
			}
		} catch (Exception e){
			Logger.log(e);
		}
		return builder.toString().trim();
	}
}
