package com.talvetra.vchat.module_im.entity;

/**
 * One break-hull pet per remote user (table BREAK_HULL_ENTITY): the pet's image url, its state and
 * five spare strings.
 */
public class BreakHullEntity {
    /**
     * A Long so an unsaved row can hold null until the database assigns an id.
     */
    private Long dbId;
    private String remoteUserId;
    private String breakHullPetUrl;
    /**
     * Held as free text; this class puts no rule on its values.
     */
    private String state;
    /**
     * The backup fields have no meaning in this class.
     */
    private String backup1;
    private String backup2;
    private String backup3;
    private String backup4;
    private String backup5;

    /**
     * Takes all nine values in field order. Eight of them are Strings, so swapped arguments still
     * compile, and callers must keep the order.
     */
    public BreakHullEntity(Long dbId, String remoteUserId, String breakHullPetUrl, String state, String backup1, String backup2, String backup3, String backup4, String backup5) {
        this.dbId = dbId;
        this.remoteUserId = remoteUserId;
        this.breakHullPetUrl = breakHullPetUrl;
        this.state = state;
        this.backup1 = backup1;
        this.backup2 = backup2;
        this.backup3 = backup3;
        this.backup4 = backup4;
        this.backup5 = backup5;
    }

    /**
     * Leaves every field null.
     */
    public BreakHullEntity() {
    }

    public Long getDbId() {
        return this.dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getRemoteUserId() {
        return this.remoteUserId;
    }

    public void setRemoteUserId(String remoteUserId) {
        this.remoteUserId = remoteUserId;
    }

    public String getBreakHullPetUrl() {
        return this.breakHullPetUrl;
    }

    public void setBreakHullPetUrl(String breakHullPetUrl) {
        this.breakHullPetUrl = breakHullPetUrl;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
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
