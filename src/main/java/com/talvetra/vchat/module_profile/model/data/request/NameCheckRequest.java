/*
 * Request that adds one public name field to what VchatRequest already carries.
 */
package com.talvetra.vchat.module_profile.model.data.request;

import com.talvetra.vchat.app.common.base.VchatRequest;

/**
 *@作用:昵称校验
 *@包名:com.talvetra.vchat.module_profile.model.data.request
 */
public class NameCheckRequest extends VchatRequest {

    public String name;
}
