/*
 * Base presenter for paged list screens. load runs the subclass's loadData on an I/O thread and
 * delivers the result on the Android main thread. There handleOnLoadSuccess pulls a list out with
 * getList and either replaces or extends the accumulated items before passing them to the view.
 * offset, page and refreshing are set by each load call and read later, so a result is always read
 * using the refresh flag of the latest load. Progress is shown around each load unless
 * setShowProgress(false) was called.
 */
package com.calranix.pay.presenter;

import com.calranix.pay.contract.BaseListContract;
import com.calranix.pay.contract.IListView;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 有加载loading的列表页面基类
 */

public abstract class BaseListPresenter<V extends IListView<T>, D, T> extends BasePresenter<V> implements BaseListContract.Presenter<V> {
	private int offset = 0;
	private int limit = 20;
	private int page = 0;
	private boolean refreshing;
	protected D mData;
	private List<T> items;
	private boolean showProgress = true;

	protected int getPage() {
		// Post-increment: returns the current page and then advances it, so after a reset the
		// first call yields 0 and the next yields 1.
		return page++;
	}

	protected int getOffset() {
		return offset;
	}

	protected int getLimit() {
		return limit;
	}

	@Override
	public void reload() {
		load(true);
	}

	@Override
	public void nextPage() {
		load(false);
	}

	public void load(boolean refresh) {
		load(refresh, "");
	}

	/**
	 * Offset and page reset on refresh or when nothing has been loaded yet. Otherwise the offset
	 * is the count already held; for example, with 40 items loaded the next page starts at 40.
	 */
	public void load(boolean refresh, Object... args) {
		refreshing = refresh;

		if (refresh || items == null || items.size() == 0) {
			offset = 0;
			page = 0;
		} else {
			offset = items.size();
		}

		if (showProgress) {
			if (mView != null) {
				mView.showProgress();
			}
		}

		//noinspection unchecked
		mSubscription = createObservable(refresh, args).subscribe(createSubscriber());
	}

	/**
	 * load calls this as createObservable(refresh, args), which packs both into a new array.
	 * loadData therefore receives [refresh, args]; for example, load(true) gives loadData [true,
	 * [""]].
	 */
	private Observable<D> createObservable(final Object... args){
		return Observable.create(new Observable.OnSubscribe<D>() {
			@Override
			public void call(Subscriber<? super D> subscriber) {
				try {
					subscriber.onNext(loadData(args));
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	private Observer<? super D> createSubscriber(){
		return new Subscriber<D>() {
			// Callbacks run on the main thread and are dropped once the view has detached, so a
			// late result neither updates the list nor hides progress.
			@Override
			public void onStart() {
				if (mView == null) {
					return;
				}

				if (showProgress) {
					mView.showProgress();
				}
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
				if (mView == null) {
					return;
				}
				mView.hideProgress();
				onLoadError(e);
			}

			@Override
			public void onNext(D o) {
				if (mView == null) {
					return;
				}
				handleOnLoadSuccess(o);
			}
		};
	}

	/**
	 * On refresh the new list replaces items even when it is null or empty, and the view is still
	 * updated. On a later page the list held in items is extended in place, so getList must return
	 * a list that supports addAll. An empty page leaves items untouched.
	 */
	@SuppressWarnings("unchecked")
	protected void handleOnLoadSuccess(D data) {
		mData = data;
		onLoadSuccess(data);
		List<T> list = getList(data);
		if(refreshing) {
			items = list;
			if (list == null || list.size() == 0) {
				onNoDataOnRefresh();
			}
			mView.setList(items);
		} else {
			if (list != null && list.size() != 0) {
				if (items != null)
				items.addAll(list);
				else
					items = list;
				mView.setList(items);
			} else {
				onNoDataOnLoadMore();
			}
		}
	}

	public void setShowProgress(boolean show){
		this.showProgress = show;
	}

	protected abstract  D loadData(Object... args) throws Exception;
	protected abstract void onLoadError(Throwable e);
	protected abstract void onLoadSuccess(D data);
	protected abstract List<T> getList(D data);
	protected abstract void onNoDataOnRefresh();
	protected abstract void onNoDataOnLoadMore();

	/**
	 * Opting in makes onAttach install an empty subscription, so mSubscription is non-null before
	 * the first load.
	 */
	@Override
	protected boolean isSubscriber() {
		return true;
	}
}
