/*
 * Creates a new CircleMemberAdapter each time it is invoked and can be passed wherever a
 * no-argument factory function is needed.
 */
package com.talvetra.vchat.module_room.blinddate.ui

internal object CircleMemberAdapterFactory : () -> BlindIntroduceView.CircleMemberAdapter {
    private fun createAdapter(): BlindIntroduceView.CircleMemberAdapter {
        return BlindIntroduceView.CircleMemberAdapter()
    }

    override fun invoke(): BlindIntroduceView.CircleMemberAdapter {
        return createAdapter()
    }
}
