package com.talvetra.vchat.framework.permission;

import kotlin.Metadata;

/**
 * Receives the result of a permission request.
 */
@Metadata
public interface PermissionCallback {
  public void onPermissionResult(int code, String[] permissions, int[] grantResults);
}
