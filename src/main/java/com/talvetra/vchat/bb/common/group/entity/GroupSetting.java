/*
 * Mute flag as an int, held in VchatGroupInfo.setting.
 */
package com.talvetra.vchat.bb.common.group.entity;

import java.io.Serializable;

public class GroupSetting implements Serializable {

    public int is_mute; //是否开启免打扰
}
