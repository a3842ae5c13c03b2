package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/*
 * 恢复动作
 * */
public final class ResumeEvent extends BaseEvent {}
