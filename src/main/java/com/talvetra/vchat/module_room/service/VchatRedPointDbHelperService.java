/*
 * Router service that stores a red point id and reports a red point's state to a Kotlin callback
 * taking a Boolean.
 */
package com.talvetra.vchat.module_room.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface VchatRedPointDbHelperService extends IProvider {
    String getRedPointId();

    void queryRedPointState(String id, Function1<? super Boolean, Unit> callback);

    void setRedPointId(String id);
}
