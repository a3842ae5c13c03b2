/*
 * Presenter for the game small-room view that sends the game-link API requests: it lists game
 * panels, creates an invite, and accepts or rejects an incoming one. Each request runs on the IO
 * scheduler and is observed on the main thread. Create results go to CreateInviteObserver, accept
 * results to InviteSentObserver and reject results to InviteAcceptedObserver. Those observers
 * write session state into GameSmallRoomManager and call back into this presenter's view.
 */
package com.talvetra.vchat.module_im.gamesmallroom

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_im.api.response.ChatGamePanelListItem
import com.talvetra.vchat.module_im.entity.VchatMessage
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONException

class GameSmallRoomPresenter : BasePresenter<GameSmallRoomView>() {

    /**
     * The service is built through ServiceLocator on the first request and then reused by every
     * call in this presenter.
     */
    private val mNewApiService: GameLinkApi by lazy {
        ServiceLocator.instance.createDefaultService(GameLinkApi::class.java)
    }

    /**
     * 加载游戏面板列表
     */
    fun loadGamePanelList() {
        mNewApiService.getGameList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<List<ChatGamePanelListItem>>> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: VchatResponse<List<ChatGamePanelListItem>>) {
                        handlePanelResponse(t)
                    }

                    override fun onError(e: Throwable) {
                        // A failure reaches the view as null, so showGamePanelList must treat null
                        // as the error case.
                        getView()?.showGamePanelList(null)
                    }

                    override fun onComplete() {}

                    private fun handlePanelResponse(response: VchatResponse<List<ChatGamePanelListItem>>) {
                        // Non-OK responses are passed on unchanged, so the view must check isOk
                        // itself.
                        getView()?.showGamePanelList(response)
                    }
                })
    }

    /**
     * 创建游戏邀请
     */
    fun createGameInvite(remoteId: String?, gameType: String?, gameMode: String?) {
        // Results are handled entirely by CreateInviteObserver, and nothing from this request
        // reaches the view.
        mNewApiService.inviteGame(remoteId, gameType, gameMode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CreateInviteObserver())
    }

    /**
     * 处理游戏邀请消息
     */
    fun handleIncomingInvite(activity: FragmentActivity, gameId: String?, remoteId: String?,
                             inviteId: String?, source: String?, vchatMessage: VchatMessage) {
        // 当前已在房间中时，需先确认退出当前房间
        if (GameSmallRoomManager.isBusy) {
            // While a room is active, the accept request is sent only from the listener passed
            // here. The other listener slot is null, so that path sends nothing in this code.
            CommonConfirmDialog.factory.show(
                    activity.supportFragmentManager, "gameInvite", "",
                    "接受邀请将自动退出当前所在房间，确认接受吗？",
                    null,
                    object : CommonConfirmDialog.ClickListener {
                        override fun onClick(view: View) {
                            // enterRoomDirectly() runs before the accept request is sent.
                            GameSmallRoomManager.enterRoomDirectly()
                            acceptInvite(gameId, remoteId, inviteId, source, vchatMessage)
                        }
                    },
                    "取消", "确认", false, true, false
            )
        } else {
            // When the manager is not busy, the accept request goes out at once with no dialog.
            acceptInvite(gameId, remoteId, inviteId, source, vchatMessage)
        }
    }

    /**
     * Calls acceptInvite on the API and reports through InviteSentObserver.
     */
    private fun acceptInvite(gameId: String?, remoteId: String?, inviteId: String?,
                           source: String?, vchatMessage: VchatMessage) {
        // Only a JSONException thrown while building or subscribing is caught and printed, with no
        // toast. Any other exception propagates to the caller.
        try {
            mNewApiService.acceptInvite(gameId, remoteId, inviteId, source)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(InviteSentObserver(inviteId, this, vchatMessage))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Calls rejectInvite on the API and reports through InviteAcceptedObserver.
     */
    fun rejectInvite(gameId: String?, remoteId: String?, inviteId: String?,
                     source: String?, vchatMessage: VchatMessage) {
        try {
            // On success, InviteAcceptedObserver stores session state 4 and passes true to the
            // view's handleGameMessage.
            mNewApiService.rejectInvite(gameId, remoteId, inviteId, source)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(InviteAcceptedObserver(inviteId, this, vchatMessage))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
