package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/*
 * 消失事件
 * */
public final class DismissEvent extends BaseEvent {}
