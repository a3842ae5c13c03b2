package com.talvetra.vchat.module_im.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Voice spark (voice greeting) data and sending, provided by the match module. */
public interface VoiceSparkService extends IProvider {
    Object getSparkData();

    /**
     * Both methods take plain Object, so the spark data's type is not checked here.
     */
    void sendSpark(Object obj, String str);
}
