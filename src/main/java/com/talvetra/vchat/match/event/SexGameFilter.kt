/*
 * Event bundling a sex option, a game option and a chosen flag.
 */
package com.talvetra.vchat.match.event

import com.talvetra.vchat.framework.event.BaseEvent

class SexGameFilter(val sexOption:String,val gameOption:String,val chosen:Boolean): BaseEvent() {
}
