/*
 * Gives the rest of the app static entry points to the room module's services and screens through
 * ARouter route paths. Three services are reached: log cache, floating window and room data. Each
 * wrapper looks its service up at the moment of the call, casts it with as?, and forwards to one
 * service method. When the lookup fails, it writes an info log tagged RouterServiceMissing and
 * returns false, the given default, or nothing. Two methods open activities by route instead. The
 * last method reads the room id from ServiceManager rather than ARouter.
 */
package com.talvetra.vchat.room.api

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.dialog2.ActivityProvider
import com.talvetra.vchat.bb.common.dialog2.CloseResultListener
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.room.api.service.RoomDataHandleService
import com.talvetra.vchat.room.api.service.RoomFloatingWindowService
import com.talvetra.vchat.room.api.service.VchatLogCacheService

/**
 * Holds no state of its own, and every method repeats the lookup, so nothing here keeps a service
 * reference between calls.
 */
object RoomServiceRouter {
    /**
     * 缓存错误信息
     */
    @JvmStatic
    fun cacheLocalError(errorCode : String?, errorMessage: String?, type: VchatLocalErrorType?) {
        // The as? cast turns both a null navigation() result and an object of another type into
        // null, so either case takes the log branch instead of throwing. All three arguments pass
        // through unchanged, nulls included.
        val vchatLogCacheService : VchatLogCacheService? = ARouter.getInstance().build("/room_module/logCache").navigation() as? VchatLogCacheService
        if (vchatLogCacheService != null) {
            vchatLogCacheService.cacheError(errorCode, errorMessage, type)
        } else {
            VLog.info("RouterServiceMissing", "VchatLogCacheService missing")
        }
    }

    /**
     * 清空cache区域日志
     */
    @JvmStatic
    fun flushLogs() {
        // Reaches the service's clearCache. With no service the only effect is the info log, so
        // nothing is cleared and the caller is not told.
        val vchatLogCacheService : VchatLogCacheService? = ARouter.getInstance().build("/room_module/logCache").navigation() as? VchatLogCacheService
        if (vchatLogCacheService != null) {
            vchatLogCacheService.clearCache()
        } else {
            VLog.info("RouterServiceMissing", "VchatLogCacheService missing")
        }
    }

    @JvmStatic
    fun clearLogs() {
        // This wrapper reaches the service's uploadLogs, while flushLogs reaches clearCache and
        // uploadLogs reaches flushCache, so pick a wrapper by the service method it calls.
        val vchatLogCacheService : VchatLogCacheService? = ARouter.getInstance().build("/room_module/logCache").navigation() as? VchatLogCacheService
        if (vchatLogCacheService != null) {
            vchatLogCacheService.uploadLogs()
        } else {
            VLog.info("RouterServiceMissing", "VchatLogCacheService missing")
        }
    }

    /**
     * 上传日志
     */
    @JvmStatic
    fun uploadLogs() {
        // Reaches flushCache. Because the return type is Unit, a failed lookup is visible only in
        // the log.
        val vchatLogCacheService : VchatLogCacheService? = ARouter.getInstance().build("/room_module/logCache").navigation() as? VchatLogCacheService
        if (vchatLogCacheService != null) {
            vchatLogCacheService.flushCache()
        } else {
            VLog.info("RouterServiceMissing", "VchatLogCacheService missing")
        }
    }

    /**
     * 显示房间悬浮窗
     */
    @JvmStatic
    fun showFloatingWindow() {
        // Takes no activity, unlike attachFloatingWindow, which hands one to attachToActivity.
        val roomFloatingWindowService : RoomFloatingWindowService? = ARouter.getInstance().build("/room_module/roomFloatingWindow").navigation() as? RoomFloatingWindowService
        if (roomFloatingWindowService != null) {
            roomFloatingWindowService.showWindow()
        } else {
            VLog.info("RouterServiceMissing", "RoomFloatingWindowService missing")
        }
    }

