/*
 * Holds one camera frame's input settings and raw bytes together with the detector's VideoInfo
 * result, and unpacks that result into per-face arrays and FaceData wrappers. setVideoFrameInfo
 * adopts the VideoInfo it is given and runs prepare, which calls allocateArrays with sg 0 to
 * rebuild the per-face views. getFaceData and getFeatures then see only what the last rebuild
 * produced. applyCrop pushes the crop fields into a detector parameter object, and copy builds a
 * separate FrameData for use apart from this one.
 */
package com.core.glcore.cv;

import com.core.glcore.support.ArrayCopy;
import com.core.glcore.support.FaceInfoCopier;
import com.core.glcore.support.ReservedHolder;
import com.momocv.LiquefyInfo;
import com.momocv.SingleFaceInfo;
import com.momocv.beauty.BodyWarpInfo;
import com.momocv.videoprocessor.VideoInfo;
import com.vision.BaseParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装VideoInfo.
 */
public class FrameData implements Cloneable {
    public boolean enabled = false;
    public int rotation = 0;
    public int colorFormat = 0;
    public int flipMode = 0;
    public int stride = 0;
    public int channel = 0;
    public byte[] rawData;
    private byte[] rawExtra;
    private int faceLimit = 17;
    public VideoFrameInfo videoFrameInfo;
    public BodyWarpInfo bodyWarpInfo;
    private List<FaceData> faceDataList = new ArrayList<>();
    public ReservedHolder auxData;

    // 全局/直接接收 VideoInfo中的数据
    float[][] modelviewMatrices;
    /**
     * Like the other per-face arrays here, allocateArrays rebuilds this with one row per face,
     * each row pointing at that face's own array.
     */
    float[][] projectionMatrices;
    public float[][] srcWarpPoints;
    public float[][] dstWarpPoints;
    float[][] faceRects;
    float[][] origLandmarks96;
    float[][] landmarks96;
    float[][] origFaceRects;
    byte[][] features;
    public boolean useCache = true;
    public float scoreThreshold = -1;

    // tracking模式
    public boolean tracking = false;

