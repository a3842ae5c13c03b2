package com.lanritia.linkcore.media.callback;

import android.view.SurfaceView;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.dorviria.piplineext.AudioStats;
import com.dorviria.piplineext.PipelineEventListener;
import com.dorviria.pub.api.record.RecordOwner;

/**
 * Callbacks for link-session events. Error, offline, channel-added, join, channel-key and
 * record-stop callbacks arrive on the main thread. The rest can arrive on the media threads that
 * raise them.
 */
public interface MediaEventListener {

    /**
     * 通话报错的回调
     */
    void onErrorCode(int errorCode, String errorMsg);

    /**
     * 连麦中有主播掉线
     *
     * @param uid    掉线主播的id
     * @param reason 掉线原因
     */
    void onUserOffline(final long uid, int reason);

    /**
     * 在连麦中有别的主播加入时会回调这个方法
     *
     * @param uid         连麦主播的id
     * @param surfaceView 连麦主播的代表view
     */
    void onVideoChannelAdded(final long uid, final SurfaceView surfaceView);

    /**
     * 推拉流的数据回调
     */
    void onPipelineEvent(final AudioStats audioStats);

    /**
     * 日志回调
     */
    void onPipelineMessage(final PipelineEventListener pipelineMessage);

    /**
     * Raw data message from the peer with the given uid, delivered on the calling thread.
     */
    void onStreamMessage(int uid, int streamId, byte[] data);

    /**
     * missed and cached are passed through from the RTC layer without interpretation.
     */
    void onStreamMessageError(int uid, int streamId, int error, int missed, int cached);

    /**
     * 加入连麦成功回调
     *
     * @param role 连麦的角色
     */
    void onChannelJoined(int role);

    /**
     * 加入连麦失败回调
     */
    void onChannelJoinFailed();

    /**
     * SDK 请求更新channelKey
     */
    void onChannelKeyRequested();

    /**
     * 录制结束
     */
    void onRecordStop(RecordOwner owner);

    /**
     * Receives the three strings of an upload-start event in the same order.
     */
    void onCustomMessage(String type, String key, String value);

    /**
     * 音频数据回调
     *
     * @param crtBuffer         音频数据
     * @param sampleRateInHertz 音频采样率
     * @param isneedAdjustVol   是否需要调节音量
     */
    void onAudioData(byte[] crtBuffer, final int sampleRateInHertz, boolean isneedAdjustVol);

    /**
     * 说话音量回调
     */
    void onAudioVolume(AudioVolumeWeight[] speakers);

}
