/*
 * Presenter that starts soul-match requests through the model and reports each outcome to the
 * view. Every chain subscribes on the io scheduler, observes on the Android main thread, and hands
 * the onNext response, or null from onError, to one view callback. That callback is skipped when
 * getViewIfAttached returns null. closeBehave and resonate each hold an AtomicBoolean so only one
 * request of that kind is pending; the flag is set before subscribing and cleared in onNext or
 * onError. The other requests have no such guard, and no Disposable is kept, so nothing here
 * cancels a running request.
 */
package com.talvetra.vchat.match.soulmatch

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse
import com.talvetra.vchat.match.model.response.SoulMatchJoinClientResponse
import com.talvetra.vchat.match.model.response.SoulMatchResonanceResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class SoulMatchPresenter2 : SoulMatchContract.SoulMatchPresenter2<SoulMatchRemote>() {

    /**
     * True while a closeBehave request is pending; compareAndSet(false, true) lets exactly one
     * caller in. For example, with two quick taps the first flips false to true and sends, and the
     * second sees true and only gets the toast.
     */
    private val closeInFlight: AtomicBoolean = AtomicBoolean(false)
    /**
     * Same guard for resonate, but a rejected call returns silently.
     */
    private val resonanceInFlight: AtomicBoolean = AtomicBoolean(false)

    fun closeBehave(soulId: String, duration: String, traceId: String) {
        if (closeInFlight.compareAndSet(false, true)) {
            getModel().closeBehave(soulId, duration, traceId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<SoulBehaveCloseResponse>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(response: VchatResponse<SoulBehaveCloseResponse>) {
                        // Cleared before the view is told, so onBehaveCloseResult may start a new
                        // close right away.
                        closeInFlight.set(false)
                        getViewIfAttached()?.onBehaveCloseResult(response)
                    }

                    override fun onError(e: Throwable) {
                        closeInFlight.set(false)
                        // The Throwable is dropped; the view only sees null.
                        getViewIfAttached()?.onBehaveCloseResult(null)
                    }

                    override fun onComplete() {
                    }

                })
        } else {
            // Nothing is sent; the result of the pending request still reaches the view.
            ToastUtil.show("正在挂断...")
        }
    }

    fun joinSoulMatch(soulId: String) {
        // No in-flight guard: repeated calls each send a joinClient request, and each reply
        // reaches onJoinClientResult.
        getModel().joinSoulMatch(soulId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<SoulMatchJoinClientResponse>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: VchatResponse<SoulMatchJoinClientResponse>) {
                    getViewIfAttached()?.onJoinClientResult(response)
                }

                // On error the view gets a null join result.
                override fun onError(e: Throwable) {
                    getViewIfAttached()?.onJoinClientResult(null)
                }

                override fun onComplete() {
                }
            })
    }

    fun followRemote(remoteId: String, soulId: String) {
        // The model's followRemote is the remote's overtBehave call; its result goes to
        // onReportResult.
        getModel().followRemote(remoteId, soulId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<Any>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: VchatResponse<Any>) {
                    getViewIfAttached()?.onReportResult(response)
                }

                override fun onError(e: Throwable) {
                    getViewIfAttached()?.onReportResult(null)
                }

                override fun onComplete() {
                }

            })
    }

    fun blockRemote(remoteId: String, soulId: String) {
        // The model's blockRemote is the remote's requestBehave call; its result goes to
        // onCancelResult.
        getModel().blockRemote(remoteId, soulId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<Any>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: VchatResponse<Any>) {
                    getViewIfAttached()?.onCancelResult(response)
                }

                override fun onError(e: Throwable) {
                    getViewIfAttached()?.onCancelResult(null)
                }

                override fun onComplete() {
                }
            })
    }

    fun toggleFollow(remoteId: String?, soulId: String?, configId: String?, traceid: String) {
        // The ids and configId may be null and are passed on as is; the remote adds the fixed
        // "soulMatch" argument.
        getModel().followToggle(remoteId, soulId, configId, traceid)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<FollowToggleResponse>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: VchatResponse<FollowToggleResponse>) {
                    getViewIfAttached()?.onFollowToggleResult(response)
                }

                override fun onError(e: Throwable) {
                    getViewIfAttached()?.onFollowToggleResult(null)
                }

                override fun onComplete() {
                }

            })
    }

    fun resonate(remoteId: String, soulId: String, extra: String?, traceId: String?) {
        if (!resonanceInFlight.compareAndSet(false, true)) {
            return
        }

        var model:SoulMatchContract.SoulMatchModel? = null
        // An exception from getModel() is printed instead of thrown, leaving model null so the
        // safe-call chain below sends no request.
        try {
            model = this.getModel()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        model?.requestResonance(remoteId, soulId, extra, traceId)?.subscribeOn(io.reactivex.schedulers.Schedulers.io())?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())?.subscribe(object : Observer<VchatResponse<SoulMatchResonanceResponse>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(response: VchatResponse<SoulMatchResonanceResponse>) {
                getViewIfAttached()?.onResonanceResult(response)
                // Cleared after the view callback, so a resonate call made from inside
                // onResonanceResult is still rejected.
                resonanceInFlight.set(false)
            }

            override fun onError(e: Throwable) {
                getViewIfAttached()?.onResonanceResult(null)
                resonanceInFlight.set(false)
            }

            override fun onComplete() {
            }

        })
    }
}
