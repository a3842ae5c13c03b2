/*
 * Runs one link session: it listens for IM connection events, binds or starts the IM service, owns
 * the media controller and forwards media events to the room's LinkListener. Each media step has
 * two branches picked by LiveMediaSwitch.isEnabled, the shared LiveMediaStreamer when on and the
 * attached MediaController otherwise. Role changes follow one pattern: call changeRole, record the
 * role in LinkConfig only when the result is zero or more, then request SuccessLinkTask when
 * moving to 1 with IM on, or CloseLinkTask when leaving 1.
 */
package com.lanritia.linkcore.link;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.molive.impb.event.CodeEvent;
import com.talvetra.momomedia.livemedia.LiveMediaStreamer;
import com.talvetra.momomedia.livemedia.LiveMediaSwitch;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.ChannelUtils;
import com.lanritia.cache.LinkLog;
import com.lanritia.linkcore.config.LinkConfig;
import com.lanritia.linkcore.im.LinkServiceController;
import com.lanritia.linkcore.im.event.MainThreadSubscriber;
import com.lanritia.linkcore.im.im.LinkSessionService;
import com.lanritia.linkcore.im.impb.dispatch.CloseLinkTask;
import com.lanritia.linkcore.im.impb.dispatch.LinkCallback;
import com.lanritia.linkcore.im.impb.dispatch.SuccessLinkTask;
import com.lanritia.linkcore.listener.LinkListener;
import com.lanritia.linkcore.media.controller.MediaController;
import com.lanritia.linkcore.media.controller.MediaControllerManager;
import com.lanritia.linkcore.media.callback.ErrorConstant;
import com.lanritia.linkcore.media.callback.MediaEventListener;
import com.dorviria.piplineext.AudioStats;
import com.dorviria.piplineext.PipelineEventListener;
import com.dorviria.pub.api.record.RecordOwner;

import java.lang.ref.WeakReference;

public class LinkSession implements LinkSessionApi, MediaEventListener {
  /**
   * Decides in the constructor between binding the IM controller and starting the IM service, and
   * gates SuccessLinkTask requests after a join.
   */
  private boolean imEnabled = false;
  /**
   * Volatile and set to null by releaseLink; callbacks test it before use, and onCustomMessage
   * tests and calls under the class lock that releaseLink clears it under.
   */
  private volatile LinkListener callback;
  /**
   * Weak so the session does not keep the caller's context alive; set to null at the end of
   * releaseLink.
   */
  private WeakReference<Context> contextRef;
  /**
   * Null before attachMediaSession and after detachMedia; most non-switch branches skip their work
   * when it is null.
   */
  private MediaController mediaSession;
  public static boolean keepService;
  /**
   * Static like keepService; the room's link helper switches the session's callbacks off and on
   * through it.
   */
  public static volatile boolean callbackEnabled = true;

  /**
   * Maps IM event codes to listener calls: 7 reports IM_NOT_CONNECT, 2 reports NETWORK, 9 calls
   * onImConnected, 8 only logs, 10 reports SERVICE_DESTROYED, and any other code is ignored.
   */
  private MainThreadSubscriber<CodeEvent> imListener = new MainThreadSubscriber<CodeEvent>() {
    @Override
    public void onEventMainThread(CodeEvent event) {
      int code = event.getCode();
      if (code == 7) {
        LinkLog.logConnection(
            "MoMoLink#重试超时、或超过最大上限: " + ErrorConstant.IM_NOT_CONNECT.code());
        if (callback != null) {
          callback.onError(ErrorConstant.IM_NOT_CONNECT.code(), ErrorConstant.IM_NOT_CONNECT.msg());
        }
      } else if (code == 2) {
        LinkLog.logConnection("MoMoLink#网络连接断开: " + ErrorConstant.NETWORK.code());
        if (callback != null) {
          callback.onError(ErrorConstant.NETWORK.code(), ErrorConstant.NETWORK.msg());
        }
      } else if (code == 9) {
        LinkLog.logConnection("MoMoLink#IM连接成功");
        if (callback != null) {
          callback.onImConnected();
        }
      } else if (code == 8) {
        LinkLog.logConnection("MoMoLink#网络连上了，尝试连接");
      } else if (code == 10) {
        if (callback != null) {
          callback.onError(ErrorConstant.SERVICE_DESTROYED.code(), ErrorConstant.SERVICE_DESTROYED.msg());
        }
      }
    }
  };

