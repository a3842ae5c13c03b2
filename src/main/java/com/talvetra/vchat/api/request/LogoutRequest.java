/*
 * Extends VchatRequest with one public, mutable reason string and nothing else.
 */
package com.talvetra.vchat.api.request;

import com.talvetra.vchat.app.common.base.VchatRequest;

public class LogoutRequest extends VchatRequest {
    public String reason;
}
