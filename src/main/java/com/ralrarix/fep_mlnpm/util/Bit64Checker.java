/*
 * Singleton that reports whether the current process runs as 64-bit, using
 * android.os.Process.is64Bit.
 */
package com.ralrarix.fep_mlnpm.util;

import kotlin.Metadata;

@Metadata
public final class Bit64Checker {
   public static final Bit64Checker instance = new Bit64Checker();

   private Bit64Checker() {
   }

   public final boolean is64Bit() {
      return android.os.Process.is64Bit();
   }
}
