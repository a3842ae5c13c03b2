/*
 * Builds on-disk project paths from home directory, identity, version and sub-version, to a depth
 * chosen by CombineType, for both a request and its resource context.
 */
package com.talvetra.android.module.mlnpm

import com.galravan.runtime.MomoRuntime
import java.io.File

fun ResourceContext.combineFilePath(type:CombineType):String{
    // With home /h, identity p, version 1 and sub-version 2: ID gives /h/p, FULL gives
    // /h/p/1/2/x64 on a 64-bit runtime, and any other type gives /h/p/1.
    return StringBuilder(request.homeDirectory + File.separator + identity)
        .apply {
            // return@apply skips only this block, so the chain still reaches toString.
            if(type == CombineType.ID) return@apply
            append(File.separator)
            append(versionPath)
        }
        .apply {
            if(type != CombineType.FULL) return@apply
            append(File.separator)
            append(subVersionPath)
            append(File.separator)
            append(if(MomoRuntime.is64Bit()) "x64" else "x32")
        }.toString()
}

fun ResourceRequest.combineFilePath(type:CombineType):String{
    return StringBuilder(homeDirectory + File.separator + identity)
        .apply {
            if(type == CombineType.ID) return@apply
            append(File.separator)
            append(version)
        }
        .apply {
            if(type != CombineType.FULL) return@apply
            append(File.separator)
            append(subVersion)
            append(File.separator)
            append(if(MomoRuntime.is64Bit()) "x64" else "x32")
        }.toString()
}

fun ResourceRequest.handleException(e:Throwable){
    // The request is passed to its own error handler along with the exception.
    errorHandler.onError(this, e)
}
