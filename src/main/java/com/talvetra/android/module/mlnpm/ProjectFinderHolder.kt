/*
 * Holds a finder that is set fluently; reading finder before setFinder throws.
 */
package com.talvetra.android.module.mlnpm

class ProjectFinderHolder {

    lateinit var finder: LuaProjectFinder
        private set

    fun setFinder(finder: LuaProjectFinder): ProjectFinderHolder {
        return apply {
            this.finder = finder
        }
    }

}
