/*
 * Holds a user's id, name, avatar and sex, marked selected by default.
 */
package com.talvetra.vchat.bb.common.entity;

public class UpRelationEntity {

    public String userId;
    public String name;
    public String avatar;
    public String sex;
    public boolean isSelect = true;

}
