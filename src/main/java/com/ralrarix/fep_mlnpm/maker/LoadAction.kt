/*
 * Function object that, when invoked, calls LuaProjectMaker.load.
 */
package com.ralrarix.fep_mlnpm.maker

internal class LoadAction(private val maker: LuaProjectMaker) : (() -> Unit) {
    override fun invoke() {
        maker.load()
    }
}
