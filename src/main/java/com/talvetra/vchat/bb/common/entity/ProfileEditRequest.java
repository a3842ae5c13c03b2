/*
 * Carries seven string fields (avatarPath, birthday, city, name, sex, sign, type) on top of
 * VchatRequest, plus a nested serializable name/type pair.
 */
package com.talvetra.vchat.bb.common.entity;

import com.talvetra.vchat.app.common.base.VchatRequest;

import java.io.Serializable;

public class ProfileEditRequest extends VchatRequest {
    public String avatarPath;
    public String birthday;
    public String city;
    public String name;
    public String sex;
    public String sign;
    public String type;

    /**
     * Serializable name/type pair; its only constructor sets both fields, so there is no
     * no-argument constructor.
     */
    public static class LocationCity implements Serializable {
        public String name;
        public String type;

        public LocationCity(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }
}
