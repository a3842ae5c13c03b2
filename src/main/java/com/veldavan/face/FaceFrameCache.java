/*
 * Caches the latest camera preview frame and the face-analysis results computed for it, and keeps
 * the best-quality frame seen so far. Frames arrive through setFrame and results through
 * addFaceAttr and updateBestFace. decodeFrameBitmap turns the stored NV21 bytes into a rotated,
 * optionally mirrored bitmap and memoises it in cachedBitmap. That memoised bitmap is returned
 * until recycleBitmap clears it, so a caller must recycle before a newly set frame can be decoded.
 * reset and clearFaceAttrs start a new collection window.
 */
package com.veldavan.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.veldavan.face.log.RecordService;
import com.veldavan.face.utils.BitmapSampleUtil;
import com.veldavan.face.utils.BitmapUtil;
import com.veldavan.face.utils.ClientConfigUtil;
import com.veldavan.toyger.base.face.ToygerFaceAttr;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 活体帧数据缓存, singleton模式
 */
public class FaceFrameCache {
    /**
     * Raw frame bytes, decoded as NV21, with the width, height and rotation in degrees stored
     * beside them; setFrame replaces all four together and recycleBitmap nulls only the bytes.
     */
    public byte[] frameData;
    public int frameWidth;
    public int frameHeight;
    public int frameRotation;

    //当前已经完成的计算结果
    public ArrayList<ToygerFaceAttr> faceAttrs;

    //当前最好的一帧
    public byte[] bestFrameData;
    /**
     * Attribute paired with bestFrameData; updateBestFace assigns the two together and reset
     * clears them together.
     */
    public ToygerFaceAttr bestFaceAttr;

    //单例对象
    public static FaceFrameCache instance = new FaceFrameCache();
    /**
     * Returns the single eagerly created instance, so all callers share frame and result state.
     */
    public static FaceFrameCache getInstance() {
        return instance;
    }

    /**
     * 更新最好的帧：尚无缓存时直接记录；
     * 否则当前帧有人脸且质量更高，或尚无最佳属性时替换
     */
    public void updateBestFace( ToygerFaceAttr attr) {

        // The first frame after reset is taken whatever its attribute says, even when it has no
        // face.
        if (bestFrameData == null) {
            bestFrameData = frameData;
            bestFaceAttr = attr;
        } else if (bestFaceAttr != null && attr.hasFace && attr.quality > bestFaceAttr.quality ) {
            // Reached only when the new attribute has a face and a higher quality, e.g. stored 0.6
            // and new 0.8 with hasFace replaces the pair, while new 0.5 or no face keeps the old
            // one.
            bestFaceAttr = attr;
            bestFrameData = frameData;
        } else if(bestFaceAttr == null){
            // Reached when a frame is stored but no attribute is, e.g. the first call passed a
            // null attribute; any attribute then fills the slot.
            bestFaceAttr = attr;
            bestFrameData = frameData;
        }
    }

    public void clearFaceAttrs() {
        // Emptying the old list before swapping in a new one means any caller still holding the
        // previous list sees it emptied too. The new list is created even when none existed, which
        // addFaceAttr needs because it records nothing while the list is null.
        if(faceAttrs != null) {
            faceAttrs.clear();
        }
        faceAttrs = new ArrayList<>();
    }

    /**
     * Drops results and the best pair but leaves the current frame and cachedBitmap in place;
     * recycleBitmap handles those.
     */
    public void reset() {
        clearFaceAttrs();
        bestFrameData = null;
        bestFaceAttr = null;
    }

    public Bitmap cachedBitmap = null;

    /**
     * After this, decodeFrameBitmap can build a bitmap again, but only once setFrame supplies new
     * bytes. Failures while recycling are swallowed so this cleanup never throws.
     */
    public void recycleBitmap() {
        frameData = null;//同时帧数据置空

        try {
            if(cachedBitmap != null) {
                if(!cachedBitmap.isRecycled()) {
                    cachedBitmap.recycle();
                }
            }
            cachedBitmap = null;
        }catch (Throwable e) {
        }
    }

    /**
     * Joins each attribute's toString with commas inside brackets, e.g. two entries give "[a,b]";
     * a null or empty list gives "[]".
     */
    public String faceAttrsToString() {
        StringBuilder faceAttrsStr = new StringBuilder("[");
        if (faceAttrs != null) {
            for (int i = 0; i < faceAttrs.size(); ++i) {
                ToygerFaceAttr ta = faceAttrs.get(i);
                if (i != 0) {
                    faceAttrsStr.append(",");
                }
                faceAttrsStr.append(ta.toString());
            }
        }
        faceAttrsStr.append("]");
        return faceAttrsStr.toString();
    }

