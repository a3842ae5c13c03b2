/*
 * Pairs a frame's VideoInfo with face-rig output; FrameData reads its VideoInfo from here and
 * copies this object inside its own copy.
 */
package com.core.glcore.cv;

import com.core.glcore.support.ArrayCopy;
import com.core.glcore.support.FaceInfoCopier;
import com.momocv.facerigv3.FacerigV3Info;
import com.momocv.videoprocessor.VideoInfo;

/**
 *  封装VideoInfo。
 */
public class VideoFrameInfo implements Cloneable {
    public VideoInfo videoInfo;
    public FacerigV3Info facerigInfo = new FacerigV3Info();

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * With a null facerigInfo the copy keeps the fresh default from the field initializer;
     * otherwise only the euler and score arrays are carried over, through ArrayCopy.copyFloats.
     */
    protected VideoFrameInfo copy() {
        VideoFrameInfo copy = new VideoFrameInfo();
        if (this.facerigInfo != null) {
            copy.facerigInfo = new FacerigV3Info();
            copy.facerigInfo.facerigV3_eulers_ = ArrayCopy.copyFloats(this.facerigInfo.facerigV3_eulers_);
            copy.facerigInfo.facerigV3_scores_ = ArrayCopy.copyFloats(this.facerigInfo.facerigV3_scores_);
        }
        copy.videoInfo = FaceInfoCopier.copyVideoInfo(this.videoInfo);
        return copy;
    }
}
