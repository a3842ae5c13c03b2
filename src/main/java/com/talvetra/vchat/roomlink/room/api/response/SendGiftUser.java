/*
 * One gift sender's profile, attention flag and diamond count.
 */
package com.talvetra.vchat.roomlink.room.api.response;

public class SendGiftUser {

    String userId;
    String avatar;
    int age;
    String sex;
    String name;
    boolean attention;
    int sendDiamondCount;

}
