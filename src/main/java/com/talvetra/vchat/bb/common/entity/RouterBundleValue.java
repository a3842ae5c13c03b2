/*
 * Holds integer codes for where a resonance flow starts (register, already logged in, login, user
 * center), plus the serializable lists of resonance labels that flow uses.
 */
package com.talvetra.vchat.bb.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

    public class RouterBundleValue {

        public static final int RESPONANCE_FROM_REGISTE = 1;// 注册来源
        public static final int RESPONANCE_FROM_HAS_LOGIN = 2;// 已登录来源
        public static final int RESPONANCE_FROM_LOGIN = 3;// 登录来源
        public static final int RESPONANCE_FROM_USER_CENTER = 4;// 个人中心来源


    public static class ResonanceUserCenter implements Serializable{

        public List<ResonanceInfo> self;
        public List<ResonanceInfo> remote;
    }


    public static class ResonanceInfo implements Serializable {
        @SerializedName(value = "name")
        public String name;
        /**
         * The JSON key id fills labelid, and selected is a local flag with no mapping.
         */
        @SerializedName(value = "id")
        public String labelid;
        public boolean selected;
    }


}
