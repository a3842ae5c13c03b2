/*
 * Singleton holding one shared PermissionCallback in a static field; setCallback replaces any
 * earlier callback, and getCallback returns null until one is set.
 */
package com.talvetra.vchat.framework.permission;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class PermissionManager {
  public static ChangeQuickRedirect changeQuickRedirect;
  public static final PermissionManager INSTANCE = new PermissionManager();
  private static PermissionCallback callback;

  private PermissionManager() {
  }

  public final PermissionCallback getCallback() {
    return callback;
  }

  public final void setCallback(PermissionCallback callback) {
    PermissionManager.callback = callback;
  }
}
