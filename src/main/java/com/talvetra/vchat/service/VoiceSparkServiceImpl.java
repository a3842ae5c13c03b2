/*
 * Hands out a new VoiceSparkPresenter typed as Object from getSparkData. sendSpark takes that
 * object back and plays the given spark with it, so callers treat the object as an opaque handle.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.vchat.match.mvp.presenter.VoiceSparkPresenter;
import com.talvetra.vchat.module_im.service.VoiceSparkService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public final class VoiceSparkServiceImpl implements VoiceSparkService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object getSparkData() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62314, new Class[0], Object.class);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // A new presenter is created on every call, so each caller gets its own instance.
        VoiceSparkPresenter voiceSparkPresenter = new VoiceSparkPresenter();
        return voiceSparkPresenter;
    }

    @Override
    public void sendSpark(Object obj, String str) {
        if (PatchProxy.proxy(new Object[]{obj, str}, this, changeQuickRedirect, false, 62315, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Anything other than a VoiceSparkPresenter, including null, is ignored without error. For
        // example, passing a String as obj plays nothing.
        VoiceSparkPresenter voiceSparkPresenter = (VoiceSparkPresenter) (!(obj instanceof VoiceSparkPresenter) ? null : obj);
        if (voiceSparkPresenter != null) {
            voiceSparkPresenter.playVoiceSpark(str);
        }
    }

    @Override
    public void init(Context context) {
    }
}
