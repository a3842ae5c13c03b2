/*
 * Callback contract for room events from OneSecRoom. It covers entering and quitting the room,
 * with errorCode 0 passed on success, and members arriving and leaving. It also covers video
 * availability, mute changes, role and QoS changes, status reports, stream and plain messages, CDN
 * publish results, kick-out, and log, warning and error text. Through OneSecRoom's forwarding
 * listener, onLog, onWarning2, onError5 and onKickedOut run on the main thread, and the others run
 * on the thread that raised them.
 */
package com.dorviria.piplineext.tencent;

import com.tencent.iliveroom.TXILiveRoomDefine;

import java.util.ArrayList;

public interface RoomEventListener  {

    void onLog(final String log);

    void onWarning2(final long userID, final int warningCode, final String warningMsg);

    void onError5(final int errorCode, final String error);

    void onRoomEntered(String roomID, int errorCode, String reason);

    void onRoomQuited(String roomID, int errorCode, String reason);

    void onMemberIn(String roomID, long userID);

    void onMemberOut(String roomID, long userID);

    void onHasVideo(String roomID, long userID, int videoQuality);

    void onRoomVideoMuted2(String roomID, long userId, boolean mute);

    void onRoomAudioMuted2(String roomID, long userId, boolean mute);

    void onStartPublishCdnStream(int err, String errInfo);

    void onStopPublishCdnStream(int err, String errInfo);

    void onKickedOut(String roomID, long userId);

    void onRoomRoleChanged2(String roomID, int oldRole, int newRole);

    void onEvent2(final long userID, final int eventID, final String eventMsg);

    void onRoomVideoQosChanged2(String roomID, int qosData, int videoRes);

    void onStatus2(String roomID, ArrayList<TXILiveRoomDefine.TXILiveRoomStatus> statusArray);

    void onStreamMessageError2(String roomID, long userId, int streamId, int reason, int missed);

    void onRecvStreamMessage2(String roomID, long userId, int streamId, byte[] recvBytes);

    void onRecvMessage2(String roomID, long userId, byte[] recvBytes);
}
