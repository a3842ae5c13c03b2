/*
 * Wraps the companion, friend-list and ranking endpoints of CompanionApi as calls that report back
 * through a ResponseCallback instead of returning a value. Each public method builds an Rx chain
 * on the lazily created api, runs the request on the io scheduler and delivers results on the
 * Android main thread. There an inline subscriber forwards onNext to onSuccess, onError to onError
 * and onComplete to dissMissLoading, checking first that the callback is not null. The subscriber
 * objects are not stored, so this class holds no handle for cancelling a call in flight. Every
 * method opens with a PatchProxy check that, when isSupported is true, ends the method before its
 * own body runs.
 */
package com.talvetra.vchat.module_group.request;

import android.text.TextUtils;

import com.talvetra.vchat.app.common.api.response.FriendListResponse;
import com.talvetra.vchat.bb.common.api.service.CompanionApi;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.CompanionRemoveResponse;
import com.talvetra.vchat.bb.common.entity.RankResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CompanionRequest {
    /**
     * Robust patch hook shared by all methods of this class. When a patch is loaded,
     * PatchProxy.proxy can take over a call and report isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created on first use by getApi and then reused for every later request from this instance;
     * read it only through getApi.
     */
    private CompanionApi api;

    /**
     * Clears all companions through clearCompanions. A result goes to onSuccess, a failure to
     * onError, and normal completion to dissMissLoading. Unlike loadFriendList, this method never
     * sends showLoading.
     */
    public void removeCompanion(final ResponseCallback<CompanionRemoveResponse> callback) {
        // If a patch handles this call, isSupported is true and the original body is skipped; the
        // same guard opens every method and callback below.
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 32174, new Class[]{ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // subscribeOn(io) moves the request off the calling thread, and observeOn(mainThread)
        // makes the callback run where it can touch UI.
        getApi().clearCompanions().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.subscribers.DisposableSubscriber() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 32184, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The untyped subscriber receives a raw Object, so it is cast to VchatResponse
                // here; a value of any other type would throw ClassCastException.
                handleResponse((VchatResponse) obj);
            }

            public void handleResponse(VchatResponse<CompanionRemoveResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 32181, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The callback is optional; when it is null, the response is dropped without
                // notice.
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 32182, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only the fact of failure reaches the caller, not the Throwable. RxJava does not
                // call onComplete after onError, so dissMissLoading is not reached on this path.
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32183, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Reached only when the stream ends normally, after any onNext deliveries.
                if (callback != null) {
                    callback.dissMissLoading();
                }
            }
        });
    }

    /**
     * Removes one companion by id, using the same io-to-main chain and callback mapping as
     * removeCompanion but calling removeCompanions.
     */
    public void removeCompanionById(String companionId, final ResponseCallback<CompanionRemoveResponse> callback) {
        if (PatchProxy.proxy(new Object[]{companionId, callback}, this, changeQuickRedirect, false, 32175, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // TextUtils.isEmpty treats null and "" alike. For example, a companionId of "" skips the
        // request entirely, and the callback receives no call.
        if (!TextUtils.isEmpty(companionId)) {
            getApi().removeCompanions(companionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.subscribers.DisposableSubscriber() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onNext(Object obj) {
                    if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 32188, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    handleResponse((VchatResponse) obj);
                }

                public void handleResponse(VchatResponse<CompanionRemoveResponse> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 32185, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 32186, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (callback != null) {
                        callback.onError();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32187, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (callback != null) {
                        callback.dissMissLoading();
                    }
                }
            });
        }
    }

    /**
     * Loads one page of friends, passing page and keyword to getFriendList as given. It is the
     * only method in this class that signals showLoading before the request starts.
     */
    public void loadFriendList(String page, String keyword, final ResponseCallback<FriendListResponse> callback) {
        if (PatchProxy.proxy(new Object[]{page, keyword, callback}, this, changeQuickRedirect, false, 32176, new Class[]{String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // doOnSubscribe runs showLoadingCallback as the upstream subscription is made; the
        // Observer's own onSubscribe below also calls showLoading.
        getApi().getFriendList(page, keyword).doOnSubscribe((Consumer<Disposable>) disposable -> {
            showLoadingCallback(callback, disposable);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 32193, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                handleResponse((VchatResponse) obj);
            }

            // RxJava calls onSubscribe once, before any onNext, onError or onComplete.
            @Override
            public void onSubscribe(Disposable d) {
                if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 32189, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.showLoading();
                }
            }

            public void handleResponse(VchatResponse<FriendListResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 32190, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 32191, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // RxJava skips onComplete after an error, so dissMissLoading is not sent for a
                // failed load.
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32192, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.dissMissLoading();
                }
            }
        });
    }

    /**
     * Static helper used by the doOnSubscribe lambda in loadFriendList; only the callback is
     * consulted. The throws clause matches Consumer.accept.
     */
    private static void showLoadingCallback(ResponseCallback callback, Disposable disposable) throws Exception {
        // Because the method is static, the hook receives a null target and passes true as its
        // static flag.
        if (PatchProxy.proxy(new Object[]{callback, disposable}, null, changeQuickRedirect, true, 32180, new Class[]{ResponseCallback.class, Disposable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback != null) {
            callback.showLoading();
        }
    }

    /**
     * Loads a page of the companion ranking. rankType, pageNo and pageSize go to getCompanionRank,
     * and the two arguments between them are fixed at 0 and null.
     */
    public void loadRank(int rankType, Integer pageNo, String pageSize, final ResponseCallback<RankResponse> callback) {
        // rankType is boxed because the hook takes an Object array; Integer.TYPE in the class
        // array records it as a primitive int.
        if (PatchProxy.proxy(new Object[]{new Integer(rankType), pageNo, pageSize, callback}, this, changeQuickRedirect, false, 32177, new Class[]{Integer.TYPE, Integer.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Here observeOn comes before subscribeOn. subscribeOn still sends the request to io from
        // any position, and observeOn is the last thread switch before the subscriber, so the
        // callbacks still run on the main thread.
        getApi().getCompanionRank(rankType, pageNo, 0, null, pageSize).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new io.reactivex.subscribers.DisposableSubscriber() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 32197, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                handleResponse((VchatResponse) obj);
            }

            public void handleResponse(VchatResponse<RankResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 32194, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 32195, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32196, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.dissMissLoading();
                }
            }
        });
    }

    /**
     * Returns the cached CompanionApi and builds it through ServiceLocator.instance on the first
     * call. A patch may instead return its own instance through result.result, which is not stored
     * in the field.
     */
    private CompanionApi getApi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32179, new Class[0], CompanionApi.class);
        if (result.isSupported) {
            return (CompanionApi) result.result;
        }
        // Each public method calls getApi in its own body, before subscribeOn takes effect, so the
        // service is created on the caller's thread.
        if (this.api == null) {
            this.api = ServiceLocator.instance.createDefaultService(CompanionApi.class);
        }
        return this.api;
    }
}
