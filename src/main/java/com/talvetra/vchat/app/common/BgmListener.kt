/*
 * Stores the saved bgm path from the file helper callback as the pending token, then logs it
 * beside the configured bgm value.
 */
package com.talvetra.vchat.app.common

import com.talvetra.vchat.common.helper.SoulMatchFileHelper
import com.talvetra.vchat.framework.log.VLog

class BgmListener : SoulMatchFileHelper.Callback2 {
    override fun onPathReady(savedPath: String?) {
        VchatCloundConfig.pendingToken = savedPath
        VLog.error(
            "SoulMatchFileHelper",
            "container bgm $savedPath ${VchatCloundConfig.soulMatchConfig?.bgm}"
        )
    }
}