  /**
   * Subscribes imListener before IM is bound or started, so events raised once IM runs reach it.
   */
  LinkSession(Context context, boolean imEnabled, boolean forcePull, LinkListener listener) {
    LinkLog.log("MomoLink初始化: " + LinkConfig.getInstance().describe());
    this.contextRef = new WeakReference<>(context);
    this.callback = listener;
    this.imEnabled = imEnabled;
    registerImListener();
    if (imEnabled) {
      loginIm();
    } else {
      startImService(context);
    }
    // forcePull skips the media controller here; LinkManager.startSession attaches one on a later
    // call without forcePull.
    if (!forcePull) {
      attachMediaSession();
    }
  }

  /**
   * From role 1 it steps down to 2 and back to 1; from any other role it goes straight to 1.
   * Example: role 1, changeRole(2) returns 0, role becomes 2, changeRole(1) returns 0, role
   * becomes 1. A negative result leaves the recorded role as it was, and the second change runs
   * even if the first failed.
   */
  @Override
  public void resumePublish() {
    if (LiveMediaSwitch.isEnabled()) {
      if (LinkConfig.getInstance().getRole() == 1) {
        int result = LiveMediaStreamer.INSTANCE.changeRole(2);
        if (result >= 0) {
          LinkConfig.getInstance().setRole(2);
        }
      }
      int result = LiveMediaStreamer.INSTANCE.changeRole(1);
      if (result >= 0) {
        LinkConfig.getInstance().setRole(1);
      }
    } else {
      if (mediaSession != null) {
        if (LinkConfig.getInstance().getRole() == 1) {
          int result = mediaSession.changeRole(2);
          if (result >= 0) {
            LinkConfig.getInstance().setRole(2);
          }
        }
        int result = mediaSession.changeRole(1);
        if (result >= 0) {
          LinkConfig.getInstance().setRole(1);
        }
      }
    }
  }

  /**
   * With the switch on, type orders two calls: 0 adjusts then resets the mode to 0; below 5
   * (negatives too) resets then adjusts; 5 to 9 adjusts and sets the mode to the same type; 10 and
   * up adjusts then resets. Example: type 7 gives adjustAudioEffect(7) then setAudioEffectMode(7).
   */
  @Override
  public void setAudioMode(int type) {
    if (LiveMediaSwitch.isEnabled()) {
      if (type == 0) {
        LiveMediaStreamer.INSTANCE.adjustAudioEffect(type);
        LiveMediaStreamer.INSTANCE.setAudioEffectMode(0);
      } else if (type < 5) {
        LiveMediaStreamer.INSTANCE.setAudioEffectMode(0);
        LiveMediaStreamer.INSTANCE.adjustAudioEffect(type);
      } else if (type <= 9) {
        LiveMediaStreamer.INSTANCE.adjustAudioEffect(type);
        LiveMediaStreamer.INSTANCE.setAudioEffectMode(type);
      } else {
        LiveMediaStreamer.INSTANCE.adjustAudioEffect(type);
        LiveMediaStreamer.INSTANCE.setAudioEffectMode(0);
      }
    } else {
      if (mediaSession != null) {
        mediaSession.setReverb(type);
      }
    }
  }

  /**
   * Receives the negative changeRole result, or -1 when SuccessLinkTask fails; unlike closeLink it
   * records role 2 whatever changeRole returns, then stops media and requests CloseLinkTask
   * without a callback before telling the listener.
   */
  private void onOnlineFail(int code) {
    LinkLog.logLianMai("MoMoLink#onlineFail: " + code);
    if (LiveMediaSwitch.isEnabled()) {
      LiveMediaStreamer.INSTANCE.changeRole(2);
      LinkConfig.getInstance().setRole(2);
      LiveMediaStreamer.INSTANCE.pauseRecording();
      CloseLinkTask.request(null);
      if (callback != null) {
        callback.onOnlineFail(code);
      }
    } else {
      if (mediaSession != null) {
        mediaSession.changeRole(2);
      }
      LinkConfig.getInstance().setRole(2);
      if (mediaSession != null) {
        mediaSession.stop();
      }
      CloseLinkTask.request(null);
      if (callback != null) {
        callback.onOnlineFail(code);
      }
    }
  }

