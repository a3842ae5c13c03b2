/*
 * Holds type, phone, code and country strings on a VchatRequest; with no constructor, callers
 * assign each public field.
 */
package com.talvetra.vchat.bb.common.api.request;

import com.talvetra.vchat.app.common.base.VchatRequest;

public class VerifySmsCodeRequest extends VchatRequest {
    public String type;
    public String phone;
    public String code;
    public String country;
}
