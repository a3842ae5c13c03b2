/*
 * Declares the room lifecycle contract that other modules obtain as an ARouter provider: opening,
 * entering, joining, pausing, resuming, reconnecting, leaving and destroying a room, plus queries
 * on whether a room is open, minimized or shown in a given activity. DefaultImpls lets callers
 * invoke checkAndCloseRoom and destroyRoom with their single argument left out. In that case it
 * substitutes null before delegating to the instance method. Each helper first lets the Robust
 * patch hook take over the call.
 */
package com.talvetra.vchat.room.api.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.bb.common.dialog2.CloseResultListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import kotlin.Metadata;

/**
 * 房间数据处理服务接口
 */
@Metadata
public interface RoomDataHandleService extends IProvider {

    /**
     * 打开房间
     */
    void openRoom(String roomCode);

    /**
     * 进入房间
     */
    void enterRoom(Context context, CloseResultListener listener);

    /**
     * 离开房间
     */
    void leaveRoom();

    /**
     * 加入房间
     */
    void joinRoom(String roomCode);

    /**
     * 检查并关闭房间
     */
    void checkAndCloseRoom(CloseResultListener listener);

    /**
     * 销毁房间
     */
    void destroyRoom(Boolean isFromServer);

    /**
     * 清除房间缓存
     */
    void clearRoomCache();

    /**
     * 释放资源
     */
    void releaseResources();

    /**
     * 活动开始回调
     */
    void onActivityStarted(Activity activity);

    /**
     * 绑定Activity
     */
    void bindActivity(Activity activity);

    /**
     * 启动房间
     */
    void startRoom(String roomId, String token, boolean isAnchor, String type, String extra);

    /**
     * 获取指定服务类
     */
    Class<?> findServiceClass(String roomId, Class<?> serviceClass);

    /**
     * 重连房间
     */
    void reconnectRoom();

    /**
     * 暂停房间
     */
    void pauseRoom();

    /**
     * 判断是否在房间
     */
    boolean isInRoom();

    /**
     * 移除用户
     */
    void removeUser(String userId);

    /**
     * 解析房间ID
     */
    String parseRoomId(String content);

    /**
     * 判断房间是否打开
     */
    boolean isRoomOpen();

    /**
     * 判断是否在Room Activity下
     */
    boolean isRoomActivity(Activity activity);

    /**
     * 判断房间是否最小化
     */
    boolean isRoomMinimized();

    /**
     * 更新成员列表
     */
    void updateMemberList(List<String> actions);

    /**
     * 恢复房间
     */
    void resumeRoom();

    /**
     * Static helpers that take the service instance explicitly, a bitmask of omitted arguments,
     * and a marker object that must be null.
     */
    @Metadata
    final class DefaultImpls {
        /**
         * Robust hot-patch hook; PatchProxy consults it at the start of each helper below.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        public static void checkAndCloseRoom(RoomDataHandleService roomDataHandleService, CloseResultListener closeResultListener, int i, Object obj) {
            // If a registered patch reports it supports this call, the patch has already handled
            // it and the body below is skipped.
            if (PatchProxy.proxy(new Object[]{roomDataHandleService, closeResultListener, new Integer(i), obj}, null, changeQuickRedirect, true, 59239, new Class[]{RoomDataHandleService.class, CloseResultListener.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                return;
            }
            // A non-null marker requests a super call, which these helpers refuse by throwing.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkAndCloseRoom");
            }
            // Bit 0 marks the listener as omitted. With mask 1, any listener passed in is
            // discarded and null is sent; with mask 0 it is kept.
            if ((i & 1) != 0) {
                closeResultListener = null;
            }
            // Dispatches virtually, so the implementation's own checkAndCloseRoom receives the
            // possibly nulled listener.
            roomDataHandleService.checkAndCloseRoom(closeResultListener);
        }

        public static void destroyRoom(RoomDataHandleService roomDataHandleService, Boolean bool, int i, Object obj) {
            if (PatchProxy.proxy(new Object[]{roomDataHandleService, bool, new Integer(i), obj}, null, changeQuickRedirect, true, 59240, new Class[]{RoomDataHandleService.class, Boolean.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                return;
            }
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: destroyRoom");
            }
            // The same rule applies to the Boolean: mask 1 yields destroyRoom(null), so
            // implementations must accept a null isFromServer.
            if ((i & 1) != 0) {
                bool = null;
            }
            roomDataHandleService.destroyRoom(bool);
        }
    }
}
