/*
 * Callback contract for errors, reported either as key, code and message or as an exception.
 */
package com.talvetra.vchat.framework.error;

public interface ErrorListener {
  public void onEvent(String key, String errorCode, String message);

  public void onException(Exception e);
}
