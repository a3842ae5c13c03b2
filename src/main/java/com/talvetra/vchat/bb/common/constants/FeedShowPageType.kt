package com.talvetra.vchat.bb.common.constants

/**
 * Which feed list is on screen: the feed tab's sub-pages (recommend, relation, same city, news),
 * a user's own or another user's feed page, the dian-dian page, or none (TYPE_FOR_INVALID).
 */
enum class FeedShowPageType {
    /**
     * The order fixes each entry's ordinal, so inserting one shifts every entry after it.
     */
    TYPE_FOR_INVALID,
    TYPE_FOR_RECOMMENT,
    TYPE_FOR_RELATION,
    TYPE_FOR_SAME_CITY,
    TYPE_FOR_NEWS,
    TYPE_FOR_SELF,
    TYPE_FOR_OTHERS,
    TYPE_FOR_DIAN_DIAN
}
