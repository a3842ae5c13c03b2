/*
 * LabelDetail is one Gson-mapped label with its rate and level, plus a transient hit count that
 * never reaches JSON.
 */
package com.talvetra.justice.result;

import com.google.gson.annotations.SerializedName;

public final class LabelDetail {
  @SerializedName("label")
  private String label = "0";
  @SerializedName("rate")
  private float   rate = 0.0f;
  @SerializedName("level")
  private int     level = 0;
  /**
   * Transient, so JSON never sets it and it stays 0 unless the constructor or setHits sets it.
   */
  private transient int hits = 0;

  public LabelDetail() {
  }

  /**
   * rate is a boxed Float that gets unboxed here, so passing null throws NullPointerException.
   */
  public LabelDetail(String label, Float rate, int level, int hits) {
    this.label = label;
    this.rate = rate;
    this.level = level;
    this.hits = hits;
  }

  public int getHits() {
    return hits;
  }

  public String getLabel() {
    return label;
  }

  public int getLevel() {
    return level;
  }

  public float getRate() {
    return rate;
  }

  public void setHits(int hits) {
    this.hits = hits;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setRate(float rate) {
    this.rate = rate;
  }

  @Override
  public String toString() {
    // Builds JSON-like text by hand and includes hits, which Gson output would leave out; for
    // example label "x", rate 0.5, level 2, hits 3 gives
    // {"label":"x","rate":0.5,"level":2,"hits":3}.
    return "{\"label\":\"" + label + "\",\"rate\":" + rate + ",\"level\":" + level + ",\"hits\":" + hits + "}";
  }
}
