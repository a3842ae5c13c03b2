package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/*
 * 连接事件
 * */
public final class ConnectEvent extends BaseEvent {}
