/*
 * Router-provided service interface that supplies a Gson instance.
 */
package com.talvetra.vchat.module_room.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.google.gson.Gson;

public interface GsonAdapterService extends IProvider {
    Gson getGson();
}
