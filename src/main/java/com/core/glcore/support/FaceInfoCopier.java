/*
 * Builds a new VideoInfo from an existing one, so the result shares no VideoInfo, SingleFaceInfo
 * or FaceAttribute objects with the source. copyVideoInfo copies the warp points and frame
 * rectangle, then rebuilds the face and face-attribute arrays element by element, handing each
 * face to copySingleFaceInfo. Plain fields are assigned directly, and each array field is taken
 * from the matching ArrayCopy helper: copyInts for int arrays, copyFloats for float arrays and
 * copyFloatMatrix for matrices. Fields not assigned here keep whatever the no-argument
 * constructors give them.
 */
package com.core.glcore.support;

import com.momocv.videoprocessor.VideoInfo;

/**
 * 人脸信息复制工具类
 */
public class FaceInfoCopier {

    /**
     * 复制视频信息
     */
    public static VideoInfo copyVideoInfo(VideoInfo oriVideoInfo) {
        // A null source gives null rather than an empty VideoInfo.
        if (oriVideoInfo == null) {
            return null;
        }
        // The copy starts from a fresh object, so any field not assigned below comes from the
        // VideoInfo constructor, not from the source.
        VideoInfo newVideoInfo = new VideoInfo();
        newVideoInfo.dst_warp_points_ = ArrayCopy.copyFloats(oriVideoInfo.dst_warp_points_);
        newVideoInfo.src_warp_points_ = ArrayCopy.copyFloats(oriVideoInfo.src_warp_points_);
        newVideoInfo.frame_rect_ = ArrayCopy.copyInts(oriVideoInfo.frame_rect_);
        // 人脸信息
        if (oriVideoInfo.facesinfo_ != null) {
            // When the source face array is null this block is skipped and facesinfo_ keeps its
            // constructor value. Otherwise the new array has the same length, so face i in the
            // copy matches face i in the source.
            newVideoInfo.facesinfo_ = new com.momocv.SingleFaceInfo[oriVideoInfo.facesinfo_.length];
            for (int i = 0; i < oriVideoInfo.facesinfo_.length; i++) {
                // A null entry stays null, because copySingleFaceInfo returns null for null input.
                newVideoInfo.facesinfo_[i] = copySingleFaceInfo(oriVideoInfo.facesinfo_[i]);
            }
        }
        // 面部属性信息
        if (oriVideoInfo.faces_attributes_ != null) {
            // The new array has the same length as the source attribute array and is filled in
            // step with it.
            newVideoInfo.faces_attributes_ = new com.momocv.videoprocessor.FaceAttribute[oriVideoInfo.faces_attributes_.length];
            for (int i = 0; i < oriVideoInfo.faces_attributes_.length; i++) {
                // This loop has no per-element null check, so a null entry in faces_attributes_
                // throws NullPointerException on the next line.
                newVideoInfo.faces_attributes_[i] = new com.momocv.videoprocessor.FaceAttribute();
                // The expression and the two eye-closure values are assigned directly; the skin
                // threshold and the warped landmark sets below go through copyFloats.
                newVideoInfo.faces_attributes_[i].expression_ = oriVideoInfo.faces_attributes_[i].expression_;
                newVideoInfo.faces_attributes_[i].left_eye_close_prob_ = oriVideoInfo.faces_attributes_[i].left_eye_close_prob_;
                newVideoInfo.faces_attributes_[i].right_eye_close_prob_ = oriVideoInfo.faces_attributes_[i].right_eye_close_prob_;
                newVideoInfo.faces_attributes_[i].skin_threshold_ = ArrayCopy.copyFloats(oriVideoInfo.faces_attributes_[i].skin_threshold_);
                newVideoInfo.faces_attributes_[i].warped_landmarks68_ = ArrayCopy.copyFloats(oriVideoInfo.faces_attributes_[i].warped_landmarks68_);
                newVideoInfo.faces_attributes_[i].warped_landmarks96_ = ArrayCopy.copyFloats(oriVideoInfo.faces_attributes_[i].warped_landmarks96_);
                newVideoInfo.faces_attributes_[i].warped_landmarks104_ = ArrayCopy.copyFloats(oriVideoInfo.faces_attributes_[i].warped_landmarks104_);
                newVideoInfo.faces_attributes_[i].warped_landmarks240_ = ArrayCopy.copyFloats(oriVideoInfo.faces_attributes_[i].warped_landmarks240_);
                newVideoInfo.faces_attributes_[i].warped_landmarks106_ = ArrayCopy.copyFloats(oriVideoInfo.faces_attributes_[i].warped_landmarks106_);
            }
        }
        return newVideoInfo;
    }

