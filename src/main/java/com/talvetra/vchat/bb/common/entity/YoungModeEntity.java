/*
 * Holds a title, a header image and a list of content rows.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * desc ：青少年模式弹窗数据
 */
public class YoungModeEntity implements Serializable {
    public String title;
    public String headimg;
    public List<ItemEntity> content;

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing
     * YoungModeEntity.
     */
    public class ItemEntity implements Serializable {
        public String icon;
        public String msg;
        public String replace;
    }
}
