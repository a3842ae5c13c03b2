/*
 * Configures one detection run by choosing, from an integer type, which parameter holder to
 * create, then writing caller settings straight into that holder's public fields. The constructor
 * fills up to three views: baseParams for shared settings, faceParams for face settings and
 * videoParams for video settings. With type 1, all three views point to one VideoParams object.
 * Each setter writes through the view it needs, so a setter whose view the chosen type left null
 * throws NullPointerException. getParams hands the configured holder to the caller.
 */
package com.core.glcore.cv;

import com.momocv.FaceParams;
import com.momocv.bodylandmark.BodyLandmarkParams;
import com.momocv.express.ExpressParams;
import com.momocv.handsg.HandsgParams;
import com.momocv.videoprocessor.VideoParams;
import com.vision.BaseParams;
import com.vision.pipe.PipeParams;

public class DetectParams {
    BaseParams baseParams = null;
    VideoParams videoParams = null;
    FaceParams faceParams = null;
    PipeParams pipeParams = null;
    BodyLandmarkParams bodyParams = null;
    /**
     * Selects the holder kind: 1 video, 2 face, 3 face without a base view, 4 pipe, 5 body
     * landmark, 6 expression, 7 hands; the no-argument constructor uses 1.
     */
    int type = 1;
    HandsgParams handsParams;
    ExpressParams expressParams;

    /**
     * Same setup as type 1: a single VideoParams serves as the base, face and video view at once.
     */
    public DetectParams() {
        type = 1;
        videoParams = new VideoParams();
        baseParams = videoParams;
        faceParams = videoParams;
    }

    public DetectParams(int t) {
        type = t;
        // Each case allocates one holder and stores it in every view it can fill; any value
        // outside 1 to 7 allocates nothing, leaving every view null.
        switch (type) {
            case 1:
                videoParams = new VideoParams();
                baseParams = videoParams;
                faceParams = videoParams;
                break;
            case 2:
                faceParams = new FaceParams();
                baseParams = faceParams;
                break;
            // Type 3 creates a FaceParams but leaves baseParams null, so only the face setters
            // have a target.
            case 3:
                faceParams = new FaceParams();
                break;
            case 4:
                pipeParams = new PipeParams();
                baseParams = pipeParams;
                break;
            case 5:
                bodyParams = new BodyLandmarkParams();
                baseParams = bodyParams;
                break;
            case 6:
                expressParams = new ExpressParams();
                baseParams = expressParams;
                break;
            case 7:
                handsParams = new HandsgParams();
                baseParams = handsParams;
                break;
            default:
                break;
        }
    }

    /**
     * Returns the holder allocated for the type; for type 1 this is the same object as baseParams
     * and faceParams, and for unknown types it is null.
     */
    public BaseParams getParams() {
        switch (type) {
            case 1:
                return videoParams;
            case 2:
                return faceParams;
            case 3:
                return baseParams;
            case 4:
                return pipeParams;
            case 5:
                return bodyParams;
            case 6:
                return expressParams;
            case 7:
                return handsParams;
            default:
                return null;
        }
    }

    public VideoParams getVideoParams() {
        return videoParams;
    }

    /**
     * This and the other rotation, flip, business-type and scale setters need a non-null
     * baseParams, which types 1, 2 and 4 to 7 provide.
     */
    public void setRotateDegree(int rotateDegree) {
        baseParams.rotate_degree_ = rotateDegree;
    }

    public void setRestoreDegree(int restoreDegree) {
        baseParams.restore_degree_ = restoreDegree;
    }

    public void setFlipedShow(boolean fliped) {
        baseParams.fliped_show_ = fliped;
    }

    public boolean isFlipedShow() {
        return baseParams.fliped_show_;
    }

    /**
     * Face settings need faceParams, which exists only for types 1, 2 and 3; with type 1 they land
     * in the shared VideoParams.
     */
    public void setMaxFaces(int n) {
        faceParams.max_faces_ = n;
    }

