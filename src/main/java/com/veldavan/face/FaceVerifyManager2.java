/*
 * Runs one face capture session. Camera frames arrive in onFrame, get a rotation, may be buffered
 * for a video, and are passed to the face service. The service's callbacks (face state, capture
 * complete, verify codes, element data) fill the shared FaceData and post numbered messages to the
 * Handler given to init2. All session state lives in one static instance. init2 must run before
 * frames arrive: it resets state, creates the service and builds configParams, which
 * configureCamera sends on the first unpaused frame. The work state goes from FACE_CAPTURING to
 * PHOTINUS while the emulator records, to FACE_COMPLETED in finishFaceCapture, and to RET once
 * sendErrorCode delivers a result.
 */
package com.veldavan.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.veldavan.face.camera.CameraController;
import com.veldavan.face.camera.CameraFrame;
import com.veldavan.face.camera.CameraListener;
import com.veldavan.face.camera.CameraParams;
import com.veldavan.face.config.AndroidClientConfig;
import com.veldavan.face.config.DeviceSetting;
import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.config.Upload;
import com.veldavan.face.thread.AsyncRunner;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.network.model.FaceInfo;
import com.veldavan.face.photinus.PhotinusCallback;
import com.veldavan.face.photinus.PhotinusEmulator;
import com.veldavan.face.photinus.PhotinusFrame;
import com.veldavan.face.utils.BitmapSampleUtil;
import com.veldavan.face.utils.BitmapUtil;
import com.veldavan.face.utils.ClientConfigUtil;
import com.veldavan.face.utils.ResourceUtil;
import com.veldavan.face.utils.SdkCleanupUtil;
import com.veldavan.face.verify.IVerifyResultCallBack;
import com.veldavan.toyger.base.ToygerAttr;
import com.veldavan.toyger.base.algorithm.TGDepthFrame;
import com.veldavan.toyger.base.algorithm.TGFrame;
import com.veldavan.toyger.base.algorithm.ToygerCameraConfig;
import com.veldavan.toyger.base.face.ToygerFaceAttr;
import com.veldavan.toyger.base.face.ToygerFaceCallback;
import com.veldavan.toyger.base.face.ToygerFaceInfo;
import com.veldavan.toyger.base.face.ToygerFaceService;
import com.veldavan.toyger.base.face.ToygerFaceState;

import faceverify.Chameleon;
import faceverify.FaceData;
import faceverify.FaceInfoCallback;
import faceverify.FaceItem;
import faceverify.ObjectKeyBuilder;
import faceverify.PhotinusStarter;
import faceverify.ToygerState;
import faceverify.VerifyTask;
import faceverify.VideoUploadCallback;
import faceverify.VideoUploader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as both the camera listener and the face service callback, so camera frames and algorithm
 * results meet in the same public fields.
 */
public class FaceVerifyManager2 implements CameraListener, ToygerFaceCallback {
    /**
     * Created eagerly and never replaced. Sessions reuse it, so every field must be reset by
     * resetState, init2 or release, or it carries over into the next session.
     */
    public static FaceVerifyManager2 instance = new FaceVerifyManager2();

    public ToygerFaceService faceService;
    public CameraController camera;
    public Chameleon chameleon;
    /**
     * Guards onFrame. getAndSet(true) claims it, and a frame that arrives while it is already
     * claimed is dropped. resetState replaces the object, so a flag left set by an earlier session
     * cannot block the new one.
     */
    public AtomicBoolean processing = new AtomicBoolean(false);
    /**
     * Passed into every TGFrame. onVerifyCode sets it to 0 when that code arrived during
     * FACE_CAPTURING and to 1 otherwise. Code -1 always forces 1.
     */
    public int frameSource = 0;
    public Handler handler;
    public PhotinusEmulator emulator;
    public IVerifyResultCallBack resultCallback;
    public FaceData faceData = new FaceData();
    /**
     * The state saved on entering PHOTINUS. handleFaceState restores it when photinus is
     * interrupted.
     */
    public WorkState previousState = WorkState.INIT;

    public CameraFrame lastFrame;
    public VerifyTask verifyTask;
    /**
     * frameCache is a rolling window of recent frames. videoFrames holds the frames kept for the
     * video upload; cacheVideoFrames fills it from the window.
     */
    public CopyOnWriteArrayList<CameraFrame> frameCache;
    public CopyOnWriteArrayList<CameraFrame> videoFrames;

    public Map<String, Object> configParams = new HashMap<>();
    /**
     * While true, onFrame only records lastFrame and returns, so configureCamera waits. init2 sets
     * it in custom UI mode, and updateConfig clears it.
     */
    public boolean configPending = false;
    public boolean captureVideo = false;
    /**
     * Bound for both frame lists, replaced in init2. frameCache drops its oldest frame only when
     * its size already exceeds this before an add. With 30 it therefore settles at 31 frames;
     * cacheVideoFrames trims videoFrames down to 30.
     */
    public int frameLimit = 30;
    /**
     * Frames still to collect before the cache is copied into videoFrames. handleRetryEvent arms
     * it at 5 for codes 11, 14 and 15.
     */
    public int countdown = 5;
    public boolean countdownActive = false;
    public boolean photinusVideo = false;
    public boolean smoothTransition = true;
    public int photinusType = 0;
    public boolean photinusActive = false;
    public boolean firstPhotinusFrame = true;
    public int retryCode = 0;
    /**
     * Camera view rotation read in startPhotinus and stamped on each PhotinusFrame sent to the
     * emulator.
     */
    public int cameraRotation;
    /**
     * Set when the emulator begins. onPhotinusFileReady subtracts it to log the elapsed time.
     * resetState nulls it.
     */
    public Long startTime;
    public boolean cameraStarted = false;
    /**
     * Makes the message code 24 branch of handleFaceState run at most once. Only release clears
     * it.
     */
    public boolean qualityErrorReported = false;
    public WorkState workState = WorkState.INIT;

