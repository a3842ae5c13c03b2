/*
 * Holds the inputs of one verification call: session and app identifiers, captured images as byte
 * arrays, OCR and NFC results, document text lines, user details, and options such as the liveness
 * flag and match threshold. Fields are public and most setters return this, so a request can be
 * built as a chain such as new VerifyRequest().setBizNo(b).setAppKey(k).setNeedLiveness(true).
 * Getters and setters hand back and store the given references directly, so arrays and lists stay
 * shared with the caller. Nothing is checked or defaulted: objects start null, floats at 0.0 and
 * the liveness flag at false.
 */
package com.veldavan.face.network.request;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.veldavan.face.config.ProtocolContent;
import com.veldavan.face.network.model.NfcInfo;
import com.veldavan.face.network.model.OCRInfo;

import java.util.List;

public class VerifyRequest {
    public String sessionToken;
    public String bizNo;
    public String appKey;
    public String sessionId;
    public String versionName;
    /**
     * Float fields stay 0.0 until set, and no range is enforced on them here.
     */
    public float faceQuality;
    public boolean needLiveness;
    public float threshold;
    /**
     * Image fields keep the caller's byte arrays by reference; later writes to an array by the
     * caller show up in the request.
     */
    public byte[] faceImage;
    public byte[] selfieImage;
    public byte[] frontImage;
    public byte[] backImage;
    public OCRInfo ocrInfo;
    public NfcInfo nfcInfo;
    /**
     * cropRect holds integer pixel coordinates, while faceRect below holds floating-point ones.
     */
    public Rect cropRect;
    public ProtocolContent protocol;
    public String userName;
    public String idNumber;
    public String orderNo;
    public String resultCode;
    public String nationality;
    public String livenessToken;
    public String environment;
    /**
     * Free-form key/value pairs, set through setExtraPairs, which does not return this.
     */
    public List<Pair<String,String>> extraPairs;
    public List<String> frontLines;
    public List<String> backLines;
    public String requestCode;
    public String templateId;
    /**
     * An Android Context held for as long as this request object is kept.
     */
    public Context context;
    public List<String> imageKeys;
    public RectF faceRect;

    public VerifyRequest setFaceQuality(float faceQuality) {
        this.faceQuality = faceQuality;
        return this;
    }

    public VerifyRequest setContext(Context context) {
        this.context = context;
        return this;
    }

    public VerifyRequest setFaceRect(RectF faceRect) {
        this.faceRect = faceRect;
        return this;
    }

    public VerifyRequest setProtocol(ProtocolContent protocol) {
        this.protocol = protocol;
        return this;
    }

    public VerifyRequest setNfcInfo(NfcInfo nfcInfo) {
        this.nfcInfo = nfcInfo;
        return this;
    }

    public VerifyRequest setOcrInfo(OCRInfo ocrInfo) {
        this.ocrInfo = ocrInfo;
        return this;
    }

    public VerifyRequest setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
        return this;
    }

    public VerifyRequest setImageKeys(List<String> imageKeys) {
        this.imageKeys = imageKeys;
        return this;
    }

    public VerifyRequest setNeedLiveness(boolean needLiveness) {
        this.needLiveness = needLiveness;
        return this;
    }

    /**
     * faceImage, needLiveness, faceRect, userName and templateId have setters but no getters, so
     * they are read through the public fields.
     */
    public VerifyRequest setFaceImage(byte[] faceImage) {
        this.faceImage = faceImage;
        return this;
    }

    /**
     * Returns the stored list itself, so edits made through it change the request.
     */
    public List<String> getImageKeys() {
        return this.imageKeys;
    }

    /**
     * Returns void, so it ends a setter chain instead of continuing it.
     */
    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public VerifyRequest setThreshold(float threshold) {
        this.threshold = threshold;
        return this;
    }

    public VerifyRequest setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public VerifyRequest setFrontLines(List<String> frontLines) {
        this.frontLines = frontLines;
        return this;
    }

    public VerifyRequest setSelfieImage(byte[] selfieImage) {
        this.selfieImage = selfieImage;
        return this;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public VerifyRequest setBizNo(String bizNo) {
        this.bizNo = bizNo;
        return this;
    }

    public VerifyRequest setBackLines(List<String> backLines) {
        this.backLines = backLines;
        return this;
    }

    public VerifyRequest setFrontImage(byte[] frontImage) {
        this.frontImage = frontImage;
        return this;
    }

    public List<String> getFrontLines() {
        return this.frontLines;
    }

    public VerifyRequest setIdNumber(String idNumber) {
        this.idNumber = idNumber;
        return this;
    }

    public VerifyRequest setBackImage(byte[] backImage) {
        this.backImage = backImage;
        return this;
    }

    public List<String> getBackLines() {
        return this.backLines;
    }

    /**
     * Also returns void; the list is stored as given, so later changes by the caller show here.
     */
    public void setExtraPairs(List<Pair<String, String>> list) {
        this.extraPairs = list;
    }

    public VerifyRequest setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public VerifyRequest setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getBizNo() {
        return this.bizNo;
    }

    public VerifyRequest setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public VerifyRequest setRequestCode(String requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public VerifyRequest setResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public VerifyRequest setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public VerifyRequest setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    public String getRequestCode() {
        return this.requestCode;
    }

    /**
     * Returns 0.0 when setFaceQuality was never called.
     */
    public float getFaceQuality() {
        return this.faceQuality;
    }

    public VerifyRequest setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public float getThreshold() {
        return this.threshold;
    }

    public VerifyRequest setNationality(String nationality){
        this.nationality = nationality;
        return this;
    }

    public VerifyRequest setLivenessToken(String livenessToken) {
        this.livenessToken = livenessToken;
        return this;
    }

    public OCRInfo getOcrInfo() {
        return this.ocrInfo;
    }

    public Rect getCropRect() {
        return this.cropRect;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public ProtocolContent getProtocol() {
        return this.protocol;
    }

    public String getEnvironment() {
        return this.environment;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getSelfieImage() {
        return this.selfieImage;
    }

    public byte[] getFrontImage() {
        return this.frontImage;
    }

    public byte[] getBackImage() {
        return this.backImage;
    }

    public Context getContext() {
        return this.context;
    }

    public NfcInfo getNfcInfo() {
        return this.nfcInfo;
    }

    public String getNationality() {
        return this.nationality;
    }

    public List<Pair<String, String>> getExtraPairs() {
        return this.extraPairs;
    }

    public String getLivenessToken() {
        return this.livenessToken;
    }
}
