/*
 * Integer codes for an audio message's status: 0 none, 1 unread, 2 read.
 */
package com.talvetra.vchat.module_im.entity;

public class VchatMessageAudioStatusType {
    //默认没有
    public static final int NONE = 0;
    //未读
    public static final int UNREAD = 1;
    //已读
    public static final int READ = 2;

}
