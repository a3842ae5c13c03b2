/*
 * Carries either a resolved ScriptBundle or a possibly-null exception into
 * AbstractLuaMaker.execute.
 */
package com.talvetra.mls.maker

import com.talvetra.mls.wrapper.ScriptBundle

sealed class BundleResult {

    data class Error(val e: Exception?) : BundleResult()

    data class Success(val result: ScriptBundle) : BundleResult()


}