  private void registerImListener() {
    imListener.subscribe();
  }

  private void unregisterImListener() {
    imListener.unsubscribe();
  }

  private void loginIm() {
    LinkServiceController.getInstance().bind(contextRef.get());
  }

  @Override
  public boolean isImEnabled() {
    return imEnabled;
  }

  /**
   * Hands this session to the controller manager as its event listener, then takes and configures
   * its player; contextRef is null after releaseLink, so this is for a live session only.
   */
  @Override
  public void attachMediaSession() {
    MediaControllerManager.getInstance().init(contextRef.get(), this);
    mediaSession = MediaControllerManager.getInstance().getPlayer();
    mediaSession.configure();
  }

  /**
   * Returns 0 once the media side has left role 1 and CloseLinkTask is requested with
   * linkCallback; a negative changeRole result goes straight to linkCallback.onFailure and is
   * returned, so linkCallback must not be null.
   */
  @Override
  public int closeLink(LinkCallback linkCallback) {
    LinkLog.logLianMai("MoMoLink#closeLink");
    if (LiveMediaSwitch.isEnabled()) {
      int result = LiveMediaStreamer.INSTANCE.changeRole(2);
      if (result >= 0) {
        LinkConfig.getInstance().setRole(2);
        CloseLinkTask.request(linkCallback);
        return 0;
      } else {
        linkCallback.onFailure(-1, "pipeline error");
        return result;
      }
    } else {
      int result = mediaSession.changeRole(2);
      if (result >= 0) {
        LinkConfig.getInstance().setRole(2);
        CloseLinkTask.request(linkCallback);
        return 0;
      } else {
        linkCallback.onFailure(-1, "pipeline error");
        return result;
      }
    }
  }

  @Override
  public void releaseLink() {
    LinkLog.logLianMai("MoMoLink#releaseLink");
    unregisterImListener();
    LinkServiceController.getInstance().unbind(contextRef.get());
    if (!keepService) {
      stopImService();
    }
    MediaControllerManager.getInstance().release();
    LinkConfig.getInstance().setUserData(null);
    synchronized (LinkSession.class) {
      if (callback != null) {
        callback = null;
      }
    }
    if (mediaSession != null) {
      mediaSession.releasePipeline();
    }
    if (contextRef != null) {
      contextRef.clear();
      contextRef = null;
    }
  }

  /**
   * Any exception or null from ChannelUtils yields an empty string, so callers can call contains
   * on the result.
   */
  private String getChannelTag(Boolean isDebug) {
    String channel = "";
    try {
      channel = ChannelUtils.getChannel(isDebug);
    } catch (Exception e) {
    }
    if (channel == null) {
      return "";
    }
    return channel;
  }

  /**
   * Does nothing for a null context or when the channel tag contains a fixed marker; otherwise
   * starts LinkSessionService with an empty extras bundle.
   */
  private void startImService(Context context) {
    if (context == null) {
      return;
    }
    if (getChannelTag(AppEnvironment.INSTANCE.isDebug()).contains("baidu")) {
      return;
    }
    Intent it = new Intent(context, LinkSessionService.class);
    Bundle bd = new Bundle();
    it.putExtras(bd);
    context.startService(it);
  }

  private void stopImService() {
    Context context = contextRef.get();
    if (context != null) {
      if (getChannelTag(AppEnvironment.INSTANCE.isDebug()).contains("baidu")) {
        return;
      }
      Intent it = new Intent(context, LinkSessionService.class);
      context.stopService(it);
    }
  }

  /**
   * Drops only the media side: the IM subscription, service and listener stay, so startSession can
   * attach a new controller later; userData must be set again before the next video start.
   */
  @Override
  public void detachMedia() {
    MediaControllerManager.getInstance().release();
    mediaSession = null;
    LinkConfig.getInstance().setUserData(null);
  }

  /**
   * Reports the join first; then, only with IM on and role 1, requests SuccessLinkTask, whose
   * failure is reported through onChannelJoinFailed as onJoinFail.
   */
  @Override
  public void onChannelJoined(final int code) {
    LinkLog.logLianMai("MoMoLink#joinSuccess: " + code);
    if (callback != null) {
      callback.onJoinSuccess(code);
    }
    if (imEnabled && LinkConfig.getInstance().getRole() == 1) {
      // 发送成功的task
      SuccessLinkTask.request(new LinkCallback() {
        @Override
        public void onSuccess() {
          LinkLog.logLianMai("MoMoLink#SuccessLinkTask: " + code);
        }

        @Override
        public void onFailure(int i, String errmsg) {
          onChannelJoinFailed();
        }
      });
    }
  }

