/*
 * Sends a diamond gift in a group PK and, once the server accepts it, reports a follow-up send
 * with a limited number of retries. Both requests run on the IO scheduler and deliver their
 * results to the attached view on the main thread. sendDiamondGift starts the chain. Only a
 * response whose outer and nested isOk are both true leads to sendOverDiamondGift with retryCount
 * 0, which calls itself with retryCount plus one after each failure. The view receives every
 * response object, or null when the first send errors or the follow-up runs out of retries.
 */
package com.talvetra.vchat.module_room.grouppk.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.grouppk.api.DiamondGiftSendResponse
import com.talvetra.vchat.module_room.grouppk.api.GroupPkApi
import com.talvetra.vchat.module_room.grouppk.view.GroupPkView
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RoomPlayerKillingSendGiftPresenter : BasePresenter<GroupPkView>() {

    // 后端接口
    private val giftApiService: GroupPkApi by lazy {
        // Built on first use through ServiceLocator and then reused for every request this
        // presenter makes.
        ServiceLocator.instance.createDefaultService(GroupPkApi::class.java)
    }

    /**
     * 送钻石礼物
     */
    fun sendDiamondGift(
        roomId: String?,
        pkId: String?,
        teamId: String?,
        targetId: String?,
        giftId: Int,
        giftNum: Int,
        giftType: Int,
        requestId: String?,
        sessionId: String?,
        extra: String?
    ) {
        // Null ids are sent as empty strings, while requestId, sessionId and extra pass through
        // unchanged; the last argument is always null.
        giftApiService.sendDiamondGift(
            roomId ?: "", pkId
                ?: "", teamId ?: "", targetId ?: "", giftId, giftNum, giftType, requestId, sessionId, extra, null
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<VchatResponse<DiamondGiftSendResponse>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(diamondGiftSendResponseVchatResponse: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
                    // Both the wrapper and the nested response must report success; a failure at
                    // either level skips the follow-up report.
                    if (diamondGiftSendResponseVchatResponse.isOk && diamondGiftSendResponseVchatResponse.ddata.isOk) {
                        sendOverDiamondGift(
                            roomId,
                            pkId,
                            teamId,
                            targetId,
                            giftId,
                            giftNum,
                            giftType,
                            requestId,
                            sessionId,
                            extra, 0
                        )
                    }
                    // Called whether or not the send succeeded, so the view must check isOk
                    // itself. On success, this runs after the follow-up request has been started
                    // but before it finishes.
                    getView()?.onDiamondGiftSent(diamondGiftSendResponseVchatResponse)
                }

                override fun onComplete() {
                }

                override fun onError(throwable: Throwable) {
                    // Network or parsing errors reach the view as null, and no follow-up report is
                    // made.
                    getView()?.onDiamondGiftSent(null)
                }
            })
    }

    /**
     * 上报后续钻石礼物
     * 失败时重试, 重试超过2次后以null回调.
     */
    fun sendOverDiamondGift(
        roomId: String?,
        pkId: String?,
        teamId: String?,
        targetId: String?,
        giftId: Int,
        giftNum: Int,
        giftType: Int,
        requestId: String?,
        sessionId: String?,
        extra: String?,
        retryCount: Int
    ) {
        // retryCount starts at 0, so attempts are made with 0, 1 and 2; if all three fail, the
        // call with 3 stops here and reports null.
        if (retryCount > 2) {
            getView()?.onOverDiamondGiftSent(null)
            return
        }
        giftApiService.sendOverDiamondGift(
            roomId ?: "", pkId
                ?: "", teamId ?: "", targetId ?: "", giftNum, giftType, requestId, sessionId, extra, null, 0
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<VchatResponse<DiamondGiftSendResponse>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(diamondGiftSendResponseVchatResponse: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
                    // A failure at either the wrapper or the nested level counts as a failed
                    // attempt and triggers another one.
                    if (!diamondGiftSendResponseVchatResponse.isOk || !diamondGiftSendResponseVchatResponse.ddata.isOk) {
                        sendOverDiamondGift(
                            roomId,
                            pkId,
                            teamId,
                            targetId,
                            giftId,
                            giftNum,
                            giftType,
                            requestId,
                            sessionId,
                            extra,
                            retryCount + 1
                        )
                    }
                    // Runs even when a retry has just been started, so the view may receive failed
                    // responses before the final result or the null.
                    getView()?.onOverDiamondGiftSent(diamondGiftSendResponseVchatResponse)
                }

                override fun onComplete() {
                }

                override fun onError(throwable: Throwable) {
                    // Errors retry without notifying the view; the view hears about them only once
                    // the retry limit is passed.
                    sendOverDiamondGift(
                        roomId,
                        pkId,
                        teamId,
                        targetId,
                        giftId,
                        giftNum,
                        giftType,
                        requestId,
                        sessionId,
                        extra,
                        retryCount + 1
                    )
                }
            })

    }

}
