/*
 * Holds the app's service references as static fields that other code reads directly. The static
 * block runs on first use of the class. It initializes ARouter with AppEnvironment's context and
 * injects into INSTANCE, which fills the fields through the generated Autowired class.
 */
package com.meldatra.login;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.service.ApiLogService;
import com.talvetra.vchat.bb.common.service.AppConfigService;
import com.talvetra.vchat.bb.common.service.NetworkService;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.im.api.CacheMessageService;
import com.talvetra.vchat.im.api.IMService;
import com.meldatra.login.api.ObvaVioUploadService;
import com.meldatra.push.PushSDKService;

import kotlin.Metadata;

@Metadata
public final class ServiceManager {
    /**
     * Declared before the static block, so INSTANCE already exists when it is injected.
     */
    public static final ServiceManager INSTANCE =  new ServiceManager();

    public static CacheMessageService messageService;

    public static IMService iMService;

    public static PushSDKService pushSDKService;

    public static ApiLogService apiLogService;
    public static NetworkService networkService;
    public static ObvaVioUploadService secUploadService;
    public static AppConfigService appConfigService;

    static {
        ARouter.init(AppEnvironment.INSTANCE.getContext());
        ARouter.getInstance().inject(INSTANCE);
    }

    private ServiceManager() {
    }
}
