/*
 * Carries one message's send outcome in public mutable fields filled by the constructor: its UI
 * message, id, state, error code and text, and whether a failure should show a toast.
 */
package com.talvetra.vchat.module_im.entity;

public class VchatMessageSendStateInfo {
    public VchatUIMessage vchatUIMessage;
    public String msgId;
    public int state;
    public int errorCode;
    public String errorString;
    public boolean showToastIfSendFail;
    /**
     * Nothing is checked or defaulted; the toast argument lands in showToastIfSendFail.
     */
    public VchatMessageSendStateInfo(VchatUIMessage vchatUIMessage, String msgId, int state, int errorCode, String errorString, boolean toast) {
        this.vchatUIMessage = vchatUIMessage;
        this.msgId = msgId;
        this.state = state;
        this.errorCode = errorCode;
        this.errorString = errorString;
        this.showToastIfSendFail = toast;
    }
}
