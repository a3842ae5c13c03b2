/*
 * Receives the hotfix framework's callbacks and writes each one to the debug log under the robust
 * tag. Only onPatchApplied does more. It stores in PatchManager whether the patch was applied, and
 * on success it also stores the patch name as the tag. On failure it caches an error entry naming
 * the patch and flushes the log cache.
 */
package com.talvetra.vchat.robust

import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.meituan.robust.Patch
import com.meituan.robust.RobustCallBack

class RobustCallBackImpl : RobustCallBack{
    override fun onPatchListFetched(result: Boolean, isNet: Boolean, patches: MutableList<Patch>?) {
        AndroidLogPrinter.INSTANCE.debug("robust", "RobustCallBackImpl onPatchListFetched result=$result isNet=$isNet patches=$patches")
    }

    override fun onPatchFetched(result: Boolean, isNet: Boolean, patch: Patch?) {
        AndroidLogPrinter.INSTANCE.debug("robust", "RobustCallBackImpl onPatchFetched result=$result isNet=$isNet patch=$patch")
    }

    override fun onPatchApplied(result: Boolean, patch: Patch?) {
        AndroidLogPrinter.INSTANCE.debug("robust", "RobustCallBackImpl onPatchApplied result=$result patch=$patch")
        // This is set on every outcome, so a failed apply resets it to false while patchTag keeps
        // any earlier value.
        PatchManager.patchStarted = result
        if(result){
            PatchManager.patchTag = patch?.getName()
        }else{
            // Any throwable from the reporting service is swallowed so reporting cannot break the
            // callback. A null service skips both calls.
            try {
                ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog("RobustHotFixFail", "patchName;${patch?.getName()}",
                    VchatLocalErrorType.ROBUST_HOTFIX_ERROR
                )
                ServiceManager.vchatLogCacheDataHelperService?.flushCache();
            } catch (e:Throwable){}
        }
    }

    override fun logNotify(log: String?, where: String?) {
        AndroidLogPrinter.INSTANCE.debug("robust", "RobustCallBackImpl logNotify log=$log where=$where")
    }

    override fun exceptionNotify(throwable: Throwable?, where: String?) {
        AndroidLogPrinter.INSTANCE.debug("robust", "RobustCallBackImpl exceptionNotify throwable=$throwable where=$where")
    }
}
