/*
 * Serializable room share card with text, a link, medal fields and backColor as point/value pairs.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;
import java.util.List;

public class FeedRoomShareBean implements Serializable {
    public String roomId;
    public String avatar;
    public String title;
    public String content;
    public String goTo;
    public String medalId;
    public String medalCount;
    public List<CommonPointBean> backColor;
}
