/*
 * Runs greenDAO inserts, updates, batch insert-or-replace and queries as deferred Flowables
 * subscribed through ThreadPool, and reports the outcome through DaoCallback. Each public method
 * wraps a private task in Flowable.defer and pairs it with an anonymous DisposableSubscriber that
 * maps onNext to onSuccess or onListSuccess and onError to onError. Each task hands threadName to
 * ThreadPool.setThreadName, makes one DAO call and emits a single value. Every method first asks
 * PatchProxy whether the call is redirected and, if so, skips its own body.
 */
package com.talvetra.vchat.bb.common.dao;

import com.talvetra.vchat.framework.thread.ThreadPool;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Query;
import org.reactivestreams.Publisher;


public class DaoAsyncHelper {

	/**
	 * Passed to every PatchProxy.proxy call in the class; it is the handle PatchProxy checks to
	 * decide whether a call is redirected.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public static <T, K> void insertEntity(String threadName, AbstractDao<T, K> dao, T bean, DaoCallback<Long> callback) {
		// When PatchProxy reports the call as supported, the redirected implementation has already
		// handled it and nothing below runs.
		if (PatchProxy.proxy(new Object[]{threadName, dao, bean, callback}, null, changeQuickRedirect, true, 17629, new Class[]{String.class, AbstractDao.class, Object.class, DaoCallback.class}, Void.TYPE).isSupported) {
			return;
		}
		// A null DAO or bean returns silently, so no callback method is ever called on this path.
		if (dao == null || bean == null) {
			return;
		}
		// defer delays insertTask until ThreadPool subscribes, so dao.insert runs then, not here.
		// An exception thrown inside the deferred supplier becomes an onError signal, which is how
		// a failed insert reaches callback.onError. onBackpressureBuffer holds the single item
		// until the subscriber requests it.
		ThreadPool.INSTANCE.subscribeWithObserver(Flowable.defer((java.util.concurrent.Callable) () -> insertTask(threadName, dao, bean)).onBackpressureBuffer(), new DisposableSubscriber() {
			public static ChangeQuickRedirect changeQuickRedirect;

			// Nothing to do on completion: the one result has already arrived through onNext.
			@Override
			public void onComplete() {
			}

			@Override
			public void onError(Throwable e) {
				// callback may be null, in which case errors are dropped; the Throwable itself is
				// never forwarded, since DaoCallback.onError takes no argument.
				if (!PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 17728, new Class[]{Throwable.class}, Void.TYPE).isSupported && callback != null) {
					callback.onError();
				}
			}

			@Override
			public void onNext(Object aLong) {
				if (!PatchProxy.proxy(new Object[]{aLong}, this, changeQuickRedirect, false, 17729, new Class[]{Object.class}, Void.TYPE).isSupported) {
					// insertTask emits exactly one Long, so this fires once per insertEntity call.
					dispatchSuccess((Long) aLong);
				}
			}

			public void dispatchSuccess(Long insertResult) {
				if (!PatchProxy.proxy(new Object[]{insertResult}, this, changeQuickRedirect, false, 17727, new Class[]{Long.class}, Void.TYPE).isSupported && callback != null) {
					callback.onSuccess(insertResult);
				}
			}
		});
	}

	/**
	 * Runs only at subscription time. greenDAO's insert returns the row ID of the new row, which
	 * is emitted as the single item.
	 */
	private static <T, K> org.reactivestreams.Publisher insertTask(String threadName, AbstractDao<T, K> dao, T bean) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{threadName, dao, bean}, null, changeQuickRedirect, true, 17669, new Class[]{String.class, AbstractDao.class, Object.class}, org.reactivestreams.Publisher.class);
		if (proxyResult.isSupported) {
			return (org.reactivestreams.Publisher) proxyResult.result;
		}
		// Called on the thread that executes the deferred task, before the DAO is touched.
		ThreadPool.INSTANCE.setThreadName(threadName);
		return Flowable.just(Long.valueOf(dao.insert(bean)));
	}

	/**
	 * Same flow as insertEntity, but a successful update always reports 1, because greenDAO's
	 * update returns nothing.
	 */
	public static <T, K> void updateEntity(String threadName, AbstractDao<T, K> dao, T bean, DaoCallback<Long> callback) {
		if (PatchProxy.proxy(new Object[]{threadName, dao, bean, callback}, null, changeQuickRedirect, true, 17635, new Class[]{String.class, AbstractDao.class, Object.class, DaoCallback.class}, Void.TYPE).isSupported) {
			return;
		}
		if (dao == null || bean == null) {
			return;
		}
		ThreadPool.INSTANCE.subscribeWithObserver(Flowable.defer((java.util.concurrent.Callable) () -> updateTask(threadName, dao, bean)).onBackpressureBuffer(), new DisposableSubscriber() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onComplete() {

			}

			@Override
			public void onError(Throwable e) {
				if (!PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 17680, new Class[]{Throwable.class}, Void.TYPE).isSupported && callback != null) {
					callback.onError();
				}
			}

			@Override
			public void onNext(Object aLong) {
				if (!PatchProxy.proxy(new Object[]{aLong}, this, changeQuickRedirect, false, 17681, new Class[]{Object.class}, Void.TYPE).isSupported) {
					dispatchSuccess((Long) aLong);
				}
			}

			// Despite the parameter name, for updates the value is always the constant 1 from
			// updateTask.
			public void dispatchSuccess(Long insertResult) {
				if (!PatchProxy.proxy(new Object[]{insertResult}, this, changeQuickRedirect, false, 17679, new Class[]{Long.class}, Void.TYPE).isSupported && callback != null) {
					callback.onSuccess(insertResult);
				}
			}
		});
	}

	private static <T, K> org.reactivestreams.Publisher updateTask(String threadName, AbstractDao<T, K> dao, T bean) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{threadName, dao, bean}, null, changeQuickRedirect, true, 17663, new Class[]{String.class, AbstractDao.class, Object.class}, org.reactivestreams.Publisher.class);
		if (proxyResult.isSupported) {
			return (org.reactivestreams.Publisher) proxyResult.result;
		}
		ThreadPool.INSTANCE.setThreadName(threadName);
		// Any exception here becomes onError; reaching the next line means the update call
		// returned normally.
		dao.update(bean);
		// 1 is a fixed success marker, not a count of updated rows.
		return Flowable.just(Long.valueOf(1L));
	}

	public static <T, K> void insertOrReplaceEntities(String threadName, AbstractDao<T, K> dao, Iterable<T> beans, DaoCallback<Long> callback) {
		// The body runs only when PatchProxy does not handle the call.
		if (!PatchProxy.proxy(new Object[]{threadName, dao, beans, callback}, null, changeQuickRedirect, true, 17639, new Class[]{String.class, AbstractDao.class, Iterable.class, DaoCallback.class}, Void.TYPE).isSupported) {
			// Unlike insertEntity and updateEntity, a null DAO or collection is reported as
			// success with 1, immediately on the calling thread and without any subscription.
			if (dao == null || beans == null) {
				callback.onSuccess(1L);
			} else {
				ThreadPool.INSTANCE.subscribeWithObserver(Flowable.defer((java.util.concurrent.Callable) () -> insertOrReplaceTask(threadName, dao, beans)).onBackpressureBuffer(), new DisposableSubscriber() {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void onComplete() {
					}

					@Override
					public void onError(Throwable e) {
						if (!PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 17692, new Class[]{Throwable.class}, Void.TYPE).isSupported && callback != null) {
							callback.onError();
						}
					}

					@Override
					public void onNext(Object aLong) {
						if (!PatchProxy.proxy(new Object[]{aLong}, this, changeQuickRedirect, false, 17693, new Class[]{Object.class}, Void.TYPE).isSupported) {
							dispatchSuccess((Long) aLong);
						}
					}

					public void dispatchSuccess(Long insertResult) {
						if (!PatchProxy.proxy(new Object[]{insertResult}, this, changeQuickRedirect, false, 17691, new Class[]{Long.class}, Void.TYPE).isSupported && callback != null) {
							callback.onSuccess(insertResult);
						}
					}
				});
			}
		}
	}

	private static <T, K> org.reactivestreams.Publisher insertOrReplaceTask(String threadName, AbstractDao<T, K> dao, Iterable<T> beans) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{threadName, dao, beans}, null, changeQuickRedirect, true, 17659, new Class[]{String.class, AbstractDao.class, Iterable.class}, org.reactivestreams.Publisher.class);
		if (proxyResult.isSupported) {
			return (org.reactivestreams.Publisher) proxyResult.result;
		}
		ThreadPool.INSTANCE.setThreadName(threadName);
		// All beans are written in a single transaction, and a failure surfaces as one onError; an
		// empty Iterable still emits 1.
		dao.insertOrReplaceInTx(beans);
		return Flowable.just(Long.valueOf(1L));
	}

	/**
	 * Results arrive only through onListSuccess, never onSuccess. A null query returns with no
	 * callback at all.
	 */
	public static <T> void queryEntities(String threadName, Query<T> query, DaoCallback<T> callback) {
		if (PatchProxy.proxy(new Object[]{threadName, query, callback}, null, changeQuickRedirect, true, 17642, new Class[]{String.class, Query.class, DaoCallback.class}, Void.TYPE).isSupported) {
			return;
		}
		if (query == null) {
			return;
		}
		ThreadPool.INSTANCE.subscribeWithObserver(Flowable.defer((java.util.concurrent.Callable) () -> queryTask(threadName, query)).onBackpressureBuffer(), new DisposableSubscriber() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onComplete() {
			}

			@Override
			public void onError(Throwable e) {
				if (!PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 17699, new Class[]{Throwable.class}, Void.TYPE).isSupported && callback != null) {
					callback.onError();
				}
			}

			@Override
			public void onNext(Object list) {
				if (!PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 17700, new Class[]{Object.class}, Void.TYPE).isSupported) {
					// queryTask emits the List returned by list(), so this cast holds for the
					// unredirected path.
					dispatchList((List<T>) list);
				}
			}

			public void dispatchList(List<T> queryList) {
				if (!PatchProxy.proxy(new Object[]{queryList}, this, changeQuickRedirect, false, 17698, new Class[]{List.class}, Void.TYPE).isSupported && callback != null) {
					callback.onListSuccess(queryList);
				}
			}
		});
	}

	/**
	 * Runs at subscription time, on the thread ThreadPool uses for the deferred task.
	 */
	private static org.reactivestreams.Publisher queryTask(String threadName, Query query) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{threadName, query}, null, changeQuickRedirect, true, 17656, new Class[]{String.class, Query.class}, org.reactivestreams.Publisher.class);
		if (proxyResult.isSupported) {
			return (org.reactivestreams.Publisher) proxyResult.result;
		}
		ThreadPool.INSTANCE.setThreadName(threadName);
		// greenDAO Query objects are bound to the thread that built them; forCurrentThread gets an
		// instance usable on this thread, so list() can run here. The whole result list is emitted
		// as one item.
		return Flowable.just(query.forCurrentThread().list());
	}

	/**
	 * onSuccess serves insert and update, onListSuccess serves queries, onError serves any
	 * failure.
	 */
	public interface DaoCallback<T> {

		/**
		 * For insertEntity this is the new row ID; for updateEntity and insertOrReplaceEntities it
		 * is always 1.
		 */
		void onSuccess(T t);

		void onListSuccess(List<T> list);

		void onError();
	}
}