  @Override
  public void onChannelJoinFailed() {
    LinkLog.logLianMai("MoMoLink#joinFail");
    if (callback != null) {
      callback.onJoinFail();
    }
  }

  @Override
  public void onVideoChannelAdded(long uid, SurfaceView videoView) {
    LinkLog.logLianMai("MoMoLink#channelAdd");
    if (callback != null) {
      callback.onChannelAdd(uid, videoView);
    }
  }

  /**
   * Example: token "1001" and uid 1001 match, so the local side is demoted first; onChannelRemove
   * is reported for every uid either way.
   */
  @Override
  public void onUserOffline(long uid, int reason) {
    LinkLog.logLianMai("MoMoLink#channelRemove");
    if (LinkConfig.getInstance().getToken().equals(String.valueOf(uid))) {
      onUserOffline();
    }
    if (callback != null) {
      callback.onChannelRemove(uid);
    }
  }

  /**
   * Only when changeRole(2) returns zero or more are camera and audio paused, the camera stopped,
   * CloseLinkTask requested and onJoinSuccess(2) reported; a failed change leaves everything as it
   * was.
   */
  @Override
  public void onUserOffline() {
    LinkLog.logLianMai("MoMoLink#userOffline");
    if (LiveMediaSwitch.isEnabled()) {
      int result = LiveMediaStreamer.INSTANCE.changeRole(2);
      if (result >= 0) {
        LinkConfig.getInstance().setRole(2);
        LiveMediaStreamer.INSTANCE.pauseCamera();
        LiveMediaStreamer.INSTANCE.pauseSurroundMusic();
        LiveMediaStreamer.INSTANCE.stopCamera();
        CloseLinkTask.request(null);
        if (callback != null) {
          LinkLog.logLianMai("MoMoLink#joinSuccess: audience");
          callback.onJoinSuccess(2);
        }
      }
    } else {
      if (mediaSession == null) {
        return;
      }
      int result = mediaSession.changeRole(2);
      if (result >= 0) {
        LinkConfig.getInstance().setRole(2);
        mediaSession.pauseCamera();
        mediaSession.pauseAudio();
        mediaSession.stopCamera();
        CloseLinkTask.request(null);
        if (callback != null) {
          LinkLog.logLianMai("MoMoLink#joinSuccess: audience");
          callback.onJoinSuccess(2);
        }
      }
    }
  }

  /**
   * Sets a video source only for a non-audio link with userData present, using extraConfig when
   * non-empty, then resumes recording or starts the controller and moves to role 1. With IM on,
   * role 1 is recorded and reported only after SuccessLinkTask succeeds; without IM, at once. A
   * negative result goes to onOnlineFail.
   */
  @Override
  public void onUserOnline() {
    LinkLog.logLianMai("MoMoLink#userOnline");
    if (LiveMediaSwitch.isEnabled()) {
      if (!LinkConfig.getInstance().isAudio()
          && LinkConfig.getInstance().getUserData() != null) {
        if (!TextUtils.isEmpty(LinkConfig.getInstance().getExtraConfig())) {
          LiveMediaStreamer.INSTANCE.startPreview(LinkConfig.getInstance().getExtraConfig(), LinkConfig.getInstance().getUserData());
        } else {
          LiveMediaStreamer.INSTANCE.noOp(LinkConfig.getInstance().getUserData());
        }
      }
      LiveMediaStreamer.INSTANCE.resumeRecording();
      final int result = LiveMediaStreamer.INSTANCE.changeRole(1);
      if (result >= 0) {
        if (imEnabled) {
          SuccessLinkTask.request(new LinkCallback() {
            @Override
            public void onSuccess() {
              if (callback != null) {
                LinkLog.logLianMai("MoMoLink#userOnline#joinSuccess: 1");
                LinkConfig.getInstance().setRole(1);
                callback.onJoinSuccess(1);
              }
            }

            @Override
            public void onFailure(int i, String errmsg) {
              onOnlineFail(-1);
            }
          });
        } else {
          LinkConfig.getInstance().setRole(1);
          callback.onJoinSuccess(1);
        }
      } else {
        onOnlineFail(result);
      }
    } else {
      if (mediaSession != null) {
        if (!LinkConfig.getInstance().isAudio()
            && LinkConfig.getInstance().getUserData() != null) {
          if (!TextUtils.isEmpty(LinkConfig.getInstance().getExtraConfig())) {
            mediaSession.setDataSource(LinkConfig.getInstance().getUserData(), LinkConfig.getInstance().getExtraConfig());
          } else {
            mediaSession.onData(LinkConfig.getInstance().getUserData());
          }
        }
        mediaSession.start();
        final int result = mediaSession.changeRole(1);
        if (result >= 0) {
          if (imEnabled) {
            SuccessLinkTask.request(new LinkCallback() {
              @Override
              public void onSuccess() {
                if (callback != null) {
                  LinkLog.logLianMai("MoMoLink#userOnline#joinSuccess: 1");
                  LinkConfig.getInstance().setRole(1);
                  callback.onJoinSuccess(1);
                }
              }

              @Override
              public void onFailure(int i, String errmsg) {
                onOnlineFail(-1);
              }
            });
          } else {
            LinkConfig.getInstance().setRole(1);
            callback.onJoinSuccess(1);
          }
        } else {
          onOnlineFail(result);
        }
      }
    }
  }

