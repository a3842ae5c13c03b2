/*
 * Plain response model holding owner and fans ids and avatars, gift ids, a category, a discount
 * price and an int guardDay.
 */
package com.talvetra.vchat.bb.common.entity;

public class ProfileGuardResponse {
    public String category;
    public long discountPrice;
    public String fansAvatar;
    public String fansId;
    public String giftId;
    public String giftPId;
    public int guardDay;
    public String ownerAvatar;
    public String ownerId;
}
