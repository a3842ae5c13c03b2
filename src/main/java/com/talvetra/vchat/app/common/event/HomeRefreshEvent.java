package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * 刷新首页
 */

public final class HomeRefreshEvent extends BaseEvent {
}
