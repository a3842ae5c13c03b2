/*
 * Plain holder for one emoji's code, name, image file path and sort order.
 */
package com.talvetra.vchat.bb.common.widget.emoji.model;

public class EmojiInfo {
    public String emojiCode;
    public String emojiName;
    public String filePath;
    public int order;
}
