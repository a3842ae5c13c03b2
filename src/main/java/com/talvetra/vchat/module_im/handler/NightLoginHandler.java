/*
 * Turns a message's night-login reward payload into a LoginAwardEvent posted through EventBusUtil.
 * A message whose getNightLoginMessage returns null produces no event.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.bb.common.entity.VchatNightLoginMessage;
import com.talvetra.vchat.app.common.event.LoginAwardEvent;
import com.talvetra.vchat.app.common.event.LoginAwardParmeters;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 夜间登录消息处理器 (type=103)
 *
 * 业务逻辑：
 * 1. 读取夜间登录奖励消息
 * 2. 通过 EventBus 发布奖励事件
 */
public class NightLoginHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final NightLoginHandler INSTANCE = new NightLoginHandler();

    private NightLoginHandler() {
    }

    public static NightLoginHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37494,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        VchatNightLoginMessage rewardsMessage = message.getNightLoginMessage();
        if (rewardsMessage != null) {
            // The event is built with 1 as its first argument. Its LoginAwardParmeters holds the
            // reward message plus null as the second value, so subscribers receive that null as
            // well.
            EventBusUtil.postEvent(new LoginAwardEvent(1, new LoginAwardParmeters(rewardsMessage, null)));
        }
    }

    @Override
    public int getType() {
        return 103;
    }
}
