package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A bubble to show over a home tab: the tab type, its text and icon, the ids of the items it
 * tells of, and after how many seconds it goes away (0 = stays).
 */
public class HomeTabInfoEntity implements Serializable {
    public String type;
    public String bubbleText;
    public String icon;
    public List<String> ids;
    public long bubbleDisappearTime;

    /**
     * This is the only setter. The other fields are public and set directly.
     */
    public void setType(String type) {
        this.type = type;
    }
}