    public static FaceVerifyManager2 getInstance() {
        return instance;
    }

    public void setResultCallback(IVerifyResultCallBack callBack) {
        this.resultCallback = callBack;
    }

    /**
     * Like the three setters below, forwards to the face service only when one exists and swallows
     * its exceptions, so calls before init2 or after release do nothing.
     */
    public void setUiShowAction(int UiShowAction) {
        if (faceService != null) {
            try {
                faceService.setUiShowAction(UiShowAction);
            } catch (Exception e) {
            }
        }
    }

    public void setCanContinueDetect(boolean z) {
        if (faceService != null) {
            try {
                faceService.setCanContinueDetectAction(z);
            } catch (Exception e) {
            }
        }
    }

    public void setCanCompleteWhenDone(boolean z) {
        if (faceService != null) {
            try {
                faceService.setCanCompleteWhenCaptureDone(z);
            } catch (Exception e) {
            }
        }
    }

    public void setHighQualityImage(boolean needBest) {
        if (faceService != null) {
            try {
                faceService.setCanHandleHighQualityImage(needBest);
            } catch (Exception e) {
            }
        }
    }

    public void setPhotinusVideo(boolean enable) {
        this.photinusVideo = enable;
    }

    public boolean isPhotinusVideo() {
        return this.photinusVideo;
    }

    public boolean isVideoCapture() {
        return this.captureVideo;
    }

    /**
     * Enabling makes sure both lists exist and are empty and disarms the countdown. Disabling only
     * clears the flag and leaves any buffered frames in place.
     */
    public synchronized void setVideoCapture(boolean capture) {
        this.captureVideo = capture;
        if (capture) {
            if (frameCache == null) {
                frameCache = new CopyOnWriteArrayList();
            } else {
                clearList(frameCache);
            }
            if (videoFrames == null) {
                videoFrames = new CopyOnWriteArrayList();
            } else {
                clearList(videoFrames);
            }
            countdown = 0;
            countdownActive = false;
            clearList(videoFrames);
        }
    }

    /**
     * The stored code is passed on later by submitFaceInfo when it configures the VerifyTask.
     */
    public void retry(int retryCode) {
        if (faceService != null) {
            try {
                this.retryCode = retryCode;
                faceService.retry(retryCode);
            } catch (Exception e) {
            }
        }
    }

    public WorkState getWorkState() {
        return workState;
    }

    /**
     * Returns the state being replaced, which lets handleFaceState remember where to return after
     * photinus.
     */
    public WorkState setWorkState(WorkState state) {
        WorkState old = workState;
        workState = state;
        return old;
    }

    public List<FaceItem> getDetectedFaces() {
        return verifyTask != null ? verifyTask.getFaceList() : null;
    }

    public List<FaceItem> getFaceAttrs() {
        return verifyTask != null ? verifyTask.faceResults : null;
    }

    public void enableCanComplete() {
        setCanCompleteWhenDone(true);
    }

    public final void clearList(List<CameraFrame> list) {
        if (list != null && list.size() > 0) {
            list.clear();
        }
    }

    /**
     * Passes the current video path through the emulator. Only a non-empty result replaces
     * faceData.videoPath, but the result is returned either way. Returns "" when there is no
     * emulator. With an emulator present, camera must be non-null.
     */
    public String computePhotinusPath() {
        if (emulator != null) {
            String processed = emulator.applyEmulation(faceData.videoPath, camera.getColorWidth(), camera.getColorHeight(), getCameraAngle());
            if (!TextUtils.isEmpty(processed)) {
                faceData.videoPath = processed;
            }
            return processed;
        }
        return "";
    }

    public boolean isPhotinusReady() {
        return emulator != null ? emulator.isReady() : false;
    }

    public void clearFrameCache() {
        clearList(frameCache);
    }

    public void clearFrames() {
        if (videoFrames != null) {
            videoFrames.clear();
        }
        if (frameCache != null) {
            frameCache.clear();
        }
    }

    /**
     * Called first by init2. It forces photinusVideo to true, which init2 then overwrites only
     * when the client config has an upload section. configParams is not cleared here, so earlier
     * entries stay until they are overwritten. Emulator release errors are logged, not thrown.
     */
    public final void resetState() {
        faceData.clear();
        workState = WorkState.INIT;
        processing = new AtomicBoolean(false);
        cameraStarted = false;
        photinusVideo = true;
        smoothTransition = true;
        photinusActive = false;
        firstPhotinusFrame = true;
        try {
            if (emulator != null) {
                emulator.release();
                emulator = null;
            }
        } catch (Throwable e) {
            RecordService.getInstance().recordException(e);
        }
        cameraRotation = 0;
        startTime = null;
        clearList(frameCache);
        clearList(videoFrames);
    }

