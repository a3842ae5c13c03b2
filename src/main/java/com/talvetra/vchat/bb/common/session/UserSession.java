/*
 * Exposes a session's identifier and the user profile it belongs to.
 */
package com.talvetra.vchat.bb.common.session;

import com.talvetra.vchat.bb.common.user.UserProfile;

import kotlin.Metadata;

@Metadata
public interface UserSession {
    String getSessionId();

    UserProfile getUser();
}