    public void setPoseEstimationType(int v) {
        faceParams.pose_estimation_type_ = v;
    }

    public void setPoseStableCoef(float v) {
        faceParams.pose_stable_coef_ = v;
    }

    public void setUseNpd(boolean v) {
        faceParams.use_npd_ = v;
    }

    public void setUseMix(boolean v) {
        faceParams.use_mix_ = v;
    }


    public void setNpdAccelerate(boolean v) {
        faceParams.npd_accelerate_ = v;
    }


    public void setAsynchronousFaceDetect(boolean v) {
        faceParams.asynchronous_face_detect_ = v;
    }


    /**
     * Null arrays and arrays with fewer than three values are ignored. The target array is created
     * with three slots when it is absent or too short, then the elements of v are copied in, so
     * later changes to v do not reach the holder.
     */
    public void setConstraintEulerAngles(float[] v) {
        if (v != null && v.length >= 3) {
            if (faceParams.constraint_euler_angles_ == null || faceParams.constraint_euler_angles_.length < 3) {
                faceParams.constraint_euler_angles_ = new float[3];
            }
            for (int i = 0; i < v.length; i++) {
                faceParams.constraint_euler_angles_[i] = v[i];
            }
        }
    }


    public void setFeatureStrict(boolean v) {
        faceParams.feature_strict_ = v;
    }


    public void setSaveFeaturesVersion(int v) {
        faceParams.save_features_version_ = v;
    }


    public void setSupperStableMode(boolean v) {
        faceParams.supper_stable_mode_ = v;
    }


    public void setSaveFeatures(boolean v) {
        faceParams.save_features_ = v;
    }

    /**
     * Video settings write into videoParams, which only type 1 or the no-argument constructor
     * allocates.
     */
    public void setExpressionSwitch(boolean v) {
        videoParams.expression_switch_ = v;
    }

    public void setEyeClassifySwitch(boolean v) {
        videoParams.eye_classify_switch_ = v;
    }


    public void setBeautySwitch(boolean v) {
        videoParams.beauty_switch_ = v;
    }

    public void setWarpType(int v) {
        videoParams.warp_type_ = v;
    }

    public void setWarpLevel1(float v) {
        videoParams.warp_level1_ = v;
    }

    public void setWarpLevel2(float v) {
        videoParams.warp_level2_ = v;
    }

    public void setSkinSwitch(boolean v) {
        videoParams.skin_switch_ = v;
    }

    public void setFaceWarpGradualSwitch(boolean v) {
        videoParams.face_warp_gradual_switch_ = v;
    }

    public void setFaceWarpGradualThresh(int v) {
        videoParams.face_warp_gradual_thresh_ = v;
    }

    /**
     * Unlike the other setters, this one checks for its holder, so it does nothing unless the type
     * is 5.
     */
    public void setUseTracking(boolean v) {
        if (bodyParams != null) {
            bodyParams.use_tracking_ = v;
        }
    }


    public void setFaceAlignmentVersion(int v) {
        videoParams.face_alignment_version_ = v;
    }

    public int getRotateDegree() {
        return baseParams.rotate_degree_;
    }

    public int getRestoreDegree() {
        return baseParams.restore_degree_;
    }

    /**
     * Unlike setPoseEstimationType, this goes through videoParams and so needs type 1.
     */
    public void setVideoPoseEstimationType(int v) {
        videoParams.pose_estimation_type_ = v;
    }

    public void setFrameSkip(int v) {
        videoParams.video_processor_frame_skip_ = v;
    }

    public void setBusinessType(int v) {
        baseParams.business_type_ = v;
    }

    // 人脸放缩因子
    public void setScaleFactor(float v) {
        baseParams.scale_factor_ = v;
    }

    public void setMouthSg(boolean mouth_sg) {
        this.videoParams.mouth_sg = mouth_sg;
    }

    public void setFrameInterval(int interval) {
        this.videoParams.frame_interval_ = interval;
    }

}
