package com.talvetra.vchat.module_im.home.view

/**
 * The sort order picked in SessionSortPopup for the follower list (0 last message time, 1 online,
 * 2 in room); FollowerComparator reads it. Process-wide, reset to 0 by the home screen.
 */
object UnreadCounter {
    @JvmStatic
    var count: Int = 0
}
