/*
 * Injector for ServiceManager's autowired field. inject fetches the serialization service, then
 * resolves the "/app/feedapplicationservice" route through ARouter and casts the result.
 */
package com.talvetra.vchat.feed;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ServiceManager$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ServiceManager substitute = (ServiceManager)target;
    // The field is static, so it is set on the class, not on the target. A route that resolves to
    // another type fails this cast with ClassCastException.
    ServiceManager.feedApplicationService = (com.talvetra.vchat.feed.service.FeedApplicationService) ARouter.getInstance().build("/app/feedapplicationservice").navigation();
  }
}
