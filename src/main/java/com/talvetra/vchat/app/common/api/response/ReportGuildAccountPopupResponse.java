/*
 * Holds three public strings for a popup: title, content and gotoStr.
 */
package com.talvetra.vchat.app.common.api.response;

import java.io.Serializable;

public class ReportGuildAccountPopupResponse implements Serializable {
    public  String title ;
    public  String content ;
    public  String gotoStr ;
}
