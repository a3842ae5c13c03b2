/*
 * Fills ServiceManager's static service fields through ARouter. inject casts the target to
 * ServiceManager, builds each field's route path, and casts the navigation result to the field's
 * type. The routes must match providers registered with ARouter. AccountInternal null-checks each
 * service before use.
 */
package com.meldatra.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ServiceManager$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The fields are static, so writing them through this reference makes the values visible to
    // every reader of ServiceManager.
    ServiceManager substitute = (ServiceManager)target;
    substitute.messageService = (com.talvetra.vchat.im.api.CacheMessageService) ARouter.getInstance().build("/app/im/message").navigation();
    substitute.iMService = (com.talvetra.vchat.im.api.IMService) ARouter.getInstance().build("/app/im/sdk").navigation();
    substitute.pushSDKService = (com.meldatra.push.PushSDKService) ARouter.getInstance().build("/app/push/sdk").navigation();
    substitute.apiLogService = (com.talvetra.vchat.bb.common.service.ApiLogService) ARouter.getInstance().build("/app/log").navigation();
    substitute.networkService = (com.talvetra.vchat.bb.common.service.NetworkService) ARouter.getInstance().build("/app/basic/network").navigation();
    substitute.secUploadService = (com.meldatra.login.api.ObvaVioUploadService) ARouter.getInstance().build("/app/sec/upload").navigation();
    substitute.appConfigService = (com.talvetra.vchat.bb.common.service.AppConfigService) ARouter.getInstance().build("/app/config").navigation();
  }
}
