/*
 * Sends follow-list, follower-list, user-status and message-check requests through services from
 * ServiceLocator.instance.createDefaultService, and relays each request's lifecycle to a
 * ResponseCallback. Every public method builds the service's observable, runs the request on an
 * RxJava io() thread, and moves results to the Android main thread. It then maps subscription to
 * showLoading, each emitted item to onSuccess, a failure to onError and normal completion to
 * dissMissLoading. No per-instance state is held; the only shared fields are the static
 * changeQuickRedirect slots read by the PatchProxy guards. No Disposable is kept, so nothing here
 * can cancel a request once it has started.
 */
package com.talvetra.vchat.bb.common.follow;

import com.talvetra.vchat.bb.common.api.service.CallBookApi;
import com.talvetra.vchat.bb.common.api.service.FollowApi;
import com.talvetra.vchat.bb.common.api.service.SettingService;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.request.FollowRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Every method reads only its arguments and static fields, so one shared instance and many fresh
 * ones behave the same.
 */
public class FollowRepository {
    /**
     * Read by the PatchProxy guard at the top of each outer method; while it is null the guard
     * reports isSupported as false and the method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Passes request.remoteId, type, filter, source, group, index and count to
     * FollowApi.getCallBookList by position, so adding a FollowRequest field means changing both
     * this call and that signature. A null request does nothing and calls no callback. A null
     * callback still sends the request but drops every result.
     */
    public void follow(FollowRequest request, final ResponseCallback<FollowerResponse> callback) {
        // When PatchProxy reports isSupported, the call has been routed through
        // changeQuickRedirect and the whole body below is skipped, including the network request.
        if (!PatchProxy.proxy(new Object[]{request, callback}, this, changeQuickRedirect, false, 18183, new Class[]{FollowRequest.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            if (request != null) {
                // doOnSubscribe sits above subscribeOn, so its consumer runs on an io() thread
                // when the upstream is subscribed. That is after the Observer's onSubscribe has
                // already run on the calling thread, so callback.showLoading is invoked from both
                // places for one request.
                ServiceLocator.instance.createDefaultService(FollowApi.class).getCallBookList(request.remoteId, request.type, request.filter, request.source, request.group, request.index, request.count).doOnSubscribe(new Consumer() {
                    // Each anonymous class has its own static changeQuickRedirect, separate from
                    // the outer class's field, so its methods are guarded independently of follow
                    // itself.
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void accept(Object o) throws Exception {
                        if (!PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 18210, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            // The raw Consumer receives Object; the cast holds because
                            // doOnSubscribe hands the consumer the subscription's Disposable.
                            showLoading((Disposable) o);
                        }
                    }

                    // Called only from accept above and carries its own guard; a null callback
                    // makes it a no-op.
                    public void showLoading(Disposable disposable) throws Exception {
                        if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 18209, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            if (callback != null) {
                                callback.showLoading();
                            }

                        }
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                    // Separate from the Consumer's field above, so the Observer's callbacks are
                    // guarded on their own.
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Runs synchronously on the thread that called follow, before the request
                        // is scheduled on io(). The Disposable is dropped here, which is why the
                        // caller has no handle to dispose.
                        if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 18204, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            if (callback != null) {
                                callback.showLoading();
                            }

                        }
                    }

                    // Hands the whole VchatResponse to the callback unchanged; nothing here
                    // inspects its status or payload, so a server-side failure that still arrives
                    // as a response reaches onSuccess.
                    public void handleResponse(VchatResponse<FollowerResponse> response) {
                        if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 18205, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }

                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (!PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 18208, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            // The raw Observer sees each item as Object. The cast relies on the
                            // service emitting VchatResponse items, and the FollowerResponse type
                            // argument is not checked at runtime.
                            this.handleResponse((VchatResponse) o);

                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 18206, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            // callback.onError is called without arguments, so the Throwable goes
                            // no further. RxJava ends a stream with either onError or onComplete,
                            // never both, so after a failure the dissMissLoading call below is not
                            // reached.
                            if (callback != null) {
                                callback.onError();
                            }

                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread after the last onNext; for a request that emits
                        // one response, the callback sees showLoading, then onSuccess, then
                        // dissMissLoading.
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18207, new Class[0], Void.TYPE).isSupported) {
                            if (callback != null) {
                                callback.dissMissLoading();
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Loads one page of request.remoteId's followers by request.index and request.count. The other request
     * fields are ignored here. A null request is a silent no-op, as in follow.
     */
    public void loadFollowers(FollowRequest request, final ResponseCallback<FollowerResponse> callback) {
        // Same guard as in follow: when PatchProxy reports isSupported, no request is sent and no
        // callback runs.
        if (!PatchProxy.proxy(new Object[]{request, callback}, this, changeQuickRedirect, false, 18184, new Class[]{FollowRequest.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            if (request != null) {
                // Apart from the service method and its three arguments, this pipeline is the same
                // as follow's: request on io(), callbacks on the main thread.
                ServiceLocator.instance.createDefaultService(FollowApi.class).getFollowerList(request.remoteId, request.index, request.count).doOnSubscribe(new Consumer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void accept(Object o) throws Exception {
                        if (!PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 18217, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            // The cast holds because doOnSubscribe always passes the
                            // subscription's Disposable; the consumer runs on the io() thread, not
                            // the main thread.
                            showLoading((Disposable) o);
                        }
                    }

                    public void showLoading(Disposable disposable) throws Exception {
                        if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 18216, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            if (callback != null) {
                                callback.showLoading();
                            }

                        }
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // This fires first, on the caller's thread; the doOnSubscribe consumer
                        // above fires later on io(), so showLoading is called twice per request
                        // here as well.
                        if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 18211, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            if (callback != null) {
                                callback.showLoading();
                            }

                        }
                    }

                    public void handleResponse(VchatResponse<FollowerResponse> response) {
                        if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 18212, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            if (callback != null) {
                                // The response is passed through whole; a callback that pages with
                                // index and count must read the next position from the payload
                                // itself.
                                callback.onSuccess(response);
                            }

                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (!PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 18215, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            // Relies on getFollowerList emitting VchatResponse items; the generic
                            // argument is erased and not checked.
                            this.handleResponse((VchatResponse) o);

                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 18213, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            // Only the failure signal reaches the callback, and dissMissLoading
                            // below is not called on this path.
                            if (callback != null) {
                                callback.onError();
                            }

                        }
                    }

                    @Override
                    public void onComplete() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18214, new Class[0], Void.TYPE).isSupported) {
                            // Reached only when the stream completes without error, after
                            // onSuccess for each emitted response.
                            if (callback != null) {
                                callback.dissMissLoading();
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Same flow as follow, but through FollowApi.getCallBookGiftList, which takes request.order as
     * an eighth argument after count. request.order is passed as it stands, with no default, and a
     * null request again does nothing.
     */
    public void loadFollowersOrdered(FollowRequest request, final ResponseCallback<FollowerResponse> callback) {
        if (!PatchProxy.proxy(new Object[]{request, callback}, this, changeQuickRedirect, false, 18185, new Class[]{FollowRequest.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            if (request != null) {
                // The first seven arguments match follow's getCallBookList call in the same order;
                // only order is added at the end.
                ServiceLocator.instance.createDefaultService(FollowApi.class).getCallBookGiftList(request.remoteId, request.type, request.filter, request.source, request.group, request.index, request.count, request.order).doOnSubscribe(new Consumer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void accept(Object o) throws Exception {
                        if (!PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 18224, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            // Runs on the io() thread once getCallBookGiftList's observable is
                            // subscribed.
                            showLoading((Disposable) o);
                        }
                    }

                    public void showLoading(Disposable disposable) throws Exception {
                        if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 18223, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            if (callback != null) {
                                callback.showLoading();
                            }

                        }
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Runs synchronously inside subscribe on the calling thread, so the
                        // callback sees showLoading before loadFollowersOrdered returns.
                        if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 18218, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            if (callback != null) {
                                callback.showLoading();
                            }

                        }
                    }

                    public void handleResponse(VchatResponse<FollowerResponse> response) {
                        if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 18219, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            if (callback != null) {
                                // Typed as FollowerResponse like follow, so the same callback type
                                // serves both follow-list methods.
                                callback.onSuccess(response);
                            }

                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (!PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 18222, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            // The cast assumes getCallBookGiftList emits VchatResponse items.
                            this.handleResponse((VchatResponse) o);

                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 18220, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            // The error is swallowed here apart from this signal, and loading is
                            // not dismissed afterwards.
                            if (callback != null) {
                                callback.onError();
                            }

                        }
                    }

                    @Override
                    public void onComplete() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18221, new Class[0], Void.TYPE).isSupported) {
                            // Dismissal happens only on normal completion, so a callback that
                            // hides its loading state only here keeps it after an error.
                            if (callback != null) {
                                callback.dissMissLoading();
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Asks SettingService.getUserFettle about targetId, with the second argument always the
     * literal "1". Unlike the FollowRequest methods, there is no null check, so a null targetId is
     * passed to the service. The response is typed VchatResponse<Object>, so its payload has no
     * static type here.
     */
    public void queryStatus(String targetId, final ResponseCallback<Object> callback) {
        if (!PatchProxy.proxy(new Object[]{targetId, callback}, this, changeQuickRedirect, false, 18186, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            // No request object guards this call; the observable is built and subscribed on every
            // unsupported-proxy invocation.
            ServiceLocator.instance.createDefaultService(SettingService.class).getUserFettle(targetId, "1").doOnSubscribe(new Consumer() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void accept(Object o) throws Exception {
                    if (!PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 18194, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        // Same double showLoading pattern as the other methods: this runs on io()
                        // after the Observer's onSubscribe.
                        showLoading((Disposable) o);
                    }
                }

                public void showLoading(Disposable disposable) throws Exception {
                    if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 18193, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                        if (callback != null) {
                            callback.showLoading();
                        }

                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSubscribe(Disposable disposable) {
                    // Fires on the caller's thread before getUserFettle's request is scheduled.
                    if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 18225, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                        if (callback != null) {
                            callback.showLoading();
                        }

                    }
                }

                public void handleResponse(VchatResponse<Object> response) {
                    if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 18226, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        if (callback != null) {
                            // Delivers the raw VchatResponse<Object>; any cast of its payload is
                            // left to the receiver.
                            callback.onSuccess(response);
                        }

                    }
                }

                @Override
                public void onNext(Object o) {
                    if (!PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 18229, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        // Only VchatResponse items can pass this cast, and nothing verifies the
                        // Object type argument.
                        this.handleResponse((VchatResponse) o);

                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 18227, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                        // As elsewhere, the Throwable is dropped and only the no-argument onError
                        // is called.
                        if (callback != null) {
                            callback.onError();
                        }

                    }
                }

                @Override
                public void onComplete() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18228, new Class[0], Void.TYPE).isSupported) {
                        // Called only after a stream that did not fail.
                        if (callback != null) {
                            callback.dissMissLoading();
                        }

                    }
                }
            });
        }
    }

    /**
     * Sends remoteId and content to CallBookApi.checkSendMessage and relays a
     * VchatResponse<MessageCheckSendResponse>. Neither string is checked for null or empty before
     * the call, and a null callback still sends the check but ignores the answer.
     */
    public void checkSendMessage(String remoteId, String content, final ResponseCallback<MessageCheckSendResponse> callback) {
        if (!PatchProxy.proxy(new Object[]{remoteId, content, callback}, this, changeQuickRedirect, false, 18187, new Class[]{String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            // The service is created again on each call through ServiceLocator; this method keeps
            // no reference to it.
            ServiceLocator.instance.createDefaultService(CallBookApi.class).checkSendMessage(remoteId, content).doOnSubscribe(new Consumer() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void accept(Object o) throws Exception {
                    if (!PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 18201, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        // The Disposable cast is valid because doOnSubscribe always supplies one;
                        // the showLoading call runs on io().
                        showLoading((Disposable) o);
                    }
                }

                public void showLoading(Disposable disposable) throws Exception {
                    if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 18200, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                        if (callback != null) {
                            callback.showLoading();
                        }

                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSubscribe(Disposable disposable) {
                    // Runs before the request starts, on the thread that called checkSendMessage.
                    if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 18195, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                        if (callback != null) {
                            callback.showLoading();
                        }

                    }
                }

                public void handleResponse(VchatResponse<MessageCheckSendResponse> response) {
                    if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 18196, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        if (callback != null) {
                            // Whatever the server decided about the content arrives inside the
                            // response; this method does not branch on it.
                            callback.onSuccess(response);
                        }

                    }
                }

                @Override
                public void onNext(Object o) {
                    if (!PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 18199, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        // The cast assumes checkSendMessage emits VchatResponse items.
                        this.handleResponse((VchatResponse) o);

                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 18197, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                        // The failure reason is not passed on, and dissMissLoading below does not
                        // run after an error.
                        if (callback != null) {
                            callback.onError();
                        }

                    }
                }

                @Override
                public void onComplete() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18198, new Class[0], Void.TYPE).isSupported) {
                        // Ends the sequence showLoading, onSuccess, dissMissLoading for a
                        // successful single-response check.
                        if (callback != null) {
                            callback.dissMissLoading();
                        }

                    }
                }
            });
        }
    }
}
