/*
 * Routes song-request actions through three layers: fetching a singer's songs, adding, cutting,
 * listing and reordering requested songs, host-assisted picks, basic pick settings, user roles and
 * raising the host mic. A caller invokes a PickSongApi function. That function may show a toast
 * for an empty id or missing network, then forwards to the same-named method on the lazily built
 * viewModel. PickSongViewModel runs the matching PickSongRepository suspend function inside
 * launchOnlyresult and wraps the caller's block in a success callback object and an error callback
 * object. PickSongRepository hands each call to PickSongApi2Provider and reorders some arguments
 * on the way.
 */
package com.talvetra.vchat.module_room.pick_song.api

import android.app.Application
import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.UserRoleItem
import com.talvetra.vchat.bb.common.entity.gift.PickSingJoinInfo
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.pick_song.entity.NoPickSongMember
import com.talvetra.vchat.module_room.pick_song.entity.PickSongAddInfo
import com.talvetra.vchat.module_room.pick_song.entity.PickSongItemInfo
import com.talvetra.vchat.module_room.pick_song.entity.SingerSongListInfo

object PickSongApi{
    /**
     * Built on first use by any function of this object, then shared by every later call for as
     * long as the object lives; Kotlin's default lazy makes that first creation synchronized.
     */
    private val viewModel by lazy { PickSongViewModelFactory() }
    /**
     * 获取点歌列表
     * singerId 歌手id
     * tabId tab分类id
     */
    fun getSingerSong(singerId:String?,tabId:Int?,block:(SingerSongListInfo?)->Unit){
        // TextUtils.isEmpty is true for both null and "", so singerId = null or "" shows the toast
        // and returns before the view model is reached; in that case block is never invoked.
        if(TextUtils.isEmpty(singerId)){
            ToastUtil.show("歌手的ID不能为空")
            return
        }
        viewModel.getSingerSong(singerId,tabId,block)
    }