    public LiquefyInfo[][] liquefyInfos;
    public int mode;
    /**
     * A negative crop origin means no crop: applyCrop writes crop_rect only when both cropX and
     * cropY are zero or more.
     */
    public int cropX = -1;
    public int cropY = -1;
    public int cropWidth = -1;
    public int cropHeight = -1;
    public String tag = "default";
    /**
     * Starts as an empty VideoInfo, so getFaceCount has an object to read before any frame
     * arrives.
     */
    public VideoInfo videoInfo = new VideoInfo();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * A null frame info, or one without a VideoInfo, is stored, but videoInfo and the per-face
     * arrays keep their earlier contents.
     */
    public void setVideoFrameInfo(VideoFrameInfo videoFrameInfo) {
        this.videoFrameInfo = videoFrameInfo;
        if (videoFrameInfo != null && videoFrameInfo.videoInfo != null) {
            this.videoInfo = videoFrameInfo.videoInfo;
            prepare();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setColorFormat(int colorFormat) {
        this.colorFormat = colorFormat;
    }

    public void setFlipMode(int flipMode) {
        this.flipMode = flipMode;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setRawData(byte[] data) {
        this.rawData = data;
    }

    public int getFaceCount() {
        if (videoInfo.facesinfo_ != null) {
            return videoInfo.facesinfo_.length;
        } else {
            return 0;
        }
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void prepare() {
        allocateArrays(0);
    }

    /**
     * Empties faceDataList, then rebuilds it and the per-face arrays from videoInfo; with a null
     * face array only the list is emptied. A non-zero sg swaps each face's 68, 96 and 104 point
     * landmarks for the warped ones, so every face then needs an attribute record.
     */
    public void allocateArrays(int sg) {
        faceDataList.clear();
        VideoInfo videoInfo = this.videoInfo;
        if (videoInfo != null && videoInfo.facesinfo_ != null) {
            int len = videoInfo.facesinfo_.length;
            // The allocated rows are placeholders that the loop replaces with references to each
            // face's own arrays, so these matrices share storage with the face records.
            modelviewMatrices = new float[len][16];
            projectionMatrices = new float[len][16];
            faceRects = new float[len][4];
            origLandmarks96 = new float[len][4];
            landmarks96 = new float[len][4];
            origFaceRects = new float[len][4];
            features = null;

            if (videoInfo.src_warp_points_ != null && videoInfo.src_warp_points_.length > 0
                    && videoInfo.dst_warp_points_ != null && videoInfo.dst_warp_points_.length > 0) {
                // Example: 2 faces and 10 source points give a 2 by 10 array whose row 0 is the
                // frame's source array itself and whose row 1 is ten zeros.
                int pointsNum = videoInfo.src_warp_points_.length;
                srcWarpPoints = new float[len][pointsNum];
                srcWarpPoints[0] = videoInfo.src_warp_points_;
                pointsNum = videoInfo.dst_warp_points_.length;
                dstWarpPoints = new float[len][pointsNum];
                dstWarpPoints[0] = videoInfo.dst_warp_points_;
            }

            for(int i = 0; i < len; ++i) {
                FaceData faceData = new FaceData();
                SingleFaceInfo faceInfo = videoInfo.facesinfo_[i];
                faceData.setFaceInfo(faceInfo);
                // Attributes are read by face index, so a non-empty attribute array must have at
                // least as many entries as facesinfo_.
                if (videoInfo.faces_attributes_ != null && videoInfo.faces_attributes_.length > 0) {
                    faceData.setFaceAttribute(videoInfo.faces_attributes_[i]);
                }
                faceDataList.add(i, faceData);
                modelviewMatrices[i] = faceInfo.modelview_matrix_;
                projectionMatrices[i] = faceInfo.projection_matrix_opengl_;
                faceRects[i] = faceInfo.face_rect_;
                origLandmarks96[i] = faceInfo.orig_landmarks_96_;
                origFaceRects[i] = faceInfo.orig_face_rect_;

                // Saved before the sg swap below, so orig_landmarks_104_ keeps the unwarped points
                // even after landmarks_104_ is replaced.
                faceInfo.orig_landmarks_104_ = faceInfo.landmarks_104_;

                // 非0时用变形后的关键点替换原关键点
                if (sg != 0) {
                    if (videoInfo.faces_attributes_[i].warped_landmarks68_ != null) {
                        faceInfo.landmarks_68_ = videoInfo.faces_attributes_[i].warped_landmarks68_;
                    }
                    if (videoInfo.faces_attributes_[i].warped_landmarks96_ != null) {
                        faceInfo.landmarks_96_ = videoInfo.faces_attributes_[i].warped_landmarks96_;
                    }
                    if (videoInfo.faces_attributes_[i].warped_landmarks104_ != null) {
                        faceInfo.landmarks_104_ = videoInfo.faces_attributes_[i].warped_landmarks104_;
                    }
                }

                // Read after the swap, so landmarks96 holds warped points when sg is non-zero,
                // while origLandmarks96 keeps the originals.
                landmarks96[i] = faceInfo.landmarks_96_;
                // Only faces whose feature quality is 1 and that carry non-empty features get a
                // row; other rows stay null, and if no face qualifies, features remains null.
                if (faceInfo.features_quality_ == 1 && faceInfo.features_ != null && faceInfo.features_.length > 0) {
                    // features is created lazily on each call, sized for this frame's faces.
                    if (features == null) {
                        features = new byte[len][];
                    }
                    features[i] = faceInfo.features_;
                }
            }
        }
    }

    public FaceData getFaceData(int index) {
        // An index past the end falls back to face 0, so with two faces index 5 returns the first
        // face. An empty list gives null, and a negative index reaches List.get and throws
        // IndexOutOfBoundsException.
        int _index = index >= this.faceDataList.size() ? 0 : index;
        return faceDataList.size() > 0 ? faceDataList.get(_index) : null;
    }

    public byte[][] getFeatures() {
        return features;
    }

    /**
     * Arrays, frame info, body warp points, face wrappers and matrices go through ArrayCopy,
     * FaceInfoCopier or each object's copy method, while auxData and liquefyInfos are shared by
     * reference. Crop settings, tracking, tag and faceLimit are not assigned, so the copy keeps
     * their field defaults.
     */
    public FrameData copy() {
        FrameData copy = new FrameData();
        copy.enabled = enabled;
        copy.rotation = rotation;
        copy.colorFormat = colorFormat;
        copy.flipMode = flipMode;
        copy.stride = stride;
        copy.channel = channel;
        copy.rawData = ArrayCopy.copyBytes(rawData);
        copy.rawExtra = ArrayCopy.copyBytes(rawExtra);

        if (videoFrameInfo != null) {
            copy.videoFrameInfo = videoFrameInfo.copy();
        }

        copy.videoInfo = FaceInfoCopier.copyVideoInfo(videoInfo);

        copy.auxData = auxData;
        if (bodyWarpInfo != null) {
            copy.bodyWarpInfo = new BodyWarpInfo();
            copy.bodyWarpInfo.dst_warp_points_ = ArrayCopy.copyFloats(bodyWarpInfo.dst_warp_points_);
            copy.bodyWarpInfo.src_warp_points_ = ArrayCopy.copyFloats(bodyWarpInfo.src_warp_points_);
        }

        if (faceDataList != null) {
            copy.faceDataList = new ArrayList<>(faceDataList.size());
            if (faceDataList.size() != 0) {
            for (FaceData item : faceDataList) {
                copy.faceDataList.add(item.copy());
            }}
        }

        copy.modelviewMatrices = ArrayCopy.copyFloatMatrixWithColumns(modelviewMatrices, 16);
        copy.projectionMatrices = ArrayCopy.copyFloatMatrixWithColumns(projectionMatrices, 16);
        copy.srcWarpPoints = ArrayCopy.copyFloatMatrix(srcWarpPoints);
        copy.dstWarpPoints = ArrayCopy.copyFloatMatrix(dstWarpPoints);
        copy.faceRects = ArrayCopy.copyFloatMatrixWithColumns(faceRects, 4);
        copy.origLandmarks96 = ArrayCopy.copyFloatMatrixWithColumns(origLandmarks96, 4);
        copy.landmarks96 = ArrayCopy.copyFloatMatrixWithColumns(landmarks96, 4);
        copy.origFaceRects = ArrayCopy.copyFloatMatrixWithColumns(origFaceRects, 4);

        // Unlike allocateArrays, this gives the copy one features row per face whenever facesinfo_
        // is non-null, whatever each face's feature quality.
        if (videoInfo != null && videoInfo.facesinfo_ != null) {
            int len = videoInfo.facesinfo_.length;
            copy.features = new byte[len][];
            for (int i = 0; i < len; ++i) {
                SingleFaceInfo faceInfo = videoInfo.facesinfo_[i];
                copy.features[i] = ArrayCopy.copyBytes(faceInfo.features_);
            }
        }
        copy.useCache = useCache;
        copy.scoreThreshold = scoreThreshold;
        copy.liquefyInfos = this.liquefyInfos;
        copy.mode = mode;
        return copy;
    }

    /**
     * Writes the crop as x, y, width, height into a four-slot crop_rect, creating it if needed.
     * Width and height are written unchecked, so set them along with the origin or their -1
     * defaults are written.
     */
    public void applyCrop(BaseParams param) {
        if (cropX >= 0 && cropY >= 0) {
            if (param.crop_rect == null)
                param.crop_rect = new int[4];
            param.crop_rect[0] = cropX;
            param.crop_rect[1] = cropY;
            param.crop_rect[2] = cropWidth;
            param.crop_rect[3] = cropHeight;
        }
    }
}
