/*
 * A Gson model for styled text pieces: TextStyle holds the text, an image url, a sub text, an id,
 * an extra string and display options, and has only setters.
 */
package com.talvetra.vchat.module_gift.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public class GiftStyleConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static class TextStyle{
        public static ChangeQuickRedirect changeQuickRedirect;

        @Expose
        private String text;
        @Expose
        private int id;
        /**
         * The JSON key imageUrl maps to this image field.
         */
        @Expose
        @SerializedName( "imageUrl" )
        private String image;
        @Expose
        private String subText;
        /**
         * These int options default to -1. That value stays when the JSON key is absent, because
         * Gson creates the object through its no-argument constructor, so an unset option can be
         * told apart from 0.
         */
        @Expose
        @SerializedName("isCircle")
        private int circle = -1;
        @Expose
        @SerializedName("isBold")
        private int bold = -1;
        @Expose
        @SerializedName("textSize")
        private int textSize = -1;
        @Expose
        @SerializedName("textAlignType")
        private int alignType = -1;
        @Expose
        @SerializedName("singleLine")
        private int singleLine = -1;

        @Expose
        private String extra;

        public void setId(int id) {
            this.id = id;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setSubText( String subText ) {
            this.subText = subText;
        }

        public void setSingleLine(int singleLine) {
            this.singleLine = singleLine;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }
}
