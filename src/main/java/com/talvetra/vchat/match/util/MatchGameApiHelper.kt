/*
 * A singleton keeps one lazily created view model that asks the backend for a match game room and
 * sends the user somewhere based on the answer. requestMatchGameRoom passes the source string to
 * MatchGameViewModel.matchGameRoom. That method runs the repository fetch through launchOnlyresult
 * and then acts on the current top activity. A non-empty joinGoto is opened as a page. Otherwise a
 * super room owner gets a toast, anyone else gets a confirm dialog that can open room creation,
 * and a failed request shows the same toast.
 */
package com.talvetra.vchat.match.util

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.model.MatchApi

object MatchGameApiHelper {

    class MatchGameViewModel(application: Application) : BaseViewModel<MatchGameRepository>(application) {

        override fun createModel(): MatchGameRepository = MatchGameRepository()

        fun matchGameRoom(source: String) {
            launchOnlyresult({
                model.fetchMatchGameRoom(source)
            }, { response ->
                val activity = ActivityTracker.getTopActivity()
                if (activity != null) {
                    if (response.isOk) {
                        val joinGoto = response.data.joinGoto
                        if (!joinGoto.isNullOrEmpty()) {
                            ServiceManager.gotoHelperService?.gotoPage(
                                activity,
                                response.data.joinGoto
                            )
                            // This returns only from the result lambda, which skips the fallback
                            // toast or dialog below.
                            return@launchOnlyresult
                        }
                    }

                    // This is reached when the response is not OK or joinGoto is null or empty,
                    // and a null superRoomOwner counts as false.
                    if (response.data.superRoomOwner==true) {
                        ToastUtil.show("暂无游戏房")
                    } else {
                        // The dialog is shown through the top activity's fragment manager, and
                        // only the right button has a listener.
                        CommonConfirmDialog.factory.show((activity as FragmentActivity).supportFragmentManager, null, null, "当前未找到在玩游戏可主动发起游戏等待他人加入", null, cR = object : CommonConfirmDialog.ClickListener {
                            override fun onClick(view: View) {
                                ARouter.getInstance()
                                    .build("/room_module/create/activity/v3")
                                    .with(Bundle().apply {
                                        // The right button opens the room creation route with this
                                        // boolean set to true in the bundle.
                                        putBoolean("bundle_key_4_create_room_game_type", true)
                                    }).navigation()
                            }
                        }, cLStr = "我再等等", cRStr = "发起游戏")
                    }
                }
            }, false, error = { _: ResponseThrowable ->
                ToastUtil.show("暂无游戏房")
            })
        }
    }

    class MatchGameRepository : MvvmKt() {
        /**
         * The service is created on the first fetch and reused for later ones.
         */
        private val api by lazy {
            ServiceLocator.instance.createDefaultService(MatchApi::class.java)
        }

        suspend fun fetchMatchGameRoom(enterSwitch: String) =
            api.fetchMatchGame(enterSwitch)
    }

    /**
     * It is built on the first request with the application context and shared by every later
     * call, not obtained through a lifecycle owner.
     */
    private val viewModel by lazy {
        MatchGameViewModel(DeviceInfo.getApplication())
    }

    fun requestMatchGameRoom(
        enterSwitch: String
    ) {
        viewModel.matchGameRoom(enterSwitch)
    }
}
