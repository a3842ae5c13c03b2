/*
 * Serializable wrapper with one FansGroupGiftInfo, null until assigned.
 */
package com.talvetra.vchat.entity;

import java.io.Serializable;

public class FansGroupInfo implements Serializable {

    public FansGroupGiftInfo giftInfo;

}
