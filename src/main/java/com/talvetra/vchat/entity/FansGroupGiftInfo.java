/*
 * Serializable gift data; fields are package-private, and the Boolean free may be null.
 */
package com.talvetra.vchat.entity;

import java.io.Serializable;

public class FansGroupGiftInfo implements Serializable {

    int bid;
    int productId;
    int category;
    int price;
    String name;
    String image;
    Boolean free;
}
