package com.talvetra.vchat.bb.common.presenter

import com.talvetra.vchat.app.common.api.response.HideInterViewBean
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.view.HideInterViewView
import com.talvetra.vchat.bb.common.api.service.SettingService
import com.talvetra.vchat.framework.mvp.BasePresenter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Paging state lives here, so a new presenter starts again at offset 0.
 */
class HideInterViewPresenter : BasePresenter<HideInterViewView>() {

    private val mRoomNewApiService: SettingService by lazy { ServiceLocator.instance.createNewHostService(SettingService::class.java) }
    private fun getApiService(): SettingService {
        return mRoomNewApiService
    }

    /**
     * Offset sent as the start of the next page. It grows only by the size of pages that report
     * more data.
     */
    var loadedCount: Int = 0
    var hasMore = false

    /// loads the next page of 50 entries, starting at loadedCount
    fun loadHideInterViewList() {
        getApiService()
                .getIncognitoAccessList(loadedCount.toString(), "50")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<HideInterViewBean>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: VchatResponse<HideInterViewBean>) {
                        handleResponse(t)
                    }

                    override fun onError(e: Throwable) {
                        // On failure the view receives null, not a response, so it must handle a
                        // null list.
                        view?.onListLoaded(null)
                    }
                    private fun handleResponse(t: VchatResponse<HideInterViewBean>){
                        val data = t.data
                        // With no data in the response, the view is not called at all and paging
                        // state is left as it was.
                        if (data != null) {
                            // A remain of 1 means the server has more entries. Any other value, or
                            // none, ends paging.
                            hasMore = data.remain == 1
                            data.list?.let {
                                // The last page does not advance the offset, so a repeated call
                                // asks again from the same start.
                                if (hasMore) {
                                    loadedCount += it.size
                                }
                            }
                            view?.onListLoaded(t)
                        }
                    }
                })
    }

    fun sendHideRequest(uidHash: String?, info: String?, remain: Int?) {
        getApiService()
                .setIncognitoAccess(uidHash.orEmpty(), info ?: "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<Any>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: VchatResponse<Any>) {
                        handleResult(t)
                    }

                    // Failures are ignored, so the view hears nothing when the request fails.
                    override fun onError(e: Throwable) {

                    }
                    private fun handleResult(t: VchatResponse<Any>){
                        // The remain value comes from the caller, not from the response, and the
                        // response body is ignored.
                        view?.onCountChanged(remain)
                    }
                })
    }
}
