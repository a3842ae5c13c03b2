/*
 * Declares the contract a mic panel fulfils for the room. It finds views by type and shows
 * messages, VIP info, rights, colorful names and name lists. It also tests for emotions and mic
 * waves, updates or refreshes mic items, and hides or shows the panel. A nested helper supplies
 * default arguments for three calls by reading a bit mask, after first letting an installed
 * PatchProxy replacement run instead.
 */
package com.talvetra.vchat.module_room_template_base;

import android.view.View;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.RoomVipInfo;
import com.talvetra.vchat.bb.common.entity.UserRightEntity;
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public interface RoomMicListener {

    View findView(String type);

    void showMessage(RoomMessage message);

    void showVipInfo(String remote, RoomVipInfo info);

    void showUserRight(String remote, UserRightEntity info);

    void executeEventAction(String remote, Object info);

    /**
     * Shorthand for executeEventAction(remote, null), for events that carry no payload.
     */
    default void executeEventAction(String remote) {
        executeEventAction(remote, null);
    }

    void showColorfulName(String remote, String name, BaseProfileNoCompanionResponse.UserColorfulNameInfo info);

    void showNameList(String remote, List<String> list);

    boolean hasEmotion(RoomMemberInfo roomMember, RoomEmotionInfo emotionPack);

    boolean hasMicWave(String remote, BaseProfileNoCompanionResponse.MicWave micWave);

    void updateMicItem(String remote, String action);

    void clearMicState();

    void refreshOnMicMemberView(int position);

    View getRealPanelView();

    void hideMicView();

    void showMicView();

    void refreshMic();

    boolean isMicEnabled();

    void handleApplyMicOperateFromPermissionGrant(int position);

    /**
     * 带默认参数调用的辅助方法，mask 中对应位为 1 时使用默认值
     */
    final class RoomMicListenerDefaults {
        /**
         * Each helper below hands this to PatchProxy.proxy so that an installed replacement can
         * take over the call.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Bit 2 of s means obj was omitted. With s = 2 the call becomes executeEventAction(remote,
         * null), while s = 0 passes obj through unchanged.
         */
        public static void executeEventAction(RoomMicListener micListener, String remote,
                                              Object obj, int s, Object o) {
            // If PatchProxy reports the call as handled by a replacement, the helper returns
            // without touching the listener.
            if (PatchProxy.proxy(new Object[]{micListener, remote, obj, new Integer(s), o}, null,
                    changeQuickRedirect, true, 58372,
                    new Class[]{RoomMicListener.class, String.class, Object.class, int.class, Object.class},
                    void.class).isSupported) {
                return;
            }
            // The trailing argument must be null. Any other value aborts with
            // UnsupportedOperationException before the listener is called.
            if (o != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: executeEventAction");
            }

            if ((s & 2) != 0) {
                obj = null;
            }
            micListener.executeEventAction(remote, obj);
        }

        /**
         * Bit 1 of s means position was omitted, and it becomes -1. So s = 1 with position 4 calls
         * refreshOnMicMemberView(-1), while s = 0 keeps 4.
         */
        public static void refreshOnMicMemberViewDefault(RoomMicListener micListener,int position, int s, Object o) {
            if (PatchProxy.proxy(new Object[]{micListener, new Integer(position), new Integer(s), o}, null,
                    changeQuickRedirect, true, 58373,
                    new Class[]{RoomMicListener.class, int.class, int.class, Object.class},
                    void.class).isSupported) {
                return;
            }
            if (o != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: refreshOnMicMemberView");
            }

            if ((s & 1) != 0) {
                position = -1;
            }
            micListener.refreshOnMicMemberView(position);
        }

        /**
         * Follows the same mask rule as refreshOnMicMemberViewDefault: bit 1 of s replaces
         * position with -1 before handleApplyMicOperateFromPermissionGrant runs, and a non-null o
         * throws.
         */
        public static void handleApplyMicOperateFromPermissionGrant(RoomMicListener micListener,int position, int s, Object o) {
            if (PatchProxy.proxy(new Object[]{micListener, new Integer(position), new Integer(s), o}, null,
                    changeQuickRedirect, true, 58374,
                    new Class[]{RoomMicListener.class, int.class, int.class, Object.class},
                    void.class).isSupported) {
                return;
            }
            if (o != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: handleApplyMicOperateFromPermissionGrant");
            }

            if ((s & 1) != 0) {
                position = -1;
            }
            micListener.handleApplyMicOperateFromPermissionGrant(position);

        }
    }
}
