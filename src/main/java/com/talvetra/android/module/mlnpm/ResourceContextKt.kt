/*
 * Scope helpers that accept null and run a block only when a ResourceContext has its temp file, or
 * a File exists on disk, or when it does not. Each returns its receiver unchanged, so checks
 * chain, such as ifTempExists { } followed by ifTempMissing { }.
 */
package com.talvetra.android.module.mlnpm

import java.io.File

inline fun ResourceContext?.ifTempExists(block: (ResourceContext) -> Unit): ResourceContext? {
    if (this?.hasTempFile() == true) {
        block(this)
    }
    return this
}

inline fun ResourceContext?.ifTempMissing(block: (ResourceContext?) -> Unit): ResourceContext? {
    // A null context counts as missing, which is why this block may be given null.
    if (this == null || !this.hasTempFile()) {
        block(this)
    }
    return this
}

inline fun File?.ifFileExists(block: (File) -> Unit): File? {
    if (this?.exists() == true) {
        block(this)
    }
    return this
}

inline fun File?.ifFileMissing(block: (File?) -> Unit): File? {
    if (this == null || !this.exists()) {
        block(this)
    }
    return this
}

/** Runs the block on the context, as its receiver, when the bundle was found (its temp files exist). */
inline fun ResourceContext?.found(block: ResourceContext.() -> Unit): ResourceContext? {
    // Same test as ifTempExists, but the block gets the context as its receiver.
    if (this?.hasTempFile() == true) {
        block(this)
    }
    return this
}
