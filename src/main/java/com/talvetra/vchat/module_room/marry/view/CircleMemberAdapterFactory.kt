/*
 * Each invocation returns a new MarryDateAdapter, so no two callers share one.
 */
package com.talvetra.vchat.module_room.marry.view

import com.talvetra.vchat.module_room.marry.adapter.MarryDateAdapter

internal object CircleMemberAdapterFactory : () -> MarryDateAdapter {
    override fun invoke(): MarryDateAdapter = MarryDateAdapter()
}