    /**
     * Synchronized on the same monitor as postMessage, sendMessage and postRunnable, so a post
     * cannot pass its null check and then use a handler cleared here. Later posts are dropped
     * silently.
     */
    public final synchronized void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacks(null);
            handler.removeMessages(0);
            handler = null;
        }
    }

    /**
     * True only when the first device setting exists, turns automatic camera choice off and names
     * camera ID 0. It expects getDeviceSettings to return a non-null array whenever a client
     * config exists.
     */
    public final boolean isCameraFixedFront() {
        AndroidClientConfig cfg = FaceVerifyManager.getInstance().getClientConfig();
        if (cfg == null) {
            return false;
        }
        DeviceSetting[] settings = cfg.getDeviceSettings();
        if (settings.length > 0) {
            DeviceSetting setting = settings[0];
            if (setting != null && !setting.isCameraAuto() && setting.getCameraID() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The mirror flag comes from the upload config when set. Otherwise it is taken from the camera
     * and written back into the upload config so later readers agree. Example: upload.isMirror is
     * null and camera.isMirror() is true; then "true" goes into configParams and upload.isMirror
     * becomes true. A failed service config logs and sends an empty result message.
     */
    public final void configureCamera() {
        ToygerCameraConfig config = new ToygerCameraConfig();
        AndroidClientConfig cfg = FaceVerifyManager.getInstance().getClientConfig();
        Upload upload = null;
        Boolean isMirror = null;
        if (cfg != null) {
            upload = cfg.getUpload();
            if (upload != null && upload.isMirror != null) {
                isMirror = upload.isMirror;
            }
        }
        if (camera != null) {
            if (isMirror == null) {
                isMirror = camera.isMirror();
                if (upload != null) {
                    upload.isMirror = isMirror;
                }
            }
            configParams.put("is_mirror", Boolean.toString(isMirror));
            CameraParams params = camera.getCameraParams();
            if (params != null) {
                config.colorIntrin = params.colorIntrin;
                config.depthIntrin = params.depthIntrin;
                config.color2depthExtrin = params.color2depthExtrin;
                config.isAligned = params.isAligned;
            }
            config.roiRect = camera.getROI();
        }
        // The camera config goes in even with no camera attached; it then keeps the defaults from
        // new ToygerCameraConfig().
        configParams.put("camera_config", config);
        if (faceService != null) {
            if (!faceService.config(configParams)) {
                RecordService.getInstance().recordEvent(4, "faceServiceConfig", "status", "false");
                sendResultMessage("");
            } else if (FaceVerifyManager.getInstance().getWishConfig() != null) {
                setHighQualityImage(false);
                setCanCompleteWhenDone(false);
            } else {
                setCanContinueDetect(false);
            }
        }
    }

    /**
     * Returns true on every path.
     */
    public boolean handleFaceState(ToygerFaceState faceState, ToygerFaceAttr toygerFaceAttr) {
        int msgCode = faceState.messageCode;
        // Quality error path: runs once per session. It deletes the stored quality data, logs,
        // sends an empty result message and returns before the attribute caching below.
        if (!qualityErrorReported && msgCode == 24) {
            qualityErrorReported = true;
            SdkCleanupUtil.clearQualityData(FaceVerifyManager.getInstance().getAppContext());
            RecordService.getInstance().recordEvent(4, "faceServiceConfig", "msg", "QUALITY_ERROR");
            sendResultMessage("");
            return true;
        }
        int staticMsg = faceState.staticMessage;
        float targetRatio = faceState.targetFaceRegion;
        // Every other state's attributes go into the frame cache, and the cache also tracks the
        // best face seen.
        FaceFrameCache.getInstance().addFaceAttr(toygerFaceAttr);
        FaceFrameCache.getInstance().updateBestFace(toygerFaceAttr);
        // Static message 6 with a face enters PHOTINUS once; repeated 6s leave the state alone.
        // While active, static message 0 changes nothing. Any other value posts 917, restores the
        // saved state, stops the emulator and re-arms firstPhotinusFrame, so the next PHOTINUS run
        // prepares the emulator again.
        if (staticMsg == 6 && toygerFaceAttr.hasFace) {
            if (!photinusActive) {
                photinusActive = true;
                previousState = setWorkState(WorkState.PHOTINUS);
            }
        } else if (photinusActive && staticMsg != 0) {
            Message msg = Message.obtain();
            msg.what = 917;
            sendMessage(msg);
            photinusActive = false;
            setWorkState(previousState);
            firstPhotinusFrame = true;
            emulator.stop();
        }
        // fillState runs only when a handler exists. Without one, faceData keeps its previous
        // state fields.
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 904;
            msg.arg1 = msgCode;
            msg.arg2 = staticMsg;
            faceData.fillState(faceState, toygerFaceAttr);
            if (faceData.bundle != null) {
                msg.setData(faceData.bundle);
            }
            sendMessage(msg);
        }
        return true;
    }

    @Override
    public boolean onFaceState(ToygerState state, ToygerAttr attr, Map<String, Object> map) {
        // Casts to the face-specific types; other state or attribute classes would throw
        // ClassCastException.
        return handleFaceState((ToygerFaceState) state, (ToygerFaceAttr) attr);
    }

    @Override
    public void attachCamera() {
        // Gives chameleon the raw camera, so onFrame can later record and reapply its white
        // balance and zoom. Requires camera to be set.
        Camera cam = camera.getCamera();
        if (cam != null && chameleon != null) {
            chameleon.camera = cam;
        }
    }

    @Override
    public boolean onFaceBitmap(Bitmap bitmap, ToygerFaceAttr toygerFaceAttr) {
        // Keeps only the latest bitmap. release recycles it.
        faceData.bitmap = bitmap;
        return true;
    }

    @Override
    public boolean onCaptureComplete(int captureType, byte[] frameData, byte[] detectData, boolean isFullRes) {
        faceData.videoData = frameData;
        faceData.videoMeta = detectData;
        // Called with the fixed arguments shown, without inspecting any result.
        SgomInfoManager.updateSgomInfo(-129750822, null);
        postMessage(913);
        if (photinusVideo) {
            // When chameleon can handle 4, finishing is left to the chameleon branch of onFrame,
            // which starts photinus or finishes after its JPEG capture. Otherwise the same choice
            // is made here at once.
            if (chameleon == null || !chameleon.canHandle(4)) {
                postRunnable(new PhotinusStarter(this));
            }
        } else if (chameleon == null || !chameleon.canHandle(4)) {
            finishFaceCapture();
        }
        return true;
    }

    @Override
    public void onCaptureDone() {
        postMessage(913);
    }

    @Override
    public void submitFaceInfo(List<ToygerFaceInfo> list, APICallback<String> apiCallback) {
        // With capture disabled or an empty or null list, the callback succeeds with null right
        // away. Otherwise only the first face info is used, together with the last camera frame
        // and the stored retry code. The same VerifyTask is reused across calls.
        if (!ClientConfigUtil.isCaptureEnabled()) {
            apiCallback.onSuccess(null);
        } else if (list != null && list.size() > 0) {
            if (verifyTask == null) {
                verifyTask = new VerifyTask();
            }
            verifyTask.configure(list.get(0), lastFrame, retryCode, new FaceInfoCallback() {
            });
            verifyTask.start();
        } else {
            apiCallback.onSuccess(null);
        }
    }

    /**
     * Static bridge used by PhotinusListener: progress values are forwarded as message 912 with
     * the value in arg1.
     */
    public static void sendMessageCode(FaceVerifyManager2 fvm2, int i) {
        fvm2.sendRetryMessage(i);
    }

    public final void sendRetryMessage(int reason) {
        Message msg = Message.obtain();
        msg.what = 912;
        msg.arg1 = reason;
        sendMessage(msg);
    }

    @Override
    public PointF mapPointToDepth(PointF pt) {
        PointF result = new PointF(pt.x, pt.y);
        if (camera != null) {
            int cW = camera.getColorWidth();
            int cH = camera.getColorHeight();
            int dW = camera.getDepthWidth();
            int dH = camera.getDepthHeight();
            PointF p1 = new PointF();
            p1.x = pt.x * cW;
            p1.y = pt.y * cH;
            PointF c2d = camera.colorToDepth(p1);
            result.x = c2d.x / dW;
            result.y = c2d.y / dH;
        }
        return result;
    }

    @Override
    public void sendFacePosition(double x, double y) {
        Message msg = Message.obtain();
        msg.what = 901;
        // Casting truncates toward zero, so 12.9 is sent as 12 and -3.7 as -3.
        msg.arg1 = (int) x;
        msg.arg2 = (int) y;
        sendMessage(msg);
    }

    @Override
    public void onElementData(Map<String, Object> map) {
        // Each key is copied only when present, so keys missing from this map keep values from
        // earlier calls. A value of another type throws ClassCastException on its cast.
        if (map != null) {
            Object elementContent = map.get("elementContent");
            if (elementContent != null) {
                faceData.content = (byte[]) elementContent;
            }
            Object md5 = map.get("elementContentMd5");
            if (md5 != null) {
                faceData.contentMd5 = (String) md5;
            }
            Object bitmap = map.get("elementContentBitmap");
            if (bitmap != null) {
                faceData.contentBitmap = (byte[]) bitmap;
            }
            Object attr = map.get("elementContentAttr");
            if (attr != null) {
                faceData.contentAttr = (ToygerFaceAttr) attr;
            }
            Object faceInfo = map.get("elementFaceAttr");
            if (faceInfo != null) {
                faceData.faceInfo = (FaceInfo) faceInfo;
            }
            Object sig = map.get("collectInfoSig");
            if (sig != null) {
                faceData.collectInfoSig = (String) sig;
            }
        }
    }

    @Override
    public boolean onVerifyCode(int code, Map<String, Object> map) {
        // Computed before the switch, so frames processed from now on carry the source of the
        // current phase.
        frameSource = workState == WorkState.FACE_CAPTURING ? 0 : 1;
        String subCode = "";
        switch (code) {
            case -43: {
                // -43 goes through handleRetryEvent(1), which discards collected video frames, and
                // -42 through code 11, which arms the countdown.
                handleRetryEvent(1);
                break;
            }
            case -42: {
                handleRetryEvent(11);
                break;
            }
            case -4: {
                // Only a String sub code is used. A result message is sent below only when the sub
                // code is non-empty; codes that are not listed just update frameSource.
                if (map != null && map.get("errSubCode") != null && map.get("errSubCode") instanceof String) {
                    subCode = (String) map.get("errSubCode");
                }
                if (TextUtils.isEmpty(subCode)) {
                    subCode = "";
                    break;
                }
                break;
            }
            case -3: {
                subCode = "";
                break;
            }
            case -2: {
                subCode = "";
                break;
            }
            case -1: {
                frameSource = 1;
                break;
            }
        }
        if (!TextUtils.isEmpty(subCode)) {
            sendResultMessage(subCode);
        }
        return true;
    }

    @Override
    public void onCameraError(int code, Throwable detail) {
        String subCode;
        // Every camera error ends in a result message. An unknown code carries its number in the
        // text; code 205, for example, sends "unkown Camera Code =>205". Code 101 also logs its
        // throwable when given one.
        switch (code) {
            case 100: {
                subCode = "";
                break;
            }
            case 101: {
                subCode = "";
                if (detail != null) {
                    RecordService.getInstance().recordException(detail);
                    break;
                }
                break;
            }
            case 102: {
                subCode = "";
                break;
            }
            default: {
                subCode = ("unkown Camera Code =>" + code);
            }
        }
        sendResultMessage(subCode);
    }

    @Override
    public void onFrame(CameraFrame frame) {
        // lastFrame is null only before the first frame after release, so 923 is posted once per
        // session.
        if (lastFrame == null) {
            Message msg = Message.obtain();
            msg.what = 923;
            sendMessage(msg);
        }
        lastFrame = frame;
        // While configuration is paused, frames still update lastFrame but nothing else runs.
        if (configPending) {
            return;
        }
        // Configures the face service once, on the first unpaused frame. resetState clears
        // cameraStarted for the next session.
        if (!cameraStarted) {
            configureCamera();
            cameraStarted = true;
        }
        // Photinus frames go to the emulator before the processing guard, so they are fed even
        // when the algorithm step below drops the frame.
        if (WorkState.PHOTINUS == workState && photinusActive) {
            handlePhotinusFrame(frame);
        }
        // Frames are processed only in the capturing and photinus states. After finishFaceCapture
        // sets FACE_COMPLETED they are ignored.
        if (workState == WorkState.FACE_CAPTURING || workState == WorkState.FACE_CAPTURING_DARK || workState == WorkState.PHOTINUS) {
            if (processing.getAndSet(true)) {
                return;
            }
            int angle = getCameraAngle();
            frame.setRotation(angle);
            // Buffers frames only for offline video capture with capture disabled, and only until
            // videoFrames holds something.
            if (getInstance().isVideoCapture() && !ClientConfigUtil.isCaptureEnabled()) {
                if (videoFrames == null || videoFrames.size() <= 0) {
                    // Countdown example: armed at 5, the next five frames bring it down to 4, 3,
                    // 2, 1 and 0 and are cached. The sixth brings it to -1 and posts
                    // cacheVideoFrames instead of caching.
                    if (countdownActive) {
                        countdown--;
                        if (countdown < 0) {
                            cacheVideoFrames();
                        } else {
                            if (frameCache == null) {
                                frameCache = new CopyOnWriteArrayList();
                            }
                            if (frameCache.size() > frameLimit) {
                                frameCache.remove(0);
                            }
                            frameCache.add(frame);
                        }
                    } else {
                        if (frameCache == null) {
                            frameCache = new CopyOnWriteArrayList();
                        }
                        if (frameCache.size() > frameLimit) {
                            frameCache.remove(0);
                        }
                        frameCache.add(frame);
                    }
                }
            }
            try {
                // array() throws for read-only or non-array buffers. The exception is caught, so
                // such a frame skips the frame cache but is still processed.
                byte[] buffer = frame.getBuffer().array();
                FaceFrameCache.getInstance().setFrame(buffer, frame.getWidth(), frame.getHeight(), angle);
            } catch (Exception e) {
            }
            // No color buffer leaves the list null. The depth frame is optional and stays null
            // when the camera gives no depth buffer.
            List<TGFrame> tgFrames = null;
            ByteBuffer rgbBuffer = frame.getBuffer();
            if (rgbBuffer != null) {
                tgFrames = new ArrayList();
                tgFrames.add(new TGFrame(rgbBuffer, frame.getWidth(), frame.getHeight(), angle, frame.getFormat(), frameSource));
            }
            TGDepthFrame depthFrame = null;
            ByteBuffer depthBuffer = frame.getDepthBuffer();
            if (depthBuffer != null) {
                depthFrame = new TGDepthFrame(depthBuffer, frame.getDepthWidth(), frame.getDepthHeight(), angle);
            }
            if (faceService != null) {
                faceService.processImage(tgFrames, depthFrame);
            }
            // Released right after processImage, so the chameleon step below does not hold the
            // guard.
            processing.set(false);
            // A pending chameleon request turns this frame into one JPEG. The upload key is built
            // as bucket name, "/" and file name. The white balance and zoom fields are recorded
            // only when a camera was attached.
            if (chameleon != null && chameleon.captureRequested) {
                boolean shouldFinish = true;
                HashMap<String, String> fields = new HashMap();
                if (chameleon.camera != null) {
                    fields.put("whiteBalance", chameleon.whiteBalance);
                    fields.put("zoom", chameleon.zoom);
                }
                OSSConfig ossConfig = FaceVerifyManager.getInstance().resolveProtocolOssConfig();
                if (ossConfig != null) {
                    String name = BitmapUtil.createFileName(ossConfig.chameleonFileNamePrefix, "chameleon", "jpeg");
                    chameleon.uploadUrls.add(ObjectKeyBuilder.create("").append(ossConfig.BucketName).append("/").append(name).toString());
                    chameleon.fileNames.add(name);
                    chameleon.addFields(fields, "");
                    try {
                        Bitmap bitmap = BitmapSampleUtil.toBitmap(frame);
                        if (bitmap != null) {
                            int quality;
                            float qualityF = chameleon.quality;
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Quality may be a 0..1 fraction or a 0..100 percentage; non-positive falls back to 70
                            if (qualityF <= 1.0f && qualityF > 0.0f) {
                                // For example, 0.85 becomes 85, 90 stays 90, and 0 or -1 gives 70.
                                quality = (int) (qualityF * 100.0f);
                            } else if (qualityF <= 0.0f) {
                                quality = 70;
                            } else {
                                quality = (int) qualityF;
                            }
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                            try {
                                baos.flush();
                                baos.close();
                            } catch (IOException e2) {
                                RecordService.getInstance().recordException(e2);
                            }
                            // ByteArrayOutputStream keeps its bytes after close, so reading them
                            // here still works.
                            byte[] imgBytes = baos.toByteArray();
                            bitmap.recycle();
                            chameleon.imageBytes.add(imgBytes);
                        } else {
                            RecordService.getInstance().recordEvent(4, "Chameleon", "errMsg", "bitmap is null");
                            // Adds null so imageBytes still gains an entry for the file name just
                            // added.
                            chameleon.imageBytes.add(null);
                        }
                    } catch (Throwable t) {
                        RecordService.getInstance().recordException(t);
                    }
                    // The request is cleared even when encoding failed. The stored white balance
                    // is reapplied, and zoom only when zoomValue is not -1. A failure to set
                    // parameters is logged, not thrown.
                    chameleon.captureRequested = false;
                    if (chameleon.camera != null) {
                        Camera.Parameters params = chameleon.getCameraParameters(chameleon.camera);
                        if (params != null) {
                            params.setWhiteBalance(chameleon.whiteBalanceValue);
                            if (chameleon.zoomValue != -1) {
                                params.setZoom(chameleon.zoomValue);
                            }
                            try {
                                chameleon.camera.setParameters(params);
                            } catch (Throwable t) {
                                RecordService.getInstance().recordEvent(4, "cameraError", "errMsg", RecordService.getStackTraceString(t));
                            }
                        }
                    }
                } else {
                    // Without an OSS config nothing is captured and the request stays set, so the
                    // next processed frame tries again. Finishing is held back.
                    RecordService.getInstance().recordEvent(4, "Chameleon", "errMsg", "ossConfig is null");
                    shouldFinish = false;
                }
                // After a capture, the frame takes the same route as onCaptureComplete: start
                // photinus or finish.
                if (shouldFinish) {
                    if (photinusVideo) {
                        postRunnable(new PhotinusStarter(this));
                    } else {
                        finishFaceCapture();
                    }
                }
            }
        }
    }

    @Override
    public void onPreviewStopped() {
    }

    public final void handlePhotinusFrame(CameraFrame frame) {
        byte[] buffer;
        // The first frame of a PHOTINUS run prepares the emulator at this frame's size. The flag
        // is cleared whatever startPhotinus returns, so a failed prepare is not tried again on
        // later frames.
        if (firstPhotinusFrame) {
            startPhotinus(frame.getWidth(), frame.getHeight());
            firstPhotinusFrame = false;
        }
        ByteBuffer byteBuffer = frame.getBuffer();
        byte[] imageData = null;
        try {
            // Copies the pixels into a new array, so the emulator gets bytes separate from the
            // frame's buffer.
            byte[] original = byteBuffer.array();
            imageData = new byte[original.length];
            System.arraycopy(original, 0, imageData, 0, original.length);
        } catch (ReadOnlyBufferException e) {
            // Read-only or non-array buffers are read through get() instead. That advances the
            // buffer's position.
            if (imageData == null) {
                buffer = new byte[byteBuffer.remaining()];
                byteBuffer.get(buffer);
                imageData = buffer;
            }
        } catch (UnsupportedOperationException e2) {
            if (imageData == null) {
                buffer = new byte[byteBuffer.remaining()];
                byteBuffer.get(buffer);
                imageData = buffer;
            }
        } catch (Throwable th) {
            if (imageData == null) {
                buffer = new byte[byteBuffer.remaining()];
                byteBuffer.get(buffer);
            }
            throw th;
        }
        PhotinusFrame photinusFrame = new PhotinusFrame(imageData);
        photinusFrame.rotation = cameraRotation;
        emulator.addFrame(photinusFrame);
    }

    public final boolean startPhotinus(int width, int height) {
        // Posted before prepare, so 911 goes out even when prepare fails. In that case
        // cameraRotation and startTime are not updated, and no listener is set.
        postMessage(911);
        if (!emulator.prepare(FaceVerifyManager.getInstance().getAppContext(), width, height, getInstance().getCameraAngle(), photinusType, 5, 2, smoothTransition)) {
            return false;
        }
        cameraRotation = camera.getCameraViewRotation();
        startTime = Long.valueOf(System.currentTimeMillis());
        emulator.setListener(new PhotinusListener(this));
        emulator.begin();
        RecordService.getInstance().recordEvent(2, "photinusStart", "usePhotinus", String.valueOf(photinusVideo));
        return true;
    }

    /**
     * All three posting helpers silently drop work when there is no handler. They share one
     * monitor with releaseHandler.
     */
    public final synchronized void postMessage(final int event) {
        if (handler != null) {
            handler.sendEmptyMessage(event);
        }
    }

    public final synchronized void sendMessage(Message message) {
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public final synchronized void postRunnable(final Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Message 903 carries the sub code string in obj, often the empty string.
     */
    public final void sendResultMessage(String obj) {
        Message msg = Message.obtain();
        msg.what = 903;
        msg.obj = obj;
        sendMessage(msg);
    }

    public void finishFaceCapture() {
        if (handler != null) {
            // handleRetryEvent(902) posts the copy of cached frames into videoFrames first. The
            // Handler runs posted work in order, so that copy runs before the runnable below hands
            // off to the background task.
            handleRetryEvent(902);
            postRunnable(new Runnable() {
                public void run() {
                    AsyncRunner.execute(new Runnable() {
                        public void run() {
                            if (handler != null) {
                                // Without video capture, or once a VerifyTask exists, completion
                                // is posted directly. Otherwise the collected frames are uploaded;
                                // after a successful upload, reporting is left to the callback,
                                // and an upload that throws still posts 902.
                                if (!getInstance().isVideoCapture() || verifyTask != null) {
                                    postMessage(902);
                                    return;
                                }
                                try {
                                    new VideoUploader(videoFrames, "toyger_verify_video", new VideoUploadCallback(FaceVerifyManager2.this)).upload();
                                } catch (Throwable e) {
                                    postMessage(902);
                                }
                            }
                        }
                    });
                }
            });
        }
        // Set at once, even without a handler, so onFrame stops feeding the service while the
        // background work runs.
        workState = WorkState.FACE_COMPLETED;
    }

    /**
     * Acts only with a handler and video capture on with a videoFrames list. Codes other than 11,
     * 14, 15, 902 and 1 are ignored.
     */
    public final void handleRetryEvent(int i) {
        if (handler != null) {
            if (captureVideo && videoFrames != null) {
                // Codes 11, 14 and 15 start a short countdown before the cached frames are kept
                if (i != 11 && i != 14 && i != 15) {
                    if (i == 902) {
                        cacheVideoFrames();
                    } else if (i == 1) {
                        // Code 1 throws away the collected video frames and the saved frame info,
                        // so collection starts again from the rolling cache.
                        countdown = 0;
                        countdownActive = false;
                        clearList(videoFrames);
                        FaceDataFrameInfo.info_cache_bak = "";
                    }
                } else {
                    countdown = 5;
                    countdownActive = true;
                }
            }
        }
    }

    public void cacheVideoFrames() {
        // Runs on the handler thread. It appends the whole rolling cache and then drops the oldest
        // entries down to frameLimit. Example: a cache of 31, an empty list and a limit of 30: 31
        // frames are added and the first is removed, leaving 30.
        postRunnable(new Runnable() {
            public void run() {
                if (videoFrames == null) {
                    videoFrames = new CopyOnWriteArrayList();
                }
                videoFrames.addAll(frameCache);
                while (videoFrames.size() > frameLimit) {
                    videoFrames.remove(0);
                }
            }
        });
    }

    /**
     * Passes the region string straight to the face service; errors are swallowed.
     */
    public void updateCaptureRegion(String config){
        if (faceService != null) {
            try {
                faceService.updateFaceCaptureRegion(config);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false when the service fails to init, when the emulator cannot be created, or when
     * there is no client config. On those paths workState stays INIT, so onFrame processes no
     * frames. Success ends in FACE_CAPTURING.
     */
    public boolean init2(Context context, Handler handler, CameraController controller) {
        // A null context is passed through as null.
        Context appCtx = context != null ? context.getApplicationContext() : context;
        resetState();
        this.handler = handler;
        camera = controller;
        faceService = new ToygerFaceService();
        // On failure the handler and camera stay stored, so messages can still be posted until
        // release.
        if (!faceService.init(appCtx, false, this)) {
            return false;
        }
        AndroidClientConfig cfg = FaceVerifyManager.getInstance().getClientConfig();
        if (cfg != null) {
            Upload upload = cfg.getUpload();
            if (upload != null) {
                // Upload settings override the photinus defaults from resetState and decide
                // whether chameleon capture is active.
                photinusVideo = upload.photinusVideo;
                photinusType = upload.photinusType;
                smoothTransition = upload.enableSmoothTransition;
                FaceVerifyManager.getInstance().setActive(upload.chameleonFrameEnable);
            }
            // Custom UI mode pauses configuration until updateConfig supplies more parameters.
            if (FaceVerifyManager.getInstance().isCustomUiMode()) {
                configPending = true;
            }
        }
        if (photinusVideo) {
            try {
                emulator = new PhotinusEmulator();
            } catch (Throwable t) {
                RecordService.getInstance().recordEvent(4, "ClientConfigError",
                        "status", RecordService.getStackTraceString(t));
                return false;
            }
        }
        if (FaceVerifyManager.getInstance().isActive()) {
            chameleon = new Chameleon();
        }
        // Checked after the emulator and chameleon are created, so on this false return those
        // objects remain until release.
        if (cfg == null) {
            RecordService.getInstance().recordEvent(4, "ClientConfigError", "status",
                    "ClientCfg null");
            return false;
        }
        // Video capture and its frame limit follow the offline mode settings.
        setVideoCapture(FaceVerifyManager.getInstance().isOfflineMode());
        frameLimit = FaceVerifyManager.getInstance().getMaxCaptureFrames();
        File faceDat = SdkCleanupUtil.getFaceDataFile(FaceVerifyManager.getInstance().getAppContext());
        if (faceDat != null) {
            // Each data file is added only when it exists and can be read. Otherwise the key keeps
            // any value from an earlier session.
            byte[] faceData = BitmapUtil.readFileBytes(faceDat.getAbsolutePath());
            if (faceData != null) {
                configParams.put("toyger.face.dat", faceData);
            }
        }
        File qualityDat = SdkCleanupUtil.getQualityDataFile(FaceVerifyManager.getInstance().getAppContext());
        if (qualityDat != null) {
            byte[] qualityData = BitmapUtil.readFileBytes(qualityDat.getAbsolutePath());
            if (qualityData != null) {
                configParams.put("toyger.quality.dat", qualityData);
            }
        }
        configParams.put("porting", "JRCloud");
        // The key is the text of a bundled asset, read by getPublicKey.
        configParams.put("pubkey", getPublicKey());
        configParams.put("meta_serializer", Integer.toString(1));
        configParams.put("photinus", Boolean.valueOf(photinusVideo));
        configParams.put("enableCapture", ClientConfigUtil.isCaptureEnabled() ? Boolean.TRUE : Boolean.FALSE);
        configParams.put("enableVideoCapture", FaceVerifyManager.getInstance().isOfflineMode());
        if (cfg != null) {
            configParams.put("LocalMatchingCommand", cfg.getVerifyMode());
            // The empty string is the default for both the algorithm and the upload entries.
            Object obj = "";
            configParams.put("algorithm", cfg.getAlgorithm() != null ? cfg.getAlgorithm() : obj);
            if (cfg.getUpload() != null) {
                obj = cfg.getUpload();
            }
            configParams.put("upload", obj);
        }
        workState = WorkState.FACE_CAPTURING;
        return true;
    }

    public void reset() {
        if (faceService != null) {
            try {
                faceService.reset();
            } catch (Exception e) {
            }
        }
    }

    public final int getCameraAngle() {
        // The base angle is the camera view rotation. Unless the camera is fixed front, it becomes
        // (360 - r) % 360, so 90 becomes 270 and 0 stays 0.
        int rotation = 0;
        if (camera != null) {
            rotation = camera.getCameraViewRotation();
            if (!isCameraFixedFront()) {
                rotation = (360 - rotation) % 360;
            }
        }
        AndroidClientConfig cfg = FaceVerifyManager.getInstance().getClientConfig();
        // When a device setting exists, an automatic algorithm angle recomputes the same value.
        // Otherwise the configured angle replaces it outright. The first setting is assumed
        // non-null.
        if (cfg != null && cfg.getDeviceSettings() != null && cfg.getDeviceSettings().length > 0) {
            DeviceSetting setting = cfg.getDeviceSettings()[0];
            if (setting.isAlgorithmAuto()) {
                if (camera != null) {
                    rotation = camera.getCameraViewRotation();
                    if (!isCameraFixedFront()) {
                        rotation = (360 - rotation) % 360;
                    }
                }
            } else {
                rotation = setting.getAlgorithmAngle();
            }
        }
        return rotation;
    }

    /**
     * Service errors are swallowed. The handler is dropped early, so later teardown steps post no
     * messages. Neither workState nor configParams is reset here; init2 and resetState handle the
     * state.
     */
    public void release() {
        if (faceService != null) {
            try {
                faceService.release();
            } catch (Exception e) {
            }
        }
        clearList(frameCache);
        clearList(videoFrames);
        releaseHandler();
        camera = null;
        faceService = null;
        qualityErrorReported = false;
        ResourceUtil.releaseHolder(ResourceUtil.holder);
        // The bitmap is recycled before faceData is replaced, since the new FaceData does not
        // refer to it.
        if (faceData.bitmap != null && !faceData.bitmap.isRecycled()) {
            faceData.bitmap.recycle();
            faceData.bitmap = null;
        }
        faceData.clear();
        faceData.videoData = null;
        faceData.videoMeta = null;
        faceData.contentAttr = null;
        faceData.content = null;
        faceData.extraToken = null;
        faceData.extraInfo = null;
        faceData.contentBitmap = null;
        faceData.extraData = null;
        if (chameleon != null) {
            chameleon.release();
            chameleon = null;
        }
        try {
            if (emulator != null) {
                emulator.release();
                emulator = null;
            }
        } catch (Throwable t) {
            RecordService.getInstance().recordException(t);
        }
        faceData = new FaceData();
        if (verifyTask != null) {
            verifyTask.release();
            verifyTask = null;
        }
        // Clearing lastFrame lets the next session's first frame post 923 again.
        lastFrame = null;
    }

    public void updateConfig(Map<String, Object> config) {
        if (config != null) {
            // A null map is ignored, and configuration then stays paused. Otherwise the entries
            // are logged as JSON and merged over the existing ones, and the next frame runs
            // configureCamera.
            RecordService.getInstance().recordEvent(2, "toygerConfigUpdate", "msg", JSONObject.toJSONString(config));
            configParams.putAll(config);
            configPending = false;
        }
    }

    /**
     * Static setter used by PhotinusListener. It returns the value it stored.
     */
    public static boolean setPhotinusActive(FaceVerifyManager2 fvm2, boolean active) {
        fvm2.photinusActive = active;
        return active;
    }

    public Chameleon getChameleon() {
        return chameleon;
    }

    /**
     * Returns whatever readAssetText yields for the bundled key file.
     */
    public String getPublicKey() {
        Context lContext = FaceVerifyManager.getInstance().getAppContext();
        String lPublicKey = "bid-log-key-public.key";
        String lRetString = BitmapUtil.readAssetText(lContext, lPublicKey);
        return lRetString;
    }

    public IVerifyResultCallBack getResultCallback() {
        return resultCallback;
    }

   public FaceData getFaceData() {
     return faceData;
  }

    public void sendErrorCode(String errCode, String errMsg) {
        RecordService.getInstance().recordEvent(2, "sendErrorCode", "errCode", errCode);
        // Flushes the log right away when file logging is off.
        if (!RecordService.NEED_FILE_LOG) {
            RecordService.getInstance().flush();
        }
        // The first call after workState leaves RET delivers the result. Later calls only log. It
        // works through the singleton, not this.
        if (WorkState.RET == getInstance().getWorkState()) {
            return;
        }
        getInstance().setWorkState(WorkState.RET);
        IVerifyResultCallBack callBack = getInstance().getResultCallback();
        if (callBack != null) {
            callBack.sendResAndExit(errCode, errMsg);
        }
    }

    /**
     * Carries emulator events back to the manager it was built with.
     */
    public static final class PhotinusListener implements PhotinusCallback {
        public FaceVerifyManager2 manager;

        public PhotinusListener(FaceVerifyManager2 fvm2) {
            manager = fvm2;
        }

        @Override
        public void onPhotinusFinish() {
            if (manager.faceService != null) {
                // Tells the face service the photinus sequence is over, when the service still
                // exists.
                manager.faceService.finishPhotinus();
            }
        }

        @Override
        public void onPhotinusProgress(int progress) {
            // Progress values are posted unchanged as message 912.
            sendMessageCode(manager, progress);
        }

        @Override
        public void onPhotinusFileReady(Uri fileUri, Uri thumbnailUri) {
            // Relies on startTime from startPhotinus. Absent URIs leave the earlier paths in
            // place. Then photinus is marked inactive and capture finishes.
            RecordService.getInstance().recordEvent(2, "photinusFileReady",
                    "elapsedTime", Long.toString(System.currentTimeMillis() - manager.startTime.longValue()));
            if (fileUri != null) {
                manager.faceData.videoPath = fileUri.getPath();
            }
            if (thumbnailUri != null) {
                manager.faceData.thumbnailPath = thumbnailUri.getPath();
            }
            setPhotinusActive(manager, false);
            manager.finishFaceCapture();
        }

        @Override
        public void onPhotinusTakePictureError(String error) {
            // The picture and encoder errors are only logged; photinus state does not change.
            RecordService.getInstance().recordEvent(4, "photinusTakePicture",
                    "reason", error);
        }

        @Override
        public void onPhotinusEncoderError(String error) {
            RecordService.getInstance().recordEvent(4, "photinusEncoderError",
                    "reason", error);
        }

        @Override
        public void onPhotinusError(Throwable error) {
            // Logged only. The session continues unless other callbacks end it.
            RecordService.getInstance().recordException(error);
        }

        @Override
        public void lockCameraWhiteBalance() {
            // Does nothing once release has cleared the camera.
            if (manager.camera != null) {
                manager.camera.lockCameraWhiteBalanceAndExposure();
            }
        }

    }

}
