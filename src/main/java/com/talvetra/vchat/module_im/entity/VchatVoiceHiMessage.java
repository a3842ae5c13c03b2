/*
 * Plain holder of public fields for one voice hi message, with no logic or validation.
 */
package com.talvetra.vchat.module_im.entity;

public class VchatVoiceHiMessage {

    public String card;
    public String desc;
    public String gotoUrl;
    public String icon;
    public String session_text;
    public String title;
    public int hi_type;
    public String sonicid;
    public String guid;


}