  /**
   * Tests and calls inside the class lock, so releaseLink cannot clear callback between the two.
   */
  @Override
  public void onCustomMessage(String uid, String key, String value) {
    synchronized (LinkSession.class) {
      if (callback != null) {
        callback.onSessionInfo(uid, key, value);
      }
    }
  }

  @Override
  public void onChannelKeyRequested() {
    LinkLog.logLianMai("MoMoLink#requestChannelKey");
    if (callback != null) {
      callback.requestChannelKey();
    }
  }

  @Override
  public void onStreamMessage(int uid, int streamId, byte[] data) {
    if (callback != null) {
      callback.onStreamMessage(uid, streamId, data);
    }
  }

  @Override
  public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
    LinkLog.logLianMai(
        "MoMoLink#onStreamMessageError: " + uid + ", " + streamId + ", " + error);
    if (callback != null) {
      callback.onStreamMessageError(uid, streamId, error, missed, cached);
    }
  }

  @Override
  public void onErrorCode(int errorCode, String channelId) {
    LinkLog.logLianMai("MoMoLink#error: " + errorCode + ", " + channelId);
    if (callback != null) {
      callback.onError(errorCode, channelId);
    }
  }

  @Override
  public void onAudioVolume(AudioVolumeWeight[] uidList) {
    if (callback != null) {
      callback.onAudioVolume(uidList);
    }
  }

  @Override
  public void onAudioData(byte[] data, int size, boolean isHeadset) {
    // Reads callback once, so the null check and the call use the same listener.
    LinkListener listener = callback;
    if (listener != null) {
      listener.onAudioData(data, size, isHeadset);
    }
  }

  /**
   * If the recorded role is still 1 after stopping and reporting, CloseLinkTask is requested; the
   * role itself is not changed here.
   */
  @Override
  public void onRecordStop(RecordOwner event) {
    LinkLog.logLianMai("MoMoLink#recordStop");
    if (LiveMediaSwitch.isEnabled()) {
      LiveMediaStreamer.INSTANCE.stopRecording();
    } else {
      if (mediaSession != null) {
        mediaSession.stop();
      }
    }
    if (callback != null) {
      callback.onError(ErrorConstant.RECORD_STOP.code(), ErrorConstant.RECORD_STOP.msg());
    }
    if (LinkConfig.getInstance().getRole() == 1) {
      CloseLinkTask.request(null);
    }
  }

  @Override
  public void onPipelineEvent(AudioStats stats) {
    if (callback != null) {
      callback.onPipelineEvent(stats);
    }
  }

  @Override
  public void onPipelineMessage(PipelineEventListener listener) {
    if (callback != null) {
      callback.onPipelineData(listener);
    }
  }

  @Override
  public MediaController getMediaSession() {
    if (mediaSession != null) {
      return this.mediaSession;
    }
    return null;
  }
}
