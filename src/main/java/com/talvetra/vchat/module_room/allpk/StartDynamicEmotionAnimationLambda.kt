/*
 * startDy lazily holds an empty lambda, and calling it does nothing.
 */
package com.talvetra.vchat.module_room.allpk

private val startDy by lazy {
    {
    }
}
