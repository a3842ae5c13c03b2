/*
 * Data-class event whose remoteUid defaults to null, so it can be built with no arguments.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

data class UpdateWelcomeEnterEvent(var remoteUid : String? = null): BaseEvent()
