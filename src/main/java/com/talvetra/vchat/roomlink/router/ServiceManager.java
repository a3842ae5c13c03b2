/*
 * Holds static references to the five room service providers, which ARouter fills in when this
 * class is first loaded. Other code reads the public static fields directly.
 */
package com.talvetra.vchat.roomlink.router;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.framework.AppEnvironment;

/**
 * [ServiceManager]:the interface provider of the room services, injected by ARouter.
 */
public final class ServiceManager {
    /**
     * 1、房间悬浮窗
     */
    public static RoomFloatingWindowService roomFloatingWindowService;
    /**
     * 2、房间操作
     */
    public static RoomBehaveService roomBehaveService;
    /**
     * 3、房间事件
     */
    public static RoomModuleEventService roomModuleEventService;
    /**
     * 4、房间连麦
     */
    public static RoomLinkControlService roomLinkControlService;
    /**
     * 5、直播间消息发送
     */
    public static ImMessageHelperService imMessageHelperService;

    /**
     * Static initialisers run in source order, so INSTANCE already exists when the static block
     * below injects into it.
     */
    public static final ServiceManager INSTANCE = new ServiceManager();

    private ServiceManager() {
    }

    static {
        try {
            //初始化ARouter，并注入各个Service
            ARouter.init(AppEnvironment.INSTANCE.getContext());
            ARouter.getInstance().inject(INSTANCE);
        } catch (Exception e) {
            // A failure in ARouter init or inject is only printed, so the service fields can stay
            // null and callers should check them.
            e.printStackTrace();
        }
    }
}
