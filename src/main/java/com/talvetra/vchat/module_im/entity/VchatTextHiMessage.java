/*
 * Plain holder of a hi message's text, hi flag and hi sub-type.
 */
package com.talvetra.vchat.module_im.entity;

public class VchatTextHiMessage {
    public String text;
    public int    is_hi;
    public int    hi_type;
}
