/*
 * Runs face tracking and face rig estimation on camera frames through two shared native processors
 * kept in static fields. Each call checks the frame and creates both processors on first use. Once
 * a ModelData provider is present, it starts one background thread that loads the face rig, video
 * and auxiliary models. Until that thread sets modelsLoaded, frames return null. After that, the
 * video processor finds faces and the face rig runs on the first face, and both results go into
 * one VideoFrameInfo. The volatile flags are shared between the loader thread and the synchronized
 * callers.
 */
package com.core.glcore.support;

import com.galravan.mdlog.MDLog;
import com.core.glcore.cv.DetectParams;
import com.core.glcore.cv.FrameData;
import com.core.glcore.cv.ImageData;
import com.core.glcore.cv.VideoFrameInfo;
import com.momocv.SingleFaceInfo;
import com.momocv.facerigv3.FaceRigV3;
import com.momocv.facerigv3.FacerigV3Params;
import com.momocv.videoprocessor.VideoInfo;
import com.momocv.videoprocessor.VideoParams;
import com.momocv.videoprocessor.VideoProcessor;

public class FaceRigHelper {
    private static FaceRigV3 faceRig;
    private static VideoProcessor videoProcessor;

    private static ModelData modelProvider;
    private static volatile boolean modelsLoaded;
    private static volatile boolean faceRigLoaded;
    private static volatile boolean loading;
    private static volatile boolean initFailed;
    private static volatile boolean enabled;

    /**
     * Reports the enabled flag, not whether the models have finished loading.
     */
    public static boolean isReady() {
        return isEnabled();
    }

    /**
     * 处理人脸重定向
     */
    public static synchronized VideoFrameInfo processFace(ImageData imageData, DetectParams detectParams) {
        return processFaceWithCallback(imageData, detectParams, null);
    }

    private static synchronized VideoFrameInfo processFaceWithCallback(ImageData imageData, DetectParams detectParams,
                                                                       FrameData frameData) {
        // Rejects frames with a zero dimension or no pixel bytes before the processors are
        // touched.
        if (imageData.getHeight() == 0 || imageData.getWidth() == 0 || imageData.getData() == null
                || imageData.getData().length == 0) {
            return null;
        }

        // format 17 needs width * height * 1.5 bytes
        if (imageData.getImage().format_ == 17
                && imageData.getData().length < (imageData.getWidth() * imageData.getHeight() * 1.5f)) {
            return null;
        }

        if (faceRig == null) {
            faceRig = new FaceRigV3();
        }

        if (videoProcessor == null) {
            videoProcessor = new VideoProcessor();
        }

        if (!modelsLoaded && modelProvider != null) {
            byte[] module = modelProvider.getFaceRigModel();
            byte[] auxModule = modelProvider.getVideoAuxModel();
            byte[] videoModule = modelProvider.getVideoModel();
            // All three models must be non-empty. Otherwise the frame is dropped and loading is
            // tried again on the next call.
            if (module == null || module.length <= 0 || videoModule == null || videoModule.length <= 0 || auxModule == null || auxModule.length <= 0) {
                MDLog.e("FacerigHelper", "cv model is null");
                return null;
            } else {
                if (!faceRigLoaded && !initFailed) {
                    // loading stops later frames from starting a second loader thread while one is
                    // still running. The model arrays are captured into finals for that thread.
                    if (!loading) {
                        loading = true;
                        final byte[] finalModule = module;
                        final byte[] finalVideoModule = videoModule;
                        final byte[] finalAuxModule = auxModule;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                faceRigLoaded = faceRig.LoadModel(finalModule);
                                videoProcessor.LoadModel(finalVideoModule, finalAuxModule);
                                loading = false;
                                // modelsLoaded becomes true whatever LoadModel returns, which
                                // stops further load attempts, and faceRigLoaded keeps that
                                // result.
                                modelsLoaded = true;
                            }
                        }).start();
                    }
                }
            }
        }

        if (!modelsLoaded) {
            return null;
        }

        detectParams.setFaceAlignmentVersion(0);
        detectParams.setPoseEstimationType(1);

        VideoFrameInfo vf = new VideoFrameInfo();

        VideoInfo videoInfo = new VideoInfo();

        FacerigV3Params facerigV3Params = new FacerigV3Params();

        facerigV3Params.rotate_degree_ = detectParams.getRotateDegree();
        facerigV3Params.restore_degree_ = detectParams.getRestoreDegree();
        facerigV3Params.fliped_show_ = detectParams.isFlipedShow();

        // When a FrameData is given, its crop is applied to the detection params before the video
        // processor runs. processFace always passes null.
        if (frameData != null) {
            frameData.applyCrop(detectParams.getParams());
        }

        videoProcessor.ProcessFrame(imageData.getImage(), (VideoParams) detectParams.getParams(), videoInfo);

        vf.setVideoInfo(videoInfo);
        // With no faces, or a first face lacking landmarks or at least three Euler angles, only
        // the video info is returned and the face rig is skipped.
        if (videoInfo.facesinfo_ == null || videoInfo.facesinfo_.length <= 0) {
            return vf;
        }

        SingleFaceInfo singleFaceInfo = videoInfo.facesinfo_[0];
        if (singleFaceInfo.orig_landmarks_96_ == null || singleFaceInfo.orig_landmarks_96_.length <= 0
                || singleFaceInfo.euler_angles_ == null || singleFaceInfo.euler_angles_.length <= 2) {
            return vf;
        }
        facerigV3Params.orig_landmarks_96_ = singleFaceInfo.orig_landmarks_96_;
        facerigV3Params.face_processor_eulers_ = singleFaceInfo.euler_angles_;

        // The face rig writes its output into the facerigInfo object that vf already holds.
        faceRig.ProcessFrame(imageData.getImage(), facerigV3Params, vf.facerigInfo);

        return vf;
    }


    public static boolean isEnabled() {
        return enabled;
    }
}
