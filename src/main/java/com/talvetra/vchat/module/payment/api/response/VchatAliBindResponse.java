/*
 * Serializable response holding a single string, ali_name, exposed through a getter; the class
 * itself declares no setter or constructor for it.
 */
package com.talvetra.vchat.module.payment.api.response;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class VchatAliBindResponse implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    private String ali_name;

    public final String getAli_name() {
        return this.ali_name;
    }

}
