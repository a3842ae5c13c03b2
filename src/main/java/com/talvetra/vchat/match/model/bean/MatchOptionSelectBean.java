/*
 * Serializable holder for five string-valued match options, each read and written only through its
 * plain getter and setter pair; nothing is validated or defaulted, so any option never set reads
 * back as null.
 */
package com.talvetra.vchat.match.model.bean;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class MatchOptionSelectBean implements Serializable {
    /**
     * Static, so it belongs to the class rather than to any instance and is left out of Java
     * serialization of the bean.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private String online;
    private String homepage;
    private String voice;
    private String sex;
    private String homepagev3;

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHomepagev3() {
        return homepagev3;
    }

    public void setHomepagev3(String homepagev3) {
        this.homepagev3 = homepagev3;
    }


}
