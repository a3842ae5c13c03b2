/*
 * Holds phone, country, type and geetToken strings on a VchatRequest, all set directly by callers.
 */
package com.talvetra.vchat.bb.common.api.request;

import com.talvetra.vchat.app.common.base.VchatRequest;

public class SendMsgRequest extends VchatRequest {
    public String phone;
    public String country;
    public String type;
    public String geetToken;
}
