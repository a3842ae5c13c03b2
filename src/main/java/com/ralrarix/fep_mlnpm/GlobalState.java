/*
 * Process-wide holder for a FepConfig set through setHolder, plus a Boolean-returning function
 * read once from FlagHolder.getFlagSupplier when the class initializes.
 */
package com.ralrarix.fep_mlnpm;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;

@Metadata
public final class GlobalState {
   public static final GlobalState instance = new GlobalState();
   /**
    * Stays null until setHolder is called.
    */
   private static FepConfig holder;
   private static Function0<Boolean> enabledProvider;

   private GlobalState() {
   }

   public final FepConfig getHolder() {
      return holder;
   }

   public final void setHolder(FepConfig fepConfig) {
      holder = fepConfig;
   }

   public final Function0<Boolean> getEnabledProvider() {
      return enabledProvider;
   }

   static {
      enabledProvider = FlagHolder.getFlagSupplier();
   }
}
