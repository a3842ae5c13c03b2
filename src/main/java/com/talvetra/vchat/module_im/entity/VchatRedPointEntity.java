package com.talvetra.vchat.module_im.entity;

/**
 * A red-point (badge) record (table VCHAT_RED_POINT_ENTITY): its type, owner, expiry day, and
 * spare int, string, boolean and JSON values for the badge kinds.
 */
public class VchatRedPointEntity {
    /**
     * The boxed dbId and expireDay can be null. The int and boolean extras default to 0 and false,
     * so an unset extra reads the same as a stored 0 or false.
     */
    private Long dbId;
    private Long expireDay;
    private String type;
    private String ext;
    private String userid;
    private int extInt1;
    private int extInt2;
    private String extString1;
    private String extString2;
    private boolean extBoolean1;
    private boolean extBoolean2;
    private String extJson;

    /**
     * Arguments follow the field order. Neighbouring ints, Strings and booleans share a type, so a
     * swapped pair still compiles and lands in the wrong column.
     */
    public VchatRedPointEntity(Long dbId, Long expireDay, String type, String ext, String userid, int extInt1, int extInt2, String extString1, String extString2, boolean extBoolean1, boolean extBoolean2, String extJson) {
        this.dbId = dbId;
        this.expireDay = expireDay;
        this.type = type;
        this.ext = ext;
        this.userid = userid;
        this.extInt1 = extInt1;
        this.extInt2 = extInt2;
        this.extString1 = extString1;
        this.extString2 = extString2;
        this.extBoolean1 = extBoolean1;
        this.extBoolean2 = extBoolean2;
        this.extJson = extJson;
    }

    /**
     * With this constructor every object field starts null, both ints at 0 and both booleans
     * false.
     */
    public VchatRedPointEntity() {
    }

    public Long getDbId() {
        return this.dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public Long getExpireDay() {
        return this.expireDay;
    }

    public void setExpireDay(Long expireDay) {
        this.expireDay = expireDay;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExt() {
        return this.ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getExtInt1() {
        return this.extInt1;
    }

    public void setExtInt1(int extInt1) {
        this.extInt1 = extInt1;
    }

    public int getExtInt2() {
        return this.extInt2;
    }

    public void setExtInt2(int extInt2) {
        this.extInt2 = extInt2;
    }

    public String getExtString1() {
        return this.extString1;
    }

    public void setExtString1(String extString1) {
        this.extString1 = extString1;
    }

    public String getExtString2() {
        return this.extString2;
    }

    public void setExtString2(String extString2) {
        this.extString2 = extString2;
    }

    /**
     * The boolean extras use a get prefix rather than is. Code that reads them by name must use
     * getExtBoolean1 and getExtBoolean2.
     */
    public boolean getExtBoolean1() {
        return this.extBoolean1;
    }

    public void setExtBoolean1(boolean extBoolean1) {
        this.extBoolean1 = extBoolean1;
    }

    public boolean getExtBoolean2() {
        return this.extBoolean2;
    }

    public void setExtBoolean2(boolean extBoolean2) {
        this.extBoolean2 = extBoolean2;
    }

    public String getExtJson() {
        return this.extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }
}
