/*
 * Loads and updates VIP privilege settings through a SettingService that is created on first use.
 * loadVipSettings runs on the io scheduler, delivers on the main thread and, for an ok response
 * whose settings list is non-empty, records whether remain equals 1 before passing the whole
 * response to the view. updateSetting sends a type and a remain value, replacing null with "0",
 * and its result is not passed on to the view.
 */
package com.talvetra.vchat.bb.common.presenter

import com.talvetra.vchat.app.common.api.response.PushSettingInfo
import com.talvetra.vchat.app.common.api.response.VipPrivilegeSetBean
import com.talvetra.vchat.bb.common.api.service.SettingService
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.view.VipPrivilegeSettingView
import com.talvetra.vchat.framework.mvp.BasePresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VipPrivilegeSettingViewPresenter : BasePresenter<VipPrivilegeSettingView>() {
    /**
     * Becomes true only when a loaded response has remain equal to 1; for example remain 0 or 2
     * gives false.
     */
    private var hasRemain = false

    /**
     * Created by ServiceLocator on first access and then reused by both requests.
     */
    private val mRoomNewApiService : SettingService by lazy {
        ServiceLocator.instance.createDefaultService(SettingService::class.java)
    }

    fun setHasRemain(hasRemain: Boolean) {
        this.hasRemain = hasRemain;
    }

    fun loadVipSettings() {
            mRoomNewApiService.getVipPrivilegeSettings().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Any) {
                        handleResponse(t as VchatResponse<VipPrivilegeSetBean?>)
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }

                    fun handleResponse(result: VchatResponse<VipPrivilegeSetBean?>) {
                        val data = result.data
                        // A response that is not ok, or has no data, leaves hasRemain unchanged
                        // and shows nothing.
                        if (result.isOk && data != null) {
                            val settings = data.vipSettingList
                            // A null or empty settings list is treated the same way, so the view
                            // only ever receives responses that contain settings.
                            if (settings != null && settings.isNotEmpty()) {
                                setHasRemain(data.remain == 1)
                                getView()?.showVipSettings(result)
                            }
                        }
                    }
                })
        }


    fun updateSetting(remain: String?, type: String?) {
            // Sends type first and remain second, the reverse of this method's parameter order;
            // for example updateSetting(null, "2") sends "2" as type and "0" as remain.
            mRoomNewApiService.updatePrivateSetting(type ?: "0", remain ?: "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(PushSettingObserver())
        }

    /**
     * Receives the update response and ignores it, including errors, so callers get no feedback
     * from updateSetting.
     */
    class PushSettingObserver() : Observer<Any> {
            override fun onSubscribe(d: Disposable) {
            }
            override fun onError(e: Throwable) {
            }
            override fun onComplete() {
            }
            override fun onNext(t: Any) {
                handleResponse(t as VchatResponse<PushSettingInfo>)
            }
            fun handleResponse(t: VchatResponse<PushSettingInfo>) {
            }

        }


    }
