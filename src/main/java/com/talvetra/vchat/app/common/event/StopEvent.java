package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/*
 * 停止动作
 * */
public final class StopEvent extends BaseEvent {}
