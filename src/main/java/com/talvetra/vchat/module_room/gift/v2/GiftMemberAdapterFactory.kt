/*
 * Creates a new GiftMemberAdapter on every call and never reuses one.
 */
package com.talvetra.vchat.module_room.gift.v2

object GiftMemberAdapterFactory : () -> GiftMemberAdapter {
    override fun invoke(): GiftMemberAdapter = GiftMemberAdapter()
}