    /**
     * Encodes the memoised or freshly decoded mirrored frame through BitmapUtil; returns null when
     * no bitmap can be produced.
     */
    public byte[] encodeCachedFrameJpeg() {
        Bitmap snapshotBitmap = decodeFrameBitmap(frameData, frameWidth, frameHeight, frameRotation, true);
        if(snapshotBitmap != null) {
            return BitmapUtil.toBytes(snapshotBitmap);
        }else {
            return null;
        }
    }

    public void release() {
        reset();
    }

    /**
     * Keeps a sliding window of the newest results. With a limit of 5 and 6 stored entries, the
     * oldest is removed and the new one added, leaving 6, so the list settles at one more than the
     * limit. A non-positive limit or a null list records nothing, and errors are logged, not
     * thrown.
     */
    public void addFaceAttr(ToygerFaceAttr attr) {
        if (faceAttrs != null && ClientConfigUtil.getMaxFaceAttrCount() > 0) {
            try {
                if (faceAttrs.size() > ClientConfigUtil.getMaxFaceAttrCount()) {
                    faceAttrs.remove(0);
                }
                faceAttrs.add(attr);
            } catch (Throwable e) {
                RecordService.getInstance().recordException(e);
            }
        }
    }

    public void setFrame(byte[] frameData, int width, int height, int rotation) {

        // A null buffer is ignored, leaving the previous frame and its dimensions intact; the
        // memoised bitmap is not cleared here either.
        if (frameData == null)
            return;

        this.frameData = frameData;
        this.frameWidth = width;
        this.frameHeight = height;
        this.frameRotation = rotation;
    }

    public Bitmap getFrameBitmap() {
        // Same as decodeFrameBitmap on the stored frame with mirroring on.
        return decodeFrameBitmap(frameData, frameWidth, frameHeight, frameRotation,true);
    }

    /**
     * 获取当前帧
     */
    public final synchronized Bitmap decodeFrameBitmap(byte[] frameData, int width, int height, int rotation, boolean doMirror) {
        // Any memoised bitmap is returned regardless of the arguments, so a different frame or
        // mirror flag has no effect until recycleBitmap runs. Synchronization keeps two threads
        // from decoding and storing at once.
        if (cachedBitmap != null) {
            return cachedBitmap;
        }

        if (frameData == null || width == 0 || height == 0) {
            return null;
        }

        // The NV21 bytes are compressed to a full-frame JPEG at quality 100, its bounds are read,
        // and it is decoded again with a sample size aimed at half the width and height.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            YuvImage yuvimage = new YuvImage(frameData, ImageFormat.NV21, width, height, null);
            Rect rectImage = new Rect(0, 0, width, height);
            yuvimage.compressToJpeg(rectImage, 100, baos);

            byte[] imageData = baos.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
            // e.g. a 1280x720 frame asks BitmapSampleUtil for a sample size targeting 640x360.
            options.inSampleSize = BitmapSampleUtil.calculateInSampleSize(options, options.outWidth / 2, options.outHeight / 2);
            options.inJustDecodeBounds = false;

            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;

            Bitmap srcBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
            if (srcBitmap != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);

                // createBitmap may hand back its source unchanged, which is why the recycling
                // below compares identities.
                Bitmap tmpBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, false);

                //镜像
                if (doMirror) {
                    int len = 9;
                    float[] values = new float[len];
                    // A scale X of -1 with identity elsewhere flips the image horizontally.
                    values[0] = -1;
                    values[1] = 0;
                    values[2] = 0;
                    values[3] = 0;
                    values[4] = 1;
                    values[5] = 0;
                    values[6] = 0;
                    values[7] = 0;
                    values[8] = 1;
                    matrix = new Matrix();
                    matrix.setValues(values);

                    Bitmap tmpBitmap2 = null;
                    tmpBitmap2 = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(),
                            tmpBitmap.getHeight(),
                            matrix, true);

                    // Recycle the rotated bitmap only if the flip produced a new object; otherwise
                    // the result itself would be freed.
                    if (tmpBitmap != tmpBitmap2)
                        tmpBitmap.recycle();
                    tmpBitmap = tmpBitmap2;
                }

                if (srcBitmap != tmpBitmap) {
                    // The isRecycled check covers the case where the rotated bitmap was the source
                    // itself and the flip step has already recycled it.
                    if (!srcBitmap.isRecycled()) {
                        srcBitmap.recycle();
                    }
                }

                cachedBitmap = tmpBitmap;
            }
        } catch (Exception e) {
        }

        // Decode and transform failures were swallowed above, so null here means either no usable
        // frame or a failure.
        return cachedBitmap;
    }
}
