/*
 * Models a logged-in user's profile, with a nested City and separate binding records under qq,
 * mobile and weixin. Each nested class prints its own fields. The outer toString stitches these
 * together, showing the city by name only and each binding through its own toString. Every nested
 * type is Serializable, matching the outer class.
 */
package com.talvetra.vchat.app.common.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * The city field's type, City, is Serializable like the other nested types, so a LoginProfile
 * with a non-null city can be Java-serialized.
 */
public class LoginProfile implements Serializable{

    public String userid;
    /**
     * NewHomeListResponse.User reuses this same City type, so changing City alters both payloads.
     */
    public City city;
    public int age;
    public String avatar;
    public String sign;
    public List<String> photos;
    public String birthday;
    public String constellation;
    public String sex;
    public String regtime;
    public QQLoginInfo qq;
    public PhoneLoginInfo mobile;
    public WxLogiInfo weixin;
    public String name;
    public String fullPhone;
    public String vipAccount;

    public static class City implements Serializable{

        public String name;
        public int type;

        /**
         * Prints the name quoted and the type bare, for example City{name='a', type=1}.
         */
        @Override
        public String toString() {
            return "City{" +
                    "name='" + name + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

    public static class QQLoginInfo implements Serializable{
        public String openid;
        public String token;
        public String bindtime;

        /**
         * Quotes all three strings; null values print as 'null' inside the quotes.
         */
        @Override
        public String toString() {
            return "QQLoginInfo{" +
                    "openid='" + openid + '\'' +
                    ", token='" + token + '\'' +
                    ", bindtime='" + bindtime + '\'' +
                    '}';
        }
    }

    public static class PhoneLoginInfo implements Serializable{

        public String phone;
        public String country;
        public String bindtime;

        @Override
        public String toString() {
            return "PhoneLoginInfo{" +
                    "phone='" + phone + '\'' +
                    ", country='" + country + '\'' +
                    ", bindtime='" + bindtime + '\'' +
                    '}';
        }
    }

    public static class WxLogiInfo implements Serializable{

        public String openid;
        public String bindtime;

        @Override
        public String toString() {
            return "WxLogiInfo{" +
                    "openid='" + openid + '\'' +
                    ", bindtime='" + bindtime + '\'' +
                    '}';
        }
    }

    /**
     * This output leaves out sign, name, fullPhone and vipAccount, and never shows City.type.
     * photos goes through string concatenation, so a null list prints as photos=null.
     */
    @Override
    public String toString() {
        // city, qq, mobile and weixin are checked first and print as an empty string when absent.
        return "LoginProfile{" +
                "userid='" + userid + '\'' +
                ", city='" + (city != null?city.name:"") + '\'' +
                ", age=" + age +
                ", avatar='" + avatar + '\'' +
                ", photos=" + photos +
                ", birthday='" + birthday + '\'' +
                ", constellation='" + constellation + '\'' +
                ", sex='" + sex + '\'' +
                ", regtime='" + regtime + '\'' +
                ", qq=" + (qq != null?qq.toString():"") +
                ", mobile=" + (mobile != null?mobile.toString():"") +
                ", weixin=" + (weixin != null?weixin.toString():"") +
                '}';
    }
}