    /**
     * 添加歌曲到播放列表器
     * roomId 房间ID
     * singerId 歌手的ID
     * songId 歌曲的ID
     * tabId 房间分类
     * orderSongUserId 点歌的用户ID
     * orderSongTime 点歌的时间戳
     * hostOrderSongState 房主点歌的状态
     */
    fun roomSongAdd(roomId:String?,singerId:String?,songId: String?,tabId:String?,orderSongUserId:String?,orderSongTime:Long?,hostOrderSongState:Int?,block:(Boolean)->Unit){
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.show("房间id不能为空")
        }
        viewModel.roomSongAdd(roomId,singerId,songId,tabId,orderSongUserId,orderSongTime,hostOrderSongState,block)
    }

    /**
     * 切歌
     * roomId 房间ID
     * singerId 歌手的ID
     * songId 歌曲的ID
     * tabId 房间分类
     * orderSongUserId 点歌的用户ID
     * orderSongTime 点歌的时间戳
     * hostOrderSongState 房主点歌的状态
     */
    fun roomSongCut(roomId:String?,singerId:String?,songId: String?,tabId:String?,orderSongUserId:String?,orderSongTime:Long?,hostOrderSongState:Int?,block:(List<PickSongItemInfo>?)->Unit){
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.show("房间id不能为空")
        }
        viewModel.roomSongCut(roomId,singerId,songId,tabId,orderSongUserId,orderSongTime,hostOrderSongState,block)
    }

    /*
    获取点歌列表
     */
    fun songHasOrderList(roomId:String?,block:(List<PickSongItemInfo>?)->Unit){
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.show("房间id不能为空")
        }
        viewModel.songHasOrderList(roomId,block)
    }

    /*
    点歌排序
     */
    fun songHasOrderSort(roomId:String?,singerId:String?,songId: String?,tabId:String?,orderSongUserId:String?,orderSongTime:Long?,hostOrderSongState:Int?,targetSort:Int?,sourceSort:Int?,block:(List<PickSongItemInfo>?)->Unit){
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.show("房间id不能为空")
        }
        viewModel.songHasOrderSort(roomId,singerId,songId,tabId,orderSongUserId,orderSongTime,hostOrderSongState,targetSort,sourceSort,block)
    }

    /**
     * 帮助点歌
     */
    fun hostHelpPickSong(roomId:String?,hostId: String?,block:(List<NoPickSongMember>?)->Unit){
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.show("房间id不能为空")
        }
        viewModel.hostHelpPickSong(roomId,hostId,block)
    }

    /**
     * 获取房间中的基本点歌设置信息
     */
    fun pickSongBasicInfo(roomId:String?,block:(PickSingJoinInfo?) -> Unit){
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.show("房间id不能为空")
        }
        viewModel.pickSongBasicInfo(roomId,block)
    }

    /**
     * No check is made here, so a null userId is forwarded unchanged to the view model and
     * repository.
     */
    fun authRole(userId:String?,block:(List<UserRoleItem>?) -> Unit){
        viewModel.authRole(userId,block)
    }

    fun roomMicHosterUp(roomId:String?){
        // The network check runs before the null check. With no network the toast shows even if
        // roomId is null. With network present and roomId null, the function returns silently with
        // no toast.
        if(!AppEnvironment.isNetworkAvailable()){
            ToastUtil.show("请检查你的网络")
            return
        }
        // The elvis return smart-casts roomId to a non-null String, which the view model's
        // roomMicHosterUp(roomid: String) requires.
        roomId?:return
        viewModel.roomMicHosterUp(roomId)

    }
    /**
     * Each method starts one launchOnlyresult call whose first argument is a lambda calling the
     * repository; the caller's block is passed into both the success and the error callback
     * objects.
     */
    class PickSongViewModel(application: Application) : BaseViewModel<PickSongRepository>(application) {
        override fun createModel()=PickSongRepository()

        /**
         * The cast matches the type createModel returns, so every method here reaches
         * PickSongRepository through this helper.
         */
        private fun getRepository()=model as PickSongRepository

        fun getSingerSong(singerId:String?, tabId:Int?, block:(SingerSongListInfo?)->Unit){
            // getSingerSong, roomSongAdd and roomSongCut pass a single positional true to
            // launchOnlyresult, while the later methods pass true, false; keep that argument order
            // when adding calls.
            launchOnlyresult({getRepository().getSingerSong(singerId,tabId) },
                    SingerSongListResponseCallback(block),true,error = IgnoreErrorCallback)
        }

        fun roomSongAdd(roomId:String?, singerId:String?, songId: String?, tabId:String?, orderSongUserId:String?, orderSongTime:Long?, hostOrderSongState:Int?, block:(Boolean)->Unit){
            launchOnlyresult(
                {getRepository().roomSongAdd(roomId,singerId,songId,tabId,orderSongUserId,orderSongTime,hostOrderSongState) },
                SongAddCallback(block,singerId ?: ""),true,error = SongAddErrorCallback(block = block))
        }

        fun roomSongCut(roomId:String?, singerId:String?, songId: String?, tabId:String?, orderSongUserId:String?, orderSongTime:Long?, hostOrderSongState:Int?, block:(List<PickSongItemInfo>?)->Unit){
            launchOnlyresult(
                {getRepository().roomSongCut(roomId,singerId,songId,tabId,orderSongUserId,orderSongTime,hostOrderSongState) },
                SongListCallback(block),true,error = IgnoreErrorCallback)
        }

        fun songHasOrderList(roomId:String?, block:(List<PickSongItemInfo>?)->Unit){
            launchOnlyresult(
                {getRepository().songHasOrderList(roomId) },
                SongListWithFallbackCallback(block),true,false,
                error = SongListErrorCallback(block))
        }

        fun songHasOrderSort(roomId:String?, singerId:String?, songId: String?, tabId:String?, orderSongUserId:String?, orderSongTime:Long?, hostOrderSongState:Int?,targetSort:Int?, sourceSort:Int?, block:(List<PickSongItemInfo>?)->Unit){
            launchOnlyresult(
                {getRepository().songHasOrderSort(roomId,singerId,songId,tabId,orderSongUserId,orderSongTime,hostOrderSongState,targetSort,sourceSort) },
                SongListRetryCallback(block),true,false,
                error = PickSongItemsErrorCallback(block))
        }

        fun hostHelpPickSong(roomId:String?, hostId: String?, block:(List<NoPickSongMember>?)->Unit){
            launchOnlyresult(
                {getRepository().hostHelpPickSong(roomId,hostId) },
                NoPickSongMemberResponseCallback(block),true,false,error = NoPickSongMemberErrorCallback(block))
        }
        fun pickSongBasicInfo(roomId: String?,block: (PickSingJoinInfo?) -> Unit){
            launchOnlyresult(
                {getRepository().pickSongBasicInfo(roomId) },
                JoinInfoCallback(block),true,false,error = JoinInfoErrorCallback(block))
        }

        fun authRole(userId:String?, block: (List<UserRoleItem>?) -> Unit){
            launchOnlyresult(
                {getRepository().authRole(userId) },
                UserRoleListCallback(block),true,false,error = UserRoleListErrorCallback(block))
        }

        /**
         * The try/catch covers only exceptions thrown while launchOnlyresult is being called here.
         * No error callback is given, and the response goes to IgnoreResponseCallback, so the
         * caller gets no result.
         */
        fun roomMicHosterUp(roomid:String){
            try {
                launchOnlyresult(
                    {getRepository().roomMicHosterUp(roomid) },
                    IgnoreResponseCallback,true,false)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

    }
    /**
     * Each function is a one-line suspend delegate, so these calls must run inside a coroutine,
     * which launchOnlyresult provides for the view model.
     */
    class PickSongRepository : MvvmKt() {
        /**
         * The provider is created on the first repository call and reused for all later calls on
         * this repository instance.
         */
        private val service by lazy { PickSongApi2Provider() }
        suspend fun getSingerSong(singerId:String?,tabId:Int?) = service.fetchSingerSongs(singerId,tabId)
        suspend fun roomSongAdd(roomId:String?, singerId:String?, songId: String?, tabId:String?, orderSongUserId:String?, orderSongTime:Long?, hostOrderSongState:Int?) = service.addSong(roomId,singerId,songId,tabId,orderSongUserId,orderSongTime,hostOrderSongState)
        suspend fun roomSongCut(roomId:String?, singerId:String?, songId: String?, tabId:String?, orderSongUserId:String?, orderSongTime:Long?, hostOrderSongState:Int?) = service.cutSong(roomId,singerId,songId,tabId,orderSongUserId,orderSongTime,hostOrderSongState)
        suspend fun songHasOrderList(roomId:String?) = service.fetchSongList(roomId)
        // the service takes the source position before the target position
        suspend fun songHasOrderSort(roomId:String?, singerId:String?, songId: String?, tabId:String?, orderSongUserId:String?, orderSongTime:Long?, hostOrderSongState:Int?,targetSort:Int?, sourceSort:Int?) = service.sortSongs(roomId,singerId,songId,tabId,orderSongUserId,orderSongTime,hostOrderSongState,sourceSort,targetSort)
        // the service takes the host id before the room id
        suspend fun hostHelpPickSong(roomId:String?, hostId: String?) = service.fetchHostHelpMembers(hostId,roomId)
        suspend fun pickSongBasicInfo(roomId: String?) = service.fetchPickSingProfile(roomId)
        suspend fun authRole(userId: String?) =service.fetchUserRoles(userId)
        /**
         * roomid is non-null here because both PickSongApi.roomMicHosterUp and the view model
         * reject null before reaching this point.
         */
        suspend fun roomMicHosterUp(roomid:String) = service.upHosterMic(roomid)
    }
}
