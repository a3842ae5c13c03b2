/*
 * Event holding a private integer level fixed at construction, plus companion setters for two
 * nullable texts.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class EventConfig : BaseEvent {


    constructor(level: Int) {
        this.level = level
    }

    private val level: Int

    companion object {
        /**
         * Companion fields are shared by all instances, so each setter call changes the value for
         * every EventConfig at once.
         */
        private var firstText: String? = null

        private var secondText: String? = null

        fun setFirstText(firstText: String?) {
            this.firstText = firstText
        }

        fun setSecondText(secondText: String?) {
            this.secondText = secondText
        }

    }
}
