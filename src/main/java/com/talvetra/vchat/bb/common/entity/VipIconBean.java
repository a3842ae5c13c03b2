/*
 * Three boolean display flags, each false unless set.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;

public class VipIconBean implements Serializable {
    public boolean svipMember;
    public boolean vipMember;
    public boolean showVipIcon;
}
