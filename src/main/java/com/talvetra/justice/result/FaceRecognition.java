/*
 * Gson-mapped face result: a count and a list of per-face details, each field bound to its JSON
 * key by SerializedName, with plain getters and setters.
 */
package com.talvetra.justice.result;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

/**
 * 人脸相关数据
 */
public final class FaceRecognition {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Taken from JSON as is; nothing keeps it equal to the size of faces.
     */
    @SerializedName("face_count")
    private int faceCount;
    @SerializedName("faces")
    private List<FaceDetail> faces;

    /**
     * One face. Because a no-argument constructor exists, Gson runs it, so keys missing from the
     * JSON keep the defaults below.
     */
    public static final class FaceDetail {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("identity")
        private String identity = "null";
        @SerializedName("score")
        private Float idConfidence = Float.valueOf(0.0f);
        /**
         * Face box as a flat float list; its length and order are not checked here.
         */
        @SerializedName("box")
        private List<Float> location = null;
        /**
         * score is the identity confidence, while obj_score is the face confidence.
         */
        @SerializedName("obj_score")
        private Float faceConfidence = Float.valueOf(0.0f);
        @SerializedName("landmarks")
        private List<Float> landmarks = null;

        public FaceDetail() {
        }

        /**
         * Stores the given lists by reference without copying.
         */
        public FaceDetail(String str, Float f, List<Float> list, Float f2, List<Float> list2) {
            this.identity = str;
            this.idConfidence = f;
            this.location = list;
            this.faceConfidence = f2;
            this.landmarks = list2;
        }

        public Float getFaceConfidence() {
            return this.faceConfidence;
        }

        public Float getIdConfidence() {
            return this.idConfidence;
        }

        public String getIdentity() {
            return this.identity;
        }

        public List<Float> getLandmarks() {
            return this.landmarks;
        }

        public List<Float> getLocation() {
            return this.location;
        }

        public void setFaceConfidence(Float f) {
            this.faceConfidence = f;
        }

        public void setIdConfidence(Float f) {
            this.idConfidence = f;
        }

        public void setIdentity(String str) {
            this.identity = str;
        }

        public void setLandmarks(List<Float> list) {
            this.landmarks = list;
        }

        public void setLocation(List<Float> list) {
            this.location = list;
        }
    }

    public int getFaceCount() {
        return this.faceCount;
    }

    public List<FaceDetail> getFaces() {
        return this.faces;
    }

    public void setFaceCount(int i) {
        this.faceCount = i;
    }

    public void setFaces(List<FaceDetail> list) {
        this.faces = list;
    }
}
