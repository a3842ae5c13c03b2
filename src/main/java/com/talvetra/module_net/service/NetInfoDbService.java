/*
 * ARouter provider contract with a single call that stores one NetInfoEntity2 record.
 */
package com.talvetra.module_net.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.module_net.netutil.NetInfoEntity2;

import kotlin.Metadata;

@Metadata
public abstract interface NetInfoDbService extends IProvider {
    public abstract void saveNetInfo(NetInfoEntity2 netInfoEntity);
}