    @JvmStatic
    fun attachFloatingWindow(activity: Activity?) {
        // The activity goes to attachToActivity as given; no null check is made here.
        val roomFloatingWindowService : RoomFloatingWindowService? = ARouter.getInstance().build("/room_module/roomFloatingWindow").navigation() as? RoomFloatingWindowService
        if (roomFloatingWindowService != null) {
            roomFloatingWindowService.attachToActivity(activity)
        } else {
            VLog.info("RouterServiceMissing", "RoomFloatingWindowService missing")
        }
    }

    @JvmStatic
    fun tryShowFloatingWindow(activity: Activity?,  tab: String?): Boolean {
        // Returns canShowFor's answer when the service is found; otherwise control falls through
        // to the final false. For example, a missing service with any activity and tab gives
        // false.
        val roomFloatingWindowService : RoomFloatingWindowService? = ARouter.getInstance().build("/room_module/roomFloatingWindow").navigation() as? RoomFloatingWindowService
        if (roomFloatingWindowService != null) {
            return roomFloatingWindowService.canShowFor(activity, tab)
        } else {
            VLog.info("RouterServiceMissing", "RoomFloatingWindowService missing")
        }
        return false
    }

    /**
     * 隐藏房间悬浮窗
     */
    @JvmStatic
    fun hideFloatingWindow() {
        // Reaches hideWindow, while restoreFloatingWindow calls dismissWindow and
        // releaseFloatingWindow calls releaseWindow, which are three separate service methods.
        val roomFloatingWindowService : RoomFloatingWindowService? = ARouter.getInstance().build("/room_module/roomFloatingWindow").navigation() as? RoomFloatingWindowService
        if (roomFloatingWindowService != null) {
            roomFloatingWindowService.hideWindow()
        } else {
            VLog.info("RouterServiceMissing", "RoomFloatingWindowService missing")
        }
    }

    /**
     * 判断悬浮窗是否显示
     */
    @JvmStatic
    fun isFloatingWindowShowing() : Boolean {
        // Reports isShowing from the service. A missing service also reads as false, so false
        // alone cannot tell a hidden window from an absent module.
        val roomFloatingWindowService : RoomFloatingWindowService? = ARouter.getInstance().build("/room_module/roomFloatingWindow").navigation() as? RoomFloatingWindowService
        if (roomFloatingWindowService != null) {
            return roomFloatingWindowService.isShowing()
        } else {
            VLog.info("RouterServiceMissing", "RoomFloatingWindowService missing")
        }
        return false
    }

    @JvmStatic
    fun addFloatingListener(callback : ActivityProvider?) {
        // Passes the provider to showFloatingView, and removeFloatingListener passes one to
        // hideFloatingView. Nothing here tracks which providers were added, so pairing the two
        // calls is up to the caller.
        val roomFloatingWindowService : RoomFloatingWindowService? = ARouter.getInstance().build("/room_module/roomFloatingWindow").navigation() as? RoomFloatingWindowService
        if (roomFloatingWindowService != null) {
            roomFloatingWindowService.showFloatingView(callback)
        } else {
            VLog.info("RouterServiceMissing", "RoomFloatingWindowService missing")
        }
    }

    @JvmStatic
    fun removeFloatingListener(callback : ActivityProvider?) {
        val roomFloatingWindowService : RoomFloatingWindowService? = ARouter.getInstance().build("/room_module/roomFloatingWindow").navigation() as? RoomFloatingWindowService
        if (roomFloatingWindowService != null) {
            roomFloatingWindowService.hideFloatingView(callback)
        } else {
            VLog.info("RouterServiceMissing", "RoomFloatingWindowService missing")
        }
    }



    /**
     * 保存字段
     */
    @JvmStatic
    fun setFloatingParams(maps: Map<String, String>? = null) {
        // The map defaults to null, so a Kotlin call with no argument sends null to
        // updateExtraInfo. @JvmStatic without @JvmOverloads gives Java callers only the
        // one-parameter form.
        val roomFloatingWindowService : RoomFloatingWindowService? = ARouter.getInstance().build("/room_module/roomFloatingWindow").navigation() as? RoomFloatingWindowService
        if (roomFloatingWindowService != null) {
            roomFloatingWindowService.updateExtraInfo(maps)
        } else {
            VLog.info("RouterServiceMissing", "RoomFloatingWindowService missing")
        }
    }

