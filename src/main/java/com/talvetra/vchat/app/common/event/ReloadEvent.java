package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/*
 * 重新加载
 * */
public final class ReloadEvent extends BaseEvent {}
