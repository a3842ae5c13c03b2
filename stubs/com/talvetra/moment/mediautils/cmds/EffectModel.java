// Stand-in for the vendor media SDK (com.talvetra.moment, not served by any registry): an effect command (medium, video and audio effects) and its JSON form.
package com.talvetra.moment.mediautils.cmds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectModel {
    private String mediaPath;
    private VideoEffects videoEffects;
    private AudioEffects audioEffects;

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setVideoEffects(VideoEffects videoEffects) {
        this.videoEffects = videoEffects;
    }

    public void setAudioEffects(AudioEffects audioEffects) {
        this.audioEffects = audioEffects;
    }

    /** The command as JSON: the medium, its speed ranges and cuts; null when the model cannot be written. */
    public static String toEffectCmd(EffectModel model) {
        try {
            JSONObject cmd = new JSONObject().put("mediaPath", model.mediaPath);
            JSONObject video = new JSONObject();
            if (model.videoEffects != null && model.videoEffects.timeRangeScales != null) {
                JSONArray scales = new JSONArray();
                for (TimeRangeScale s : model.videoEffects.timeRangeScales) {
                    scales.put(new JSONObject().put("start", s.start).put("end", s.end).put("speed", s.speed));
                }
                video.put("timeRangeScales", scales);
            }
            if (model.videoEffects != null && model.videoEffects.videoCuts != null) {
                JSONArray cuts = new JSONArray();
                for (VideoCut c : model.videoEffects.videoCuts) {
                    cuts.put(new JSONObject().put("media", c.media).put("start", c.start).put("end", c.end));
                }
                video.put("videoCuts", cuts);
            }
            cmd.put("videoEffects", video);
            cmd.put("audioEffects", new JSONObject());
            return cmd.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
