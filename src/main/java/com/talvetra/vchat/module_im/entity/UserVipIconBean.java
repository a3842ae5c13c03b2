/*
 * Two public VIP flags, both false until set; no other state.
 */
package com.talvetra.vchat.module_im.entity;

import java.io.Serializable;

public class UserVipIconBean implements Serializable {
    public boolean vipMember;
    public boolean showVipIcon;

}
