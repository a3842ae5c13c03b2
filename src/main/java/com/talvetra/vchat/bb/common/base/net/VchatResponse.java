/*
 * Serializable envelope for a server reply. It holds an error code and messages, a server time
 * value, the payload under data or ddata, an optional spam alert and a flag marking cached
 * replies. Success is judged by the error code alone.
 */
package com.talvetra.vchat.bb.common.base.net;

import com.talvetra.module_net.bean.SpamAlertBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * Description: 服务器返回数据转换
 */

public class VchatResponse<T> implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * error code
     */
    private int ec;
    /**
     * error message
     */
    private String em;
    /**
     * otherErrorMessage
     */
    private String otherEm;

    private long timesec;

    private T data;

    /**
     * getData and getDdata each return their own field, with no fallback between them.
     */
    private T ddata;  // 有的后台可能是ddata

    private SpamAlertBean spam_alert;

    private boolean isFromCache;

    public int getEc() {
        return ec;
    }

    public void setEc(int ec) {
        this.ec = ec;
    }

    public String getEm() {
        return em;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public String getOtherEm() {
        return otherEm;
    }

    public void setOtherEm(String otherEm) {
        this.otherEm = otherEm;
    }

    public long getTimesec() {
        return timesec;
    }

    public void setTimesec(long timesec) {
        this.timesec = timesec;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getDdata() {
        return ddata;
    }

    public void setDdata(T ddata) {
        this.ddata = ddata;
    }

    public SpamAlertBean getSpam_alert() {
        return spam_alert;
    }

    public void setSpam_alert(SpamAlertBean spam_alert) {
        this.spam_alert = spam_alert;
    }

    /**
     * Only ec == 0 counts as success: ec=0 gives true, while ec=-1 or ec=1001 gives false,
     * whatever data holds.
     */
    public boolean isOk() {
        return ec == 0;
    }

    public boolean isFromCache() {
        return isFromCache;
    }

    public void setFromCache(boolean fromCache) {
        isFromCache = fromCache;
    }

    @Override
    public String toString() {
        // When a patch supplies the string, it is returned unchanged.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16053, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The text leaves out otherEm, ddata, spam_alert and the cache flag.
        return "VchatResponse{" +
                "ec=" + ec +
                ", em='" + em + '\'' +
                ", timesec=" + timesec +
                ", data=" + data +
                '}';
    }
}
