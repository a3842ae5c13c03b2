/*
 * Describes one user's presence in a room: identity, destination, mic number, room mode and
 * seconds on mic, where any String field may be null.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class CommonUserInRomStatus (
     val   userId    : String? ,
     val   name    : String? ,
     val   avatar    : String? ,
     val   inRoom    :   Boolean ,
     val   goTo    : String? ,
     val   micNumber    : Int ,
     val   roomMode    : String? ,
     val   onMicSeconds    : Int ,
     val   roomModeDesc    :  String?  ) : Serializable
