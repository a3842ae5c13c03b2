/*
 * Carries camera, preview, encoding and audio parameters as public mutable fields, most with a
 * default in their initializer, and callers read and write them directly with no checks. toString
 * builds a single line by reflection over every non-static field declared in the class, including
 * fields declared below the method. logParameters sends that line to MDLog at info level under the
 * tag "Camera".
 */
package com.core.glcore.config;

import android.hardware.Camera;

import com.galravan.mdlog.MDLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ResParameter {

    /**
     * The four index fields and the two orientation fields start at -1 rather than the int default
     * of 0.
     */
    public int previewIndex = -1;
    public int pictureIndex = -1;
    public int fpsIndex = -1;
    public int sizeIndex = -1;

    public int maxWidth;
    public int maxHeight;


    public int recordOrientation = -1;
    public int displayOrientation = -1;

    public int minFps;
    public float zoomRatio;
    public int lensFacing;
    public int uiMode;
    public int cameraId;
    public boolean useFrontCamera;
    public int focusMode;
    public int exposureCompensation;
    public int whiteBalance;
    public int sceneMode;
    public int contrast;
    public int iso;
    public int saturation;
    public int colorEffect;
    public int antibanding;
    public int flashMode;

    public boolean faceDetect = false;
    public boolean smileDetect = false;
    public int previewWidth = 640;
    public int previewHeight = 480;
    public int videoWidth = 352;
    public int videoHeight = 640;
    public int faceBoxMin = 160;
    public int faceBoxMax = 190;
    public boolean useLandmarks = false;
    public int sharpness = 0;
    public int hue = 0;
    public int videoFps = 20;

    public int gopSize = 1;
    public int videoBitrateBps = 1000000;
    public int minBitrate = 100 * 1024;
    public int audioBitrateBps = 128000;

    public int audioSource = -1;
    public int audioSampleRate = 44100;
    public int audioFrameSize = 1024;
    public int audioChannels = 1;
    public int maxFrameSkip = 5;

    public int thumbQuality = 20;
    public int encodeProfile = 2;
    public int encodeLevel = 0;
    public float aspectRatio = 1.7777778f;
    public boolean muted = false;
    public boolean recordPreview = false;
    public boolean allowHardwareDecode = false;
    public int audioBufferLatency = 30000;
    public boolean trackFaces = false;
    public boolean mirrorRecord = false;
    public float scale = 1.0f;
    public int encodeTimescale = 23;
    public boolean stabilizing = false;

    public boolean enableAudio = true;
    public boolean highQuality = false;
    public boolean realtime = false;

    public List<int[]> faceRects = new ArrayList<>();
    public boolean multiSurface = false;
    public int jumpCount = 0;
    public boolean debugOverlay = false;

    public void logParameters() {
        MDLog.i("Camera", this.toString());
    }

    @Override
    public String toString() {
        StringBuilder addr = new StringBuilder();
        addr.append("ResParameter:");
        // getDeclaredFields includes the fields declared after this method, such as
        // supportedSizes. It returns them in no guaranteed order, so the order of the pairs in the
        // output can differ from the source order.
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {
            // Static fields are skipped, because field.get(this) would read class-wide state
            // rather than this object's.
            if ((field.getModifiers() & Modifier.STATIC) != 0) {
                continue;
            }
            // Lets field.get read each field whatever its access modifier; if a read still fails,
            // the catch below skips that field and the loop goes on.
            field.setAccessible(true);
            try {
                // Each field is appended through String.valueOf as name=value;, so a null prints
                // as "null" and lists print their elements' toString. The int[] entries of
                // faceRects therefore print as array identity strings, not their numbers. An
                // example fragment is previewWidth=640;previewHeight=480;
                addr.append(field.getName()).append('=').append(field.get(this)).append(';');
            } catch (IllegalAccessException e) {
                // do nothing
            }
        }
        return addr.toString();
    }
    public List<Camera.Size> supportedSizes = new ArrayList<>();
    public int frameQueueSize = 0;
    public boolean useSurfaceTexture = false;
    public boolean usePbo = false;
    public boolean autoTune = false;
    public boolean zslEnabled = false;
    public boolean useFaceModel = false;
}
