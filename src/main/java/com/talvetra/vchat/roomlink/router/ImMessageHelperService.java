/*
 * Declares the ARouter provider used to send a message of a given type to a room.
 */
package com.talvetra.vchat.roomlink.router;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * [消息管理]对外暴露接口（ARouter Service）
 */
public interface ImMessageHelperService extends IProvider {

    /**
     * Returns a String, and reports back through a Kotlin callback taking String, Integer, String
     * and Long.
     */
    String sendMessage(String roomId,
                       String msgType,
                       Function4<? super String, ? super Integer, ? super String, ? super Long, Unit> callback);
}
