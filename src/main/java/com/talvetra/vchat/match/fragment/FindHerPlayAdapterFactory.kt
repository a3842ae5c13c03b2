/*
 * Singleton factory, usable as a function; each invocation builds a fresh FindHerPlayAdapter.
 */
package com.talvetra.vchat.match.fragment

import com.talvetra.vchat.match.adapter.FindHerPlayAdapter

object FindHerPlayAdapterFactory : () -> FindHerPlayAdapter {
    override fun invoke(): FindHerPlayAdapter {
        return FindHerPlayAdapter()
    }
}
