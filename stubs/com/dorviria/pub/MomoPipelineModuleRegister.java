package com.dorviria.pub;

import com.dorviria.piplineext.AudioStats;
import com.dorviria.piplineext.PipelineEventListener;
import com.dorviria.piplinemomoext.input.audio.ExtAudioWrapper;
import com.dorviria.pub.api.push.Pusher;
import com.dorviria.pub.api.record.RecordOwner;
import com.dorviria.pub.impl.push.BasicPusher;
import com.dorviria.pub.impl.push.RtcPusher;
import com.talvetra.medialog.LogEvent;
import com.talvetra.baseutil.SavedFrames;

/**
 * Stand-in for the vendor media pipeline's module register (the pipeline, a renderer and media
 * engine, is not served). It hands out pushers, players and inputs that stream nothing.
 */
public class MomoPipelineModuleRegister {

    /** The RTC service a link pusher would use. */
    public enum LinkType {
        AGORALINK, TXLINK, MOMORTCLINK
    }

    private final java.util.List<Pusher> pushers = new java.util.ArrayList<>();

    public RtcPusher createRtcPusher(LinkType type, String bizId, LogEvent logEvent) {
        RtcPusher pusher = new RtcPusher();
        pushers.add(pusher);
        return pusher;
    }

    public BasicPusher createBasicPusher(LogEvent logEvent) {
        BasicPusher pusher = new BasicPusher();
        pushers.add(pusher);
        return pusher;
    }

    public void releasePusher(Pusher pusher) {
        pushers.remove(pusher);
    }

    public ExtAudioWrapper createAudioInput() {
        return new ExtAudioWrapper();
    }

    /** Audio frames of the pipeline handed to its host, who may replace them. */
    public interface PipelineAudioCallback {
        SavedFrames filter(SavedFrames frames);
    }

    /** Statistics and events of the pipeline. */
    public interface PipelineMessageCallback {
        void onPipelineEvent(AudioStats audioStats);

        void onPipelineMessage(PipelineEventListener pipelineMessage);
    }

    /** What happens to a recording: info, errors, prepared and stopped. */
    public interface PipelineRecordCallback {
        void onInfo(int what, int extra, RecordOwner owner);

        void reportError(int what, int extra, RecordOwner owner);

        void reportConnectError(int what, int extra, RecordOwner owner);

        void onRecordPrepared(RecordOwner owner);

        void onRecordStop(RecordOwner owner);
    }
}
