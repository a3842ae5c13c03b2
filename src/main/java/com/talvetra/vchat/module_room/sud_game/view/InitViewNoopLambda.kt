/*
 * A (String) -> Unit function object whose invoke ignores its input.
 */
package com.talvetra.vchat.module_room.sud_game.view

object InitViewNoopLambda : (String) -> Unit {
    override fun invoke(p1: String) {

    }
}
