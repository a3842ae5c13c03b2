/*
 * A (String) -> Unit function object whose invoke does nothing.
 */
package com.talvetra.vchat.module_room.sud_game.view

object GameAwardDefaultSetNoopLambda : (String) -> Unit {
    override fun invoke(p1: String) {

    }
}
