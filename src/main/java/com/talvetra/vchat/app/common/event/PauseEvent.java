package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/*
 * 暂停动作
 * */
public final class PauseEvent extends BaseEvent {}
