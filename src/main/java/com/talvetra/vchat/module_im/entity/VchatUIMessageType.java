/*
 * Row type codes for chat list entries; convert in VchatUIMessage only assigns the text, image and
 * audio codes.
 */
package com.talvetra.vchat.module_im.entity;

public class VchatUIMessageType {
    public static final int MESSAGE_TEXT = 0;
    public static final int MESSAGE_IMAGE = 1;
    public static final int MESSAGE_AUDIO = 2;
    public static final int MESSAGE_TIME = 3;
    public static final int MESSAGE_GOTO = 4;
    public static final int MESSAGE_SYSTEM = 5;
}
