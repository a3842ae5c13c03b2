/*
 * Function object that forwards each BundleResult it receives to LuaProjectMaker.execute.
 */
package com.ralrarix.fep_mlnpm.maker

import com.talvetra.mls.maker.BundleResult

internal class ExecuteAction(private val maker: LuaProjectMaker) : ((BundleResult) -> Unit) {

    override fun invoke(result: BundleResult) {
        maker.execute(result)
    }
}
