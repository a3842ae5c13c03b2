/*
 * Three stages of a one-versus-one PK, each bound to a lowercase string name returned by
 * getStageName.
 */
package com.talvetra.vchat.module_room.inroompk.data;

public enum OneVsOnePkStageEnum {
   PK("pk"),
   PUNISH("punish"),
   END("end");

   private final String stageName;

   private OneVsOnePkStageEnum(String stageName) {
      this.stageName = stageName;
   }

   public final String getStageName() {
      return this.stageName;
   }
}
