/*
 * A (String) -> Unit function object that ignores its argument and does nothing.
 */
package com.talvetra.vchat.module_room.sud_game.view

object GameAwardChangeDisplayByEventNoopLambda : (String) -> Unit {
    override fun invoke(p1: String) {

    }
}
