/*
 * Converts one statistics callback into a list of per-user room status records: the local user
 * first when local stats exist, then each remote user that can be resolved. It reads the room's
 * user table through a weakly held room manager, so if the manager has been collected or has no
 * room info, the list comes back empty. Fields are filled partly from the callback and partly from
 * status lookups keyed by each user's tiny id.
 */
package com.tencent.iliveroom.statistics;

import com.tencent.iliveroom.TXILiveRoomDefine;
import com.tencent.liteav.basic.module.TXCStatus;
import com.tencent.liteav.trtc.impl.TRTCRoomInfo;
import com.tencent.trtc.TRTCStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StatusBuilder {
    /**
     * A weak reference lets the room manager be collected while this builder lives, so each build
     * checks it again.
     */
    private WeakReference<com.tencent.iliveroom.impl.RoomManager> roomRef;

    public StatusBuilder(com.tencent.iliveroom.impl.RoomManager roomManager) {
        roomRef = new WeakReference<>(roomManager);
    }

    public ArrayList<TXILiveRoomDefine.TXILiveRoomStatus> buildStatuses(TRTCStatistics trtcStatics) {
        ArrayList<TXILiveRoomDefine.TXILiveRoomStatus> statuses = new ArrayList<>();

        com.tencent.iliveroom.impl.RoomManager roomManager = roomRef.get();
        if (null == roomManager) {
            return statuses;
        }

        TRTCRoomInfo roomInfo = roomManager.getRoomInfo();
        if (null == roomInfo) {
            return statuses;
        }

        // If the local user id is not numeric, the empty list is returned at once and no remote
        // entries are built either.
        if (null != trtcStatics.localArray && trtcStatics.localArray.size() > 0) {
            TXILiveRoomDefine.TXILiveRoomStatus localStatus = buildLocalStatus(roomInfo, trtcStatics);
            if (null != localStatus) {
                statuses.add(localStatus);
            } else {
                return statuses;
            }
        }

        // With no remote array, the result holds at most the local entry.
        if (null == trtcStatics.remoteArray) {
            return statuses;
        }

        // A remote user that fails id parsing or lookup is skipped on its own; the rest are still
        // added.
        for (TRTCStatistics.TRTCRemoteStatistics remoteStatistics : trtcStatics.remoteArray) {
            TXILiveRoomDefine.TXILiveRoomStatus remoteStatus = buildRemoteStatus(roomInfo, trtcStatics, remoteStatistics);
            if (null != remoteStatus) {
                statuses.add(remoteStatus);
            }
        }

        return statuses;
    }

    private TXILiveRoomDefine.TXILiveRoomStatus buildRemoteStatus(TRTCRoomInfo roomInfo,
                                                                  TRTCStatistics trtcStatics,
                                                                  TRTCStatistics.TRTCRemoteStatistics remoteStatistics) {
        TXILiveRoomDefine.TXILiveRoomStatus status = new TXILiveRoomDefine.TXILiveRoomStatus();

        // The user id must parse as a long: "1001" gives 1001, while a non-numeric id makes this
        // method return null.
        long userID = 0;
        try {
            userID = Long.parseLong(remoteStatistics.userId);
        } catch (Exception e) {
            return null;
        }

        // Users missing from the room table are dropped, since their tiny id is needed for every
        // lookup below.
        TRTCRoomInfo.UserInfo userInfo = roomInfo.getUser(remoteStatistics.userId);
        if (null == userInfo) {
            return null;
        }

        // The tiny id as a string is the key for all per-user status lookups that follow.
        String tinyID = "" + userInfo.tinyID;

        status.userId               = userID;
        status.videoFps             = remoteStatistics.frameRate;
        status.videoBitrate         = remoteStatistics.videoBitrate;
        status.audioBitrate         = adjustValue(remoteStatistics.audioBitrate);
        status.videoWidth           = remoteStatistics.width;
        status.videoHeight          = remoteStatistics.height;

        // Remote GOP is always reported as 1.
        status.videoGop             = 1;

        status.audioTotalBytes      = TXCStatus.c(tinyID, 16006);
        status.videoTotalBytes      = TXCStatus.c(tinyID, 16005);

        status.rtt                  = trtcStatics.rtt;
        status.serverAddr           = TXCStatus.b("18446744073709551615", 10001);

        status.videoRecvFPS         = (int)(com.tencent.liteav.basic.module.TXCStatus.d(tinyID, 17003, 2) + 0.5);   // 视频接收帧率
        // Network speed is the sum of two separate lookups for the same tiny id.
        status.netSpeed             = com.tencent.liteav.basic.module.TXCStatus.c(tinyID, 17001, 2) + TXCStatus.c(tinyID, 18001);
        status.videoFecRatio        = com.tencent.liteav.basic.module.TXCStatus.c(tinyID, 17006, 2);     // 视频FEC占比
        status.audioFecRatio        = com.tencent.liteav.basic.module.TXCStatus.c(tinyID, 18008);       // 音频FEC占比
        status.audioLossRate        = remoteStatistics.audioPacketLoss;
        status.videoLossRate        = remoteStatistics.videoPacketLoss;

        status.point2PointDelay     = remoteStatistics.point2PointDelay;

        // Cache and drop figures are filled only when the user has a main render; otherwise they
        // keep the defaults of a new status.
        if (null != userInfo && null != userInfo.mainRender) {
            status.audioCacheDuration   = TXCStatus.c(tinyID, 2007);  // 音频jitterbuffer
            status.videoCacheDuration   = com.tencent.liteav.basic.module.TXCStatus.c(tinyID, 6010, 2);            // 视频jitterbuffer
            int jitter = com.tencent.liteav.basic.module.TXCStatus.c(tinyID, 6011, 2);      // 视频缓存帧数 = jitterbuffer + decodecache
            int decoder  = com.tencent.liteav.basic.module.TXCStatus.c(tinyID, 6012, 2);
            // Subtracting the decoder cache leaves the jitter-buffer frames: jitter 8 and decoder
            // 3 give 5. If decoder exceeds jitter, as with 2 and 4, the raw 2 is kept so the value
            // never goes negative.
            status.videoJitterCacheFrames = jitter >= decoder ? jitter - decoder : jitter;
            status.videoDecoderCacheFrames = decoder;
            status.videoFramesDrop        = com.tencent.liteav.basic.module.TXCStatus.c(tinyID, 17013, 2);          // 视频丢帧
            status.audioBlockCount        = TXCStatus.c(tinyID, 18027);
        }

        return status;
    }

    private TXILiveRoomDefine.TXILiveRoomStatus buildLocalStatus(TRTCRoomInfo roomInfo, TRTCStatistics trtcStatics) {
        TXILiveRoomDefine.TXILiveRoomStatus usingStatus = null;
        long userID = 0;
        try {
            userID = Long.parseLong(roomInfo.userId);
        } catch (Exception e) {
            return null;
        }
        // Only the first local entry is used, even if localArray holds several.
        TRTCStatistics.TRTCLocalStatistics localStatistics = trtcStatics.localArray.get(0);

        usingStatus = new TXILiveRoomDefine.TXILiveRoomStatus();
        usingStatus.userId          = userID;
        usingStatus.appCpu          = trtcStatics.appCpu;
        usingStatus.sysCpu          = trtcStatics.systemCpu;
        usingStatus.rtt             = trtcStatics.rtt;
        usingStatus.videoFps        = localStatistics.frameRate;
        usingStatus.videoWidth      = localStatistics.width;
        usingStatus.videoHeight     = localStatistics.height;

        // Integer division by 1000 truncates, so a lookup value of 2500 gives a GOP of 2.
        usingStatus.videoGop        = TXCStatus.c("18446744073709551615", 13003, 2) / 1000;
        usingStatus.netSpeed        = TXCStatus.c("18446744073709551615", 12001);

        usingStatus.videoBitrate    = localStatistics.videoBitrate;
        usingStatus.audioBitrate    = adjustValue(localStatistics.audioBitrate);

        // Uplink cache frames are always reported as 0.
        usingStatus.videoUpCacheFrames = 0;
        usingStatus.audioUpCacheFrames = 0;

        usingStatus.serverAddr      = TXCStatus.b("18446744073709551615", 10001);

        usingStatus.audioTotalBytes = TXCStatus.a("18446744073709551615", 12006);
        usingStatus.videoTotalBytes = TXCStatus.a("18446744073709551615", 12007);

        // Audio, video and uplink loss rates are all read from the same lookup, so they are always
        // equal.
        usingStatus.audioLossRate   = TXCStatus.c("18446744073709551615", 12003);
        usingStatus.videoLossRate   = TXCStatus.c("18446744073709551615", 12003);
        usingStatus.upLossRate      = TXCStatus.c("18446744073709551615", 12003);
        usingStatus.videoFecRatio   = TXCStatus.c("18446744073709551615", 13004, 2);
        usingStatus.audioFecRatio   = TXCStatus.c("18446744073709551615", 14006);

        usingStatus.audioCaptureBytes  = ByteCounter.getBytes(0);
        usingStatus.audioEncodeBytes   = ByteCounter.getBytes(1);
        usingStatus.videoEncodeBytes   = ByteCounter.getBytes(2);

        return usingStatus;
    }

    /**
     * Below 10 the value is multiplied by 1.41 and truncated, so 7 becomes 9 and 0 stays 0. From
     * 10 up, 26 is added, so 32 becomes 58. The jump between 9 (giving 12) and 10 (giving 36)
     * follows from the two branches.
     */
    private int adjustValue(int value) {
        int newValue = 0;
        if (value < 10) {
            newValue = (int)((double)value * 1.41);
        } else {
            newValue = value + 26;
        }
        return newValue;
    }
}
