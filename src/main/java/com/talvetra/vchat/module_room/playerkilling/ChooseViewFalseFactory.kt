/*
 * Builds a fresh ChooseViewDelegate with chooseType(false) applied each time this function object
 * is invoked.
 */
package com.talvetra.vchat.module_room.playerkilling

import com.talvetra.vchat.module_room.ui.ChooseViewDelegate

object ChooseViewFalseFactory:()->ChooseViewDelegate {
    override fun invoke(): ChooseViewDelegate {
        return ChooseViewDelegate().apply {
            chooseType(false)
        }
    }
}
