/*
 * Wraps the SoulMatchCardItem list delivered to onSoulMatchCards; the list is null, not empty,
 * until it is set, so iterate only after a null check.
 */
package com.talvetra.vchat.match.model.response;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public final class SoulMatchCardResponse implements Serializable{

    public static ChangeQuickRedirect changeQuickRedirect;

    public SoulMatchCardResponse() {
    }

    private List<SoulMatchCardItem> cards;

    public final List<SoulMatchCardItem> getCards() {
        return cards;
    }

    public final void setCards(List<SoulMatchCardItem> cards) {
        this.cards = cards;
    }
}
