/*
 * Singleton factory, usable as a function; each invocation builds a fresh
 * HomePlayRecommendAdapter.
 */
package com.talvetra.vchat.match.fragment

import com.talvetra.vchat.match.adapter.HomePlayRecommendAdapter

object PlayRecommendRoomAdapterFactory : () -> HomePlayRecommendAdapter {
    override fun invoke(): HomePlayRecommendAdapter {
        return HomePlayRecommendAdapter()
    }
}
