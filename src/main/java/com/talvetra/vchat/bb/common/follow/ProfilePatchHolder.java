/*
 * Holds a single static ChangeQuickRedirect slot and declares no other members.
 */
package com.talvetra.vchat.bb.common.follow;

import com.meituan.robust.ChangeQuickRedirect;

public final class ProfilePatchHolder {
  public static ChangeQuickRedirect changeQuickRedirect;
}
