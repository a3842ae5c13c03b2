package com.talvetra.mls.maker

import com.talvetra.mls.wrapper.Request2

/**
 * Outcome of fetching a bundle: a request to run, or a nullable error.
 */
sealed class BundleResult {

    data class Error(val e: Exception?) : BundleResult()

    data class Success(val result: Request2) : BundleResult()


}
