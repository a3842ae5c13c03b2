/*
 * Keeps one shared body landmark detector in static state and turns its multi-person results into
 * CVBodyInfo lists for the engine. setModel records the model path and enabled flag and drops any
 * loaded detector. processFrame creates and loads the detector on first use and fills the caller's
 * BodyLandmarkPostInfo, and publishBodies converts that post info and passes it to EngineHolder.
 * release clears the detector, the path and the flags, so frames are ignored until setModel is
 * called again.
 */
package com.core.glcore.support;

import com.galravan.mdlog.MDLog;
import com.core.glcore.cv.DetectParams;
import com.core.glcore.cv.ImageData;
import com.dorviria.xeengine.cv.bean.CVBodyInfo;
import com.momocv.MMJoint;
import com.momocv.bodylandmark.BodyLandmark;
import com.momocv.bodylandmark.BodyLandmarkParams;
import com.momocv.bodylandmark.BodyLandmarkPostInfo;

import java.util.ArrayList;

public class BodyLandmarkHelper {
    private static BodyLandmark landmarker;
    private static volatile boolean ready;
    private static String modelPath;
    private static volatile boolean modelEnabled;
    private static int lastIndex = -1;
    private static int lastCount = -1;

    public static boolean isReady() {
        return ready;
    }

    /**
     * Acts only when the flag or the path reference differs and PushStorage accepts the path.
     * Releasing the old detector here makes processFrame load the new path on its next call.
     */
    public static synchronized void setModel(boolean enable, String path) {
        if (modelEnabled != enable || modelPath != path) {
            if (PushStorage.isValidPath(path)) {
                if (landmarker != null) {
                    landmarker.Release();
                    landmarker = null;
                }
                modelPath = path;
                modelEnabled = enable;
            }
        }
    }

    /**
     * Returns without work when no path is set, no post info is given, or the model is disabled.
     * Results are written into bodyLandmarkPostInfo rather than returned.
     */
    public static synchronized void processFrame(ImageData imageData, DetectParams detectParams, BodyLandmarkPostInfo bodyLandmarkPostInfo) {
        if (modelPath == null || bodyLandmarkPostInfo == null) {
            MDLog.e("ImageProcess", "The BodyLand modelPath is null or bodyLandmarkPostInfo is null !!!");
            return;
        }
        if (!modelEnabled) {
            return;
        }

        if (landmarker == null) {
            //初始化
            landmarker = new BodyLandmark();
            landmarker.LoadModel(modelPath);
        }

        if (landmarker != null) {
            landmarker.ProcessFrame(imageData.getImage(), (BodyLandmarkParams) detectParams.getParams(), bodyLandmarkPostInfo);
        }
    }

    public static synchronized void release() {
        releaseLandmark();
        modelPath = null;
        ready = false;
        modelEnabled = false;
        MDLog.e("ImageProcess", "The BodyLandHelper release !!!");
    }

    private static synchronized void releaseLandmark() {
        if (landmarker != null) {
            landmarker.Release();
            landmarker = null;
        }
    }

    /**
     * Dispatches null when there is no post info or no person array. Null joints are skipped, so a
     * body's joint list can be shorter than its source row, and a person with no joints still
     * yields an empty body.
     */
    public static void publishBodies(BodyLandmarkPostInfo bodyLandmarkPostInfo) {
        if (bodyLandmarkPostInfo == null) {
            EngineHolder.dispatchBodyInfo(null);
            return;
        }
        MMJoint[][] multi_person = bodyLandmarkPostInfo.multi_person_;
        if (multi_person == null) {
            EngineHolder.dispatchBodyInfo(null);
            return;
        }
        int massCount = multi_person.length;
        ArrayList<CVBodyInfo> bodies = new ArrayList<>(massCount);
        for (int i = 0; i < multi_person.length; i++) {
            MMJoint[] joints = multi_person[i];
            int jointCount = joints.length;
            CVBodyInfo bodyInfo = new CVBodyInfo();
            bodyInfo.joints = new ArrayList<>(jointCount);
            for (int j = 0; j < joints.length; j++) {
                MMJoint joint = joints[j];
                if (joint != null) {
                    CVBodyInfo.Joint jt = new CVBodyInfo.Joint();
                    jt.x = joint.x_;
                    jt.y = joint.y_;
                    jt.score = joint.score_;
                    bodyInfo.joints.add(jt);
                }
            }
            bodies.add(bodyInfo);
        }
        EngineHolder.dispatchBodyInfo(bodies);
    }
}
