/*
 * Gson maps a content-check response onto JusticeResult and its nested CommonResult, which hold
 * the face, label and spam details. @SerializedName fixes the JSON key used when writing, and its
 * alternate names are also accepted when reading. Transient fields are neither read from nor
 * written to JSON, so they can only be filled through setters. The three nested interfaces are the
 * ways results are handed back: face details, a plain CommonResult, or a spam verdict, each with
 * its own failure method.
 */
package com.talvetra.justice.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class JusticeResult {
  /**
   * Reads either "errorCode" or "ec" and always writes "errorCode"; it stays 0 when neither key is
   * present.
   */
  @SerializedName(alternate = "ec", value = "errorCode")
  private int     ec         = 0;
  @SerializedName("time")
  private float   time       = 0.0f;
  /**
   * The nested object under "image_info" is parsed into CommonResult; it stays null when that key
   * is absent.
   */
  @SerializedName("image_info")
  private CommonResult commonResult = null;

  /**
   * Package-private, so code outside this package cannot call new JusticeResult(); Gson can still
   * build it by reflection.
   */
  JusticeResult() {
  }

  public CommonResult getCommonResult() {
    return commonResult;
  }

  public int getEc() {
    return ec;
  }

  public float getTime() {
    return time;
  }

  public void setCommonResult(CommonResult commonResult) {
    this.commonResult = commonResult;
  }

  public void setEc(int ec) {
    this.ec = ec;
  }

  public void setTime(float time) {
    this.time = time;
  }

  /**
   * One item's result: face info, an id, a label list, a score and spam details, plus three
   * transient fields that only setters fill.
   */
  public static final class CommonResult {
    @SerializedName("face_info")
    private FaceRecognition faceInfo         = null;
    /**
     * "imageLabel" is the written key; "imageID" and "ID" are accepted on read.
     */
    @SerializedName(alternate = {"imageID", "ID"}, value = "imageLabel")
    private String          id               = null;
    @SerializedName("labels")
    private List<LabelDetail> labels           = null;
    /**
     * results, strResult and time are transient, so Gson skips them in both directions and they
     * start as null, null and 0.
     */
    private transient List<String> results          = null;
    /**
     * The score is written as "imageScore", and "score" or "confidence" are also read into it.
     */
    @SerializedName(alternate = {"score", "confidence"}, value = "imageScore")
    private float           score            = 0.0f;
    @SerializedName("spam_info")
    private SpamDetail           spamDetailInfo   = null;
    private transient String        strResult        = null;
    private transient float         time;

    public CommonResult() {
    }

    public FaceRecognition getFaceInfo() {
      return faceInfo;
    }

    public String getId() {
      return id;
    }

    public List<LabelDetail> getLabels() {
      return labels;
    }

    public List<String> getResults() {
      return results;
    }

    public float getScore() {
      return score;
    }

    public SpamDetail getSpamDetailInfo() {
      return spamDetailInfo;
    }

    public String getStrResult() {
      return strResult;
    }

    public float getTime() {
      return time;
    }

    public void setFaceInfo(FaceRecognition faceInfo) {
      this.faceInfo = faceInfo;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setLabels(List<LabelDetail> labels) {
      this.labels = labels;
    }

    public void setResults(List<String> results) {
      this.results = results;
    }

    public void setScore(float score) {
      this.score = score;
    }

    public void setSpamDetailInfo(SpamDetail spamDetailInfo) {
      this.spamDetailInfo = spamDetailInfo;
    }

    public void setStrResult(String strResult) {
      this.strResult = strResult;
    }

    public void setTime(float time) {
      this.time = time;
    }
  }

  /**
   * Delivers the error code, the face details and the CommonResult they came from, or a failure
   * message with no code.
   */
  public interface OnFaceRecognitionCallback {
    // errorCode, faceDetails : List<FaceDetail>, CommonResult
    void onFaceRecognitionCallback(int errorCode, List<FaceRecognition.FaceDetail> faceDetails, CommonResult commonResult);

    void onFailure(String errorMessage);
  }

  public interface OnCommonCallback {
    // common result
    void onCommonCallback(CommonResult commonResult);

    // errorCode, errorMessage
    void onFailure(int errorCode, String errorMessage);
  }

  /**
   * isSpam is a boxed Boolean, so an implementation may receive null.
   */
  public interface OnSpamCallback {
    // isSpam, spam label, CommonResult
    void onSpamCallback(Boolean isSpam, String label, CommonResult commonResult);

    // errorCode, errorMessage
    void onFailure(int errorCode, String errorMessage);
  }
}
