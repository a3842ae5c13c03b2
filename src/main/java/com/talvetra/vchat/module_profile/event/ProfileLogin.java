package com.talvetra.vchat.module_profile.event;

import com.talvetra.vchat.app.common.api.response.LoginProfile;
import com.talvetra.vchat.framework.event.BaseEvent;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

/**
 * Event that wraps a LoginProfile, fixed at construction.
 */
@Metadata
public final class ProfileLogin extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final LoginProfile loginProfile;

    /**
     * Nothing here checks the argument; a login from a web page posts it with no profile (null).
     */
    public ProfileLogin(LoginProfile loginProfile) {
        this.loginProfile = loginProfile;
    }
}
