package com.talvetra.vchat.module_im.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.google.gson.Gson;

/** The IM module's Gson, handed in by the app (route "/im/gson/adapter"). */
public interface GsonAdapterService extends IProvider {
    Gson getGson();
}
