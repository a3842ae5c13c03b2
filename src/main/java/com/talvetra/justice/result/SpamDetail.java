/*
 * SpamDetail is a Gson-mapped spam verdict, with an int flag, a label and an action that default
 * to 0, "0" and "None".
 */
package com.talvetra.justice.result;

import com.google.gson.annotations.SerializedName;

public final class SpamDetail {
  @SerializedName("is_spam")
  private int     isSpam  = 0;
  @SerializedName("spam_label")
  private String label   = "0";
  @SerializedName("action")
  private String action  = "None";

  public SpamDetail() {
  }

  /**
   * The isSpam argument maps to 1 when true and to 0 when false or null.
   */
  public SpamDetail(Boolean isSpam, String label, String action) {
    this.isSpam = Boolean.TRUE.equals(isSpam) ? 1 : 0;
    this.label = label;
    this.action = action;
  }

  public String getAction() {
    return action;
  }

  public int getIsSpam() {
    return isSpam;
  }

  public String getLabel() {
    return label;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void setIsSpam(int isSpam) {
    this.isSpam = isSpam;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    // For example, new SpamDetail(true, "ad", "block") gives
    // {"is_spam":1,"spam_label":"ad","action":"block"}.
    return "{\"is_spam\":" + isSpam + ",\"spam_label\":\"" + label + "\",\"action\":\"" + action + "\"}";
  }
}
