/*
 * Plain response model that pairs a list of UpRelationEntity users with gift ids, a category, a
 * discount price and an int canPayMoney.
 */
package com.talvetra.vchat.bb.common.entity;

import java.util.List;

public class OneKeyUpRelationResponse {
    public int canPayMoney;
    public String category;
    public long discountPrice;
    public String giftId;
    public String giftPId;
    public List<UpRelationEntity> userVoList;
}
