/*
 * Event carrying one integer index, with an empty companion object.
 */
package com.talvetra.vchat.match.event

import com.talvetra.vchat.framework.event.BaseEvent

class IndexOption(val index:Int):BaseEvent() {
    companion object
}
