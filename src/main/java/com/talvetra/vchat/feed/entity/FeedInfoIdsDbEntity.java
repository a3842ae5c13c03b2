package com.talvetra.vchat.feed.entity;

/**
 * A feed id the account has seen (table FEED_INFO_IDS_DB_ENTITY): the account, the feed, its
 * distribution value, its owner and five spare strings.
 */
public class FeedInfoIdsDbEntity {
    /**
     * Boxed, unlike feedDistribute, so it can be null; the no-argument constructor leaves it null.
     */
    public Long dbId;
    public String accountUserid;
    public String feedid;
    /**
     * A primitive, so an entity built with the no-argument constructor holds 0 here until set.
     */
    public int feedDistribute;
    public String feedOwnerUserid;
    public String backup1;
    public String backup2;
    public String backup3;
    public String backup4;
    public String backup5;

    /**
     * Arguments follow the field order. Each is stored as given, with no null or range checks.
     */
    public FeedInfoIdsDbEntity(Long dbId, String accountUserid, String feedid, int feedDistribute, String feedOwnerUserid, String backup1, String backup2, String backup3, String backup4, String backup5) {
        this.dbId = dbId;
        this.accountUserid = accountUserid;
        this.feedid = feedid;
        this.feedDistribute = feedDistribute;
        this.feedOwnerUserid = feedOwnerUserid;
        this.backup1 = backup1;
        this.backup2 = backup2;
        this.backup3 = backup3;
        this.backup4 = backup4;
        this.backup5 = backup5;
    }

    /**
     * Every field starts null and feedDistribute starts at 0; the setters fill them one at a time.
     */
    public FeedInfoIdsDbEntity() {
    }

    public Long getDbId() {
        return this.dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getAccountUserid() {
        return this.accountUserid;
    }

    public void setAccountUserid(String accountUserid) {
        this.accountUserid = accountUserid;
    }

    public String getFeedid() {
        return this.feedid;
    }

    public void setFeedid(String feedid) {
        this.feedid = feedid;
    }

    public int getFeedDistribute() {
        return this.feedDistribute;
    }

    public void setFeedDistribute(int feedDistribute) {
        this.feedDistribute = feedDistribute;
    }

    public String getFeedOwnerUserid() {
        return this.feedOwnerUserid;
    }

    public void setFeedOwnerUserid(String feedOwnerUserid) {
        this.feedOwnerUserid = feedOwnerUserid;
    }

    public String getBackup1() {
        return this.backup1;
    }

    public void setBackup1(String backup1) {
        this.backup1 = backup1;
    }

    public String getBackup2() {
        return this.backup2;
    }

    public void setBackup2(String backup2) {
        this.backup2 = backup2;
    }

    public String getBackup3() {
        return this.backup3;
    }

    public void setBackup3(String backup3) {
        this.backup3 = backup3;
    }

    public String getBackup4() {
        return this.backup4;
    }

    public void setBackup4(String backup4) {
        this.backup4 = backup4;
    }

    public String getBackup5() {
        return this.backup5;
    }

    public void setBackup5(String backup5) {
        this.backup5 = backup5;
    }
}
