/*
 * Singleton whose static initializer sets up ARouter with the application context and then runs
 * ARouter injection on the instance, so the work happens on first access to the class.
 */
package com.talvetra.vchat.module_room.inroompk.service;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.framework.AppEnvironment;

public final class ServiceManager {
   public static InRoomPkPickSongService pickSongService;
   public static final ServiceManager INSTANCE = new ServiceManager();

   static {
      // Any exception during setup is printed and swallowed, so loading the class still succeeds
      // and pickSongService keeps whatever value it held.
      try {
         ARouter.init(AppEnvironment.getContext());
         ARouter.getInstance().inject(INSTANCE);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private ServiceManager() {
   }
}
