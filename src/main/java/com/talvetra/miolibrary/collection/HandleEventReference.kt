/*
 * Property reference to mioHandleEvent on MioEngine.Companion, built by extending
 * MutablePropertyReference0: get and set read and write the property on the bound receiver, while
 * getName, getOwner and getSignature supply its reflection metadata.
 */
package com.talvetra.miolibrary.collection

import com.talvetra.miolibrary.event.AbstractHandleEvent
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class HandleEventReference(receiver: MioEngine.Companion) :
    MutablePropertyReference0(receiver){
    override fun get(): Any? {
        return (receiver as MioEngine.Companion).mioHandleEvent
    }

    /**
     * The cast throws on null or on any value that is not an AbstractHandleEvent.
     */
    override fun set(value: Any?) {
        (receiver as MioEngine.Companion).mioHandleEvent = value as AbstractHandleEvent
    }

    override fun getName(): String {return "mioHandleEvent"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MioEngine.Companion::class.java)
    }

    override fun getSignature(): String {return "getMioHandleEvent()Lcom/talvetra/miolibrary/event/AbstractHandleEvent;"
    }

}
