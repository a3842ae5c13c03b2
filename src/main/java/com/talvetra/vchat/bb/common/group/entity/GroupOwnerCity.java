/*
 * City name and an int type, held in GroupOwner.city.
 */
package com.talvetra.vchat.bb.common.group.entity;

import java.io.Serializable;

public class GroupOwnerCity implements Serializable {
    public String name;
    public int type;
}