    /**
     * 恢复到房间
     */
    @JvmStatic
    fun restoreFloatingWindow() {
        // Reaches dismissWindow; a missing service is only logged.
        val roomFloatingWindowService : RoomFloatingWindowService? = ARouter.getInstance().build("/room_module/roomFloatingWindow").navigation() as? RoomFloatingWindowService
        if (roomFloatingWindowService != null) {
            roomFloatingWindowService.dismissWindow()
        } else {
            VLog.info("RouterServiceMissing", "RoomFloatingWindowService missing")
        }
    }

    /**
     * 释放资源
     */
    @JvmStatic
    fun releaseFloatingWindow() {
        // Reaches releaseWindow. The lookup is split over two lines but works like every other
        // wrapper's.
        val roomFloatingWindowService: RoomFloatingWindowService? =
            ARouter.getInstance().build("/room_module/roomFloatingWindow").navigation() as? RoomFloatingWindowService
        if (roomFloatingWindowService != null) {
            roomFloatingWindowService.releaseWindow()
        } else {
            VLog.info("RouterServiceMissing", "RoomFloatingWindowService missing")
        }
    }

    @JvmStatic
    fun initRoomData() {
        // Calls leaveRoom on the room-data service, and that is the whole effect when the service
        // is found.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.leaveRoom()
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    /**
     * 清除房间数据
     */
    @JvmStatic
    fun clearRoomData() {
        // Calls the service's clearRoomCache. The wrapper named clearRoomCache further down calls
        // reconnectRoom, so the two wrappers are not interchangeable.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.clearRoomCache()
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    @JvmStatic
    fun resetRoomData() {
        // Passes a literal null to checkAndCloseRoom, so that parameter is never supplied through
        // this entry point.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.checkAndCloseRoom(null)
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    /**
     * 找到对应类名，否则返回默认
     */
    @JvmStatic
    fun loadRoomClass(className : String, default : Class<*>?): Class<*>? {
        // Starts from the caller's default, so the default is returned when the lookup fails. When
        // the service is found, findServiceClass's result replaces it even if that result is null.
        // For example, a missing service with default X returns X.
        var fitClass = default
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            fitClass = roomDataHandleService.findServiceClass(className, default)
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
        return fitClass
    }

    /**
     * 刷新房间数据
     */
    @JvmStatic
    fun refreshRoomData() {
        // Calls destroyRoom with null, while setRoomDataEnabled calls the same method with a
        // Boolean; the two wrappers differ only in that argument.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.destroyRoom(null)
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    /**
     * 更新数据
     */
    @JvmStatic
    fun setRoomDataEnabled(isGreet: Boolean) {

        // isGreet becomes destroyRoom's argument. Since refreshRoomData passes null to the same
        // method, its parameter accepts null as well as true and false.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.destroyRoom(isGreet)
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    @JvmStatic
    fun bindRoomData(context: Context?, listener: CloseResultListener?) {
        // Context and listener go to enterRoom unchanged. When the service is missing, the
        // listener is never invoked from here, so a caller waiting on it gets no callback.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.enterRoom(context, listener)
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }


    @JvmStatic
    fun stopRoomData() {
        // Calls pauseRoom; resumeRoomData below calls resumeRoom.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.pauseRoom()
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    /**
     * 保存房间GUID
     */
    @JvmStatic
    fun setRoomGuid(guid: String) {
        // Hands the GUID to openRoom. The parameter is non-null, so Kotlin inserts a parameter
        // check on this public function, and a Java caller passing null fails before the lookup.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.openRoom(guid)
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    @JvmStatic
    fun updateRoomIds(roomIds: List<String>?) {
        // The list, possibly null, goes to updateMemberList as is.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.updateMemberList(roomIds)
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    /**
     * 恢复房间
     */
    @JvmStatic
    fun resumeRoomData() {
        // Calls resumeRoom; a missing service is only logged.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.resumeRoom()
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    /**
     * 释放房间资源
     */
    @JvmStatic
    fun finishRoomData() {
        // Calls releaseResources on the room-data service.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.releaseResources()
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    @JvmStatic
    fun isRoomDataReady(): Boolean {
        // Answers from isInRoom, while hasRoomData answers from isRoomOpen, so the two query
        // different service states. Both give false when the service is missing.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            return roomDataHandleService.isInRoom()
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
        return false
    }

    @JvmStatic
    fun clearRoomCache() {
        // Calls reconnectRoom. To reach the service's clearRoomCache, use clearRoomData.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.reconnectRoom()
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    @JvmStatic
    fun hasRoomData(): Boolean {
        // Answers from isRoomOpen; a missing service gives false.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            return roomDataHandleService.isRoomOpen()
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
        return false
    }

    @JvmStatic
    fun checkRoomActivity(activity: Activity?): Boolean {
        // Asks isRoomActivity about the given activity, null included. A missing service gives
        // false for every activity.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            return roomDataHandleService.isRoomActivity(activity)
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
        return false
    }

    @JvmStatic
    fun onRoomActivityCreated(activity: Activity?) {
        // Hands the activity to bindActivity.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.bindActivity(activity)
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    @JvmStatic
    fun onRoomActivityDestroyed(activity: Activity?) {
        // Passes the activity to the service's onActivityStarted, so the service receives this
        // destroy callback through that method.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.onActivityStarted(activity)
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    /**
     * 判断是否房间加载完毕
     */
    @JvmStatic
    fun isRoomDataLoaded(): Boolean {
        // Answers from isRoomMinimized; a missing service gives false.
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            return roomDataHandleService.isRoomMinimized()
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
        return false
    }

    @JvmStatic
    fun getRoomCategory(category : String): String {
        // Starts empty and is returned unchanged when the service is missing. Otherwise
        // parseRoomId's result for category is returned.
        var name = ""
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            name = roomDataHandleService.parseRoomId(category)
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
        return name
    }

    fun enterUser(userId: String) {
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.joinRoom(userId)
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    /**
     * The user id goes to removeUser; a missing service is only logged.
     */
    fun leaveUser(userId: String) {
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.removeUser(userId)
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    /**
     * All five values go to startRoom in the same order. The four strings may be null; fromHome
     * may not.
     */
    fun reportRoomEvent(acceptStartTime: String?, acceptEndTime: String?, fromHome: Boolean, accountId: String?, videoOrderConfirmTime: String?) {
        val roomDataHandleService : RoomDataHandleService? = ARouter.getInstance().build("/room_module/roomDataHandle").navigation() as? RoomDataHandleService
        if (roomDataHandleService != null) {
            roomDataHandleService.startRoom(acceptStartTime, acceptEndTime, fromHome, accountId, videoOrderConfirmTime)
        } else {
            VLog.info("RouterServiceMissing", "RoomDataHandleService missing")
        }
    }

    /**
     * 打开在线好友房
     */
    @JvmStatic
    fun openFriendOnlineRoom(bundle: Bundle? = null) {
        // Unlike the service wrappers, this does no cast and writes no missing-route log. It
        // builds the activity route, attaches the bundle and calls navigation() with no context.
        // The default null bundle exists only for Kotlin callers, since @JvmOverloads is absent.
        ARouter.getInstance().build("/room_module/friendOnlineRoomActivity").with(bundle).navigation()
    }

    @JvmStatic
    fun openRoomClosedRelation(bundle: Bundle?) {
        // Uses the same route-and-bundle steps as openFriendOnlineRoom, but the bundle has no
        // default, so every caller passes one or null.
        ARouter.getInstance().build("/room_module/roomClosedRelationActivity").with(bundle).navigation()
    }


    /**
     * Reads the room id through ServiceManager instead of an ARouter lookup, and writes no log
     * when roomInfoService is null.
     */
    @JvmStatic
    fun isRoomInfoValid() : Boolean {
        // getCurrentRoomId is called twice, so the two checks may see different values if the id
        // changes in between. The result is true only when the service exists and the id is
        // non-null and non-empty. For example, a null service gives false, "" gives false, and "a"
        // gives true.
        return ServiceManager.roomInfoService?.getCurrentRoomId() != null && ServiceManager.roomInfoService?.getCurrentRoomId()?.isEmpty() != true
    }

}
