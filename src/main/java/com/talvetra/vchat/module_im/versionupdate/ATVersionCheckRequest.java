/*
 * Request object extending VchatRequest that carries a version flag string and an integer version
 * number through plain getters and setters; both stay null and 0 until a caller sets them.
 */
package com.talvetra.vchat.module_im.versionupdate;

import com.talvetra.vchat.app.common.base.VchatRequest;
import com.meituan.robust.ChangeQuickRedirect;

public class ATVersionCheckRequest
        extends VchatRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String versionFlag;
    private int versionNo;

    public String getVersionFlag() {
        return this.versionFlag;
    }

    public void setVersionFlag(String versionFlag) {
        this.versionFlag = versionFlag;
    }

    public int getVersionNo() {
        return this.versionNo;
    }

    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;
    }
}
