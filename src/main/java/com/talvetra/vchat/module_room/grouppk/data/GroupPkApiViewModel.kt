/*
 * Wraps the group PK calls of GroupPkApiRepository in coroutines and turns their results into
 * toasts and caller callbacks. Each public method starts a job with launchData, awaits one
 * repository call, then branches on onSuccess and onError; the returned Job goes back to the
 * caller. Most error toasts appear only when FeatureSwitch.isFeatureEnabled() is true.
 * getPkStageInfo alone writes shared state, by passing the fetched stage data to
 * GroupPkController.
 */
package com.talvetra.vchat.module_room.grouppk.data

import android.app.Application
import android.text.TextUtils
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.framework.util.ToastUtil
import kotlinx.coroutines.Job

class GroupPkApiViewModel(application: Application) : BaseViewModel<GroupPkApiRepository>(application) {
    /**
     * Read on each access rather than stored, so it always reflects the model the base class
     * currently holds.
     */
    private val api: GroupPkApiRepository
        get() = model as GroupPkApiRepository

    override fun createModel(): GroupPkApiRepository {
        return GroupPkApiRepository()
    }

    /**
     * Reports through block: code 0 with a null message on success, otherwise the server code and
     * message, sent even when no toast is shown.
     */
    fun changeStage(pkId: String?,roomId: String?, block: ((code:Int,message:String?) -> Unit)?): Job {
        return launchData {
            val res = api.changeStage(pkId,roomId)
            res.onSuccess {
                block?.invoke(0,null)
            }
            res.onError(false){errInstance->
                if (!TextUtils.isEmpty(errInstance.errMsg)) {
                    // error code 5015 is reported to the caller without a toast
                    if(errInstance.code!=5015){

                        ToastUtil.show(errInstance.errMsg)
                    }
                } else {
                    // With a null or empty message the toast depends on the switch; for example
                    // code 4001, empty message and switch off gives no toast, yet block still
                    // receives 4001.
                    if (FeatureSwitch.isFeatureEnabled()){
                        ToastUtil.show(errInstance.errMsg)
                    }
                }
                block?.invoke(errInstance.code,errInstance.errMsg)
            }
        }
    }

    /**
     * resultBlock runs after success and failure alike, so a waiting caller is released either
     * way; only success updates GroupPkController.
     */
    fun getPkStageInfo(roomId: String?, resultBlock:(()->Unit)?): Job {
        return launchData {
            val res = api.getPkStageInfo(roomId)
            res.onSuccess {
                GroupPkController.setPkDataItem(it.data)
                resultBlock?.invoke()
            }
            res.onError {
                if (FeatureSwitch.isFeatureEnabled()) ToastUtil.show(it.errMsg)
                resultBlock?.invoke()
            }
        }
    }

    /**
     * Feedback is by toast only: a fixed text on success, the server message on failure when the
     * switch is on.
     */
    fun exchangeTeam(pkId: String?, roomId: String?, teamId: Int?, micNumber: Int?, remoteId: String?): Job {
        return launchData {
            val res = api.exchangeTeam(pkId,roomId,teamId,micNumber,remoteId)
            res.onSuccess {
                ToastUtil.show("申请成功")
            }
            res.onError {
                if (FeatureSwitch.isFeatureEnabled()) ToastUtil.show(it.errMsg)
            }
        }
    }

    /**
     * Like over and stagePlusTime, only a failure produces anything visible.
     */
    fun restart(pkId: String?, roomId: String?): Job {
        return launchData {
            val res = api.restart(pkId,roomId)
            res.onSuccess {

            }
            res.onError {
                if (FeatureSwitch.isFeatureEnabled()) ToastUtil.show(it.errMsg)
            }
        }
    }

    fun over(pkId: String?, roomId: String?): Job {
        return launchData {
            val res = api.over(pkId,roomId)
            res.onSuccess {

            }
            res.onError {
                if (FeatureSwitch.isFeatureEnabled()) ToastUtil.show(it.errMsg)
            }
        }
    }

    fun stagePlusTime(pkId: String?, roomId: String?): Job{
        return launchData {
            val res = api.stagePlusTime(pkId,roomId)
            res.onSuccess {

            }
            res.onError {
                if (FeatureSwitch.isFeatureEnabled()) ToastUtil.show(it.errMsg)
            }
        }
    }

    /**
     * successBlock runs only on success; a failure reaches the user solely through the
     * switch-gated toast.
     */
    fun punishTeam(pkId: String?, roomId: String?, teamId: Int?, successBlock: ()->Unit): Job {
        return launchData {
            val res = api.punishTeam(pkId,roomId,teamId)
            res.onSuccess {
                successBlock()
            }
            res.onError {
                if (FeatureSwitch.isFeatureEnabled()) ToastUtil.show(it.errMsg)
            }
        }
    }
}
