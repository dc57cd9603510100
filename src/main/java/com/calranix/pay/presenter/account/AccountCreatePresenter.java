/*
 * Drives the create-account screen. init suggests an automatic account name, checkInputs validates
 * the nickname and agreement, and create adds the account to the wallet on an I/O thread and
 * reports back on the main thread. The created account and its password are kept in fields so that
 * a later goBackup call can pass them to the backup screen. setChain chooses which wallet overload
 * creates the account.
 */
package com.calranix.pay.presenter.account;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.exception.IMBRError;
import com.calranix.pay.bean.event.AccountCreatedEvent;
import com.calranix.pay.contract.account.AccountCreateContract;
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

public class AccountCreatePresenter<V extends AccountCreateContract.View> extends BasePresenter<V> implements AccountCreateContract.Presenter<V> {

	private MBRAccount createdAccount;
	private String password;
	private String chain;

	@Override
	public void init() {
		String name = MBRWallet.instance().autoAccountName();
		mView.showName(name);
	}

	@Override
	public void checkInputs(boolean agreed, final String accountName) {
		if (TextUtils.isEmpty(accountName)) {
			mView.onErrorNickIsNull();
			return;
		}

		if (MBRWallet.instance().isAccountNameExisted(accountName)) {
			mView.onErrorNickDuplicated();
			return;
		}

		if(Check.isNicknameTooLong(accountName)){
			mView.showNickNameTooLong();
			return;
		}

		if (!agreed) {
			mView.onDisagree();
			return;
		}

		mView.onInputsChecked();
	}

	@Override
	public void setChain(String chain) {
		this.chain = chain;
	}

	@Override
	public void create(final String nickname, final String password) {
		Observable.create(new Observable.OnSubscribe<MBRAccount>() {
			@Override
			public void call(Subscriber<? super MBRAccount> subscriber) {
				try {
					// A null chain, the value until setChain is called, uses the addAccount
					// overload without a chain.
					createdAccount = chain == null ? MBRWallet.instance().addAccount(nickname, password)
							: MBRWallet.instance().addAccount(chain, nickname, password);
					AccountCreatePresenter.this.password = password;
					subscriber.onNext(createdAccount);
					subscriber.onCompleted();
				} catch (Exception e) {
					Logger.log(e);
					subscriber.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createSubscriber());
	}

	private Observer<? super MBRAccount> createSubscriber() {
		return new Subscriber<MBRAccount>() {

			@Override
			public void onNext(MBRAccount account) {
				if (mView == null) {
					return;
				}
				// The creation event is posted only after the view has been told, and not at all
				// once the view has detached, even though the account was already added.
				mView.onCreated(account);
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
				// Errors other than wallet exceptions give a generic failure. The duplicate and
				// account-full wallet errors both go to onUserDuplicated, and any other wallet
				// error goes to onCreateError.
				if (!(e instanceof MBRWalletException)) {
					mView.onCreateError();
					return;
				}
				IMBRError error = ((MBRWalletException) e).getError();
				if(MBRWalletError.ACCOUNT_DUPLICATE_ERROR.equals(error)){
					mView.onUserDuplicated();
				} else if(MBRWalletError.ACCOUNT_FULL_ERROR.equals(error)){
					mView.onUserDuplicated();
				} else {
					mView.onCreateError();
				}
			}
		};
	}

	@Override
	public void goBackup() {
		// Until create succeeds both fields are still null, so the backup screen then receives
		// null values.
		mView.naviBackup(createdAccount, password);
	}

	@Override
	protected boolean isSubscriber() {
		return true;
	}
}
