/*
 * Pairs one face's detection record with its optional attribute record and can build a separate
 * FaceData from them. FrameData creates one per detected face; copy builds a new attribute object
 * field by field and gets the face record from FaceInfoCopier.
 */
package com.core.glcore.cv;

import com.core.glcore.support.ArrayCopy;
import com.core.glcore.support.FaceInfoCopier;
import com.momocv.SingleFaceInfo;
import com.momocv.videoprocessor.FaceAttribute;

/**
 * 封装SingleFaceInfo
 */
public class FaceData implements Cloneable {
    private SingleFaceInfo faceInfo;
    private FaceAttribute faceAttribute;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public void setFaceInfo(SingleFaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    public void setFaceAttribute(FaceAttribute faceAttribute) {
        this.faceAttribute = faceAttribute;
    }

    /**
     * These getters return arrays held by the current face record, so faceInfo must be set first,
     * and changing a returned array changes that record.
     */
    public float[] getOrigFaceRect() {
        return faceInfo.orig_face_rect_;
    }

    public float[] getEulerAngles() {
        return faceInfo.euler_angles_;
    }

    /**
     * A null attribute stays null in the copy; otherwise the skin threshold and five warped
     * landmark arrays pass through ArrayCopy.copyFloats, and the eye and expression values are
     * assigned directly.
     */
    protected FaceData copy() {
        FaceData copy = new FaceData();
        if (this.faceAttribute != null) {
            copy.faceAttribute = new FaceAttribute();
            copy.faceAttribute.skin_threshold_ = ArrayCopy.copyFloats(this.faceAttribute.skin_threshold_);
            copy.faceAttribute.warped_landmarks68_ = ArrayCopy.copyFloats(this.faceAttribute.warped_landmarks68_);
            copy.faceAttribute.warped_landmarks96_ = ArrayCopy.copyFloats(this.faceAttribute.warped_landmarks96_);
            copy.faceAttribute.warped_landmarks104_ = ArrayCopy.copyFloats(this.faceAttribute.warped_landmarks104_);
            copy.faceAttribute.warped_landmarks240_ = ArrayCopy.copyFloats(this.faceAttribute.warped_landmarks240_);
            copy.faceAttribute.warped_landmarks106_ = ArrayCopy.copyFloats(this.faceAttribute.warped_landmarks106_);
            copy.faceAttribute.left_eye_close_prob_ = this.faceAttribute.left_eye_close_prob_;
            copy.faceAttribute.right_eye_close_prob_ = this.faceAttribute.right_eye_close_prob_;
            copy.faceAttribute.expression_ = this.faceAttribute.expression_;
        }
        copy.faceInfo = FaceInfoCopier.copySingleFaceInfo(this.faceInfo);
        return copy;
    }
}
