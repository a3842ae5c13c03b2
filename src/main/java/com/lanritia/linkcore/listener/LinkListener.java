/*
 * Receives the link session's results and media events on the room side: join outcomes with their
 * role, channel additions and removals, stream messages, audio data and volumes, errors, pipeline
 * events, channel-key requests, online failures and IM connection. LinkSession calls these through
 * its volatile listener field.
 */
package com.lanritia.linkcore.listener;

import android.view.SurfaceView;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.dorviria.piplineext.AudioStats;
import com.dorviria.piplineext.PipelineEventListener;

public interface LinkListener {
  void onJoinFail();
  void onJoinSuccess(int role);
  void onStreamMessageError(int uid, int streamId, int code, int missed, int cached);
  void onStreamMessage(int uid, int streamId, byte[] data);
  void onError(int code, String message);
  void onChannelRemove(long uid);
  void onChannelAdd(long uid, SurfaceView surface);
  void onPipelineEvent(AudioStats stats);
  void onPipelineData(PipelineEventListener listener);
  void onSessionInfo(String key, String value, String channelId);
  void onAudioData(byte[] data, int flag, boolean enhanced);
  void onAudioVolume(AudioVolumeWeight[] weights);
  void requestChannelKey();
  void onOnlineFail(int code);
  void onImConnected();
}
