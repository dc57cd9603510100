/*
 * Base presenter that holds one RxJava Subscription. Subclasses that opt in through isSubscriber
 * start with an empty one on attach, and whatever is stored in mSubscription is unsubscribed on
 * detach.
 */
package com.calranix.pay.presenter;

import com.jalsavex.smart.basic.base.ISmartView;
import com.jalsavex.smart.basic.base.SmartPresenter;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * Presenter层: 关注界面, 生命周期.
 *
 * 线程的切换处理在 presenter 层.
 *
 * 管理 Subscriber
 */
public class BasePresenter<V extends ISmartView> extends SmartPresenter<V> {

	protected Subscription mSubscription;

	protected boolean isSubscriber(){
		return false;
	}

	@Override
	protected void onAttach() {
		if(isSubscriber()){
			// 初始化一个空的
			mSubscription = Subscriptions.empty();
		}
	}
	@Override
	protected void onDetach() {
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
	}

}
