/*
 * Plain holder pairing a title string with an int image value.
 */
package com.talvetra.vchat.bb.common.entity;

public class BottomImageBean {

    public String title;
    public int image;
}
