/*
 * Describes one match card by type, name, diamond cost and two flags; every field is a boxed or
 * reference type, so any value missing from the source data reads back as null.
 */
package com.talvetra.vchat.match.model.response;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public final class SoulMatchCardItem implements Serializable{

    public static ChangeQuickRedirect changeQuickRedirect;

    private String cardType;
    private String cardName;
    /**
     * Boxed Integer: auto-unboxing a null cost into an int throws NullPointerException, so check
     * it for null before arithmetic.
     */
    private Integer diamondCost;
    /**
     * Both Booleans can be null, and using null directly in an if condition throws;
     * Boolean.TRUE.equals(getShow()) treats null as false.
     */
    private Boolean show;
    private Boolean usedCard;

    public final String getCardType() {
        return cardType;
    }

    public final void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public final String getCardName() {
        return cardName;
    }

    public final void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public final Integer getDiamondCost() {
        return diamondCost;
    }

    public final void setDiamondCost(Integer diamondCost) {
        this.diamondCost = diamondCost;
    }

    public final Boolean getShow() {
        return show;
    }

    public final void setShow(Boolean show) {
        this.show = show;
    }

    public final Boolean getUsedCard() {
        return usedCard;
    }

    public final void setUsedCard(Boolean usedCard) {
        this.usedCard = usedCard;
    }
}
