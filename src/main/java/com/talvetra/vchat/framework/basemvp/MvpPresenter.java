/*
 * Presenter contract: report whether it is still alive, and show or dismiss a dialog.
 */
package com.talvetra.vchat.framework.basemvp;

import kotlin.Metadata;

@Metadata
public interface MvpPresenter {
  public boolean isAlive();

  public void showDialog();

  public void dismissDialog();
}
