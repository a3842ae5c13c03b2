/*
 * Holds the data behind an interest-tag card in a chat message: the remote user's sex, avatar and
 * avatar link, opening remarks and a question, plus a nested Card. Card groups three lists of
 * UserInterestTagVo (id and name pairs), a common rate, an optional SonicCard and several text
 * fields. Every accessor only reads or assigns its field, with no checks, so nulls pass straight
 * through and each getter returns null until its setter runs. All four types implement
 * Serializable, so the whole graph can be serialized only if the List implementations stored at
 * runtime are serializable too.
 */
package com.talvetra.vchat.module_im.entity;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every field below must stay serializable; the nested Card and SonicCard classes
 * implement Serializable as well.
 */
public class ImMessageInterestTagCard implements Serializable {

    /**
     * Static, so Java serialization leaves it out of the serialized form; the same holds for each
     * nested class's copy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public String getRemoteSex() {
        return remoteSex;
    }

    public void setRemoteSex(String remoteSex) {
        this.remoteSex = remoteSex;
    }
    /**
     * Stored as free text; no set of allowed values is checked here.
     */
    private String remoteSex;
    private String avatarGoto;

    private String remoteAvatar;

    /**
     * Null until setCard runs, so callers reading nested data must check for null first.
     */
    private Card card;

    /**
     * The setter keeps the caller's list reference rather than a copy, so later changes to that
     * list show through the getter.
     */
    private List<String> openingRemarks;

    private String taInterestQuestion;


    public String getAvatarGoto() {
        return avatarGoto;
    }

    public void setAvatarGoto(String avatarGoto) {
        this.avatarGoto = avatarGoto;
    }

    public String getRemoteAvatar() {
        return remoteAvatar;
    }

    public void setRemoteAvatar(String remoteAvatar) {
        this.remoteAvatar = remoteAvatar;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public List<String> getOpeningRemarks() {
        return openingRemarks;
    }

    public void setOpeningRemarks(List<String> openingRemarks) {
        this.openingRemarks = openingRemarks;
    }

    public String getTaInterestQuestion() {
        return taInterestQuestion;
    }

    public void setTaInterestQuestion(String taInterestQuestion) {
        this.taInterestQuestion = taInterestQuestion;
    }

    /**
     * Like the outer class and UserInterestTagVo, this class is Serializable.
     */
    public static class Card implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * These three lists have package access, unlike the private fields, so code in this
         * package can read or replace them without the accessors.
         */
        List<UserInterestTagVo> interestTagInfos;

        List<UserInterestTagVo> commonInterestTagInfos;

        List<UserInterestTagVo> remoteInterestTagInfos;

        /**
         * Boxed, so it stays null when unset; unboxing a null into an int throws
         * NullPointerException.
         */
        private Integer commonRate;

        private SonicCard sonicCard;//音乐卡片

        /**
         * Boxed Boolean with three states: null when never set, then true or false.
         */
        private Boolean sonicIsReminded;

        private String commonPoint;

        private String taTopic;

        private String recommendTopic;

        public List<UserInterestTagVo> getInterestTagInfos() {
            return interestTagInfos;
        }

        public void setInterestTagInfos(List<UserInterestTagVo> interestTagInfos) {
            this.interestTagInfos = interestTagInfos;
        }

        public List<UserInterestTagVo> getCommonInterestTagInfos() {
            return commonInterestTagInfos;
        }

        public void setCommonInterestTagInfos(List<UserInterestTagVo> commonInterestTagInfos) {
            this.commonInterestTagInfos = commonInterestTagInfos;
        }

        public List<UserInterestTagVo> getRemoteInterestTagInfos() {
            return remoteInterestTagInfos;
        }

        public void setRemoteInterestTagInfos(List<UserInterestTagVo> remoteInterestTagInfos) {
            this.remoteInterestTagInfos = remoteInterestTagInfos;
        }

        public Integer getCommonRate() {
            return commonRate;
        }

        public void setCommonRate(Integer commonRate) {
            this.commonRate = commonRate;
        }


        public SonicCard getSonicCard() {
            return sonicCard;
        }

        public Boolean getSonicIsReminded() {
            return sonicIsReminded;
        }

        public void setSonicIsReminded(Boolean sonicIsReminded) {
            this.sonicIsReminded = sonicIsReminded;
        }

        public void setSonicCard(SonicCard sonicCard) {
            this.sonicCard = sonicCard;
        }

        public String getCommonPoint() {
            return commonPoint;
        }

        public void setCommonPoint(String commonPoint) {
            this.commonPoint = commonPoint;
        }

        public String getTaTopic() {
            return taTopic;
        }

        public void setTaTopic(String taTopic) {
            this.taTopic = taTopic;
        }

        public String getRecommendTopic() {
            return recommendTopic;
        }

        public void setRecommendTopic(String recommendTopic) {
            this.recommendTopic = recommendTopic;
        }
    }

    public static class UserInterestTagVo implements Serializable {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Primitive, so it reads 0 until setId runs, and 0 cannot be told apart from a real id of
         * 0.
         */
        int id;

        String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Serializable, like the outer class, so it can be reached from a serialized object.
     */
    public static class SonicCard implements Serializable {

        public static ChangeQuickRedirect changeQuickRedirect;

        private String sonicid;

        private String sonicTone;
        private String guid;
        private Integer duration;
        private String goTo;
        /**
         * Primitive flag, false by default.
         */
        private boolean liked;

        /**
         * Plain int with no range check; it reads 0 when unset.
         */
        private int percent;

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public String getSonicid() {
            return sonicid;
        }

        public void setSonicid(String sonicid) {
            this.sonicid = sonicid;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public Integer getDuration() {
            return duration;
        }

        public void setDuration(Integer duration) {
            this.duration = duration;
        }

        public String getGoTo() {
            return goTo;
        }

        public void setGoTo(String goTo) {
            this.goTo = goTo;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public String getSonicTone() {
            return sonicTone;
        }

        public void setSonicTone(String sonicTone) {
            this.sonicTone = sonicTone;
        }
    }
}