    /**
     * 复制单个人脸信息
     */
    public static com.momocv.SingleFaceInfo copySingleFaceInfo(com.momocv.SingleFaceInfo oriSingleFaceInfo) {
        // Null in gives null out, which copyVideoInfo relies on to keep null slots in its face
        // array.
        if (oriSingleFaceInfo == null) {
            return null;
        }
        com.momocv.SingleFaceInfo newSingleFaceInfo = new com.momocv.SingleFaceInfo();
        // The plain fields, from the tracking id down to the feature quality score, are assigned
        // directly.
        newSingleFaceInfo.tracking_id_ = oriSingleFaceInfo.tracking_id_;
        newSingleFaceInfo.face_prob_ = oriSingleFaceInfo.face_prob_;
        newSingleFaceInfo.quality_ = oriSingleFaceInfo.quality_;
        newSingleFaceInfo.orig_face_rotate_degree_2d_ = oriSingleFaceInfo.orig_face_rotate_degree_2d_;
        newSingleFaceInfo.face_rotate_degree_2d_ = oriSingleFaceInfo.face_rotate_degree_2d_;
        newSingleFaceInfo.features_quality_ = oriSingleFaceInfo.features_quality_;
        newSingleFaceInfo.facepose_type_ = oriSingleFaceInfo.facepose_type_;
        newSingleFaceInfo.occflag_ = oriSingleFaceInfo.occflag_;
        newSingleFaceInfo.occtype_ = oriSingleFaceInfo.occtype_;
        newSingleFaceInfo.liveness_ = oriSingleFaceInfo.liveness_;
        newSingleFaceInfo.feature_quality_score_ = oriSingleFaceInfo.feature_quality_score_;

        // 人脸矩形
        newSingleFaceInfo.orig_face_rect_ = ArrayCopy.copyInts(oriSingleFaceInfo.orig_face_rect_);
        // 面部关键点
        newSingleFaceInfo.orig_landmarks_68_ = ArrayCopy.copyFloats(oriSingleFaceInfo.orig_landmarks_68_);
        // The orig_ landmark sets and the plain ones below are handled alike: each covers the same
        // eight point counts (68, 96, 104, 137, 87, 240, 222, 106), and each set goes through
        // copyFloats.
        newSingleFaceInfo.orig_landmarks_96_ = ArrayCopy.copyFloats(oriSingleFaceInfo.orig_landmarks_96_);
        newSingleFaceInfo.orig_landmarks_104_ = ArrayCopy.copyFloats(oriSingleFaceInfo.orig_landmarks_104_);
        newSingleFaceInfo.orig_landmarks_137_ = ArrayCopy.copyFloats(oriSingleFaceInfo.orig_landmarks_137_);
        newSingleFaceInfo.orig_landmarks_87_ = ArrayCopy.copyFloats(oriSingleFaceInfo.orig_landmarks_87_);
        newSingleFaceInfo.orig_landmarks_240_ = ArrayCopy.copyFloats(oriSingleFaceInfo.orig_landmarks_240_);
        newSingleFaceInfo.orig_landmarks_222_ = ArrayCopy.copyFloats(oriSingleFaceInfo.orig_landmarks_222_);
        newSingleFaceInfo.orig_landmarks_106_ = ArrayCopy.copyFloats(oriSingleFaceInfo.orig_landmarks_106_);
        // 人脸矩形
        newSingleFaceInfo.face_rect_ = ArrayCopy.copyInts(oriSingleFaceInfo.face_rect_);
        // 面部关键点
        newSingleFaceInfo.landmarks_68_ = ArrayCopy.copyFloats(oriSingleFaceInfo.landmarks_68_);
        newSingleFaceInfo.landmarks_96_ = ArrayCopy.copyFloats(oriSingleFaceInfo.landmarks_96_);
        newSingleFaceInfo.landmarks_104_ = ArrayCopy.copyFloats(oriSingleFaceInfo.landmarks_104_);
        newSingleFaceInfo.landmarks_137_ = ArrayCopy.copyFloats(oriSingleFaceInfo.landmarks_137_);
        newSingleFaceInfo.landmarks_87_ = ArrayCopy.copyFloats(oriSingleFaceInfo.landmarks_87_);
        newSingleFaceInfo.landmarks_240_ = ArrayCopy.copyFloats(oriSingleFaceInfo.landmarks_240_);
        newSingleFaceInfo.landmarks_222_ = ArrayCopy.copyFloats(oriSingleFaceInfo.landmarks_222_);
        newSingleFaceInfo.landmarks_106_ = ArrayCopy.copyFloats(oriSingleFaceInfo.landmarks_106_);

        newSingleFaceInfo.landmarks137_occprobe_ = ArrayCopy.copyFloats(oriSingleFaceInfo.landmarks137_occprobe_);
        // 特征向量
        newSingleFaceInfo.features_ = ArrayCopy.copyFloats(oriSingleFaceInfo.features_);
        // 欧拉角
        newSingleFaceInfo.euler_angles_ = ArrayCopy.copyFloats(oriSingleFaceInfo.euler_angles_);
        // Matrix fields go through copyFloatMatrix and vector fields through copyFloats. Each
        // helper has to fit its field's array type, or the assignment does not compile.
        newSingleFaceInfo.camera_matrix_ = ArrayCopy.copyFloatMatrix(oriSingleFaceInfo.camera_matrix_);
        newSingleFaceInfo.rotation_matrix_ = ArrayCopy.copyFloatMatrix(oriSingleFaceInfo.rotation_matrix_);
        newSingleFaceInfo.rotation_vector_ = ArrayCopy.copyFloats(oriSingleFaceInfo.rotation_vector_);
        newSingleFaceInfo.translation_vector_ = ArrayCopy.copyFloats(oriSingleFaceInfo.translation_vector_);
        newSingleFaceInfo.projection_matrix_ = ArrayCopy.copyFloatMatrix(oriSingleFaceInfo.projection_matrix_);
        newSingleFaceInfo.modelview_matrix_ = ArrayCopy.copyFloatMatrix(oriSingleFaceInfo.modelview_matrix_);
        newSingleFaceInfo.projection_matrix_opengl_ = ArrayCopy.copyFloatMatrix(oriSingleFaceInfo.projection_matrix_opengl_);
        return newSingleFaceInfo;
    }
}
