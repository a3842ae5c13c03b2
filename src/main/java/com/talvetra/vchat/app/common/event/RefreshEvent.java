package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/*
 * 刷新事件
 * */
public final class RefreshEvent extends BaseEvent {}
