/*
 * Holds the room's gift list. Gift and GiftLabel define value equality field by field, comparing
 * strings through TextFormatUtils.notEqual and numbers directly, and Gift hands its label
 * comparison to GiftLabel.equals. Each equals first asks PatchProxy and returns its result when
 * supported.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

public class RoomGiftResponse implements Serializable {


    public List<Gift> lists;


    /**
     * One gift entry: six strings, three ints and an optional label.
     */
    public static class Gift {

        public static ChangeQuickRedirect changeQuickRedirect;

        public String name;
        public String resource;
        public String pic;
        public String giftid;
        public String desc;
        public String present;
        public int price;
        public int status;
        public int type;
        public GiftLabel label;

        /**
         * Returns false at the first differing field; a non-Gift argument, including null, fails
         * the instanceof test and returns false.
         */
        @Override
        public boolean equals(Object obj) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 45139, new Class[]{Object.class}, boolean.class);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
            if (!(obj instanceof Gift)) {
                return false;
            }
            Gift b = (Gift) obj;
            // Strings are checked in the order name, resource, pic, giftid, desc, present, then
            // price, status and type.
            if (TextFormatUtils.notEqual(name, b.name)) {
                return false;
            }

            if (TextFormatUtils.notEqual(resource, b.resource)) {
                return false;
            }

            if (TextFormatUtils.notEqual(pic, b.pic)) {
                return false;
            }
            if (TextFormatUtils.notEqual(giftid, b.giftid)) {
                return false;
            }

            if (TextFormatUtils.notEqual(desc, b.desc)) {
                return false;
            }

            if (TextFormatUtils.notEqual(present, b.present)) {
                return false;
            }

            if (price != b.price) {
                return false;
            }

            if (status != b.status) {
                return false;
            }

            if (type != b.type) {
                return false;
            }

            // With a label here, GiftLabel.equals decides; a null other label fails its instanceof
            // test, so the result is false.
            if (label != null && !label.equals(b.label)) {
                return false;
            }

            // With no label here, the other must also have none; two null labels count as equal,
            // while null against any label gives false.
            if (label == null && b.label != null) {
                return false;
            }
            return true;
        }
    }

    public static class GiftLabel {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * 标签颜色
         */
        public String color;
        /**
         * 标签描述
         */
        public String text;

        /**
         * Equal when text and then color match under TextFormatUtils.notEqual; any non-GiftLabel
         * argument returns false.
         */
        @Override
        public boolean equals(Object obj) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 45140, new Class[]{Object.class}, boolean.class);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
            if (!(obj instanceof GiftLabel)) {
                return false;
            }
            GiftLabel b = (GiftLabel) obj;
            if (TextFormatUtils.notEqual(text, b.text)) {
                return false;
            }

            if (TextFormatUtils.notEqual(color, b.color)) {
                return false;
            }


            return true;
        }
    }
}
